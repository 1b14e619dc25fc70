/*
 * Holds a weakly referenced view and the RxJava subscriptions made for it; attachView and
 * detachView frame its life, and detachView disposes every subscription added so far.
 */
package com.norbetra.mzplus.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseView> {

    /**
     * Weak, so a pending request does not keep the view alive; isViewAttach turns false once the
     * view is cleared or collected.
     */
    private WeakReference<V> mViewRefer;
    private CompositeDisposable mCompositeDisposable;

    public boolean isViewAttach() {
        return mViewRefer != null && mViewRefer.get() != null;
    }

    public void attachView(V view) {
        mViewRefer = new WeakReference<V>(view);
    }

    public void detachView() {
        if (mViewRefer != null) {
            mViewRefer.clear();
            mViewRefer = null;
        }

        removeDisposable();
    }



    protected void addDisposable(Observable<?> observable, BaseObserver observer) {
        // Work runs on the IO scheduler and results reach the observer on the main thread; the
        // returned observer is kept for disposal.
        addDisposable(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    /**
     * Keeps a subscription made elsewhere until detachView.
     */
    protected void addDisposable(Disposable disposable) {
        // Created on the first add.
        if(mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    private void removeDisposable() {
        if(mCompositeDisposable != null) {
            // The composite is disposed but kept, so anything added after detachView is disposed
            // at once by CompositeDisposable.
            mCompositeDisposable.dispose();
        }
    }

}
