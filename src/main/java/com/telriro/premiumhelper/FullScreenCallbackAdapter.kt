/*
 * Adapts an optional no-argument callback to AdCallback and runs it whether the ad is dismissed or
 * fails to show.
 */
package com.telriro.premiumhelper

import com.telriro.ads.AdCallback
import com.telriro.ads.AdError

internal class FullScreenCallbackAdapter(
    private val callback: (() -> Unit)?
) : AdCallback() {
    override fun onAdDismissed() {
        callback?.invoke()
    }

    override fun onAdFailedToShow(adError: AdError) {
        callback?.invoke()
    }
}
