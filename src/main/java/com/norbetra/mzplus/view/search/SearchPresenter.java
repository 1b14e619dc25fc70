/*
 * Presenter for the search screen. It reads up to nine saved query keys from local storage, the
 * hot tags and ten-item result pages from remote sources, and sends each result to the view on the
 * main thread. The three reads go through addDisposable, but saving a key and clearing history
 * subscribe directly and ignore their outcome. Request failures reach the view only through
 * searchByKeyword's toast and onReqError. History and hot-tag errors are logged or dropped.
 */
package com.norbetra.mzplus.view.search;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.HotSpot;
import com.norbetra.mzplus.model.bean.SearchKey;
import com.norbetra.mzplus.model.dao.QueryKeyDaoImpl;
import com.norbetra.mzplus.model.remote.HotSpotSearchModuleFactory;
import com.norbetra.mzplus.model.remote.HotTagModuleFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

class SearchPresenter extends BasePresenter<SearchIView> {
    private static final String TAG = "SearchPresenter";
    /**
     * View set in the constructor; every callback below reports to this reference.
     */
    private SearchIView mView;

    SearchPresenter(SearchIView view) {
        this.mView = view;
    }

    /**
     * These reads are kept with addDisposable, as searchByKeyword's request is, until the view
     * detaches.
     */
    void getSearchHistories() {
        // Asks storage for at most nine history entries.
        addDisposable(QueryKeyDaoImpl
                .queryAllByLimit(9)
                .map(new Function<List<SearchKey>, List<String>>() {
                    @Override
                    public List<String> apply(List<SearchKey> searchKeys) {
                        List<String> keys = new ArrayList<>();
                        if (searchKeys != null && searchKeys.size() != 0) {
                            for (int i = 0; i < searchKeys.size(); i++) {
                                keys.add(searchKeys.get(i).getQueryKey());
                            }
                        }
                        return keys;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> keywords) {
                        mView.getHistoryKeywords(keywords);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the history area keeps whatever it showed
                        // before.
                        Log.d(TAG, "getHistoryKeywords onFailure >> " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                }));
    }

    /**
     * 根据关键字搜索结果，每页10条
     *
     * @param keyword  关键字
     * @param pageNow  当前页
     */
    void searchByKeyword(String keyword, String type, int pageNow) {
        // Requests a page of ten results for the keyword, type and 1-based page number.
        addDisposable(HotSpotSearchModuleFactory.getNewsByKeyword(keyword, type, pageNow, 10),
                new BaseObserver<BaseModel<HotSpot>>(mView) {
                    @Override
                    public void onResponse(BaseModel<HotSpot> baseModel) {
                        // A response with no data is treated as an error: its message is toasted
                        // and onReqError gets code 1001, the same path a network failure takes.
                        if (baseModel.getData() != null) {
                            HotSpot hotSpot = baseModel.getData();
                            mView.getSearchResult(hotSpot.getPageTotal(), hotSpot.getList());
                        } else {
                            mView.showToast(baseModel.getErrMsg());
                            mView.onReqError(1001);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // The message is toasted, then onReqError resets the list's loading state.
                        mView.showToast(message);
                        mView.onReqError(code);
                    }
                });
    }

    void getHotKeywords() {
        // Hot tags are delivered on the main thread; onError is empty, so a failed fetch leaves
        // the view unchanged.
        addDisposable(HotTagModuleFactory
                .getHotTags()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> keywords) {
                        mView.getHotKeywords(keywords);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void removeAll() {
        // Deletes all stored history. This subscription is not passed to addDisposable, and its
        // result and errors are ignored. The caller clears the tag views itself.
        QueryKeyDaoImpl
                .removeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @SuppressLint("CheckResult")
    void insertQueryKey(SearchKey searchKey) {
        // Stores the key with the same fire-and-forget subscription as removeAll, so a failed
        // insert is never reported.
        QueryKeyDaoImpl
                .insertQueryKey(searchKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
