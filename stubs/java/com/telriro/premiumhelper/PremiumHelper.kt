// Stand-in for the ads-and-premium SDK's entry point (not served). Start-up runs the SDK's own start-up
// steps (PremiumHelperStartup.kt and the Await*/RefreshConfigOnStart/Toto* pieces); premium comes only
// from the billing side, which answers unpaid here; ads never fill (AdManager). Its config server is not
// rebuilt: the configuration it answers with is the app's own.
package com.telriro.premiumhelper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import callbacks.PurchaseCallback
import com.android.billingclient.api.SkuDetails
import com.telriro.ads.AdManager
import com.telriro.ads.NativeAdLayout
import com.telriro.ads.NativeAdLoadListener
import com.telriro.ads.PhConsentManager
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration
import com.telriro.premiumhelper.log.TimberLoggerProperty
import com.telriro.premiumhelper.ui.rate.RateHelper
import com.telriro.premiumhelper.util.Billing
import com.telriro.premiumhelper.util.PHResult
import com.telriro.premiumhelper.util.isSuccess
import com.telriro.premiumhelper.util.onFailure
import com.telriro.premiumhelper.util.onSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref

class PremiumHelper private constructor(val application: Application, val phConfig: PremiumHelperConfiguration) {
    val preferences = Preferences(application)
    val configuration = Configuration()
    val log by TimberLoggerProperty("PremiumHelper")
    val initCompleteFlow = MutableStateFlow(false)
    val appState = AppState()
    val adManager = AdManager(this)
    val billing = Billing(application, configuration, preferences)
    val configCapping = TimeCapping(CONFIG_CAPPING_MILLIS)
    val totoConfigCapping = configCapping
    val interstitialCapping = TimeCapping(phConfig.interstitialCappingSeconds * 1000L)
    val sessionCapping = SessionCapping()
    val totoFeature = TotoFeature(this)
    val rateHelper = RateHelper()
    private val consentManager = PhConsentManager()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val isPremium get() = billing.premiumState.isPremium

    private fun initialize() {
        val startup = StartupWork().also(DoInitializeLogger)
        scope.launch {
            val minSplashTimeout = async { awaitMinSplashTimeout() }
            val initActions = async { awaitInitActions() }
            launch {
                runInitPreparation()
                awaitAdManagerIfNeeded()
                fetchTestyConfig()
                fetchTotoConfig()
                fetchPurchases()
                fetchRemoteConfig()
                finishStartup()
            }
            awaitInitComplete(minSplashTimeout, initActions)
            log.i("${startup.tag}: start-up complete")
            refreshConfigOnStart()
        }
    }

    internal suspend fun prepareInitialization() {
        appState.setBusy(true)
        adManager.initialize()
    }

    internal suspend fun initTestyConfig() {
        log.i("No test configuration on this device")
    }

    internal suspend fun initTotoConfig(): Boolean {
        val result = Ref.BooleanRef().apply { element = true }
        totoFeature.getConfig().onSuccess(TotoConfigReceivedHandler(this)).onFailure(TotoInitResultHandler(result))
        return result.element
    }

    internal suspend fun loadPurchases() {
        billing.queryPurchases()
    }

    internal suspend fun initRemoteConfig() {
        log.i("Remote configuration: local defaults")
    }

    internal suspend fun completeInit() {
        initCompleteFlow.value = true
    }

    /** The price that debug (test offer) flows show for a product; only logged here. */
    fun setDebugPrice(sku: String, price: String) {
        log.i("Debug price for $sku: $price")
    }

    fun openPurchaseScreen(activity: Activity) {
        mainScope.launch { billing.launchPurchase(activity, phConfig.premiumSku) }
    }

    /** There is no paywall screen to show without an activity. */
    fun showPaywall(fragmentManager: FragmentManager, source: String) {
        log.i("Paywall requested from $source")
    }

    fun openRateDialog(activity: Activity) = rateHelper.showRateDialog(activity, 0, RateDismissCallback(activity, this))

    /** Shows the rate dialog as the SDK's happy moment. */
    fun openRateUi(activity: AppCompatActivity) {
        mainScope.launch { showHappyMoment(0, activity, 0) {} }
    }

    fun showCMPDialog(activity: AppCompatActivity, onDone: (() -> Unit)? = null) =
        consentManager.showConsentDialog(activity, ConsentDialogCallback(onDone))

    /** Loads a native ad into the described view. */
    suspend fun loadNativeAd(view: NativeAdLayout, callback: NativeAdLoadListener): PHResult<View> = adManager.loadNative(view, callback)

    /** Purchase results, as they come. */
    fun purchaseResults() = PurchaseResults()

    inner class PurchaseResults {
        fun subscribe(callback: PurchaseCallback<Boolean>): Job = mainScope.launch {
            billing.purchaseFlow.collect { callback.accept(it.billingResult.isSuccess() && it.purchases.isNotEmpty()) }
        }
    }

    companion object {
        private const val CONFIG_CAPPING_MILLIS = 3_600_000L
        private var instance: PremiumHelper? = null

        @JvmStatic
        fun getInstance(): PremiumHelper = instance ?: throw IllegalStateException("PremiumHelper is not initialized")

        /** Starts the SDK for the application; a new start replaces the previous instance. */
        @JvmStatic
        fun initialize(application: Application, configuration: PremiumHelperConfiguration) {
            // Set before it starts, so that what starts with it finds it.
            PremiumHelper(application, configuration).also { instance = it }.initialize()
        }
    }
}

data class Offer(val skuId: String, val skuType: String, val skuDetails: SkuDetails?, val isTest: Boolean)

class Preferences(context: Context) {
    private val prefs = context.getSharedPreferences("premium_helper", Context.MODE_PRIVATE)

    var appInstanceId: String?
        get() = prefs.getString("app_instance_id", null)
        set(value) = prefs.edit().putString("app_instance_id", value).apply()

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    fun setHasActivePurchases(value: Boolean) = prefs.edit().putBoolean("has_active_purchases", value).apply()
    fun hasActivePurchases() = prefs.getBoolean("has_active_purchases", false)
}

class AppState {
    @Volatile
    var isBusy = false
        private set

    fun setBusy(busy: Boolean) {
        isBusy = busy
    }

    fun onInitComplete() = setBusy(false)
}

class TimeCapping(private val capMillis: Long) {
    private var last = 0L

    fun isCapped() = last != 0L && System.currentTimeMillis() - last < capMillis

    fun update() {
        last = System.currentTimeMillis()
    }

    fun markUpdated() = update()

    suspend fun runWithCapping(block: suspend () -> Unit) {
        if (!isCapped()) block()
    }
}

class SessionCapping {
    var adsShown = 0
        private set

    fun onAdShown() {
        adsShown++
    }
}

class TotoFeature(private val helper: PremiumHelper) {
    /** The SDK's config server is not rebuilt: the configuration it gives is the local one. */
    suspend fun getConfig(): PHResult<Map<String, String>> = PHResult.Success(emptyMap())

    fun scheduleRegister(force: Boolean = false) {
        CoroutineScope(Dispatchers.Default).launch {
            helper.log.i("Register user (force=$force), purchase history: ${helper.billing.hasHistoryPurchases()}")
        }
    }
}

object PrivacyOptions {
    fun open(context: Context) {
        val url = PremiumHelper.getInstance().phConfig.privacyUrl
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

class AcknowledgePurchaseWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result = runBlocking {
        PremiumHelper.getInstance().billing.acknowledgePurchases()
        Result.success()
    }

    companion object {
        private fun request() = OneTimeWorkRequest.from(AcknowledgePurchaseWorker::class.java)

        fun enqueue(context: Context) {
            WorkManager.getInstance(context).enqueue(request())
        }

        fun schedule(context: Context) {
            WorkManager.getInstance(context).enqueueUniqueWork("acknowledge_purchases", ExistingWorkPolicy.KEEP, request())
        }
    }
}
