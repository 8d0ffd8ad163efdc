// Stand-in for the ads-and-premium SDK's AdMob banner loader (not served): no ad fills unless a test
// sets testFill, and then the banner is an empty Google Mobile Ads view stand-in.
package com.telriro.ads.admob

import android.app.Application
import android.view.View
import com.google.android.gms.ads.AdView
import com.telriro.ads.AdError2
import com.telriro.ads.AdListener
import com.telriro.ads.AdManager
import com.telriro.ads.config.PHAdSize
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.PHResult
import java.io.IOException

class AdMobBannerLoader(private val adUnitId: String) {
    fun loadBanner(application: Application, size: PHAdSize, listener: AdListener): PHResult<View> {
        if (!PremiumHelper.getInstance().adManager.testFill) {
            listener.onAdFailedToLoad(AdError2(AdManager.noFill.code, AdManager.noFill.message, adUnitId))
            return PHResult.Failure(IOException(AdManager.noFill.message))
        }
        listener.onAdLoaded()
        return PHResult.Success(AdView(application))
    }
}
