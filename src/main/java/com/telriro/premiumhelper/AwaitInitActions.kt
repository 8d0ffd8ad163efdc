package com.telriro.premiumhelper

import kotlinx.coroutines.flow.first

internal suspend fun PremiumHelper.awaitInitActions(): Boolean {
    // Suspends until the init flow reports completion
    if (!initCompleteFlow.value) {
        // Checking the current value first avoids suspending when init already finished.
        initCompleteFlow.first { it }
    }
    return true
}
