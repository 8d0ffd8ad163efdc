/*
 * Ignores its argument: it ends the Toto startup timing, marks the config capping as updated and
 * stores the current time as the fetch timestamp.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker

class TotoConfigReceivedHandler(
    private val helper: PremiumHelper
) : (Any) -> Unit {

    override fun invoke(it: Any) {
        StartupPerformanceTracker.getInstance().onTotoConfigEnd()
        helper.totoConfigCapping.markUpdated()
        helper.preferences.putLong("toto_get_config_timestamp", System.currentTimeMillis())
    }
}
