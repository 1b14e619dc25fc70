package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;

import io.reactivex.Observable;

/**
 * Clears all of the user's favourites or history of one kind (typeFlag 1 news, 2 magazines).
 * The caller reads errCode itself.
 */
public class DataClearModuleFactory {

    public static Observable<BaseModel> clearCollectByType(int typeFlag) {
        return ApiClient.api().clearCollectByType(typeFlag);
    }

    public static Observable<BaseModel> clearHistoryByType(int typeFlag) {
        return ApiClient.api().clearHistoryByType(typeFlag);
    }
}
