/*
 * Returns the active in-app purchases by passing the INAPP type to the shared queryActivePurchases
 * helper.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient

internal class BillingQueryActivePurchasesInappLambda(
    private val billing: Billing,
    private val billingClient: BillingClient,
) {
    suspend operator fun invoke() =
        billing.queryActivePurchases(billingClient, BillingClient.SkuType.INAPP)
}
