/*
 * Groups event-reporting calls for notifications, qualification levels, platform, load time and
 * list checks. The companion keeps one process-wide FirebaseAnalytics reference, which may be
 * null.
 */
package app.ui

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

// Analytics hooks; every event method is currently a no-op.
class ErrorDialog {

    fun reportNotificationShown(id: String) {
    }

    fun reportNotificationReplaced(id: String) {
    }

    fun reportQualificationLow(eventCount: Long, startTime: Long) {
    }

    fun reportQualificationMid(eventCount: Long, startTime: Long) {
    }

    fun reportQualificationHigh(endTime: Long, startTime: Long) {
    }

    fun checkPlatform(price: Int, platform: String) {
    }

    fun logLoadTime(context: Context, forTheme: String, price: Long) {}
    fun show(context: Context) {
    }

    fun checkContextAndList(context: Context, list: String) {
    }

    companion object {
        private var analytics: FirebaseAnalytics? = null

        /**
         * Each call replaces the stored reference; passing null clears it.
         */
        fun setAnalytics(analytics: FirebaseAnalytics?) {
            ErrorDialog.analytics = analytics
        }
    }
}
