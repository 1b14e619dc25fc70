/*
 * Contract a search screen offers its fragments: submit a keyword, and read back the last accepted
 * one.
 */
package com.norbetra.mzplus.view.search_view;

import com.norbetra.mzplus.base.BaseView;

public interface SearchProxy extends BaseView {
    /**
     * 查询关键字
     *
     * @param key
     */
    void onQueryTextSubmit(String key);

    /**
     * 获取查询关键字
     *
     * @return
     */
    String getSearchKeyword();
}
