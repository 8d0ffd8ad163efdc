/*
 * Tests push handling, the scheduled jobs that post notifications, and a worker, by calling the
 * service and worker entry points directly under Robolectric. A push is stored under
 * firebase_msg_params and a job is scheduled; onStartJob of FirebaseNotifications later reads the
 * stored message and posts it. Results are read back from shared preferences, from pending jobs in
 * the shadow JobScheduler and from the shadow NotificationManager. JobParameters and
 * WorkerParameters come from the allocate helper.
 */
package mirilor.com.grubl.live.wallpapers3d.notifications

import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.firebase.messaging.RemoteMessage
import contentserver.ContentServer
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.allocate
import mirilor.com.grubl.live.wallpapers3d.custom.QualWork
import mirilor.com.grubl.live.wallpapers3d.data.FirebasePending
import mirilor.com.grubl.live.wallpapers3d.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val jobs = shadowOf(app.getSystemService(JobScheduler::class.java))

    /**
     * Builds a message sent to the "all" topic, with each pair added as a string data entry.
     */
    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { putString("from", "/topics/all"); data.forEach { (k, v) -> putString(k, v) } })

    /**
     * Inflates the notification's custom contentView into a throwaway FrameLayout and reads the
     * title and body. The notification must already be posted.
     */
    private fun texts(notificationId: Int): List<String> {
        val view = notifications.getNotification(notificationId).contentView.apply(app, FrameLayout(app))
        return listOf(R.id.tv_title, R.id.tv_body).map { view.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun aPushMessageIsStoredScheduledAndShown() {
        // The message comes at 06:00 local time.
        val now = System.currentTimeMillis()
        val zone = TimeZone.getDefault()
        // The offset is six hours minus the time since UTC midnight, so the local clock reads
        // 06:00. For example, at 10:00 UTC the offset is 21,600,000 − 36,000,000 = −14,400,000 ms.
        val local = SimpleTimeZone((6 * 3_600_000 - now % 86_400_000).toInt(), "Test")
        // The zone only needs to be in place while onMessageReceived schedules the job. The
        // original zone is restored right after, and minuteAfter keeps using the local zone.
        TimeZone.setDefault(local)
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onMessageReceived(message("id" to "41", "title" to "New themes", "desc" to "Ten new wallpapers"))
        TimeZone.setDefault(zone)
        // The stored pending message round-trips through JSON with the id, title and description
        // from the push.
        assertEquals(FirebasePending("41", "New themes", "Ten new wallpapers", 0, null),
            FirebasePending.fromJson(prefs.getString("firebase_msg_params", "")!!))

        // The job may start when the afternoon window (15:00-16:30) opens and must run before it closes.
        val job = jobs.getPendingJob(19736)!!
        // Turns a job delay into the local minute of day. For example, 9 hours after 06:00 is
        // 15:00, which gives 900, and 10.5 hours gives 16:30, which is 990. The 30 s added keeps a
        // delay that falls a few milliseconds short, because time passes between reading now and
        // scheduling, inside the intended minute.
        fun minuteAfter(millis: Long) = Calendar.getInstance(local).apply { timeInMillis = now + millis + 30_000 }
            .let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
        assertEquals(listOf(900, 990), listOf(job.minLatencyMillis, job.maxExecutionDelayMillis).map(::minuteAfter))

        // The same id again is dropped.
        app.getSystemService(JobScheduler::class.java).cancelAll()
        // The jobs were cancelled just before, so a pending job here could only come from this
        // repeated id 41.
        service.onMessageReceived(message("id" to "41", "title" to "Again", "desc" to "Again"))
        assertNull(jobs.getPendingJob(19736))

        val shown = Robolectric.setupService(FirebaseNotifications::class.java)
        // onStartJob returning true means the job carries on in the background, so the
        // notification is awaited.
        assertTrue(shown.onStartJob(allocate(JobParameters::class.java)))
        waitUntil { notifications.getNotification(19734) != null }
        assertEquals(listOf("New themes", "Ten new wallpapers"), texts(19734))
    }

    @Test
    fun anUnlockedUserIsShownOnlyAStoredMessageWithoutAnOffer() {
        // The unlock_all flag is set, and the stored message has a non-null last field; the test
        // expects no notification for it.
        prefs.edit().putBoolean("unlock_all", true)
            .putString("firebase_msg_params", FirebasePending("42", "Sale", "Half price", 0, "sku").toJson()).commit()
        val shown = Robolectric.setupService(FirebaseNotifications::class.java)
        assertTrue(shown.onStartJob(allocate(JobParameters::class.java)))
        // A fixed sleep is used here because the check is for an absence.
        Thread.sleep(1000)
        assertNull(notifications.getNotification(19734))

        // Replacing the stored message with one whose last field is null makes the same job post
        // it.
        prefs.edit().putString("firebase_msg_params", FirebasePending("43", "New themes", "Ten more", 0, null).toJson()).commit()
        assertTrue(shown.onStartJob(allocate(JobParameters::class.java)))
        waitUntil { notifications.getNotification(19734) != null }
        assertEquals(listOf("New themes", "Ten more"), texts(19734))
    }

    @Test
    fun anAiMessagePostsItsNotificationAndUsesAToken() {
        // After the AI message, the token count drops from 3 to 2 and the notification takes id 8,
        // one past last_notif_id.
        prefs.edit().putLong("ai_token", 3).putInt("last_notif_id", 7).commit()
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(message(
            "channel" to "ai", "status" to "finished", "prompt" to "a red fox", "extra" to "oil", "file" to "fox.webp"))
        assertEquals(2L, prefs.getLong("ai_token", 0))
        assertEquals(listOf(app.getString(R.string.ai_gen), "Your wallpaper for \"a red fox\" is ready."), texts(8))
    }

    @Test
    fun theDailyCheckNotifiesOnlyOfNewerItems() = ContentServer().use {
        val query = Robolectric.setupService(QueryNewService::class.java)
        prefs.edit().putLong("last_id_from_server", 15).commit()
        assertTrue(query.onStartJob(allocate(JobParameters::class.java)))
        waitUntil { prefs.getLong("last_id_from_server", 0) == 20L }
        waitUntil { notifications.getNotification(1973) != null }

        app.getSystemService(NotificationManager::class.java).cancelAll()
        // The second run finds no id newer than the stored 20, so nothing is posted.
        query.onStartJob(allocate(JobParameters::class.java))
        Thread.sleep(1500)
        assertNull(notifications.getNotification(1973))

        prefs.edit().putBoolean("allow_notif", false).commit()
        // With allow_notif off, onStartJob returns false.
        assertFalse(query.onStartJob(allocate(JobParameters::class.java)))
    }

    @Test
    fun theQualificationWorkSucceeds() {
        prefs.edit().putLong("rewarded_in_ts", 4).commit()
        // The worker gets allocated parameters, and rewarded_in_ts is set before it runs.
        val work = QualWork(app, allocate(WorkerParameters::class.java))
        assertEquals(ListenableWorker.Result.success(), work.doWork())
    }
}
