/*
 * Callbacks the local-data presenter reports to: a loaded news or issue page with its page total,
 * and a finished delete or clear.
 */
package com.norbetra.mzplus.view.mine.local;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.IssueCollect;

import java.util.List;

public interface LocalDataView extends BaseView {
    void getNewsList(int total, List<HotSpot.ListBean> listBeans);

    void deleteListSuccess();

    void getIssueList(int total, List<IssueCollect.ListBean> listBeans);
}
