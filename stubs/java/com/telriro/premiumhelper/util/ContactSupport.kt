// Stand-in for the ads-and-premium SDK's support contact (not served): an e-mail intent.
package com.telriro.premiumhelper.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object ContactSupport {
    fun sendEmail(activity: Activity, email: String, subject: String?) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, subject ?: "")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
