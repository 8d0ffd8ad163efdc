/*
 * WorkManager job that reads two Long preferences, a count under PREF_REWARDED_IN_TIME_SPAN and
 * the install timestamp, and passes the count with the time since install to one of three
 * ErrorDialog report methods.
 */
package mirilor.com.grubl.live.wallpapers3d.custom

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.ui.ErrorDialog

class QualWork(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    private val context: Context = appContext

    override fun doWork(): Result {

        try {
            val qual = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(Utilities.Common.PREF_REWARDED_IN_TIME_SPAN, 0)
            val instalTime = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(Utilities.Common.PREF_INSTALL_TS, 0)
            // Buckets are 1–2 low, 3–5 mid and above 5 high; 0, the default for a missing key,
            // reports nothing. A missing install timestamp defaults to 0, making the elapsed time
            // the full current epoch time.
            if (qual in 1..2) {
                ErrorDialog().reportQualificationLow(System.currentTimeMillis() - instalTime, qual)
            } else if (qual in 3..5) {
                ErrorDialog().reportQualificationMid(System.currentTimeMillis() - instalTime, qual)
            } else if (qual > 5) {
                ErrorDialog().reportQualificationHigh(System.currentTimeMillis() - instalTime, qual)
            }
        } catch (e: Exception) {
            return Result.failure()
        }


        return Result.success()
    }


}
