package mirilor.com.grubl.live.wallpapers3d.utils

import timber.log.Timber
import android.content.Context
import android.view.View
import com.telriro.ads.p_2
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.PHResult
import mirilor.com.grubl.live.wallpapers3d.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import l5.b_2
import l5.c_2

class NativeAdsHelper {
    fun loadAd(context: Context, callback: (View?) -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // A failure result means the callback will not fire, so null is delivered here
                // instead; a success leaves delivery to AdLoadCallback.
                val phResult = PremiumHelper.getInstance().o0(buildAdView(context), AdLoadCallback(callback))
                if (phResult is PHResult.Failure) {
                    callback.invoke(null)
                }
            } catch (e: Exception) {
                Timber.e(TAG, "Failed to load ad: ${e.message}")
                // Runs on the Default dispatcher, so callers must move any view work onto the main
                // thread themselves.
                callback.invoke(null)
            }
        }
    }

    private class AdLoadCallback(private val callback: (View?) -> Unit) : b_2 {
        override fun onAdLoaded(adView: View) {
            callback.invoke(adView)
        }

        override fun a(error: p_2) {
            callback.invoke(null)
        }

    }


    private var adView: c_2? = null

    // Built once and reused for every later ad request.
    private fun buildAdView(context: Context): c_2 {
        if (adView == null)
            adView = c_2.a_2(context)
                .g(R.layout.native_ad_unified_view)
                .b(R.id.ad_app_icon)
                .k(R.id.ad_headline)
                .c(R.id.ad_body)
                .d(R.id.ad_call_to_action)
                .i(R.id.ad_price)
                .f(R.id.ad_stars)
                .h(R.id.ad_store)
                .j(R.id.ad_rating)
                .e(R.id.ad_advertiser)
                .a()
        return adView!!
    }

    companion object {
        private val TAG = NativeAdsHelper::class.java.simpleName
    }
}
