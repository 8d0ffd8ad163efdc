/*
 * Robolectric tests of the app's premium and ad behaviour on top of the PremiumHelper singleton: a
 * failed purchase leaves the user unpaid, a category unlock needs a rewarded ad, the rate dialog
 * swaps buttons by star, the banner cache tolerates small width changes, and interstitials are
 * capped. Each test runs queued main-thread work by hand with ShadowLooper before its asserts.
 * Tests switch helper.adManager.testFill on or off around the step they check, so that ads fill or
 * fail.
 */
package mirilor.com.grubl.live.wallpapers3d.utils

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.telriro.ads.AdCallback
import com.telriro.ads.AdError
import com.telriro.ads.AdError2
import com.telriro.ads.AdListener
import com.telriro.ads.BannerViewCache
import com.telriro.ads.config.PHAdSize
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    /**
     * Created, started and resumed for every test, since JUnit makes a new PremiumTest instance
     * for each test method.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * A getter, so each use calls getInstance() again instead of keeping one instance.
     */
    private val helper get() = PremiumHelper.getInstance()

    /**
     * Only the id varies; unlock state is checked by this id in unlockedCategoryIds.
     */
    private fun item(id: Int) = CategoryItem(id, "Blue Sky", "none", 1, 0, 0, 1, 1, 1, 1, 0.0, 0.0, 0.0, "", 0, 0)

    @Test
    fun unpaidByDefaultAndAfterAFailedPurchase() {
        assertFalse(PremiumHelperFacade.isPremiumUser())
        assertFalse(PremiumHelperFacade.isPremiumActive())

        PremiumHelperFacade.openPremiumOffer(activity)
        // The purchase result arrives asynchronously: the loop runs queued main-thread work every
        // 50 ms until purchaseFlow has replayed an update, and takes the last one.
        val update = runBlocking {
            withTimeout(30_000) {
                while (helper.billing.purchaseFlow.replayCache.isEmpty()) {
                    ShadowLooper.idleMainLooper()
                    Thread.sleep(50)
                }
                helper.billing.purchaseFlow.replayCache.last()
            }
        }
        assertEquals(BillingClient.BillingResponseCode.DEVELOPER_ERROR, update.billingResult.responseCode)
        assertFalse(PremiumHelperFacade.isPremiumUser())

        // Setting the billing state directly makes the facade report premium with no purchase at
        // all.
        helper.billing.premiumState.setPremium(true)
        assertTrue(PremiumHelperFacade.isPremiumUser())
    }

    @Test
    fun unlockNeedsARewardedAd() {
        // Counts calls of the unlock callback, which must run only once a rewarded ad has paid
        // out.
        var unlocked = 0
        UnlockHelper.unlock(activity, item(9001)) { unlocked++ }
        // Runs work the unlock posted to the main looper, so the toast is shown before it is read.
        ShadowLooper.idleMainLooper()
        // With no fill, the unlock shows the error toast, records no id and never calls back.
        assertEquals(activity.getString(R.string.unlock_error_message), ShadowToast.getTextOfLatestToast())
        assertFalse(UnlockHelper.unlockedCategoryIds.contains(9001))
        assertEquals(0, unlocked)

        // With testFill, loadRewarded reports a loaded ad and showRewarded gives a reward of 1 and
        // then dismisses, so the same unlock now succeeds.
        helper.adManager.testFill = true
        UnlockHelper.unlock(activity, item(9001)) { unlocked++ }
        ShadowLooper.idleMainLooper()
        assertTrue(UnlockHelper.unlockedCategoryIds.contains(9001))
        assertEquals(1, unlocked)
    }

    @Test
    fun rateDialogStarsSwitchTheButtons() {
        PremiumHelperFacade.showRateDialog(activity)
        // Advances the clock 2 seconds and runs what falls due, so a delayed show of the dialog
        // has happened before it is looked up.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val dialog = ShadowDialog.getLatestDialog()
        val stars = dialog.findViewById<RecyclerView>(R.id.rvReactions)
        val rate = dialog.findViewById<View>(R.id.rate_dialog_positive_button)
        val feedback = dialog.findViewById<View>(R.id.btnSendFeedback)

        // Child 4 is the fifth reaction: choosing it shows the rate button and hides feedback.
        stars.getChildAt(4).performClick()
        assertEquals(View.VISIBLE, rate.visibility)
        assertEquals(View.GONE, feedback.visibility)

        // Child 1, the second reaction, swaps them.
        stars.getChildAt(1).performClick()
        assertEquals(View.GONE, rate.visibility)
        assertEquals(View.VISIBLE, feedback.visibility)

        // Feedback closes the dialog and starts a SENDTO intent to mailto: plus the support_email
        // string.
        feedback.performClick()
        assertFalse(dialog.isShowing)
        // Robolectric records started activities without launching them; nextStartedActivity takes
        // the earliest recorded one.
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + activity.getString(R.string.support_email), mail.dataString)
    }

    @Test
    fun bannerCacheToleratesTwoPixelsAndStopsOnAFailedLoad() {
        // With fill on, the new cache preloads a banner at the cached width of 360; fill is then
        // turned off, so every later load fails.
        helper.adManager.testFill = true
        BannerViewCache.setCachedWidth(360)
        val cache = BannerViewCache(Configuration.AdsProvider.ADMOB, activity.application, "unit")
        ShadowLooper.idleMainLooper()
        helper.adManager.testFill = false

        val errors = ArrayList<AdError2>()
        val listener = object : AdListener() {
            override fun onAdFailedToLoad(error: AdError2) {
                errors.add(error)
            }
        }
        // Starts getBanner on the main scope, idles the looper so its main-thread work runs, then
        // blocks on Dispatchers.Default until the result is ready.
        fun banner(width: Int): PHResult<View> {
            val result = MainScope().async { cache.getBanner("unit", PHAdSize(PHAdSize.SizeType.ADAPTIVE_ANCHORED, width), listener) }
            ShadowLooper.idleMainLooper()
            return runBlocking(Dispatchers.Default) { result.await() }
        }

        // The banner preloaded at 360 serves a 362 request, though no ad fills any more.
        assertTrue(banner(362) is PHResult.Success)
        // 365 is 3 pixels from the 362 preload: a new load, which fails and ends the attempts.
        assertTrue(banner(365) is PHResult.Failure)
        // Exactly one failure reaches the listener, the cache's own code 1 error, not the loader's
        // no-fill error with code 3; the first request reports none.
        assertEquals(listOf(AdError2(1, "Can't load banner", "")), errors)
    }

    @Test
    fun aCappedInterstitialReportsMinusTwo() {
        // With fill on, the first interstitial shows, is counted once in sessionCapping and runs
        // onDone once.
        helper.adManager.testFill = true
        var done = 0
        com.telriro.premiumhelper.Premium.Ads.showInterstitialAd(activity) { done++ }
        assertEquals(1, helper.sessionCapping.adsShown)
        assertEquals(1, done)

        val failures = ArrayList<AdError>()
        // Right after the first, this one is expected to fall inside the interstitial capping
        // window: no ad shows, adsShown stays 1 and the only failure has code -2.
        helper.adManager.showInterstitial(activity, object : AdCallback() {
            override fun onAdFailedToShow(adError: AdError) {
                failures.add(adError)
            }
        })
        assertEquals(1, helper.sessionCapping.adsShown)
        assertEquals(listOf(-2), failures.map { it.code })
    }
}
