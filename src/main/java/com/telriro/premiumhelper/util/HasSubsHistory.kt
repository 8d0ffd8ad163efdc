/*
 * Returns queryHistory's Boolean for the subscription SKU type on the given client.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient

internal suspend fun Billing.hasSubsHistory(client: BillingClient): Boolean = queryHistory(client, BillingClient.SkuType.SUBS)
