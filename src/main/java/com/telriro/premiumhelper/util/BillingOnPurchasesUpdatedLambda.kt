/*
 * Handles a purchase-update callback. On an OK result with purchases, it processes and stores
 * them. It schedules registration and acknowledgement when any are left after processing, and
 * emits them. In every other case it emits the result alone.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.telriro.premiumhelper.AcknowledgePurchaseWorker
import com.telriro.premiumhelper.PremiumHelper

internal class BillingOnPurchasesUpdatedLambda(
    private val result: BillingResult,
    private val purchases: List<Purchase>?,
    private val billing: Billing,
) {
    suspend operator fun invoke() {
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null && purchases.isNotEmpty()) {
            val updatedPurchases = billing.processPurchases(purchases)
            billing.updatePurchases(updatedPurchases)
            if (updatedPurchases.isNotEmpty()) {
                PremiumHelper.getInstance().totoFeature.scheduleRegister(true)
                AcknowledgePurchaseWorker.enqueue(billing.application)
            }
            billing.purchaseFlow.emit(PurchaseUpdate(result, updatedPurchases))
        } else {
            // This branch covers error codes, cancellations, and OK results with a null or empty
            // list. Collectors get the response code without purchases.
            billing.purchaseFlow.emit(PurchaseUpdate(result))
        }
    }
}
