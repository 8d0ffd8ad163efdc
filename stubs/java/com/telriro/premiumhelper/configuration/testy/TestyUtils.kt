// Stand-in for the ads-and-premium SDK's test-device check (not served): no device is a test device here.
package com.telriro.premiumhelper.configuration.testy

import android.app.Activity

object TestyUtils {
    fun checkTesty(activity: Activity) = false
}
