// Stand-in for the ads-and-premium SDK's permission requester (not served): asks Android for one
// permission and calls back granted, denied (the user may be asked again) or permanently denied (only
// the system settings can grant it).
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
    private var grantedAction: ((PermissionRequester) -> Unit)? = null
    private var deniedAction: ((PermissionRequester, Boolean) -> Unit)? = null
    private var permanentlyDeniedAction: ((PermissionRequester, Boolean, Boolean) -> Unit)? = null

    /** Registered with the activity as it is created, as the result API requires. */
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        when {
            granted -> grantedAction?.invoke(this)
            activity.shouldShowRequestPermissionRationale(permission) -> deniedAction?.invoke(this, false)
            else -> permanentlyDeniedAction?.invoke(this, false, true)
        }
    }

    /** When granted. */
    fun onGranted(action: (PermissionRequester) -> Unit) = apply { grantedAction = action }

    /** When denied, the user may be asked again. */
    fun onDenied(action: (PermissionRequester, Boolean) -> Unit) = apply { deniedAction = action }

    /** When denied for good: the last argument says whether to offer the system settings. */
    fun onPermanentlyDenied(action: (PermissionRequester, Boolean, Boolean) -> Unit) = apply { permanentlyDeniedAction = action }

    /** Asks, or calls back at once when the permission is already held. */
    fun request() {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            grantedAction?.invoke(this)
        } else {
            launcher.launch(permission)
        }
    }

    /** Explains why the permission is needed, then asks again. */
    fun showRationale(title: Int, message: Int, positive: Int) {
        DialogBuilder(activity).setTitle(activity.getString(title)).setMessage(activity.getString(message))
            .setPositiveText(activity.getString(positive)).setPositiveListener { launcher.launch(permission) }
            .setCancelable(true).show()
    }

    /** Offers the app's system settings, where the permission can still be granted. */
    fun showOpenSettingsDialog(title: Int, message: Int, positive: Int, negative: Int) {
        DialogBuilder(activity).setTitle(activity.getString(title)).setMessage(activity.getString(message))
            .setPositiveText(activity.getString(positive))
            .setPositiveListener {
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)))
            }
            .setNegativeText(activity.getString(negative)).setNegativeListener { }
            .setCancelable(true).show()
    }
}
