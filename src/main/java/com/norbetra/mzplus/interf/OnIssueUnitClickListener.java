package com.norbetra.mzplus.interf;

import com.norbetra.mzplus.model.bean.IssueLite;

/**
 * Clicks in an issue's unit list (MagazineUnitAdapter, MagazineUnitTypeAdapter).
 */
public interface OnIssueUnitClickListener {

    void startMazDetailPage(IssueLite.PageListBean pageListBean);

    void startMagazinePreview(IssueLite issueLite);

    void onPurchase();

    void onRefresh();
}
