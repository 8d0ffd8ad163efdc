/*
 * Starts a purchase for an offer. Test offers go to the debug flow. Other offers get flow
 * parameters built and the Play billing flow launched. Any exception is logged and turned into a
 * developer-error update on purchaseFlow, so collectors still see that the launch failed.
 */
package com.telriro.premiumhelper.util

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.telriro.premiumhelper.Offer

/**
 * Launch purchase flow for both debug and release modes
 */
internal class BillingLaunchBillingFlowLambda(
    private val offer: Offer,
    private val billing: Billing,
    private val activity: Activity,
) {
    suspend operator fun invoke() {

        try {
            if (offer.isTest) {
                billing.launchDebugBillingFlow(activity, offer)
                // The return keeps a test offer from also opening the real billing flow.
                return
            }

            val billingClient = billing.billingConnection.getClient()

            billingClient.launchBillingFlow(activity, flowParams(offer, billingClient))
        } catch (e: Exception) {
            billing.logger.d(e)
            val billingResult = BillingResult.newBuilder()
                .setDebugMessage(e.message ?: "")
                .setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR)
                .build()
            val purchaseUpdate = PurchaseUpdate(billingResult)
            // The update carries only the error result and no purchases.
            billing.purchaseFlow.emit(purchaseUpdate)
        }
    }

    private suspend fun flowParams(offer: Offer, billingClient: BillingClient): BillingFlowParams {
        return BillingFlowParams.newBuilder()
            .setSkuDetails(offer.skuDetails ?: billing.querySkuDetails(
                billingClient,
                offer.skuId,
                offer.skuType
            ))
            .setObfuscatedAccountId(billing.appInstanceId.fetchId())
            .setVrPurchaseFlow(true)
            .build()
            .also {
                billing.logger.i("Launching billing flow for offer: $offer")
            }
    }
}
