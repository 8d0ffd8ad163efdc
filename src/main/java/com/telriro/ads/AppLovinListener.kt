/*
 * Adapts AppLovin MAX banner view callbacks to the app's AdListener, forwarding clicks, loads and
 * failures while ignoring collapse, display, expand and hide events.
 */
package com.telriro.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

class AppLovinListener(
    private val listener: AdListener
) : MaxAdViewAdListener {

    override fun onAdClicked(ad: MaxAd) {
        listener.onAdClicked()
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }

    /**
     * Display failures also go through onAdFailedToLoad and differ from load failures only by
     * message text; the code becomes -1 when no error object is present.
     */
    override fun onAdDisplayFailed(ad: MaxAd, maxError: MaxError) {
        listener.onAdFailedToLoad(
            error = AdError2(
                maxError?.code ?: -1,
                "adFailedToDisplay",
                "",
                ""
            )
        )
    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
    }

    /**
     * Load failures keep the MAX error code and a fixed message.
     */
    override fun onAdLoadFailed(adUnitId: String, maxError: MaxError) {
        listener.onAdFailedToLoad(
            error = AdError2(
                maxError?.code ?: -1,
                "failedToReceiveAd",
                "",
                ""
            )
        )
    }

    override fun onAdLoaded(ad: MaxAd) {
        listener.onAdLoaded()
    }

}
