/*
 * Callbacks a search result view gets from ResultPresenter, one per search type, each carrying the
 * total page count and one page of items, which may be null.
 */
package com.norbetra.mzplus.view.search_view.search_result;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.IssueCollect;

import java.util.List;

public interface ResultView extends BaseView {

    void getNewsSearchList(int maxPage, List<HotSpot.ListBean> newsList);

    void getMazSearchList(int maxPage, List<IssueCollect.ListBean> mazList);

}
