// Stand-in for the ads-and-premium SDK's permission requester (not served), under the short names
// that the app calls: asks Android for one permission and calls back granted, denied (the user may
// be asked again) or permanently denied (only the system settings can grant it).
package com.telriro.premiumhelper.util

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ui.DialogBuilder
import android.content.pm.PackageManager

class PermissionRequester(private val activity: AppCompatActivity, private val permission: String) {
    private var onGranted: ((PermissionRequester) -> Unit)? = null
    private var onDenied: ((PermissionRequester, Boolean) -> Unit)? = null
    private var onPermanentlyDenied: ((PermissionRequester, Boolean, Boolean) -> Unit)? = null

    /** Registered with the activity as it is created, as the result API requires. */
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        when {
            granted -> onGranted?.invoke(this)
            activity.shouldShowRequestPermissionRationale(permission) -> onDenied?.invoke(this, false)
            else -> onPermanentlyDenied?.invoke(this, false, true)
        }
    }

    /** When granted. */
    fun u(action: (PermissionRequester) -> Unit) = apply { onGranted = action }

    /** When denied, the user may be asked again. */
    fun w(action: (PermissionRequester, Boolean) -> Unit) = apply { onDenied = action }

    /** When denied for good: the last argument says whether to offer the system settings. */
    fun v(action: (PermissionRequester, Boolean, Boolean) -> Unit) = apply { onPermanentlyDenied = action }

    /** Asks, or calls back at once when the permission is already held. */
    fun k() {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            onGranted?.invoke(this)
        } else {
            launcher.launch(permission)
        }
    }

    /** Explains why the permission is needed, then asks again. */
    fun n(title: Int, message: Int, positive: Int) {
        DialogBuilder(activity).setTitle(activity.getString(title)).setMessage(activity.getString(message))
            .setPositiveText(activity.getString(positive)).setPositiveListener { launcher.launch(permission) }
            .setCancelable(true).show()
    }

    /** Offers the app's system settings, where the permission can still be granted. */
    fun m(title: Int, message: Int, positive: Int, negative: Int) {
        DialogBuilder(activity).setTitle(activity.getString(title)).setMessage(activity.getString(message))
            .setPositiveText(activity.getString(positive))
            .setPositiveListener {
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
            }
            .setNegativeText(activity.getString(negative)).setNegativeListener { }
            .setCancelable(true).show()
    }
}
