/*
 * Shows a short toast centered on screen with a custom layout: the message text plus an icon
 * chosen by ToastType. Both show methods build the toast the same way, and showWithCallback also
 * runs the caller's ToastCallback two seconds later. The newest toast is kept in a companion field
 * shared by every MyToast instance, so a new toast from any instance cancels the one still
 * showing.
 */
package mirilor.com.grubl.live.wallpapers3d.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import databinding.ToastLayoutBinding
import mirilor.com.grubl.live.wallpapers3d.R
import helpers.ToastCallback

class MyToast {
    enum class ToastType { WAIT, ERROR, INFO }

    companion object {
        private var currentToast: Toast? = null
        private fun runCallback(newc: ToastCallback?) {
            newc?.onFinished()
        }
    }

    fun show(context: Context, message: String, type: ToastType) {
        currentToast?.cancel() // Hide previous toast if exists
        currentToast = Toast(context).apply {
            duration = Toast.LENGTH_SHORT
            // The binding is inflated with no parent view, so the toast layout keeps its own root
            // rather than being attached to any existing hierarchy.
            val binding =
                ToastLayoutBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            val view = binding.root

            binding.toastMessage.text = message

            when (type) {
                ToastType.WAIT -> binding.toastIcon.setImageResource(R.drawable._icon_progress_)
                ToastType.ERROR -> binding.toastIcon.setImageResource(R.drawable.icon_close_transparent)
                ToastType.INFO -> binding.toastIcon.setImageResource(R.drawable.icon_info)
            }

            this.view = view
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }

    fun showWithCallback(
        context: Context,
        message: String,
        type: ToastType,
        newc: ToastCallback?
    ) {
        currentToast?.cancel() // Hide previous toast if exists
        currentToast = Toast(context).apply {
            duration = Toast.LENGTH_SHORT
            val binding =
                ToastLayoutBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            val view = binding.root

            binding.toastMessage.text = message

            when (type) {
                ToastType.WAIT -> binding.toastIcon.setImageResource(R.drawable._icon_progress_)
                ToastType.ERROR -> binding.toastIcon.setImageResource(R.drawable.icon_close_transparent)
                ToastType.INFO -> binding.toastIcon.setImageResource(R.drawable.icon_info)
            }

            this.view = view
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
        // Looper.myLooper() is null on a thread without a looper, and the !! then throws, so this
        // method must be called from a looper thread such as the main thread. The callback fires
        // 2000 ms after the call even if a later toast cancelled this one first. A null newc makes
        // the delayed run do nothing.
        Handler(Looper.myLooper()!!).postDelayed({ runCallback(newc) }, 2000)
    }
}
