/*
 * Shows a two-button confirm/cancel dialog built from the choice_dialog layout. Each button runs
 * its optional handler, set through setOnConfirm or setOnCancel, and then dismisses the dialog.
 * Handlers are read at click time, so they can be set after construction, and with none set a
 * click only dismisses.
 */
package mirilor.com.grubl.live.wallpapers3d.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import mirilor.com.grubl.live.wallpapers3d.R

class ChoiceDialog(context: Context): AlertDialog(context, R.style.ChoiceDialog) {

    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.choice_dialog, null)

        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener { confirm ->
            onConfirm?.invoke()
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener { cancel ->
            onCancel?.invoke()
            dismiss()
        }

        setView(view)
    }

    fun setOnCancel(h: () -> Unit) {
        this.onCancel = h
    }


    fun setOnConfirm(g: () -> Unit) {
        this.onConfirm = g
    }
}
