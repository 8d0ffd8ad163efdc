/*
 * Queries in-app and subscription purchases concurrently and merges them. It then stores in
 * preferences, and in the observable flag, whether any exist or a premium override applies. A
 * background job updates the stored purchases and schedules acknowledgement and registration.
 * Because coroutineScope waits for its children, the function only returns once that job finishes.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient
import com.telriro.premiumhelper.AcknowledgePurchaseWorker
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun fetchActivePurchases(
    billing: Billing,
    client: BillingClient
): PHResult<List<ActivePurchase>> = coroutineScope {

    // Both queries start before either is awaited, so they run in parallel; in-app results come
    // before subscription results in the merged list.
    val inappClientToDeferred = async { billing.queryPurchases(client, BillingClient.SkuType.INAPP) }
    val subClientToDeferred = async { billing.queryPurchases(client, BillingClient.SkuType.SUBS) }
    val inappClientTo = inappClientToDeferred.await()
    val subClientTo = subClientToDeferred.await()
    val result = inappClientTo + subClientTo
    val isPremium = (
            PremiumHelperUtils.hasPremiumOverride(billing.application, billing.configuration.get(Configuration.PREMIUM_OVERRIDE)))
    // An override makes this true even with no purchases; the observable flag is read back from
    // preferences.
    billing.preferences.setHasActivePurchases(result.isNotEmpty() || isPremium)
    billing.hasActivePurchases.value = billing.preferences.hasActivePurchases()

    launch(Dispatchers.IO) {
        billing.updateActivePurchases(result)
        // An empty list still updates stored purchases but skips acknowledgement scheduling and
        // registration.
        if (result.isEmpty()) return@launch

        AcknowledgePurchaseWorker.schedule(billing.application)

        // Register user at this point
        PremiumHelper.getInstance().totoFeature.scheduleRegister()
    }
    billing.logger.info("Purchases: $result")
    return@coroutineScope PHResult.Success(result)
}
