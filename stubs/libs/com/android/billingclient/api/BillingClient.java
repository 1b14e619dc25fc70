// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves.
// Only the members the app calls; it answers unpaid unless a test arms a purchase (BillingClient).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    private static boolean sPurchaseArmed;
    private static final Set<String> sIssuedTokens = new HashSet<>();

    /** A test's own call: the next billing flow ends with a purchase instead of a cancel. */
    public static synchronized void armPurchaseForNextFlow() {
        sPurchaseArmed = true;
    }

    /** The purchase token of the next flow if a test armed it, else null. */
    private static synchronized String takeArmedPurchase() {
        if (!sPurchaseArmed) {
            return null;
        }
        sPurchaseArmed = false;
        String token = UUID.randomUUID().toString();
        sIssuedTokens.add(token);
        return token;
    }

    /** Whether this stand-in issued the purchase token in an armed flow; each token answers true once. */
    public static synchronized boolean redeemIssuedToken(String purchaseToken) {
        return sIssuedTokens.remove(purchaseToken);
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String purchaseToken = takeArmedPurchase();
        handler.post(() -> {
            if (purchaseToken != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase("GPA." + UUID.randomUUID(), context.getPackageName(), purchaseToken));
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
