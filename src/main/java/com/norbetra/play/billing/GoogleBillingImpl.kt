/*
 * Starts a subscription purchase for one product id by building a billing client bound to the
 * activity, connecting it, querying the product's details and then opening the purchase screen.
 * Connecting and querying are wrapped as an Rx Completable and Single chained in that order, so
 * the query runs only after setup succeeds. Every failure along the chain goes to the stored
 * callback's onError. The user's purchase result arrives later through onPurchasesUpdated, which
 * forwards it to the same callback. The chain's subscription is held in a composite disposable
 * that dispose() clears.
 */
package com.norbetra.play.billing

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

private const val TAG = "GoogleBillingImpl"

class GoogleBillingImpl : PurchasesUpdatedListener {

    /**
     * Replaced on each launch, so later results go to the most recently passed callback.
     */
    private var callBack: GoogleBillingPurchasesCallBack? = null

    private val compositeSubscription: CompositeDisposable = CompositeDisposable()

    fun launchGoogleBilling(
        sku: String,
        activity: AppCompatActivity,
        callBack: GoogleBillingPurchasesCallBack,
    ) {
        this.callBack = callBack

        // A new client is built on each launch, with this instance registered to receive purchase
        // updates.
        val billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        // andThen subscribes to the query only once the connection completes, so a setup error
        // skips the query and reaches the error handler below.
        startConnection(billingClient)
            .andThen(fetchSkuDetails(sku, billingClient))
            .subscribe({ skuDetails ->

                val billingFlowParams = BillingFlowParams
                    .newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()

                val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
                // OK only means the purchase screen was launched; the user's outcome comes through
                // onPurchasesUpdated.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "launchBillingFlow success")
                } else {
                    this.callBack?.onError(IllegalStateException(billingResult.debugMessage))
                }
            }, {
                this.callBack?.onError(it)
                Log.e(TAG, "onError", it)
            }).addTo(compositeSubscription)
    }

    fun dispose() {
        // clear() disposes the current subscriptions but keeps the container usable, so
        // launchGoogleBilling can be called again.
        compositeSubscription.clear()
    }

    private fun startConnection(billingClient: BillingClient): Completable {
        return Completable.create { emitter ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingSetupResult: BillingResult) {
                    // Completes only on an OK setup code; any other code fails the chain with the
                    // setup's debug message.
                    if (billingSetupResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(GoogleBillingConnectedFailure(billingSetupResult.debugMessage))
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // A disconnect is only logged; the emitter gets no signal here.
                    Log.d(TAG, "onBillingServiceDisconnected")
                }
            })
        }
    }

    private fun fetchSkuDetails(sku: String, billingClient: BillingClient): Single<SkuDetails> {
        return Single.create<SkuDetails> { emitter ->
            val skuParams =
                SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(BillingClient.SkuType.SUBS)
                    .build()

            billingClient.querySkuDetailsAsync(skuParams) { result, list ->
                when (result.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        when {
                            // An OK response with a null or empty list means the sku was not
                            // found, so it is treated as an error.
                            list.isNullOrEmpty() -> {
                                emitter.onError(
                                    GoogleBillingFetchSkuDetailsError("sku: $sku -> 找不到商品")
                                )
                            }
                            else -> {
                                // Only one sku is requested, so the first entry is the match.
                                emitter.onSuccess(list.first())
                            }
                        }
                    }
                    else -> {
                        emitter.onError(GoogleBillingFetchSkuDetailsError(result.debugMessage))
                    }
                }
            }
        }
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        // Does nothing if no launch has set a callback yet.
        this.callBack?.run {
            // Only the first purchase is forwarded, or null when the list is null or empty.
            onPurchasesUpdated(billingResult, purchases?.firstOrNull())
        }
    }

    class GoogleBillingConnectedFailure(message: String) : Error(message)
    class GoogleBillingFetchSkuDetailsError(message: String) : Error(message)
}
