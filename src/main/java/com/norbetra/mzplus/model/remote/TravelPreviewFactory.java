package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.TravelMeta;

import io.reactivex.Observable;

public class TravelPreviewFactory {

    /**
     * The table of contents of a guide: a page of its top-level headings with their subheadings.
     */
    public static Observable<BaseModel<TravelMeta>> getTravelMeta(int bookId, String pageIndex, int pageSize, String lcid) {
        return ApiClient.checked(ApiClient.api().getTravelMeta(bookId, pageIndex, pageSize, lcid));
    }

    /**
     * Saves the last page read (0-based).
     */
    public static Observable<BaseModel> submitTravelLastPageNo(String bookId, int pageNo) {
        return ApiClient.checked(ApiClient.api().submitTravelLastPageNo(bookId, pageNo));
    }
}
