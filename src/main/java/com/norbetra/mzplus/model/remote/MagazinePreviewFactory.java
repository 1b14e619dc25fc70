package com.norbetra.mzplus.model.remote;

import com.norbetra.mzplus.base.BaseModel;

import io.reactivex.Observable;

/**
 * The favourite state and reading position of a whole issue.
 */
public class MagazinePreviewFactory {

    /**
     * data is 1 when the issue is a favourite, else 0.
     */
    public static Observable<BaseModel> getMazIssueFavor(String issueId, String lcid) {
        return ApiClient.checked(ApiClient.api().getMazIssueFavor(issueId, lcid));
    }

    public static Observable<BaseModel> addMazIssueFavor(String issueId, String brandCode, String lcid) {
        return ApiClient.checked(ApiClient.api().addMazIssueFavor(issueId, brandCode, lcid));
    }

    /**
     * ids as IssueUnitModuleFactory.delCollectIssueList takes them ("|" + issueId).
     */
    public static Observable<BaseModel> removeMazIssueFavor(String ids, String lcid) {
        return ApiClient.checked(ApiClient.api().delCollectIssueList(ids, lcid));
    }

    /**
     * Saves the last page read (0-based) and records the issue in the user's history.
     */
    public static Observable<BaseModel> submitMazPageNo(String issueId, String pageNo, String brandCode) {
        return ApiClient.checked(ApiClient.api().submitMazPageNo(issueId, pageNo, brandCode));
    }
}
