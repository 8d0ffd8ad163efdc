/*
 * Sets up process-wide services when the app starts: Firebase, the premium helper, the assets
 * helper, a notification query job, and finally a delayed one-time WorkManager job. It also hands
 * WorkManager its configuration, which here holds only the defaults.
 */
package mirilor.com.grubl.live.wallpapers3d

import android.app.Application
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import mirilor.com.grubl.live.wallpapers3d.custom.QualWork
import mirilor.com.grubl.live.wallpapers3d.custom.Utilities
import mirilor.com.grubl.live.wallpapers3d.notifications.NotificationScheduler
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade
import java.util.concurrent.TimeUnit

class GrublApplication : Application(), Configuration.Provider {
    /**
     * A default Configuration.Builder with no custom settings, built again on every read.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        PremiumHelperFacade.initPremiumHelper(this)
        AssetsHelper.initialize(this)
        // The qualification job that follows uses KEEP, so a pending request with that name is
        // left alone and restarts within the day don't push its delay back.
        NotificationScheduler().scheduleQueryJob(this)
        // The rewarded-ad bucket is reported once, a day after the first start.
        WorkManager.getInstance(this).enqueueUniqueWork("qualification", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(QualWork::class.java).setInitialDelay(Utilities.Common.DAY, TimeUnit.MILLISECONDS).build())
    }
}
