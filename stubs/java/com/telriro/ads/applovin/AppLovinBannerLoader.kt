// Stand-in for the ads-and-premium SDK's AppLovin banner loader (not served): no ad fills here.
package com.telriro.ads.applovin

import android.app.Application
import android.view.View
import com.telriro.ads.AdError2
import com.telriro.ads.AdListener
import com.telriro.ads.AdManager
import com.telriro.ads.config.PHAdSize
import com.telriro.premiumhelper.util.PHResult
import java.io.IOException

class AppLovinBannerLoader {
    fun loadBanner(application: Application, adUnitId: String, size: PHAdSize, listener: AdListener): PHResult<View> {
        listener.onAdFailedToLoad(AdError2(AdManager.noFill.code, AdManager.noFill.message, adUnitId))
        return PHResult.Failure(IOException(AdManager.noFill.message))
    }
}
