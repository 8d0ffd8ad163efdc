/*
 * Exposes settings actions to callers that hold only a Context. Most methods cast the context to
 * Activity or AppCompatActivity and do nothing when the cast fails; otherwise they delegate to
 * PremiumHelper, ContactSupport or PrivacyOptions. The CMP dialog and the secret settings run
 * inside the activity's lifecycleScope, so they are cancelled if the activity is destroyed first.
 */
package com.telriro.premiumhelper.ui.settings

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.PrivacyOptions
import com.telriro.premiumhelper.configuration.testy.TestyUtils
import com.telriro.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import com.telriro.premiumhelper.util.ContactSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsApi {
    fun createFragment(config: SettingsConfig.Args) =
        SettingsFragment().apply {
            // The settings config reaches the fragment only through its arguments bundle.
            arguments = config.toBundle()
        }

    fun openCMPDialog(context: Context) {
        (context as? AppCompatActivity)?.lifecycleScope?.launch {
            // The plain cast cannot fail here, since the coroutine starts only when the as? cast
            // above succeeded.
            PremiumHelper.getInstance().showCMPDialog(context as AppCompatActivity)
        }
    }

    fun contactSupport(context: Context, email: String, subject: String?) {
        (context as? Activity)?.let {
            ContactSupport.sendEmail(it, email, subject)
        }
    }

    fun openPrivacyOptions(context: Context) {
        PrivacyOptions.open(context)
    }

    fun openRateDialog(context: Context) {
        (context as? Activity)?.let {
            PremiumHelper.getInstance().openRateDialog(it)
        }
    }

    fun openPurchaseScreen(context: Context) {
        (context as? Activity)?.let {
            PremiumHelper.getInstance().openPurchaseScreen(it)
        }
    }

    fun showPaywall(context: Context, source: String) {
        (context as? AppCompatActivity)?.supportFragmentManager?.let {
            PremiumHelper.getInstance().showPaywall(it, source = source)
        }
    }

    fun openSecretSettingActivity(activity: AppCompatActivity) {
        // The Main dispatcher keeps the Testy check and the activity start on the UI thread.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The secret settings screen only opens when the Testy check passes
            if (TestyUtils.checkTesty(activity)) {
                PhSecretSettingsActivity.start(activity)
            }
        }
    }
}
