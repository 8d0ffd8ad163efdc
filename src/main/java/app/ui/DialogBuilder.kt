/*
 * Builds a custom Android Dialog from values gathered by chained setters, then creates and shows
 * it in one show() call. show() takes its content from contentView if given, else from layoutRes,
 * looks up a fixed set of view ids, and collapses or hides each part left unset. Button clicks go
 * through the companion functions, which read the builder's listener and dismissOnClick at click
 * time, run the listener, then dismiss.
 */
package app.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.text.util.LinkifyCompat
import mirilor.com.grubl.live.wallpapers3d.R

// The default layout is a layout resource id.
class DialogBuilder(private val activity: Activity, private var layoutRes: Int = R.layout.main_dialog) {
    private var title: String? = null
    private var message: String? = null
    private var spannedMessage: Spanned? = null
    private var positiveText: String? = null

    /**
     * Used only when positiveText is null: the button text is cleared and this drawable replaces
     * the whole background.
     */
    private var positiveIconRes: Int? = null
    private var negativeText: String? = null
    /**
     * Applied only when the positive button has text; the button background must be a
     * GradientDrawable or the cast throws.
     */
    private var positiveColor: String? = null
    private var negativeColor: String? = null
    private var positiveListener: ClickListener? = null
    private var negativeListener: ClickListener? = null
    private var neutralListener: ClickListener? = null
    /**
     * Passed to Dialog.setCancelable; with the default false, the back key does not cancel the
     * dialog.
     */
    private var cancelable = false
    private var imageRes = 0
    private var customView: View? = null
    /**
     * When set, replaces layoutRes entirely, but it must still contain every view id that show()
     * looks up.
     */
    private var contentView: View? = null
    /**
     * When true, buttons with no text or listener stay visible instead of being hidden.
     */
    private var keepVisible = false
    private var dismissOnClick = true
    /**
     * The listener is wired only if positiveText or positiveIconRes is also set when show() runs.
     */
    fun setPositiveListener(pListener: ClickListener): DialogBuilder {
        positiveListener = pListener
        return this
    }

    fun setNegativeListener(nListener: ClickListener): DialogBuilder {
        negativeListener = nListener
        return this
    }

    fun show(): Dialog {
        val dialog = Dialog(activity)
        // Must run before setContentView, since window features cannot be requested once content
        // is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(cancelable)
        if (contentView != null) {
            dialog.setContentView(contentView!!)
        } else {
            dialog.setContentView(layoutRes)
        }
        // Each lookup is cast to a non-null type, so a layout missing any of these ids makes
        // show() throw.
        val title = dialog.findViewById<View>(R.id.title) as TextView
        val message = dialog.findViewById<View>(R.id.message) as TextView
        val negativeBtn = dialog.findViewById<View>(R.id.negativeBtn) as Button
        val positiveBtn = dialog.findViewById<View>(R.id.positiveBtn) as Button
        val neutralBtn = dialog.findViewById<View>(R.id.stop_btn) as Button
        val dialogImageView = dialog.findViewById<View>(R.id.normalImageView) as ImageView
        val close = dialog.findViewById<View>(R.id.logo_iv) as ImageView
        close.visibility = View.GONE
        if (imageRes != 0) {
            dialogImageView.setImageResource(imageRes)
        } else {
            val params = dialogImageView.layoutParams
            params.height = 0
        }
        if (this.title != null) {
            title.text = this.title
            LinkifyCompat.addLinks(title, 15)
        } else {
            // The title view is collapsed with fresh full-width, zero-height RelativeLayout
            // params, which carry none of the rules it had in XML.
            val relParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0)
            relParams.bottomMargin = 0
            title.layoutParams = relParams
        }
        // A plain message wins over spannedMessage; only the spanned branch gets a
        // LinkMovementMethod, which makes its links respond to taps.
        if (this.message != null) {
            message.text = this.message
        } else if (spannedMessage != null) {
            message.text = spannedMessage
            LinkifyCompat.addLinks(message, 15)
            message.movementMethod = LinkMovementMethod.getInstance()
        } else {
            val relParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0)
            relParams.bottomMargin = 0
            message.layoutParams = relParams
        }
        if (customView != null) {
            val container = dialog.findViewById<View>(R.id.container) as ViewGroup
            container.removeAllViews()
            val containerParent = dialog.findViewById<View>(R.id.container) as ViewGroup
            containerParent.addView(customView)
        }
        // Positive button precedence: text (optionally tinted), then icon, then hidden unless
        // keepVisible.
        if (positiveText != null) {
            positiveBtn.text = positiveText
            if (positiveColor != null) {
                val drawable = positiveBtn.background
                (drawable as GradientDrawable).setColor(Color.parseColor(positiveColor))
            }
        } else {
            if (positiveIconRes != null) {
                val finalPositiveIconRes = positiveIconRes
                positiveBtn.text = ""
                positiveBtn.background = AppCompatResources.getDrawable(activity, finalPositiveIconRes!!)
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
                // neutral button.
                if (!keepVisible) positiveBtn.visibility = View.INVISIBLE
            }
        }
        if (negativeText != null) {
            negativeBtn.text = negativeText
            if (negativeColor != null) {
                val drawable = negativeBtn.background
                (drawable as GradientDrawable).setColor(Color.parseColor(negativeColor))
            }
        } else if (!keepVisible) negativeBtn.visibility = View.INVISIBLE
        if (neutralListener != null) {
            neutralBtn.setOnClickListener { onNeutralClicked(this@DialogBuilder, dialog, it) }
        } else if (!keepVisible) neutralBtn.visibility = View.GONE
        // With a listener but neither text nor icon, the listener is skipped: with keepVisible
        // true, that visible button only dismisses the dialog.
        if (positiveListener != null && (positiveText != null || positiveIconRes != null)) {
            positiveBtn.setOnClickListener { onPositiveClicked(this@DialogBuilder, dialog, it) }
        } else {
            positiveBtn.setOnClickListener { dismissDialog(dialog, it) }
        }
        // Without both a negative listener and text, the negative button gets no click handler
        // here.
        if (negativeListener != null && negativeText != null) {
            negativeBtn.visibility = View.VISIBLE
            negativeBtn.setOnClickListener { onNegativeClicked(this@DialogBuilder, dialog, it) }
        }
        dialog.show()
        return dialog
    }

    fun setLayout(layoutRes: Int): DialogBuilder {
        this.layoutRes = layoutRes
        return this
    }

    fun setCancelable(cancelable: Boolean): DialogBuilder {
        this.cancelable = cancelable
        return this
    }

    fun setMessage(message: String): DialogBuilder {
        this.message = message
        return this
    }

    fun setCustomView(customView: View): DialogBuilder {
        this.customView = customView
        return this
    }

    /**
     * Null hides the negative button in show() unless keepVisible is set.
     */
    fun setNegativeText(negativeText: String?): DialogBuilder {
        this.negativeText = negativeText
        return this
    }

    fun setPositiveText(positiveText: String?): DialogBuilder {
        this.positiveText = positiveText
        return this
    }

    fun setTitle(title: String?): DialogBuilder {
        this.title = title
        return this
    }

    companion object {
        private fun dismissDialog(dialog: Dialog, v: View?) {
            dialog.dismiss()
        }

        /**
         * The !! holds because this handler is attached only when the listener was non-null and
         * the setter takes no null; the listener runs before any dismissal.
         */
        private fun onPositiveClicked(builder: DialogBuilder, dialog: Dialog, v: View?) {
            builder.positiveListener!!.onClick()
            if (builder.dismissOnClick) dialog.dismiss()
        }

        private fun onNegativeClicked(builder: DialogBuilder, dialog: Dialog, v: View?) {
            builder.negativeListener!!.onClick()
            if (builder.dismissOnClick) dialog.dismiss()
        }

        private fun onNeutralClicked(builder: DialogBuilder, dialog: Dialog, v: View?) {
            builder.neutralListener!!.onClick()
            if (builder.dismissOnClick) dialog.dismiss()
        }
    }
}
