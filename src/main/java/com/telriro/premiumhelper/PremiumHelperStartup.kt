/*
 * Inline suspend extensions on PremiumHelper wrap each startup step: preparation, an optional wait
 * for the ad manager, Testy and Toto config, purchases, remote config, completion and a delayed
 * rate prompt. Most of them only delegate to one PremiumHelper method, so the caller sets their
 * order, while finishStartup notifies appState after completeInit.
 */
package com.telriro.premiumhelper

import androidx.appcompat.app.AppCompatActivity
import com.telriro.premiumhelper.configuration.Configuration
import kotlinx.coroutines.delay
import timber.log.Timber

internal suspend inline fun PremiumHelper.runInitPreparation() {
    prepareInitialization()
}

// Waits for the ad manager only when its asynchronous initialization is turned off.
internal suspend inline fun PremiumHelper.awaitAdManagerIfNeeded() {
    if (!configuration.getBoolean(Configuration.ASYNC_AD_MANAGER_INIT)) {
        Timber.tag("STARTUP_LOGS").d("AdManager async init disabled. Waiting for initialization to complete")
        adManager.waitForInitialization()
    }
}

internal suspend inline fun PremiumHelper.fetchTestyConfig() {
    initTestyConfig()
}

internal suspend inline fun PremiumHelper.fetchTotoConfig(): Boolean {
    return initTotoConfig()
}

internal suspend inline fun PremiumHelper.fetchPurchases() {
    loadPurchases()
}

internal suspend inline fun PremiumHelper.fetchRemoteConfig() {
    initRemoteConfig()
}

internal suspend inline fun PremiumHelper.finishStartup() {
    completeInit()
    appState.onInitComplete()
}

internal suspend inline fun PremiumHelper.showHappyMoment(
    delayMillis: Int,
    activity: AppCompatActivity,
    theme: Int,
    callback: () -> Unit,
) {
    delay(delayMillis.toLong())
    rateHelper.showRateUi(activity, theme, callback)
    // The busy flag is cleared one second after showRateUi returns, so with delayMillis 500 it is
    // cleared about 1.5 s after the call starts.
    delay(1_000L)
    appState.setBusy(false)
}
