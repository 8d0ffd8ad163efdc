/*
 * Returns queryOffer's possibly null offer for the given SKU.
 */
package com.telriro.premiumhelper.util

import com.telriro.premiumhelper.Offer

internal suspend fun Billing.fetchOffer(sku: String): Offer? {
    return queryOffer(sku)
}
