// Stand-in for the ads-and-premium SDK's static facade (not served), under the short names that the app
// calls: premium state, purchases, interstitial and rewarded ads (a_2) and the rate dialog (b_3).
package com.telriro.premiumhelper

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.telriro.ads.i_2
import com.telriro.ads.o_2
import com.telriro.ads.q_2

object b_2 {
    /** Is the user premium. */
    @JvmStatic
    fun e() = PremiumHelper.getInstance().isPremium

    /** Refreshes premium from the purchases. */
    @JvmStatic
    fun f() = LaunchBillingCheck(PremiumHelper.getInstance())()

    /** Opens the premium purchase. */
    @JvmStatic
    fun g(activity: Activity, theme: Int, requestCode: Int) = PremiumHelper.getInstance().openPurchaseScreen(activity)

    /** Is the activity one of the SDK's own premium screens: there are none here. */
    @JvmStatic
    fun j(activity: Activity) = false

    /** Opens the premium purchase, from the named source. */
    @JvmStatic
    fun k(activity: Activity, source: String) = PremiumHelper.getInstance().openPurchaseScreen(activity)

    /** Opens the legal terms: the privacy page is the one the app names. */
    @JvmStatic
    fun n(activity: Activity) = PrivacyOptions.open(activity)

    /** The SDK's feedback screen is not rebuilt. */
    @JvmStatic
    fun o(fragmentManager: FragmentManager) {}

    /** The SDK's licence list screen is not rebuilt. */
    @JvmStatic
    fun r(activity: AppCompatActivity) {}

    object a_2 {
        /** Loads a rewarded ad. */
        @JvmStatic
        fun a(activity: Activity, listener: i_2) = PremiumHelper.getInstance().adManager.loadRewarded(activity, listener)

        /** Shows an interstitial; onDone runs whether or not one showed. */
        @JvmStatic
        fun b(activity: Activity, onDone: (() -> Unit)?) =
            PremiumHelper.getInstance().adManager.showInterstitial(activity, FullScreenCallbackAdapter(onDone))

        @JvmStatic
        fun c(activity: Activity) = b(activity, null)

        /** Shows the loaded rewarded ad. */
        @JvmStatic
        fun d(activity: Activity, reward: q_2, listener: o_2) =
            PremiumHelper.getInstance().adManager.showRewarded(activity, reward, listener)
    }

    object b_3 {
        /** Shows the rate dialog; the support addresses are those of the rate configuration. */
        @JvmStatic
        fun a(activity: Activity, supportEmail: String, supportEmailVip: String) {
            (activity as? AppCompatActivity)?.let { PremiumHelper.getInstance().openRateUi(it) }
        }

        @JvmStatic
        fun b() = PremiumHelper.getInstance().rateHelper.dismiss()
    }
}
