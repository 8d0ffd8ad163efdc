/*
 * Waits for both the minimum splash delay and the init actions, then returns both results
 * together.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

internal suspend fun awaitInitComplete(minSplashTimeout: Deferred<Boolean>, initActions: Deferred<Boolean>) =
    awaitAll(minSplashTimeout, initActions)
