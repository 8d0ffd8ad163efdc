// Stand-in for the Google Mobile Ads types that the ad code uses (no served build has them): a banner
// view that holds its listener, the listener and the load error. Nothing is ever loaded into it.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

/**
 * Unlike the Google Mobile Ads class, this carries no domain, cause or response info.
 */
class LoadAdError(val code: Int, val message: String)

class AdView(context: Context) : FrameLayout(context) {
    var adListener: AdListener? = null
}
