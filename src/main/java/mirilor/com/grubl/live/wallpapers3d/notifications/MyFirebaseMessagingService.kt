/*
 * Receives push messages and splits them into two paths by the "channel" data key. Messages on the
 * "ai" channel are rebroadcast inside the app; once a result is finished, one stored AI token is
 * spent and a notification with its own id is posted. All other messages are de-duplicated by
 * "id", saved as JSON under "firebase_msg_params" and handed to NotificationScheduler.
 * FirebaseNotifications reads that same key to show them later. New registration tokens are kept
 * in default shared preferences.
 */
package mirilor.com.grubl.live.wallpapers3d.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.preference.PreferenceManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.FirebasePending

import app.ui.ErrorDialog

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val logTag = "MyFirebaseMsgService"


    /**
     * Always broadcasts the action with status, prompt, extra and file, even when some are
     * missing. The counter, token and notification work happens only for status "finished". An
     * exception thrown before sendBroadcast ends the method, and then no broadcast is sent.
     */
    private fun handleAiMessage(data: Map<String, String>)
    {
        try {

            val intent = Intent().apply {
                action = "mirilor.com.grubl.live.wallpapers3d.aiService"
                putExtra("status", data["status"])
                putExtra("prompt", data["prompt"])
                putExtra("extra", data["extra"])
                putExtra("file", data["file"])

                if(data["status"].toString()=="finished")
                {

                    // The "last_notif_id" counter gives each finished result its own id: a stored
                    // 4 is written back as 5, and 5 becomes both the notify id and the
                    // PendingIntent request code. commit writes synchronously, so the next message
                    // reads the new value.
                    val id =
                        PreferenceManager.getDefaultSharedPreferences(this@MyFirebaseMessagingService)
                            .getInt("last_notif_id", 0)
                    PreferenceManager.getDefaultSharedPreferences(this@MyFirebaseMessagingService)
                        .edit().putInt("last_notif_id", (id + 1)).commit()

                    var aiToken =
                        PreferenceManager.getDefaultSharedPreferences(this@MyFirebaseMessagingService)
                            .getLong("ai_token", 0L)
                    // Spends one token but never stores a negative count: a stored 0 becomes -1
                    // and is clamped back to 0.
                    aiToken--
                    if (aiToken < 0)
                        aiToken = 0
                    PreferenceManager.getDefaultSharedPreferences(this@MyFirebaseMessagingService)
                        .edit().putLong("ai_token", aiToken).apply()


                    // Posts only when file, prompt and extra are all present; the counter and the
                    // token change even when nothing is posted.
                    val file = data["file"]
                    if (file != null) {
                        val prompt = data["prompt"]
                        if (prompt != null) {
                            val extra = data["extra"]
                            if (extra != null) {

                                var body = getString(R.string.notif_msg_ai)
                                // The prompt fills the {0} placeholder of the message text.
                                body = body.replace("{0}", prompt)

                                val title = getString(R.string.ai_gen)

                                postAiNotification(
                                    this@MyFirebaseMessagingService,
                                    id + 1,
                                    title,
                                    body,
                                    file,
                                    prompt,
                                    extra,
                                    "ai_w_ready"
                                )
                            }
                        }
                    }

                }

            }
            sendBroadcast(intent)


        }catch (e:Exception)
        {
            e.message
        }

    }
    /**
     * The id changes with each call and a tap cancels the notification. Several AI results can
     * therefore stay on screen at once, each with its own intent extras.
     */
    private fun postAiNotification(context: Context,id: Int, title: String, body: String, file: String, prompt: String, extra: String, action: String) {

        val CHANNEL_ID = context.getString(R.string.app_name)
        val CHANNEL_DESCRIPTION = context.getString(R.string.app_notif_channel)
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance)
        mChannel.description = CHANNEL_DESCRIPTION
        mChannel.setShowBadge(true)
        mNotificationManager.createNotificationChannel(mChannel)

        val remoteViews = RemoteViews(context.packageName, R.layout.firebase_ai_notification)
        remoteViews.setTextViewText(R.id.tv_title, title)
        remoteViews.setTextViewText(R.id.tv_body, body)

        val intent = Intent(context, MainActivity::class.java)

        intent.putExtra("file", file)
        intent.putExtra("prompt", prompt)
        // The payload's "extra" value reaches MainActivity under the key "style".
        intent.putExtra("style", extra)
        intent.putExtra("action", action)


        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(intent)
        // A per-message request code keeps FLAG_UPDATE_CURRENT from overwriting the extras of
        // earlier AI notifications.
        val pendingIntent = stackBuilder.getPendingIntent(
            id,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val mBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(remoteViews)
            .setSmallIcon(R.drawable.ic_status_bar)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ai_icon))
            .setPriority(1)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

            .build()
        mNotificationManager.notify(id, mBuilder)

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        val from = remoteMessage.from!!
        val data = remoteMessage.data

        if (data.containsKey("channel") && data["channel"].toString() == "ai") {
            // new notification sent
            handleAiMessage(data)
        } else {
            // "-1" stands for no message seen yet. A repeated id returns at once. A new id reports
            // the old one as replaced and is stored in its place: with "-1" stored, an incoming
            // "42" reports "-1" and stores "42", and a second "42" is ignored. Without an "id"
            // key, the stored id is used as prevId.
            val lastId =
                PreferenceManager.getDefaultSharedPreferences(this@MyFirebaseMessagingService)
                    .getString("last_notification_id", "-1")
            var prevId = lastId!!

            if (data.isNotEmpty()) {
                if (data.containsKey("id")) {
                    if (data["id"] != lastId) {
                        ErrorDialog().reportNotificationReplaced(lastId)
                        prevId = data["id"]!!
                        PreferenceManager.getDefaultSharedPreferences(this@MyFirebaseMessagingService)
                            .edit().putString("last_notification_id", data["id"]).apply()
                    }
                    else{
                        return
                    }
                }

                var title: String? = null
                var desc: String? = null
                var sku: String? = null
                var timeout: Long = 0

                if (data.containsKey("title")) {
                    title = data["title"]
                }
                if (data.containsKey("desc")) {
                    desc = data["desc"]
                }
                if (data.containsKey("sku")) {
                    sku = data["sku"]
                }
                if (data.containsKey("timeout")) {
                    // The timeout must parse as a Long, or NumberFormatException is thrown here;
                    // if the key is absent, the timeout stays 0.
                    timeout = data["timeout"]!!.toLong()
                }



                // Both title and desc are required; otherwise nothing is stored or scheduled,
                // though a new id has already been recorded.
                if (title != null && desc != null) {

                    val cls = FirebasePending(prevId, title, desc, timeout, sku);

                    val msgData = cls.toJson()

                    // Overwrites any earlier pending message, so only the latest one waits for the
                    // job.
                    PreferenceManager.getDefaultSharedPreferences(this@MyFirebaseMessagingService)
                        .edit().putString("firebase_msg_params", msgData).apply()

                    NotificationScheduler().scheduleFirebaseJob(this)

                }
            }
        }
    }

    /**
     * Keeps only the latest registration token under "firebase_token".
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("firebase_token", token).apply()
    }

}
