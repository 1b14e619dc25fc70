package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.IssueCollect;
import com.norbetra.mzplus.model.bean.IssueUnit;

import io.reactivex.Observable;

/**
 * Magazine units, and the user's magazine favourites and history. Deletes answer the BaseModel
 * whatever its errCode, as their callers read it.
 */
public class IssueUnitModuleFactory {

    /**
     * Opening a unit records it in the user's history.
     */
    public static Observable<BaseModel<IssueUnit>> getIssueChapter(String mnId, String lcid) {
        return ApiClient.checked(ApiClient.api().getIssueChapter(mnId, lcid));
    }

    public static Observable<BaseModel> collectIssue(String mnId, String lcid) {
        return ApiClient.checked(ApiClient.api().collectIssue(mnId, lcid));
    }

    /**
     * ids: unit ids, then "|" and issue ids, each comma-terminated ("mn1,mn2,|is1,"); without
     * "|" all are unit ids.
     */
    public static Observable<BaseModel> delCollectIssueList(String ids, String lcid) {
        return ApiClient.api().delCollectIssueList(ids, lcid);
    }

    public static Observable<BaseModel<IssueCollect>> getHistoryIssueList(int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getHistoryIssueList(pageIndex, pageSize));
    }

    public static Observable<BaseModel> delHistoryIssueList(String ids) {
        return ApiClient.api().delHistoryIssueList(ids);
    }

    public static Observable<BaseModel<IssueCollect>> getCollectIssueList(int pageIndex, int pageSize) {
        return ApiClient.checked(ApiClient.api().getCollectIssueList(pageIndex, pageSize));
    }
}
