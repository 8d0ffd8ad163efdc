// Stand-in for the ads-and-premium SDK's static facade (not served): premium state, purchases,
// interstitial and rewarded ads (Ads) and the rate dialog (Rating).
package com.telriro.premiumhelper

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.telriro.ads.FullScreenAdListener
import com.telriro.ads.RewardListener
import com.telriro.ads.RewardedAdLoadListener

object Premium {
    @JvmStatic
    fun isPremium() = PremiumHelper.getInstance().isPremium

    /** Refreshes premium from the purchases. */
    @JvmStatic
    fun refreshPremiumState() = LaunchBillingCheck(PremiumHelper.getInstance())()

    /** Opens the premium purchase. */
    @JvmStatic
    fun openPremiumScreen(activity: Activity, theme: Int, requestCode: Int) = PremiumHelper.getInstance().openPurchaseScreen(activity)

    /** Is the activity one of the SDK's own premium screens: there are none here. */
    @JvmStatic
    fun isPremiumScreen(activity: Activity) = false

    /** Opens the premium purchase, from the named source. */
    @JvmStatic
    fun showPremiumOffering(activity: Activity, source: String) = PremiumHelper.getInstance().openPurchaseScreen(activity)

    /** Opens the legal terms: the privacy page is the one the app names. */
    @JvmStatic
    fun showTermsAndConditions(activity: Activity) = PrivacyOptions.open(activity)

    /** The SDK's feedback screen is not rebuilt. */
    @JvmStatic
    fun showFeedbackDialog(fragmentManager: FragmentManager) {}

    /** The SDK's licence list screen is not rebuilt. */
    @JvmStatic
    fun showLicenses(activity: AppCompatActivity) {}

    object Ads {
        @JvmStatic
        fun loadRewardedAd(activity: Activity, listener: RewardedAdLoadListener) =
            PremiumHelper.getInstance().adManager.loadRewarded(activity, listener)

        /** onDone runs whether or not an ad showed. */
        @JvmStatic
        fun showInterstitialAd(activity: Activity, onDone: (() -> Unit)?) =
            PremiumHelper.getInstance().adManager.showInterstitial(activity, FullScreenCallbackAdapter(onDone))

        @JvmStatic
        fun showInterstitialAdOnNextActivity(activity: Activity) = showInterstitialAd(activity, null)

        /** Shows the loaded rewarded ad. */
        @JvmStatic
        fun showRewardedAd(activity: Activity, reward: RewardListener, listener: FullScreenAdListener) =
            PremiumHelper.getInstance().adManager.showRewarded(activity, reward, listener)
    }

    object Rating {
        /** The support addresses are those of the rate configuration. */
        @JvmStatic
        fun showRateDialog(activity: Activity, supportEmail: String, supportEmailVip: String) {
            (activity as? AppCompatActivity)?.let { PremiumHelper.getInstance().openRateUi(it) }
        }

        @JvmStatic
        fun dismissRateDialog() = PremiumHelper.getInstance().rateHelper.dismiss()
    }
}
