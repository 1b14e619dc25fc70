package com.norbetra.mzplus.view.search_view;

import android.annotation.SuppressLint;

import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.SearchKey;
import com.norbetra.mzplus.model.dao.QueryKeyDaoImpl;

/**
 * Presenter of the search screen: keeps the searched keywords as history.
 */
class SearchPresenter extends BasePresenter<SearchProxy> {

    SearchPresenter(SearchProxy view) {
    }

    /**
     * 添加到历史记录. The key is the table's primary key, so searching it again only moves it up.
     * The result is ignored, so a failed insert is silent.
     */
    @SuppressLint("CheckResult")
    void addSearchKey(String query) {
        QueryKeyDaoImpl.insertQueryKey(new SearchKey(query, System.currentTimeMillis()))
                .subscribe(id -> { }, error -> { });
    }
}
