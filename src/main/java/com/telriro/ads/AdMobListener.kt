/*
 * Adapts Google Mobile Ads banner callbacks to the app's own AdListener by forwarding each one to
 * the wrapped listener, keeping no state.
 */
package com.telriro.ads

import com.google.android.gms.ads.LoadAdError

class AdMobListener(
    private val listener: AdListener
) : com.google.android.gms.ads.AdListener() {

    override fun onAdClicked() {
        listener.onAdClicked()
    }

    override fun onAdClosed() {
        listener.onAdClosed()
    }

    /**
     * The SDK error is rebuilt as an AdError2 that keeps only its code and message.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        listener.onAdFailedToLoad(
            error = AdError2(
                code = error.code,
                errorMessage = error.message,
                domain = ""
            )
        )
    }

    override fun onAdImpression() {
        listener.onAdImpression()
    }

    override fun onAdLoaded() {
        listener.onAdLoaded()
    }

    override fun onAdOpened() {
        listener.onAdOpened()
    }

}
