// Stand-in for the ads-and-premium SDK's ad configuration (not served): the ad unit ids and banner sizes.
package com.telriro.ads.config

class AdManagerConfiguration private constructor(val adUnitIds: Map<String, String>) {
    class Builder {
        private val ids = HashMap<String, String>()

        fun bannerAd(id: String) = apply { ids["banner"] = id }
        fun bannerMRecAd(id: String) = apply { ids["banner_mrec"] = id }
        fun interstitialAd(id: String) = apply { ids["interstitial"] = id }
        fun rewardedAd(id: String) = apply { ids["rewarded"] = id }
        fun nativeAd(id: String) = apply { ids["native"] = id }
        fun exitBannerAd(id: String) = apply { ids["exit_banner"] = id }
        fun exitNativeAd(id: String) = apply { ids["exit_native"] = id }
        fun build() = AdManagerConfiguration(ids)
    }
}

data class PHAdSize(val sizeType: SizeType, val width: Int = 0, val height: Int = 0) {
    enum class SizeType { BANNER, ADAPTIVE_ANCHORED }
}
