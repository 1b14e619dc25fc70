package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.IssueLite;

import io.reactivex.Observable;

public class IssueLiteModuleFactory {

    /**
     * An issue of the brand relative to issueId: turn 0 that issue (the newest when issueId is
     * empty), 1 the next older, 2 the next newer.
     */
    public static Observable<BaseModel<IssueLite>> getIssueLite(String issueId, String brandCode, String lcid, int turn) {
        return ApiClient.checked(ApiClient.api().getIssueLite(issueId, brandCode, lcid, turn));
    }
}
