/*
 * Holds the sound-set dialog's title and its four buttons: ringtone, notification, alarm and
 * contact.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import mirilor.com.grubl.live.wallpapers3d.R

class SoundSetDialogBinding private constructor(
    val root: View,
    val titleText: TextView,
    val ringtoneButton: Button,
    val notificationButton: Button,
    val alarmButton: Button,
    val contactButton: Button
) {
    companion object {
        /**
         * The view is inflated without a parent, so the root's layout_ attributes are not turned
         * into layout params, and the caller attaches the view.
         */
        fun inflate(inflater: LayoutInflater): SoundSetDialogBinding = bind(inflater.inflate(R.layout.sound_set_dialog, null, false))

        fun bind(view: View) = SoundSetDialogBinding(view, view.findViewById(R.id.title_text), view.findViewById(R.id.ringtone_button),
            view.findViewById(R.id.notification_button), view.findViewById(R.id.alarm_button), view.findViewById(R.id.contact_button))
    }
}
