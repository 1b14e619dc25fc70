/*
 * A presenter for the home screen that runs network and storage work and reports back through a
 * HomeProxy view. checkPurchaseOrder reads every locally stored purchase and sends each one to the
 * server through submitOrder. A zero error code refreshes the user info and deletes that local
 * order, so a purchase stays stored until the server accepts it. getUserInfo skips the request
 * when no user is stored locally, and after a successful fetch it asks the view to check the
 * expiry message. checkAppVersionUpdate hands the version data to the view and falls back to
 * getUserInfo on error. getSkuDetail caches fields of the first SKU entry in shared preferences.
 */
package com.norbetra.mzplus.view.home;

import android.util.Log;

import com.norbetra.mzplus.ErApplication;
import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.AppVersion;
import com.norbetra.mzplus.model.bean.SkuDetail;
import com.norbetra.mzplus.model.bean.UserBean;
import com.norbetra.mzplus.model.dao.PurchaseDaoImpl;
import com.norbetra.mzplus.model.local.UserManger;
import com.norbetra.mzplus.model.remote.AppVersionModuleFactory;
import com.norbetra.mzplus.model.remote.PayStatusModuleFactory;
import com.norbetra.mzplus.model.remote.UserBeanModuleFactory;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.iab_helper.Purchase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class ErHomePresenter extends BasePresenter<HomeProxy> {
    private static final String TAG = ErHomePresenter.class.getSimpleName();
    private HomeProxy mView;

    ErHomePresenter(HomeProxy view) {
        this.mView = view;
    }


    /**
     * No scheduler is set here, so the callbacks run on whatever thread the observable from
     * queryAllPurchase emits on.
     */
    void checkPurchaseOrder(){
        PurchaseDaoImpl.queryAllPurchase().subscribe(new DisposableObserver<List<Purchase>>() {
            @Override
            public void onNext(List<Purchase> purchases) {
                // A null or empty list does nothing. Otherwise each purchase is submitted on its
                // own, so three stored purchases send three requests, and each accepted one
                // triggers its own getUserInfo.
                if (purchases != null && purchases.size() != 0){
                    for (int i = 0 ; i<purchases.size();i++){
                        submitOrder(purchases.get(i));
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                // The error is only logged. Stored purchases are left in place, so they are tried
                // again the next time this method is called.
                Log.d(TAG, "onFailure: checkPurchaseOrder" + "  >>>");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void submitOrder(final Purchase purchase){
        if (purchase != null){
            PayStatusModuleFactory.sendPayStatus(purchase.getSku(),purchase.getPackageName(),purchase.getToken())
                    .subscribe(new DisposableObserver<BaseModel>() {
                        @Override
                        public void onNext(BaseModel baseModel) {
                            // A non-zero code, or a failed request (its onError is empty), keeps
                            // the order in local storage, so a later checkPurchaseOrder submits it
                            // again.
                            if (baseModel.getErrCode() == 0){
                                //订单提交成功   删除  get用户信息
                                getUserInfo();
                                // The stored purchase is removed by its order ID, which is
                                // captured from the final parameter.
                                deleteOrder(purchase.getOrderId());
                            }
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

    private void deleteOrder(String orderId){
        PurchaseDaoImpl.removeOrderById(orderId).subscribe(new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                // The Long emitted by removeOrderById is only logged and is not checked.
                Log.d(TAG, "onNext: deleteOrder"+ " aLong>>> " + aLong);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getUserInfo() {
        // Without locally stored user info there is no one to refresh, so no request is sent.
        if (UserManger.builder().getUserInfo() == null ){
            return;
        }
        // The observer is moved to the main thread because onNext calls into the view.
        UserBeanModuleFactory.getUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UserBean>() {
                    @Override
                    public void onNext(UserBean userBean) {
                        // The fetched bean is not read here. The view decides for itself whether
                        // an expiry message is due.
                        mView.checkExpireMsgDialog();
                    }
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    void checkAppVersionUpdate() {
        // observeOn comes before map, so both the unwrapping and onNext run on the main thread. If
        // getData returns null, RxJava 2's map rejects the null and the chain ends in onError,
        // which falls back to getUserInfo.
        AppVersionModuleFactory.checkAppVersion().observeOn(AndroidSchedulers.mainThread())
                .map(new Function<BaseModel<AppVersion>, AppVersion>() {
                    @Override
                    public AppVersion apply(BaseModel<AppVersion> baseModel) {
                        return baseModel.getData();
                    }
                })
                .subscribe(new DisposableObserver<AppVersion>() {
                    @Override
                    public void onNext(AppVersion data) {
                        mView.showVersionUpdateDialog(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onFailure: " + ">>> " + e.getMessage());
                        // Only the failure path refreshes user info. The success path hands
                        // control entirely to the view.
                        getUserInfo();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void getSkuDetail(String sku){
        // onResponse runs on an IO thread because of observeOn, so the preference writes happen
        // off the main thread. mView is passed to BaseObserver.
        PayStatusModuleFactory.getSkuDetail(sku).observeOn(Schedulers.io()).subscribe(new BaseObserver<BaseModel<SkuDetail>>(mView) {
            @Override
            public void onResponse(BaseModel<SkuDetail> skuDetailBaseModel) {
                SkuDetail data = skuDetailBaseModel.getData();
                if (data != null){
                    List<SkuDetail.ListBean> list = data.getList();
                    // Only the first entry is used. With two entries, the second one is ignored.
                    if (list != null && list.size() != 0){
                        SkuDetail.ListBean listBean = list.get(0);
                        if (listBean != null){
                            String price = listBean.getPrice();
                            String productionId = listBean.getProductionId();
                            String productDesc = listBean.getProductDesc();

                            // The three keys are written together from the same entry, so readers
                            // get a consistent price, ID and description.
                            SpUtil.setString(ErApplication.getAppContext(), "productPrice", price);
                            SpUtil.setString(ErApplication.getAppContext(), "productionId", productionId);
                            SpUtil.setString(ErApplication.getAppContext(), "productDesc", productDesc);

                        }
                    }
                }
            }

            @Override
            public void onFailure(String message, int code) {

            }
        });
    }
}
