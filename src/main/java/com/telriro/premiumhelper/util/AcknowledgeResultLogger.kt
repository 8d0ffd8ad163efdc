/*
 * Logs the outcome of an automatic purchase acknowledgement through the billing logger, at debug
 * level on success and at error level otherwise.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

internal class AcknowledgeResultLogger(
    private val billing: Billing,
    private val purchase: Purchase,
) {
    fun logAcknowledgeResult(result: BillingResult) {
        if (result.isSuccess()) {
            billing.logger.debug("Auto Acknowledge $purchase result: ${result.debugMessage}")
        } else {
            billing.logger.error("Auto Acknowledge $purchase failed ${result.debugMessage}")
        }
    }
}
