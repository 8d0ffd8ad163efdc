/*
 * This job service is started by the daily query job. It asks the server whether items newer than
 * the last known ID exist, and if so it stores the new ID and posts a notification. The work runs
 * in a coroutine that is a child of the service's job field, so onStopJob can cancel it.
 * jobFinished is called once the fetch returns.
 */
package mirilor.com.grubl.live.wallpapers3d.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.custom.Utilities
import mirilor.com.grubl.live.wallpapers3d.data.LastID
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.ServerConfig

@SuppressLint("SpecifyJobSchedulerIdRange")
class QueryNewService : JobService() {
    /**
     * Subclassing TypeToken keeps the generic type List<LastID> at runtime, so Gson can build
     * LastID elements.
     */
    internal class LastIdListToken : TypeToken<List<LastID>>()
    /**
     * This is the parent of every coroutine started in onStartJob. onStopJob cancels its children,
     * not the job itself.
     */
    val job = Job()

    private fun fetchNewItems() {

        try {
            if (Utilities().hasInternet(10000)) {
                val host = ServerConfig.host()
                val sh = PreferenceManager.getDefaultSharedPreferences(this)
                // The value is 0 when nothing has been stored yet, so the first run asks for
                // anything newer than 0.
                val lastId = sh.getLong("last_id_from_server", 0)
                var data =
                    (URLEncoder.encode("mPackage", "UTF-8")
                            + "=" + URLEncoder.encode("mirilor.com.grubl.live.wallpapers3d", "UTF-8"))

                data = (data + "&" + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode("YOUR_API_KEY", "UTF-8"))

                // lastId is a Long, so it is added without URL encoding.
                data = (data + "&" + URLEncoder.encode("latest", "UTF-8") + "=" + lastId)

                val mc =
                    URL("$host:8443/Ultimate/rs/UltimateService/newItems?$data").openConnection() as HttpsURLConnection
                mc.sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
                mc.requestMethod = "GET"
                // Every line is joined without separators, which still leaves valid JSON; loff
                // holds the whole response body.
                val loff = BufferedReader(InputStreamReader(mc.inputStream)).use { loff ->
                    val response = StringBuffer()
                    var inputLine = loff.readLine()
                    while (inputLine != null) {
                        response.append(inputLine)
                        inputLine = loff.readLine()
                    }
                    loff.close()
                    response.toString()
                }
                val result = Gson().fromJson<List<LastID>>(loff, LastIdListToken().type)
                if (result.isNotEmpty()) {
                    // Only the first element is checked. With a stored value of 40, an ID of 42
                    // stores 42 and notifies, while 40 or lower does nothing.
                    val latestId = result[0].ID
                    if (latestId > lastId) {
                        // The new ID is saved before notifying, so the next run does not notify
                        // again for the same item.
                        PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putLong("last_id_from_server", latestId).apply()

                        showNotification()
                    }
                }
            }
        } catch (e: Exception) {
            // failures are ignored, the job simply tries again on its next run
        }

    }

    private fun showNotification() {

        // notification channels for android 8+
        val CHANNELID: String = getString(R.string.app_name)

        val CHANNELDESCRIPTION: String? = getString(R.string.app_notif_channel) // The user-visible description of the channel.

        val notificationManager = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)

        // The channel ID and name are both the app name. Creating a channel that already exists
        // only updates its name and description.
        val notificationChannel = NotificationChannel(CHANNELID, CHANNELID, NotificationManager.IMPORTANCE_DEFAULT)

        // Configure the notification channel.
        notificationChannel.description = CHANNELDESCRIPTION
        notificationChannel.setShowBadge(true)

        notificationManager.createNotificationChannel(notificationChannel)

        // views
        val collapsedView = RemoteViews(packageName, R.layout.notification_small)

        // open activity when clicked
        val intent = Intent(this, MainActivity::class.java)


        // The back stack comes from MainActivity's declared parent, so pressing Back from the
        // opened activity goes to that parent.
        val stackBuilder = TaskStackBuilder.create(this)

        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(intent)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_IMMUTABLE is
        // required from Android 12 on.
        val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


        // PRIORITY_HIGH applies only below Android 8; from Android 8 on, the channel's default
        // importance decides.
        val builder = NotificationCompat.Builder(this, CHANNELID).setStyle(NotificationCompat.DecoratedCustomViewStyle()).setCustomContentView(collapsedView).setSmallIcon(R.drawable.ic_notification_small).setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.com_lov_4k_xxxhdpi)).setPriority(Notification.PRIORITY_HIGH).setVisibility(
            NotificationCompat.VISIBILITY_PUBLIC).setContentIntent(pendingIntent).build()

        // The fixed ID makes a new notification replace the previous one instead of adding a
        // second.
        notificationManager.notify(1973, builder)

    }

    override fun onStartJob(params: JobParameters): Boolean {
        val sh = PreferenceManager.getDefaultSharedPreferences(this)
        // Returning false marks the run done right away. The periodic job stays scheduled, so it
        // checks the setting again next period.
        if (!sh.getBoolean("allow_notif", true)) {
            return false
        }

        // The fetch runs on the IO dispatcher. jobFinished with false asks for no retry, and then
        // the next periodic run takes over.
        GlobalScope.launch(Dispatchers.Default + job) {
            withContext(Dispatchers.IO) {
                fetchNewItems()
            }
            jobFinished(params, false)
        }

        // True tells the system that work continues after this method returns, until jobFinished
        // is called.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        CoroutineScope(Dispatchers.IO).launch {
            // Cancels the running fetch; the job itself stays usable for a later start.
            job.cancelChildren()
        }
        // False means the stopped run is not rescheduled, and the periodic schedule still fires
        // next time.
        return false
    }


}
