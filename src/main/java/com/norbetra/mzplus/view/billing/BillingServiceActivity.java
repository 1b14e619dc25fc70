/*
 * Subscription purchase screen that shows the price of one product, launches the Google Play
 * purchase for it and reports the outcome. Price and product ID come from SpUtil when cached;
 * otherwise BillingPresenter fetches SKU details for the intent's brand code, and getSkuDetail
 * caches and shows them. Tapping purchase calls GoogleBillingImpl with mProductId. A successful
 * purchase is copied into mPurchase and sent to the server through the presenter. The presenter
 * answers with onPaySuccess, which sets a result and closes, or onPayFailed, which stores the
 * order and shows an error toast.
 */
package com.norbetra.mzplus.view.billing;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.norbetra.mzplus.R;
import com.norbetra.mzplus.base.BaseActivity;
import com.norbetra.mzplus.model.bean.SkuDetail;
import com.norbetra.mzplus.utils.LogUtils;
import com.norbetra.mzplus.utils.ScreenUtils;
import com.norbetra.mzplus.utils.SpUtil;
import com.norbetra.mzplus.utils.ToastUtils;
import com.norbetra.mzplus.utils.UIHelper;
import com.norbetra.mzplus.utils.iab_helper.Purchase;
import com.norbetra.mzplus.view.widget.spannable.TextClickableSpan;
import com.norbetra.play.billing.GoogleBillingImpl;
import com.norbetra.play.billing.GoogleBillingPurchasesCallBack;

import java.util.List;

public class BillingServiceActivity extends BaseActivity<BillingView, BillingPresenter> implements BillingView, View.OnClickListener {
	private static final String TAG = "BillingService";
	private ImageView mIvClose;
	private Button mBtnPurchase;
	private BillingPresenter mBillingPresenter;
	private Purchase mPurchase;
	private String mBrandCode;
	/**
	 * Play billing helper that launches the purchase flow and is released in onDestroy.
	 */
	private final GoogleBillingImpl gpb = new GoogleBillingImpl();
	/**
	 * Product bought by the purchase button; replaced by a cached or server-supplied product ID
	 * when one is available.
	 */
	private String mProductId = "mzplus.2.subs.1m.usd.299";

	@Override
	protected void getExtraFromBundle(Intent intent) {
		super.getExtraFromBundle(intent);
		if (intent != null) {
			// Brand code sent to the server when the price has to be fetched; stays null if there
			// is no intent.
			mBrandCode = intent.getStringExtra("BrandCode");
		}
	}

	@Override
	protected void initView() {
		mIvClose = findViewById(R.id.iv_sub_purchase_close);
		mIvClose.setOnClickListener(this);

		// initPayParams calls the presenter, so mBillingPresenter must already be set by
		// initPresenter when initView runs.
		initPayParams();
		initPurchaseTip();
		initUserPrivacy();
	}

	private void initPayParams() {
		mBtnPurchase = findViewById(R.id.btn_sub_purchase);
		mBtnPurchase.setOnClickListener(this);

		// Values cached by getSkuDetail on an earlier fetch; a cached price skips the network call
		// entirely.
		String price = SpUtil.getString(mContext, "productPrice");
		String productId = SpUtil.getString(mContext, "productionId");

		// An empty cached ID keeps the built-in default product.
		if (!TextUtils.isEmpty(productId)) {
			mProductId = productId;
		}

		if (TextUtils.isEmpty(price)) {
			mBillingPresenter.getSkuDetail(mBrandCode);
		} else {
			setSkuPrice(price);
		}
	}

	private void initPurchaseTip() {
		TextView tvTip = findViewById(R.id.tv_sub_purchase_tip);
		String tip = getString(R.string.expressreader_sub_purchase_tip);
		SpannableString indentedTip = new SpannableString(tip);
		// The first line gets no margin and each following line is indented by 12dp, giving a
		// wrapped tip a hanging indent.
		indentedTip.setSpan(new LeadingMarginSpan.Standard(0, ScreenUtils.dip2Px(mContext, 12f)), 0, indentedTip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvTip.setText(indentedTip);
	}

	private void initUserPrivacy() {
		TextView tvUserPrivacy = findViewById(R.id.tv_sub_purchase_privacy);
		String userPrivacy = getString(R.string.expressreader_user_service_privacy);
		SpannableStringBuilder style = new SpannableStringBuilder(userPrivacy);
		// LinkMovementMethod lets taps on the text reach the clickable spans set below.
		tvUserPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

		TextClickableSpan.TextClickableListener textClickableListener = new TextClickableSpan.TextClickableListener() {
			@Override
			public void onClick(int type) {
				UIHelper.startWebPage(mContext, type);
			}
		};

		// Characters 0 to 7 pass type 4 to UIHelper.startWebPage and characters 9 to the end pass
		// type 5; index 8 is not clickable.
		style.setSpan(new TextClickableSpan(4,
				mContext.getResources().getColor(R.color.expressreader_colorPrimaryDark), textClickableListener), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new TextClickableSpan(5,
				mContext.getResources().getColor(R.color.expressreader_colorPrimaryDark), textClickableListener), 9, userPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvUserPrivacy.setText(style);
	}

	private void setSkuPrice(String price) {
		TextView tvPayPrice = findViewById(R.id.tv_sub_purchase_price);
		tvPayPrice.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "DIN_Alternate_Bold.ttf"));
		SpannableStringBuilder priceFormat = new SpannableStringBuilder("$ " + price);
		// Only the leading dollar sign is resized, to 20 density-independent pixels because the
		// second argument is true.
		priceFormat.setSpan(new AbsoluteSizeSpan(20, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceFormat.setSpan(new StyleSpan(Typeface.BOLD), 3, priceFormat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPayPrice.setText(priceFormat);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindowAttrs();
	}

	private void initWindowAttrs() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Window width is 90% of the screen, for example 972px on a 1080px-wide screen, and height
		// follows the content.
		params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.9f);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		// Tapping outside the window finishes the activity, which also runs the exit animation
		// from finish.
		setFinishOnTouchOutside(true);
	}

	@Override
	protected BillingPresenter initPresenter() {
		mBillingPresenter = new BillingPresenter(this);
		return mBillingPresenter;
	}

	@Override
	public boolean isSupportSwipeBack() {
		return false;
	}

	/**
	 * We're being destroyed. It's important to dispose of the helper here!
	 */
	@Override
	protected void onDestroy() {
		// We don't need the application to do anything but kill
		// and recreate this Activity - but we do need to close any communication
		// that might be on-going with the Google Play Billing Service
		LogUtils.d(TAG, "Destroying helper.");
		gpb.dispose();

		super.onDestroy();
	}

	@Override
	protected int getActivityLayoutId() {
		return R.layout.expressreader_activity_billing_service;
	}

	private void queryInventoryAsync() {
		LogUtils.d(TAG, "Setup successful. Querying inventory.");
		// Each tap starts a new purchase flow for whatever mProductId holds at that moment.
		gpb.launchGoogleBilling(mProductId, this, new GoogleBillingPurchasesCallBack() {
			@Override
			public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable com.android.billingclient.api.Purchase purchase) {
				// Only an OK response that carries a purchase is reported; cancellations and other
				// codes are just logged, so the screen stays open.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchase != null) {
					// Kept for onPayFailed, which stores it for the home screen to send again.
					mPurchase = new Purchase();
					mPurchase.setOrderId(purchase.getOrderId());
					mPurchase.setSku(mProductId);
					mPurchase.setPackageName(purchase.getPackageName());
					mPurchase.setToken(purchase.getPurchaseToken());
					// The server outcome arrives later as onPaySuccess or onPayFailed.
					mBillingPresenter.sendPayStatus(mProductId, purchase.getPackageName(), purchase.getPurchaseToken());
				} else {
					LogUtils.d(TAG, billingResult.getDebugMessage());
				}
			}

			@Override
			public void onError(Throwable throwable) {
				LogUtils.e(TAG, throwable.getMessage());
				// Errors from the billing helper itself only show a not-supported toast; nothing
				// is sent to the server.
				ToastUtils.showS(mContext, R.string.expressreader_billing_not_supported);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnPurchase) {
			queryInventoryAsync();
		} else if (v == mIvClose) {
			finish();
		}
	}

	@Override
	public void getSkuDetail(SkuDetail skuDetail) {
		// Any missing level leaves the cached values and the displayed price unchanged.
		if (skuDetail == null) {
			return;
		}
		List<SkuDetail.ListBean> skuList = skuDetail.getList();
		if (skuList == null || skuList.size() == 0) {
			return;
		}
		// Only the first entry is used, and its product ID replaces mProductId for later
		// purchases.
		SkuDetail.ListBean listBean = skuList.get(0);
		if (listBean == null) {
			return;
		}
		String price = listBean.getPrice();
		mProductId = listBean.getProductionId();
		String productDesc = listBean.getProductDesc();
		// Cached so the next opening of the screen can show the price without a network call.
		SpUtil.setString(mContext, "productPrice", price);
		SpUtil.setString(mContext, "productionId", mProductId);
		SpUtil.setString(mContext, "productDesc", productDesc);
		setSkuPrice(price);
	}

	@Override
	public void onPaySuccess() {
		ToastUtils.showPurchaseToast(mContext, R.string.expressreader_purchase_success, R.drawable.expressreader_icon_success, false);
		// The caller receives result code 4101 only from this success path.
		setResult(4101);
		finish();
	}

	@Override
	public void onPayFailed() {
		if (mPurchase != null) {
			// The purchase is stored through the presenter, and the error toast below shows
			// whether or not that store succeeds.
			mBillingPresenter.insertOrder(mPurchase);
		}
		ToastUtils.showPurchaseToast(mContext, R.string.expressreader_purchase_error, R.drawable.expressreader_icon_error, false);
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including the close button, a successful purchase and a touch outside,
		// ends with the scale-out exit animation.
		overridePendingTransition(R.anim.expressreader_scale_view_out, 0);
	}
}
