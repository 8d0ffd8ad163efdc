// Stand-in for the ads side of the ads-and-premium SDK (not served): the callback and error types that
// the app and the SDK's own pieces use, and its ad manager. Ads never fill here: loads fail with "no
// fill" and rewarded ads give nothing, unless a test sets testFill itself.
package com.telriro.ads

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.telriro.premiumhelper.CappingSkipCallback
import com.telriro.premiumhelper.InterstitialShownHandler
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/** Banner callbacks, as BannerViewCache hands them to its caller. */
open class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: AdError2) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

data class AdError(val code: Int, val message: String, val domain: String)

data class AdError2(val code: Int, val errorMessage: String, val domain: String, val cause: String = "")

/** Full-screen ad callbacks; a general failure is a failure to show. */
abstract class AdCallback {
    open fun onAdDismissed() {}
    open fun onAdFailedToShow(adError: AdError) {}
    open fun onAdFailed(adError: AdError) = onAdFailedToShow(adError)
}

/** Rewarded ad load callbacks: onAdLoaded() when it is ready, onAdFailedToLoad() when it can't be had. */
abstract class RewardedAdLoadListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: AdLoadError) {}
}

/** Full-screen ad listener for a shown rewarded ad. */
open class FullScreenAdListener {
    open fun onAdDismissed() {}
}

/** An ad load error. */
class AdLoadError(val code: Int, val message: String)

/** Receives a rewarded ad's reward. */
fun interface RewardListener {
    fun onRewarded(amount: Int)
}

class PhConsentManager {
    class ConsentResult(val code: Int, val message: String?)

    /** There is no consent form to show here, so the result comes back at once. */
    fun showConsentDialog(activity: Activity, onDone: (ConsentResult) -> Unit) {
        onDone(ConsentResult(CONSENT_NOT_REQUIRED, "No consent form available"))
    }

    companion object {
        const val CONSENT_NOT_REQUIRED = 0
    }
}

class AdManager(private val helper: PremiumHelper) {
    /** Set only by a test's own call: ads then fill and rewarded ads reward. */
    var testFill = false
    private val initialized = CompletableDeferred<Unit>()

    /** Made at start-up with the configured banner unit, so that it preloads a banner (none fills here). */
    var bannerViewCache: BannerViewCache? = null
        private set

    fun initialize() {
        helper.phConfig.adManagerConfiguration?.adUnitIds?.get("banner")?.let {
            bannerViewCache = BannerViewCache(helper.configuration[Configuration.ADS_PROVIDER], helper.application, it)
        }
        initialized.complete(Unit)
    }

    suspend fun waitForInitialization() = initialized.await()

    /** No ad follows the rate UI here, so the caller never has to finish for one. */
    fun onRateUiDismissed(activity: Activity) = false

    fun showInterstitial(activity: Activity, callback: AdCallback?) {
        if (helper.interstitialCapping.isCapped()) {
            CappingSkipCallback(callback)()
        } else if (testFill) {
            InterstitialShownHandler(helper, callback)(activity)
        } else {
            callback?.onAdFailedToShow(noFill)
        }
    }

    fun loadRewarded(activity: Activity, listener: RewardedAdLoadListener) {
        activity.runOnUiThread { if (testFill) listener.onAdLoaded() else listener.onAdFailedToLoad(AdLoadError(noFill.code, noFill.message)) }
    }

    fun showRewarded(activity: Activity, reward: RewardListener, listener: FullScreenAdListener) {
        if (testFill) {
            reward.onRewarded(1)
            listener.onAdDismissed()
        }
    }

    /** The callback hears only of a loaded ad; a failure is the result alone. */
    suspend fun loadNative(view: NativeAdLayout, callback: NativeAdLoadListener): PHResult<View> = withContext(Dispatchers.Main) {
        if (testFill) {
            val adView = LayoutInflater.from(helper.application).inflate(view.layout, null)
            callback.onAdLoaded(adView)
            PHResult.Success(adView)
        } else {
            PHResult.Failure(IOException(noFill.message))
        }
    }

    companion object {
        val noFill = AdError(3, "No fill", "stand-in")
    }
}
