/*
 * Fakes a finished purchase for a test offer without launching Google Play's purchase flow. It
 * builds a local purchase for the offer's SKU and adds details and a status. It then recomputes
 * premium state, stores the purchases and emits an OK update on purchaseFlow.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.telriro.premiumhelper.AcknowledgePurchaseWorker
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.Offer
import com.telriro.premiumhelper.configuration.Configuration

internal class BillingLaunchDebugBillingFlowLambda(
    private val billing: Billing,
    private val offer: Offer,
) {
    suspend operator fun invoke() {
        val purchases = listOf(PremiumHelperUtils.getPurchaseForSku(billing.application, offer.skuId))
        val activePurchases = purchases.map {
            // A failed detail lookup is tolerated, and the purchase goes on with null details.
            val info = try {
                PremiumHelperUtils.getSkuDetails(it.skus[0], BillingClient.SkuType.SUBS, "")
            } catch (e: Exception) {
                null
            }
            PurchaseWithDetails(it, info, billing.purchaseStatus(it, info))
        }
        val isSubscriptionPremium = PremiumHelperUtils.isPremiumBySubscription(
            billing.application, billing.configuration[Configuration.PREMIUM_CHECK_PARAM]
        )
        // The user is premium if the list is non-empty or the configured subscription check
        // passes. The list always holds one element here, because listOf gets one purchase and map
        // keeps the size.
        billing.premiumState.setPremium(activePurchases.isNotEmpty() || isSubscriptionPremium)
        billing.premiumLiveData.value = billing.premiumState.isPremium
        billing.updatePurchases(activePurchases)
        // Registration and acknowledgement are scheduled only when purchases exist.
        if (activePurchases.isNotEmpty()) {
            PremiumHelper.getInstance().totoFeature.scheduleRegister(true)
            AcknowledgePurchaseWorker.enqueue(billing.application)
        }
        val responseCode = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        billing.purchaseFlow.emit(PurchaseUpdate(responseCode, activePurchases))
    }
}
