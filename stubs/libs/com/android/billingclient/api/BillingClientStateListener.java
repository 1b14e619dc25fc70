// Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves.
// Only the members the app calls; it answers unpaid unless a test arms a purchase (BillingClient).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
