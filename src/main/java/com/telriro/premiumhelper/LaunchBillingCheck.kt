/*
 * Starts a purchase query in the background each time it is invoked, returning at once without
 * waiting.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LaunchBillingCheck(
    private val premiumHelper: PremiumHelper
) : () -> Unit {
    override fun invoke() {
        // GlobalScope ties the query to no lifecycle, so it keeps running after the caller goes
        // away.
        GlobalScope.launch {
            premiumHelper.billing.queryPurchases()
        }
    }
}
