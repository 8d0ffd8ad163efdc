/*
 * Turns a capping skip into an ad failure with code -2 on the given callback, or does nothing when
 * there is no callback.
 */
package com.telriro.premiumhelper

import com.telriro.ads.AdCallback
import com.telriro.ads.AdError

internal class CappingSkipCallback(
    private val callback: AdCallback?
) : () -> Unit {
    override fun invoke() {
        callback?.onAdFailed(AdError(-2, "CAPPING_SKIP", "CAPPING"))
    }
}
