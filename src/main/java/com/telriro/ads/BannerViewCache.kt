package com.telriro.ads

import android.app.Application
import android.view.View
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdView
import com.telriro.ads.admob.AdMobBannerLoader
import com.telriro.ads.applovin.AppLovinBannerLoader
import com.telriro.ads.config.PHAdSize
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.log.TimberLoggerProperty
import com.telriro.premiumhelper.util.PHResult
import com.telriro.premiumhelper.util.exceptionOrNull
import com.telriro.premiumhelper.util.getOrNull
import com.telriro.premiumhelper.util.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import java.io.IOException
import kotlin.math.abs

/**
 * Responsible for banner caching logic
 */
class BannerViewCache(
    private val adsProvider: Configuration.AdsProvider,
    private val application: Application,
    private val adUnitId: String
) {
    private val log by TimberLoggerProperty(BannerViewCache::class.java.simpleName)

    private val preloadedBanner = MutableStateFlow<AdResultContainer?>(null)
    private var isPreloading = false

    // Show side margin hint (only once)
    private var sideMarginHintEnabled = true

    /**
     * Preload banner at start up
     */
    init {
        // When caching is off, no preload runs and getBanner always loads directly.
        if (PremiumHelper.getInstance().configuration.get(Configuration.BANNER_CACHE_ENABLED)) {
            preloadNextBanner(size = PHAdSize(sizeType = PHAdSize.SizeType.ADAPTIVE_ANCHORED, width = cachedWidth))
        }
    }

    /**
     * Load [PHAdSize.SizeType.ADAPTIVE_ANCHORED] banner
     * @param size adaptive size
     */
    private suspend fun getBannerFromProvider(size: PHAdSize): AdResultContainer {
        // Clear old results and reset attempts if any
        preloadedBanner.emit(null)
        var attempts = 0

        var result: AdResultContainer? = null
        // At most MAX_ATTEMPTS (2) rounds. A failed load ends the loop early; only a size mismatch
        // clears the result and tries again. attempts is read after the loop, so it can be 3 when
        // both rounds mismatch.
        while (result == null && attempts++ < MAX_ATTEMPTS) {
            // Do preload (if not in progress)
            preloadNextBanner(size)

            // Wait for a preloaded banner value with timeout
            waitForBanner(AD_REQUEST_TIMEOUT)
            // A success or size mismatch emitted after the timeout ends this wait; when the
            // timeout fires, waitForBanner has already stored a failure, so this returns at once.
            preloadedBanner.filterNotNull().first()

            log.d("Wait is complete. Banner result is ready")

            // Get banner from cache after preloading is complete
            if (preloadedBanner.value?.result?.isSuccess == true) {
                // Check size difference
                if (isSameSize(size, preloadedBanner.value?.size)) {
                    // The stored size is the requested one, so the check in getBanner matches on
                    // later reads.
                    result = AdResultContainer(preloadedBanner.value!!.result, size)
                } else {
                    log.e("Banner size differs from requested. Requested:[$size] Received:[${preloadedBanner.value?.size}]")
                    if (sideMarginHintEnabled) {
                        log.e("Please update 'ph_standard_banner_side_margin' attribute in SplashScreen theme")
                    }
                    // Clearing here makes the next round wait for a new load instead of taking the
                    // same mismatched banner again.
                    preloadedBanner.emit(null)
                }
            } else {
                // Early exit if fail
                result = AdResultContainer(PHResult.Failure(IOException("Can't load banner")))
            }
        }

        // Fail after all attempts
        return result ?: AdResultContainer(
            PHResult.Failure(IOException("Failed to load banner with attempts: $attempts"))
        )
    }

    /**
     * Bind listener and convert LoadAdError to [AdError2]
     */
    private fun setAdMobListener(view: View, listener: AdListener) {
        (view as AdView).adListener = AdMobListener(listener = listener)
    }

    /**
     * Bind listener and convert [MaxError] to [AdError2]
     */
    private fun setAppLovinListener(view: View, listener: AdListener) {
        (view as MaxAdView).setListener(AppLovinListener(listener = listener))
    }

    /**
     * Load banner
     */
    private suspend fun loadBanner(adUnitId: String, size: PHAdSize, listener: AdListener): PHResult<View> {
        log.d("loadBanner()-> Loading banner with width: ${size.width}")

        return when (adsProvider) {
            Configuration.AdsProvider.ADMOB -> {
                AdMobBannerLoader(adUnitId = adUnitId).loadBanner(application, size, listener)
            }
            Configuration.AdsProvider.APPLOVIN -> {
                AppLovinBannerLoader().loadBanner(application, adUnitId, size, listener)
            }
        }
    }

    /**
     * Preload (if not in progress) (only for [PHAdSize.SizeType.ADAPTIVE_ANCHORED])
     * @param size adaptive size
     */
    private fun preloadNextBanner(size: PHAdSize) {
        // Do nothing if in progress
        if (isPreloading) return
        // The flag is set before launch and cleared only when the load coroutine ends, so repeat
        // calls while a load runs are dropped and never stack requests.
        isPreloading = true

        CoroutineScope(Dispatchers.Main).launch {
            loadBanner(adUnitId, size, object : AdListener() {
                override fun onAdFailedToLoad(error: AdError2) {
                    log.e("onAdFailedToLoad()-> called. Error: $error")
                }
            }).run {
                log.d("preloadNextBanner()-> Banner load finished with success: $isSuccess Error: ${exceptionOrNull()}")
                // The result is emitted before the flag is cleared, so a waiter sees the new value
                // before another preload can start.
                preloadedBanner.emit(AdResultContainer(result = this, size = size))
                isPreloading = false
            }
        }
    }

    /**
     * Tollerate 2 pixel difference
     */
    private fun isSameSize(size: PHAdSize, size1: PHAdSize?): Boolean {
        // Gaps of up to 2 pixels count as equal. For example, widths 360 and 362 match, while 360
        // and 363 do not. A null size, such as on timeout failures, never matches.
        return size1 != null && abs(size.width - size1.width) < 3 && abs(size.height - size1.height) < 3
    }

    /**
     * Bind listener
     */
    private fun attachListener(view: View, listener: AdListener) {
        when (adsProvider) {
            Configuration.AdsProvider.ADMOB -> {
                setAdMobListener(view, listener)
            }
            Configuration.AdsProvider.APPLOVIN -> {
                setAppLovinListener(view, listener)
            }
        }
    }

    /**
     * Check [PHAdSize.SizeType.ADAPTIVE_ANCHORED] banner size
     */
    private fun isAdaptiveSize(size: PHAdSize): Boolean {
        return adaptiveSizes.any { it == size.sizeType }
    }

    /**
     * Wait for [preloadedBanner] non-null value to be set
     * @param timeout Timeout duration to wait
     * @return Reached a value (true) or timeout reached (false)
     */
    private suspend fun waitForBanner(timeout: Long): Boolean {
        return withTimeoutOrNull(timeout) {
            // Wait for banner preloading is finished (with timeout)
            preloadedBanner.filterNotNull().first()
            true
        } ?: run {
            log.e("Can't load banner. Timeout reached")
            // The failure carries no size, so isSameSize rejects it in getBanner. The loop in
            // getBannerFromProvider reads it as a failed load and stops.
            preloadedBanner.value = AdResultContainer(
                PHResult.Failure(IOException("Can't load banner. Timeout reached"))
            )
            false
        }
    }

    /**
     * Get [PHAdSize.SizeType.ADAPTIVE_ANCHORED] banner. Logic:
     * 1. Load banner at app start up (if caching is enabled)
     * 2. if we got preloaded banner with same size => get it
     * 3. if not ready yet => wait max 10 sec
     * 4. if still not ready => load banner
     */
    suspend fun getBanner(adUnitId: String, size: PHAdSize, listener: AdListener): PHResult<View> {
        // Fallback (only adaptive banners and if caching is enabled)
        if (!isAdaptiveSize(size) || !PremiumHelper.getInstance().configuration.get(Configuration.BANNER_CACHE_ENABLED)) {
            log.d("getBanner()-> SizeType is not ADAPTIVE_ANCHORED or caching is  disabled")
            return loadBanner(adUnitId, size, listener)
        }
        // The width is kept in the companion, so a cache created later preloads at this width.
        cachedWidth = size.width

        // Get cached banner
        val result = preloadedBanner.value.takeIf { isSameSize(size, it?.size) } ?: run {
            log.d("Preloaded result not found. waiting")
            getBannerFromProvider(size)
        }

        result.result.apply {
            if (isSuccess) {
                // A success always holds a view, so the non-null assertion relies on isSuccess
                // being checked first.
                getOrNull()!!.apply {
                    // The caller's listener is attached only now, because the preload used a
                    // listener that only logs.
                    attachListener(view = this, listener = listener)
                    listener.onAdLoaded()
                }
            } else {
                listener.onAdFailedToLoad(
                    AdError2(
                        1,
                        exceptionOrNull()?.message ?: "", ""
                    )
                )
            }
        }

        // Start preloading next and clear cache
        preloadedBanner.emit(null)
        preloadNextBanner(size = size)

        // Disable hint after first use
        sideMarginHintEnabled = false

        return result.result
    }

    data class AdResultContainer(val result: PHResult<View>, val size: PHAdSize? = null)

    companion object {
        // Max ad requests
        private const val MAX_ATTEMPTS = 2
        /**
         * Milliseconds: each attempt waits at most 10 seconds.
         */
        private const val AD_REQUEST_TIMEOUT = 10000L

        // Adaptive banner cached width
        private var cachedWidth = 0

        /**
         * This lets startup code set the width before a cache instance is built, so the init
         * preload asks for that width.
         */
        internal fun setCachedWidth(width: Int) {
            cachedWidth = width
        }

        // [PHAdSize.SizeType.ADAPTIVE_ANCHORED] banner sizes
        private val adaptiveSizes = listOf(
            PHAdSize.SizeType.ADAPTIVE_ANCHORED
        )
    }
}
