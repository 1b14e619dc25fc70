/*
 * Drives the billing screen's server calls and reports results back through BillingView on the
 * Android main thread. After a Play purchase, sendPayStatus posts it to the server. A response
 * leads to getUserInfo, whose emitted user triggers onPaySuccess. An error triggers onPayFailed,
 * after which the view may call insertOrder to store the purchase. getSkuDetail loads price and
 * product data for a brand code and hands the returned SkuDetail to the view.
 */
package com.norbetra.mzplus.view.billing;

import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.base.BaseObserver;
import com.norbetra.mzplus.base.BasePresenter;
import com.norbetra.mzplus.model.bean.SkuDetail;
import com.norbetra.mzplus.model.bean.UserBean;
import com.norbetra.mzplus.model.dao.PurchaseDaoImpl;
import com.norbetra.mzplus.model.remote.PayStatusModuleFactory;
import com.norbetra.mzplus.model.remote.UserBeanModuleFactory;
import com.norbetra.mzplus.utils.iab_helper.Purchase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

class BillingPresenter extends BasePresenter<BillingView> {
	private BillingView mView;

	BillingPresenter(BillingView billingView) {
		mView = billingView;
	}

	/**
	 * The loading indicator shown here is hidden in both onNext and onError before the view hears
	 * the outcome, and observeOn keeps those view calls on the main thread.
	 */
	void sendPayStatus(String prodId, String packageName, String purchaseToken) {
		mView.showLoading();
		PayStatusModuleFactory.sendPayStatus(prodId, packageName, purchaseToken)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<BaseModel>() {
					@Override
					public void onNext(BaseModel payStatusBean) {
						mView.hideLoading();
						// Success is reported only once the user info request emits, not on this
						// response itself.
						getUserInfo();
					}

					@Override
					public void onError(Throwable e) {
						mView.hideLoading();
						mView.onPayFailed();
					}

					@Override
					public void onComplete() {

					}
				});
	}

	void getSkuDetail(String brandCode) {
		// Unlike sendPayStatus, this call subscribes through addDisposable with a BaseObserver,
		// and a failure leaves the view's price as it was.
		addDisposable(PayStatusModuleFactory.getSkuDetail(brandCode), new BaseObserver<BaseModel<SkuDetail>>(mView) {

			@Override
			public void onResponse(BaseModel<SkuDetail> skuDetailBaseModel) {
				SkuDetail skuDetail = skuDetailBaseModel.getData();
				mView.getSkuDetail(skuDetail);
			}

			@Override
			public void onFailure(String msg, int code) {
			}
		});
	}

	/**
	 * Only an emitted user becomes onPaySuccess; an error, or completion without a value, reaches
	 * the view with no callback.
	 */
	public void getUserInfo() {
		UserBeanModuleFactory.getUserInfo().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<UserBean>() {
					@Override
					public void onNext(UserBean userBean) {
						mView.onPaySuccess();
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	void insertOrder(Purchase purchase) {
		addDisposable(
				PurchaseDaoImpl.insertOrder(purchase),
				new BaseObserver(mView) {
					@Override
					public void onResponse(Object o) {

					}

					@Override
					public void onFailure(String msg, int code) {

					}
				});
	}
}
