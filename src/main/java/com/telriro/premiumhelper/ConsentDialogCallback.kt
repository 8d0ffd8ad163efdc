/*
 * Logs the consent result's code and message, then runs the optional completion action if one was
 * given.
 */
package com.telriro.premiumhelper

import com.telriro.ads.PhConsentManager.ConsentResult
import logging.Logger

internal class ConsentDialogCallback(
    private val onDone: (() -> Unit)?
) : (ConsentResult) -> Unit {
    override fun invoke(result: ConsentResult) {
        Logger.log("On contest done. Code: ${result.code} Message: ${result.message}")
        onDone?.invoke()
    }
}
