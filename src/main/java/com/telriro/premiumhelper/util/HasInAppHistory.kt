/*
 * Returns queryHistory's Boolean for the in-app SKU type on the given client.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient

internal suspend fun Billing.hasInAppHistory(client: BillingClient): Boolean = queryHistory(client, BillingClient.SkuType.INAPP)
