package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.TravelBrand;
import com.norbetra.mzplus.model.bean.TravelMetaData;

import io.reactivex.Observable;

/**
 * Travel guides and their sections.
 */
public class TravelMetaFactory {

    public static Observable<BaseModel<TravelMetaData>> getTravelMetaData(int bookId, String lcid, int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getTravelMetaData(bookId, lcid, pageIndex, pageSize));
    }

    /**
     * A region's travel guides, with the user's last page of each.
     */
    public static Observable<BaseModel<TravelBrand>> getTravelBrandByLCID(String lcid, int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getTravelBrandByLCID(lcid, pageIndex, pageSize));
    }
}
