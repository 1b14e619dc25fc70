/*
 * Receives billing outcomes: failures as throwables, and purchase updates carrying at most one
 * purchase.
 */
package com.norbetra.play.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

interface GoogleBillingPurchasesCallBack {
    fun onError(error: Throwable)
    fun onPurchasesUpdated(billingResult: BillingResult, purchase: Purchase?)
}
