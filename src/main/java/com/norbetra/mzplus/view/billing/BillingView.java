/*
 * Callbacks through which BillingPresenter hands SKU details and payment results to the screen.
 */
package com.norbetra.mzplus.view.billing;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.SkuDetail;

public interface BillingView extends BaseView {
	void getSkuDetail(SkuDetail skuDetail);

	void onPaySuccess();

	void onPayFailed();
}
