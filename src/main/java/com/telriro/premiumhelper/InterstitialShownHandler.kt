/*
 * Records an interstitial display: it refreshes the interstitial and session capping and persists
 * a timestamp under GLOBAL capping, and only then reports onAdDismissed to the optional callback.
 */
package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.ads.AdCallback
import com.telriro.premiumhelper.configuration.Configuration

class InterstitialShownHandler(
    private val helper: PremiumHelper,
    private val callback: AdCallback?
) : (Activity) -> Unit {

    override fun invoke(it: Activity) {
        helper.log.i("Update interstitial capping time")
        helper.interstitialCapping.update()
        helper.sessionCapping.onAdShown()
        // Under any other capping type, no timestamp is written to preferences.
        if (helper.configuration.get(Configuration.INTERSTITIAL_CAPPING_TYPE) == Configuration.CappingType.GLOBAL) {
            helper.preferences.putLong("interstitial_capping_timestamp", System.currentTimeMillis())
        }
        callback?.onAdDismissed()
    }
}
