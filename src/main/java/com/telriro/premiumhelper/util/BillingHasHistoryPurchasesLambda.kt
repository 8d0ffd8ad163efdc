/*
 * Queries in-app and subscription purchase history at the same time and wraps whether either one
 * exists in a success result.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Return true if the user has any inapp or subscription purchase history
 */
internal class BillingHasHistoryPurchasesLambda(
    private val billing: Billing,
    private val billingClient: BillingClient,
) {
    suspend operator fun invoke() = coroutineScope {
        val deferredInappHistory =
            async { billing.queryInappHistory(billingClient) }
        val deferredSubsHistory =
            async { billing.querySubsHistory(billingClient) }

        // If the in-app query is true, the subscription result is never read, but the scope still
        // waits for it to finish.
        val hasHistory = deferredInappHistory.await() || deferredSubsHistory.await()

        PHResult.Success(hasHistory)
    }
}
