// Stand-in for the ads-and-premium SDK's rate flow (not served): shows the app's rate dialog
// (layout rate_us_dialog, holding RateUsCustomView); its rate button opens the store page.
package com.telriro.premiumhelper.ui.rate

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import mirilor.com.grubl.live.wallpapers3d.R

class RateHelper {
    enum class RateMode { VALIDATE_INTENT }
    enum class RateUi { DIALOG, IN_APP_REVIEW }

    interface RateUiListener {
        fun onRateFlowFinished(reviewUiShown: RateUi, wasShown: Boolean)
    }

    private var dialog: Dialog? = null

    /** Shows the rate dialog, then runs the callback. */
    inline fun showRateUi(activity: Activity, theme: Int, callback: () -> Unit) {
        showRateDialog(activity, theme, null)
        callback()
    }

    fun showRateDialog(activity: Activity, theme: Int, listener: RateUiListener?) {
        val dialog = Dialog(activity, theme)
        // Inflated with the activity itself: RateUsCustomView needs its activity as its context.
        dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.rate_us_dialog, null))
        dialog.findViewById<View>(R.id.but_close).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.rate_dialog_positive_button).setOnClickListener {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            } catch (e: ActivityNotFoundException) {
            }
            dialog.dismiss()
        }
        dialog.setOnDismissListener { listener?.onRateFlowFinished(RateUi.DIALOG, true) }
        this.dialog = dialog
        dialog.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
