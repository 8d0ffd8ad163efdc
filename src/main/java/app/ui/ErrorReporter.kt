/*
 * Sends a failed list fetch to Crashlytics: logs whether it was a SocketTimeoutException plus its
 * message, records it, then requests immediate upload.
 */
package app.ui

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.SocketTimeoutException

class ErrorReporter {
    // Monitor get data
    fun report(exception: Exception) {

        FirebaseCrashlytics.getInstance().log("Get list failed: is SocketTimeoutException = " + (exception is SocketTimeoutException) + " , " + exception.message)
        FirebaseCrashlytics.getInstance().recordException(exception)
        FirebaseCrashlytics.getInstance().sendUnsentReports()
    }

}
