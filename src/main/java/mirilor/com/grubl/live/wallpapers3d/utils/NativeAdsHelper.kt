/*
 * Requests one native ad from PremiumHelper on a background coroutine and reports the outcome to
 * the caller's callback as a View, or null on failure. loadAd passes a reusable ad layout from
 * buildAdView and wraps the callback in AdLoadCallback. The listener's load and failure events, a
 * Failure result and any thrown exception therefore all reach the same callback. The null calls
 * made by loadAd itself run on a Dispatchers.Default thread, so a caller touching views must
 * switch to the main thread.
 */
package mirilor.com.grubl.live.wallpapers3d.utils

import timber.log.Timber
import android.content.Context
import android.view.View
import com.telriro.ads.AdLoadError
import com.telriro.ads.NativeAdLayout
import com.telriro.ads.NativeAdLoadListener
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.PHResult
import mirilor.com.grubl.live.wallpapers3d.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NativeAdsHelper {
    fun loadAd(context: Context, callback: (View?) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val phResult = PremiumHelper.getInstance().loadNativeAd(buildAdView(context), AdLoadCallback(callback))
                if (phResult is PHResult.Failure) {
                    callback.invoke(null)
                }
            } catch (e: Exception) {
                // Any exception from building the layout or starting the request is reported to
                // the caller as null.
                Timber.e(TAG, "Failed to load ad: ${e.message}")
                callback.invoke(null)
            }
        }
    }

    private class AdLoadCallback(private val callback: (View?) -> Unit) : NativeAdLoadListener {
        override fun onAdLoaded(adView: View) {
            callback.invoke(adView)
        }

        override fun onAdFailedToLoad(error: AdLoadError) {
            callback.invoke(null)
        }

    }


    /**
     * Held per instance, so the layout is built with the Context of this instance's first loadAd
     * call.
     */
    private var adView: NativeAdLayout? = null

    // Built once and reused for every later ad request.
    private fun buildAdView(context: Context): NativeAdLayout {
        if (adView == null)
            adView = NativeAdLayout.Builder(context)
                .layout(R.layout.native_ad_unified_view)
                .iconView(R.id.ad_app_icon)
                .headlineView(R.id.ad_headline)
                .bodyView(R.id.ad_body)
                .callToActionView(R.id.ad_call_to_action)
                .priceView(R.id.ad_price)
                .starsView(R.id.ad_stars)
                .storeView(R.id.ad_store)
                .ratingView(R.id.ad_rating)
                .advertiserView(R.id.ad_advertiser)
                .build()
        return adView!!
    }

    companion object {
        private val TAG = NativeAdsHelper::class.java.simpleName
    }
}
