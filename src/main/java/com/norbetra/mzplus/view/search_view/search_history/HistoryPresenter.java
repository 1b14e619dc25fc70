/*
 * Loads saved search keywords for the history view and clears them, delivering each result on the
 * main thread. getSearchHistories asks the DAO with a limit of 9, maps each stored SearchKey to
 * its query string in the same order, and passes the list to getHistoryKeywords.
 * removeAllSearchKey reports success or failure through removeSearchKeyResult.
 */
package com.norbetra.mzplus.view.search_view.search_history;

import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.SearchKey;
import com.norbetra.mzplus.model.dao.QueryKeyDaoImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

class HistoryPresenter extends BasePresenter<HistoryView> {
    /**
     * The view that receives every callback from both requests.
     */
    private HistoryView mView;

    HistoryPresenter(HistoryView view) {
        this.mView = view;
    }

    /**
     * 搜索历史记录
     */
    void getSearchHistories() {
        addDisposable(QueryKeyDaoImpl.queryAllByLimit(9)
                .map(new Function<List<SearchKey>, List<String>>() {
                    @Override
                    public List<String> apply(List<SearchKey> searchKeys) {
                        List<String> keywords = new ArrayList<>();
                        // A null or empty result becomes an empty list, so the view never receives
                        // null from this path.
                        if (searchKeys != null && searchKeys.size() != 0) {
                            for (int i = 0; i < searchKeys.size(); i++) {
                                keywords.add(searchKeys.get(i).getQueryKey());
                            }
                        }
                        return keywords;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> result) {
                        mView.getHistoryKeywords(result);
                    }

                    // A failed load produces no callback, so the view keeps whatever it showed
                    // before.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 删除所有搜索记录
     */
    void removeAllSearchKey() {
        // Each emitted value reports success. An error reports failure. Completing without a value
        // reports nothing.
        QueryKeyDaoImpl.removeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long value) {
                        mView.removeSearchKeyResult(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.removeSearchKeyResult(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
