/*
 * Wraps each PurchaseDao call on the ErApplication database in an Observable that runs on the
 * RxJava io scheduler. Nothing touches the database until something subscribes, and each new
 * subscription runs the call again.
 */
package com.norbetra.mzplus.model.dao;

import com.norbetra.mzplus.ErApplication;
import com.norbetra.mzplus.utils.iab_helper.Purchase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PurchaseDaoImpl {

    /**
     * Emits the DAO's long result as a single onNext; an exception thrown inside subscribe reaches
     * the subscriber through onError.
     */
    public static Observable<Long> insertOrder(Purchase bean) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                emitter.onNext(ErApplication.getErDatabase().purchaseDao().insertOrder(bean));
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<Long> removeOrderById(String orderId) {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                // The int count is widened to long so that every write method shares the
                // Observable<Long> type; a count of 2, for example, is emitted as 2L.
                emitter.onNext((long) (ErApplication.getErDatabase().purchaseDao().removeOrderById(orderId)));
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<Long> removeAll() {
        return Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                emitter.onNext((long) (ErApplication.getErDatabase().purchaseDao().removeAll()));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the whole list as one value once the query has finished on the io thread.
     */
    public static Observable<List<Purchase>> queryAllPurchase() {
        return Observable.create(new ObservableOnSubscribe<List<Purchase>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Purchase>> emitter) throws Exception {
                emitter.onNext(ErApplication.getErDatabase().purchaseDao().queryAllPurchase());
            }
        }).subscribeOn(Schedulers.io());
    }
}
