/*
 * Callbacks the search presenter uses to hand history keywords, hot keywords and result pages to
 * the screen.
 */
package com.norbetra.mzplus.view.search;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.HotSpot;

import java.util.List;

public interface SearchIView extends BaseView {
    void getHistoryKeywords(List<String> data);

    void getHotKeywords(List<String> data);

    void getSearchResult(int pageTotal,List<HotSpot.ListBean> data);

}
