/*
 * Suspends the caller for 1500 milliseconds without blocking a thread, then returns true.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.delay

internal suspend fun awaitMinSplashTimeout(): Boolean {
    delay(1500)
    return true
}
