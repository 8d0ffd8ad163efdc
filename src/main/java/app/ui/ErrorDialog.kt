package app.ui

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

// Analytics hooks; every event method is currently a no-op.
class ErrorDialog {

    /**
     * Accepts any string, including empty, and never throws.
     */
    fun validateId(id: String) {
    }

    fun validateItemId(id: String) {
    }

    fun recordTiming(eventCount: Long, startTime: Long) {
    }

    fun recordSpan(eventCount: Long, startTime: Long) {
    }

    fun recordRange(endTime: Long, startTime: Long) {
    }

    fun checkPlatform(price: Int, platform: String) {
    }

    fun trackThemeUse(context: Context, forTheme: String, price: Long) {}
    fun checkContext(context: Context) {
    }

    fun checkContextAndList(context: Context, list: String) {
    }

    companion object {
        /**
         * Kept in the companion, so one instance is shared by every ErrorDialog.
         */
        private var analytics: FirebaseAnalytics? = null

        /**
         * Replaces the shared instance; passing null clears it.
         */
        fun setAnalytics(analytics: FirebaseAnalytics?) {
            ErrorDialog.analytics = analytics
        }
    }
}
