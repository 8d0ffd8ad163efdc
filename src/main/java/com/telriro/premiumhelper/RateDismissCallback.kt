/*
 * Finishes the activity when the rate flow ends: directly after an in-app review, without asking
 * the ad manager, and otherwise only if onRateUiDismissed returns true.
 */
package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.premiumhelper.ui.rate.RateHelper

class RateDismissCallback(
    private val activity: Activity,
    private val helper: PremiumHelper
) : RateHelper.RateUiListener {

    override fun onRateFlowFinished(reviewUiShown: RateHelper.RateUi, wasShown: Boolean) {
        if (reviewUiShown == RateHelper.RateUi.IN_APP_REVIEW) {
            activity.finish()
        } else if (helper.adManager.onRateUiDismissed(activity)) {
            activity.finish()
        }
    }
}
