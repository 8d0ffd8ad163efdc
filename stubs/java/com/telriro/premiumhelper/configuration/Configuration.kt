// Stand-in for the ads-and-premium SDK's configuration (not served): typed settings with fixed
// defaults; nothing here can turn premium on.
package com.telriro.premiumhelper.configuration

class Configuration(private val values: Map<ConfigParam<*>, Any> = emptyMap()) {
    class ConfigParam<T : Any>(val key: String, val default: T)

    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(param: ConfigParam<T>): T = values[param] as T? ?: param.default

    fun getBoolean(param: ConfigParam<Boolean>) = get(param)

    enum class RateDialogType { THUMBSUP, STARS }
    enum class AdsProvider { ADMOB, APPLOVIN }
    enum class CappingType { SESSION, GLOBAL }

    companion object {
        val BANNER_CACHE_ENABLED = ConfigParam("banner_cache_enabled", true)
        val ADS_PROVIDER = ConfigParam("ads_provider", AdsProvider.ADMOB)
        val INTERSTITIAL_CAPPING_TYPE = ConfigParam("interstitial_capping_type", CappingType.SESSION)
        val ASYNC_AD_MANAGER_INIT = ConfigParam("async_ad_manager_init", true)
        val PREMIUM_OVERRIDE = ConfigParam("premium_override", false)
        val PREMIUM_CHECK_PARAM = ConfigParam("premium_check_param", "")
    }
}
