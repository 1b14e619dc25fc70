package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.Magazine;
import com.norbetra.mzplus.model.bean.MagazineReview;

import io.reactivex.Observable;

/**
 * Magazine brands and their back issues.
 */
public class MagazineReviewModuleFactory {

    public static Observable<BaseModel<MagazineReview>> getMagazineReview(String brandCode, String lcid, int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getMagazineReview(brandCode, lcid, pageIndex, pageSize));
    }

    /**
     * A region's brands, each with the user's follow flag and its newest issue.
     */
    public static Observable<BaseModel<Magazine>> getBrandByLCID(String lcid, int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getBrandByLCID(lcid, pageIndex, pageSize));
    }

    /**
     * focusFlag 1 follows the brand, 0 unfollows it; needs a logged-in user.
     */
    public static Observable<BaseModel> brandFocus(String brandCode, String lcid, int focusFlag) {
        return ApiClient.checked(ApiClient.api().brandFocus(brandCode, lcid, focusFlag));
    }
}
