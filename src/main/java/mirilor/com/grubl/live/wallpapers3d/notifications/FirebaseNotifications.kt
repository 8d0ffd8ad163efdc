/*
 * Shows a pending push message that was saved as JSON under "firebase_msg_params" in default
 * shared preferences. onStartJob runs showStoredPendingNotification on an IO coroutine and then
 * calls jobFinished. showStoredPendingNotification decodes the stored entry and decides whether it
 * may be shown. postNotification then builds the channel, the custom view and the tap intent. The
 * job never removes the stored entry after posting it.
 */
package mirilor.com.grubl.live.wallpapers3d.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.preference.PreferenceManager

import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.FirebasePending

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.ui.ErrorDialog

@SuppressLint("SpecifyJobSchedulerIdRange")
class FirebaseNotifications : JobService() {

    /**
     * Returns without posting when nothing is stored. When "unlock_all" is true, a message with a
     * non-empty sku (an offer) is dropped and only plain messages are shown; otherwise every
     * stored message is shown.
     */
    private fun showStoredPendingNotification()
    {
        val unlockAll = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("unlock_all", false)

        val pending = PreferenceManager.getDefaultSharedPreferences(this).getString("firebase_msg_params", "")
        if(pending =="")
            return

        val obj = FirebasePending.fromJson(pending!!)
        // with everything unlocked, only notifications without an offer are shown
        if(unlockAll)
        {
            if(obj.sku == null || obj.sku=="")
                postNotification(this, obj.id, obj.title, obj.msg, obj.timeout, obj.sku, pending)
        }
        else
        {
            postNotification(this, obj.id, obj.title, obj.msg, obj.timeout, obj.sku, pending)
        }


    }
    /**
     * Creates the high-importance channel, named after the app, on every call. Every message is
     * posted under the fixed id 19734, so a newer message replaces the one on screen.
     */
    @SuppressLint("SpecifyJobSchedulerIdRange")
    private fun postNotification(context: Context, id:String, title: String, message: String, timeout: Long, sku: String?, msgData: String?) {

        val CHANNEL_ID = context.getString(R.string.app_name)
        val CHANNEL_DESCRIPTION = context.getString(R.string.app_notif_channel)
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance)
        mChannel.description = CHANNEL_DESCRIPTION
        mChannel.setShowBadge(true)
        mNotificationManager.createNotificationChannel(mChannel)

        val remoteViews = RemoteViews(context.packageName, R.layout.firebase_notification)
        remoteViews.setTextViewText(R.id.tv_title, title)
        remoteViews.setTextViewText(R.id.tv_body, message)

        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("notification", true)
        intent.putExtra("is_firebase", true)
        // The raw stored JSON travels with the tap intent so MainActivity receives the whole
        // message.
        intent.putExtra("pending", msgData)

        // Only a null sku skips this flag, so an empty sku still marks the intent as an offer.
        if(sku!=null)
            intent.putExtra("firebase_offer", true)

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(intent)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by those of the newest message.
        val pendingIntent = stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val mBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(remoteViews)
            .setSmallIcon(R.drawable.ic_status_bar)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setPriority(1)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setTimeoutAfter(timeout)
            .setContentIntent(pendingIntent)

            .build()
        mNotificationManager.notify(19734, mBuilder)

        // Reports the stored message id after the notification is posted.
        ErrorDialog().reportNotificationShown(id)
    }


    /**
     * Returning true tells the system that work goes on in the coroutine. jobFinished with false
     * then ends the job without a reschedule.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        GlobalScope.launch(Dispatchers.Main) {

            withContext(Dispatchers.IO) {
                showStoredPendingNotification()
            }
            jobFinished(params, false)
        }

        return true
    }

    /**
     * Returning false means a job stopped by the system is not rescheduled.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }
}
