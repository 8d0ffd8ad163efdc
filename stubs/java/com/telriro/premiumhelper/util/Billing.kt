// Stand-in for the ads-and-premium SDK's billing side (not served). It hands on to the real Play Billing
// client; with no Play Store here the connection fails and each flow reports that. The SDK's own
// billing pieces (the *Lambda classes, fetchActivePurchases, fetchOffer, autoAcknowledge, ...) run from
// the members below.
package com.telriro.premiumhelper.util

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.telriro.premiumhelper.Offer
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import timber.log.Timber
import java.util.UUID
import kotlin.coroutines.resume

class Billing(val application: Application, val configuration: Configuration, val preferences: Preferences) :
    PurchasesUpdatedListener {
    val logger = BillingLogger()
    val purchaseFlow = MutableSharedFlow<PurchaseUpdate>(replay = 1, extraBufferCapacity = 8)
    val premiumState = PremiumState()
    val premiumLiveData = MutableStateFlow(false)
    val hasActivePurchases = MutableStateFlow(false)
    val billingConnection = BillingConnection()
    val appInstanceId = AppInstanceId()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    inner class BillingConnection {
        private var client: BillingClient? = null

        /** Connects on first use; throws when Play Billing can't be reached. */
        suspend fun getClient(): BillingClient {
            client?.takeIf { it.isReady }?.let { return it }
            val newClient = BillingClient.newBuilder(application).setListener(this@Billing).enablePendingPurchases().build()
            val result = withTimeout(CONNECT_TIMEOUT) {
                suspendCancellableCoroutine<BillingResult> { cont ->
                    newClient.startConnection(object : BillingClientStateListener {
                        override fun onBillingSetupFinished(result: BillingResult) {
                            if (cont.isActive) cont.resume(result)
                        }

                        override fun onBillingServiceDisconnected() {
                            if (cont.isActive) cont.resume(BillingResult.newBuilder()
                                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build())
                        }
                    })
                }
            }
            if (!result.isSuccess()) throw IllegalStateException("Billing unavailable (${result.responseCode}) ${result.debugMessage}")
            client = newClient
            return newClient
        }
    }

    inner class AppInstanceId {
        suspend fun fetchId(): String = preferences.appInstanceId ?: UUID.randomUUID().toString().also { preferences.appInstanceId = it }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        scope.launch { BillingOnPurchasesUpdatedLambda(result, purchases, this@Billing)() }
    }

    /** Buys the product: its offer comes through fetchOffer, the flow through BillingLaunchBillingFlowLambda. */
    suspend fun launchPurchase(activity: Activity, sku: String) {
        val offer = fetchOffer(sku) ?: Offer(sku, BillingClient.SkuType.INAPP, null, false)
        BillingLaunchBillingFlowLambda(offer, this, activity)()
    }

    suspend fun launchDebugBillingFlow(activity: Activity, offer: Offer) = BillingLaunchDebugBillingFlowLambda(this, offer)()

    suspend fun queryOffer(sku: String): Offer? = try {
        Offer(sku, BillingClient.SkuType.INAPP, querySkuDetails(billingConnection.getClient(), sku, BillingClient.SkuType.INAPP), false)
    } catch (e: Exception) {
        logger.d(e)
        null
    }

    suspend fun querySkuDetails(client: BillingClient, sku: String, type: String): SkuDetails =
        suspendCancellableCoroutine { cont ->
            val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(type).build()
            client.querySkuDetailsAsync(params) { result, details ->
                val found = details?.firstOrNull()
                if (result.isSuccess() && found != null) cont.resume(found)
                else cont.resumeWith(Result.failure(IllegalStateException("No details for $sku: ${result.debugMessage}")))
            }
        }

    /** Refreshes the purchases and premium state through fetchActivePurchases. */
    suspend fun queryPurchases(): PHResult<List<ActivePurchase>> = try {
        fetchActivePurchases(this, billingConnection.getClient())
    } catch (e: Exception) {
        logger.d(e)
        PHResult.Failure(e)
    }

    suspend fun queryPurchases(client: BillingClient, type: String) = queryActivePurchases(client, type)

    suspend fun queryActivePurchases(client: BillingClient, type: String): List<ActivePurchase> =
        suspendCancellableCoroutine { cont ->
            client.queryPurchasesAsync(type) { result, purchases ->
                cont.resume(if (result.isSuccess()) processPurchases(purchases) else emptyList())
            }
        }

    suspend fun hasHistoryPurchases(): PHResult<Boolean> = try {
        BillingHasHistoryPurchasesLambda(this, billingConnection.getClient())()
    } catch (e: Exception) {
        PHResult.Failure(e)
    }

    suspend fun queryInappHistory(client: BillingClient) = hasInAppHistory(client)

    suspend fun querySubsHistory(client: BillingClient) = hasSubsHistory(client)

    suspend fun queryHistory(client: BillingClient, type: String): Boolean = suspendCancellableCoroutine { cont ->
        client.queryPurchaseHistoryAsync(type) { result, records -> cont.resume(result.isSuccess() && !records.isNullOrEmpty()) }
    }

    suspend fun acknowledgePurchase(client: BillingClient, token: String): BillingResult = suspendCancellableCoroutine { cont ->
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) { cont.resume(it) }
    }

    /** Acknowledges the in-app purchases that are not yet acknowledged (AcknowledgePurchaseWorker). */
    suspend fun acknowledgePurchases() {
        val client = billingConnection.getClient()
        for (active in BillingQueryActivePurchasesInappLambda(this, client)()) {
            if (!active.purchase.isAcknowledged) {
                AcknowledgeResultLogger(this, active.purchase).logAcknowledgeResult(autoAcknowledge(client, active.purchase))
            }
        }
    }

    fun processPurchases(purchases: List<Purchase>): List<ActivePurchase> =
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.map { ActivePurchase(it, purchaseStatus(it, null)) }

    fun purchaseStatus(purchase: Purchase, details: SkuDetails?) = purchase.purchaseState

    fun updatePurchases(purchases: List<Any>) {
        if (purchases.isNotEmpty()) premiumState.setPremium(true)
        premiumLiveData.value = premiumState.isPremium
    }

    fun updateActivePurchases(purchases: List<ActivePurchase>) {
        premiumState.setPremium(purchases.isNotEmpty())
        premiumLiveData.value = premiumState.isPremium
    }

    fun onConfigUpdated() {
        logger.i("Configuration updated")
    }

    companion object {
        private const val CONNECT_TIMEOUT = 10_000L
    }
}

class BillingLogger {
    private val tree get() = Timber.tag("PremiumHelper")
    fun debug(message: String) = tree.d(message)
    fun info(message: String) = tree.i(message)
    fun i(message: String) = tree.i(message)
    fun error(message: String) = tree.e(message)
    fun d(error: Throwable) = tree.d(error)
}

/** Premium as the purchases show it; unpaid until a purchase (or a test's own call) says otherwise. */
class PremiumState {
    @Volatile
    var isPremium = false
        private set

    fun setPremium(premium: Boolean) {
        isPremium = premium
    }
}

class PurchaseUpdate(val billingResult: BillingResult, val purchases: List<Any> = emptyList())

class ActivePurchase(val purchase: Purchase, val status: Int)

class PurchaseWithDetails(val purchase: Purchase, val skuDetails: SkuDetails?, val status: Int)
