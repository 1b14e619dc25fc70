package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.HotSpot;

import io.reactivex.Observable;

/**
 * News lists, and the user's news favourites and history. Deletes and the favourite state answer
 * the BaseModel whatever its errCode, as their callers read it.
 */
public class HotSpotModuleFactory {

    /**
     * timing "0" starts from the newest; later pages pass the pubDate of the first item of the
     * last refresh, so that news published since then does not shift the pages.
     */
    public static Observable<BaseModel<HotSpot>> getNewsByLCID(String lcid, int pageIndex, int pageSize, String timing) {
        return ApiClient.checked(ApiClient.api().getNewsByLCID(lcid, pageIndex, pageSize, timing));
    }

    public static Observable<BaseModel<HotSpot>> getHistoryNewsList(int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getHistoryNewsList(pageIndex, pageSize));
    }

    /**
     * newsUnitIds: comma-terminated ids ("a,b,").
     */
    public static Observable<BaseModel> delHistoryNewsList(String newsUnitIds) {
        return ApiClient.api().delHistoryNewsList(newsUnitIds);
    }

    public static Observable<BaseModel<HotSpot>> getCollectNewsList(int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getCollectNewsList(pageIndex, pageSize));
    }

    public static Observable<BaseModel> delCollectNewsList(String newsUnitIds, String lcid) {
        return ApiClient.api().delCollectNewsList(newsUnitIds, lcid);
    }

    public static Observable<BaseModel> collectNewsById(String newsUnitId, String lcid) {
        return ApiClient.checked(ApiClient.api().collectNewsById(newsUnitId, lcid));
    }

    /**
     * data is 1 when the news is a favourite, else 0.
     */
    public static Observable<BaseModel> getNewsFavor(String newsUnitId, String lcid) {
        return ApiClient.api().getNewsFavor(newsUnitId, lcid);
    }

    /**
     * Records a view of a news item opened at its source (its detail request records it
     * otherwise).
     */
    public static Observable<BaseModel> addNewsHistory(String newsUnitId, String lcid) {
        return ApiClient.checked(ApiClient.api().addNewsHistory(newsUnitId, lcid));
    }
}
