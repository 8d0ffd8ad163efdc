// Stand-in for the ads-and-premium SDK's hidden debug screen (not served): it opens only on test
// devices, and there are none here (TestyUtils), so there is nothing to open.
package com.telriro.premiumhelper.ui.settings.secret

import android.app.Activity

object PhSecretSettingsActivity {
    fun start(activity: Activity) {}
}
