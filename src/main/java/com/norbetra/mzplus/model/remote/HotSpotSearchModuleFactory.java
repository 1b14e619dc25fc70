/*
 * Runs keyword searches over news and over magazine units. Both requests pass through
 * ApiClient.checked, as the other list requests do.
 */
package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.IssueCollect;

import io.reactivex.Observable;

public class HotSpotSearchModuleFactory {

    /**
     * keyword and type are sent unchanged, and the results come back as a HotSpot page.
     */
    public static Observable<BaseModel<HotSpot>> getNewsByKeyword(String keyword, String type, int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getNewsByKeyword(keyword, type, pageIndex, pageSize));
    }

    /**
     * Magazine units whose title or magazine name holds the keyword.
     */
    public static Observable<BaseModel<IssueCollect>> getMazByKeyword(String keyword, String type, int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getMazByKeyword(keyword, type, pageIndex, pageSize));
    }
}
