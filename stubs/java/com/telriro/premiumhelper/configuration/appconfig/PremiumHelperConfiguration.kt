// Stand-in for the ads-and-premium SDK's set-up values (not served), built the way the app builds them.
package com.telriro.premiumhelper.configuration.appconfig

import app.rate.RateDialogConfiguration
import com.telriro.ads.config.AdManagerConfiguration

class PremiumHelperConfiguration private constructor(
    val isDebug: Boolean,
    val mainActivityClass: Class<*>?,
    val premiumSku: String,
    val rateDialogConfiguration: RateDialogConfiguration?,
    val adManagerConfiguration: AdManagerConfiguration?,
    val interstitialCappingSeconds: Int,
    val privacyUrl: String
) {
    class Builder(private val isDebug: Boolean) {
        private var mainActivityClass: Class<*>? = null
        private var premiumSku = ""
        private var rateDialogConfiguration: RateDialogConfiguration? = null
        private var adManagerConfiguration: AdManagerConfiguration? = null
        private var interstitialCappingSeconds = 0
        private var privacyUrl = ""

        fun mainActivityClass(mainActivityClass: Class<*>) = apply { this.mainActivityClass = mainActivityClass }
        fun premiumSku(premiumSku: String) = apply { this.premiumSku = premiumSku }
        fun settingsLayout(layout: Int) = this
        fun versionedSettingsLayout(layout: Int) = this
        fun onBoardingLayout(layout: Int) = this
        fun rateDialogConfiguration(rateDialogConfiguration: RateDialogConfiguration) = apply { this.rateDialogConfiguration = rateDialogConfiguration }
        fun adManagerConfiguration(ads: AdManagerConfiguration, testAds: AdManagerConfiguration) =
            apply { adManagerConfiguration = if (isDebug) testAds else ads }
        fun s(showTrial: Boolean) = this
        fun g(useTestLayouts: Boolean) = this
        fun interstitialCappingSeconds(interstitialCappingSeconds: Int) = apply { this.interstitialCappingSeconds = interstitialCappingSeconds }
        fun v(preventAdFraud: Boolean) = this
        fun m(happyMomentCappingSeconds: Int) = this
        fun subscriptionSupportEmail(subscriptionSupportEmail: String) = this
        fun privacyUrl(privacyUrl: String) = apply { this.privacyUrl = privacyUrl }
        fun build() = PremiumHelperConfiguration(isDebug, mainActivityClass, premiumSku, rateDialogConfiguration,
            adManagerConfiguration, interstitialCappingSeconds, privacyUrl)
    }
}
