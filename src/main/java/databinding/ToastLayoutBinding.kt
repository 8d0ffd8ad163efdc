/*
 * Holds the custom toast view's message text and its icon.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import mirilor.com.grubl.live.wallpapers3d.R

class ToastLayoutBinding private constructor(val root: View, val toastMessage: TextView, val toastIcon: ImageView) {
    companion object {
        /**
         * The view is inflated without a parent, so the caller places or shows the root itself.
         */
        fun inflate(inflater: LayoutInflater): ToastLayoutBinding = bind(inflater.inflate(R.layout.toast_layout, null, false))

        fun bind(view: View) = ToastLayoutBinding(view, view.findViewById(R.id.toast_message), view.findViewById(R.id.toast_icon))
    }
}
