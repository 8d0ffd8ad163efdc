/*
 * Acknowledges a purchase by handing only its token and the client to acknowledgePurchase,
 * returning that call's billing result.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

internal suspend fun Billing.autoAcknowledge(
    billingClient: BillingClient,
    purchase: Purchase
): BillingResult = acknowledgePurchase(billingClient, purchase.purchaseToken)
