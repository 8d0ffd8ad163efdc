/*
 * Runs a rewarded-ad unlock: unlock loads a rewarded ad and, once it loads, shows it through
 * PremiumHelperFacade with a reward listener. When the reward arrives, the ids of whichever
 * category or ringtone was passed are added to the shared sets, and only then does the caller's
 * callback run. If the ad fails to load, the user sees an error toast and the callback is not
 * called.
 */
package mirilor.com.grubl.live.wallpapers3d.utils

import android.app.Activity
import android.widget.Toast
import com.telriro.ads.AdLoadError
import com.telriro.ads.FullScreenAdListener
import com.telriro.ads.RewardListener
import com.telriro.ads.RewardedAdLoadListener
import com.telriro.premiumhelper.Premium
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.data.RingToneListItem

object UnlockHelper {
    /**
     * Shared by every unlock call; adding an id that is already present leaves a set unchanged, so
     * unlocking the same item twice keeps one entry.
     */
    val unlockedCategoryIds = HashSet<Int>()
    val unlockedRingtoneIds = HashSet<Int>()
    fun unlock(activity: Activity, item: CategoryItem? = null, ringTone: RingToneListItem? = null, callback: () -> Unit) {
        Premium.Ads.loadRewardedAd(activity, UnlockFlowListener(activity, item, ringTone, callback))

    }

    private class UnlockFlowListener(
        private val activity: Activity,
        private val item: CategoryItem?,
        private val ringTone: RingToneListItem?,
        private val callback: () -> Unit
    ) : RewardedAdLoadListener() {


        override fun onAdLoaded() {
            PremiumHelperFacade.showRewardedAd2(activity,
                UnlockAdCallback(item, ringTone, callback),
                EmptyAdListener())
        }

        override fun onAdFailedToLoad(error: AdLoadError) {
            // runOnUiThread moves the toast onto the main thread, whatever thread this listener is
            // called on.
            activity.runOnUiThread{
                showErrorToast(activity)
            }
        }

        private fun showErrorToast(activity: Activity){
            Toast.makeText(activity,
                activity.getString(R.string.unlock_error_message),
                Toast.LENGTH_SHORT
            ).show()
        }


        // Remembers the unlocked item ids, then hands control back to the caller.
        private class UnlockAdCallback(
            private val item: CategoryItem?,
            private val ringTone: RingToneListItem?,
            private val callback: () -> Unit
        ) : RewardListener {
            override fun onRewarded(amount: Int) {
                if (item != null) {
                    unlockedCategoryIds.add(item.id)
                }
                if (ringTone != null) {
                    unlockedRingtoneIds.add(ringTone.id)
                }
                callback()
            }

        }

        /**
         * A full-screen listener with no overrides, passed because showRewardedAd2 takes one; it
         * adds no handling of show events.
         */
        private class EmptyAdListener() : FullScreenAdListener()
    }
}
