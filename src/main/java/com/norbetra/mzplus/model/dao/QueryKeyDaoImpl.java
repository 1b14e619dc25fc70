/*
 * Wraps each QueryKeyDao call from the application database in an RxJava Observable that runs the
 * call on the io scheduler once subscribed and emits its result as a single value. Nothing touches
 * the database until a subscriber arrives, and each subscription runs the call again.
 */
package com.norbetra.mzplus.model.dao;

import com.norbetra.mzplus.ErApplication;
import com.norbetra.mzplus.model.bean.SearchKey;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class QueryKeyDaoImpl {

    static public Observable<Long> insertQueryKey(final SearchKey bean) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                // An exception thrown here by the database call reaches the subscriber through
                // onError, as Observable.create routes it.
                e.onNext(ErApplication.getErDatabase().queryKeyDao().insertQueryKey(bean));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    static public Observable<Long> removeQueryKey(final String queryKey) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                // The int count of deleted rows is widened to long so all three write methods
                // share the Observable<Long> type.
                e.onNext((long) ErApplication.getErDatabase().queryKeyDao().removeQueryKey(queryKey));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    static public Observable<Long> removeAll() {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                e.onNext((long) ErApplication.getErDatabase().queryKeyDao().removeAll());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    static public Observable<List<SearchKey>> queryAllByLimit(final int limit) {
        return Observable.create(new ObservableOnSubscribe<List<SearchKey>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchKey>> e) throws Exception {
                // The whole list is emitted as one item, not row by row.
                e.onNext(ErApplication.getErDatabase().queryKeyDao().queryAllByLimit(limit));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
