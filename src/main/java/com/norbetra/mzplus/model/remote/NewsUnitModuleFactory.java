package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.NewsUnit;

import io.reactivex.Observable;

public class NewsUnitModuleFactory {

    /**
     * Opening an article records it in the user's history.
     */
    public static Observable<BaseModel<NewsUnit>> getNewsDetail(String newsUnitId, String lcid) {
        return ApiClient.checked(ApiClient.api().getNewsDetail(newsUnitId, lcid));
    }
}
