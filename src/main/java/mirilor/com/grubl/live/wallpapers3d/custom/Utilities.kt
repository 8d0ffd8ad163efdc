/*
 * Gathers app-wide shared values and one network probe. Common holds preference keys, broadcast
 * actions, request and job ids, error codes with a lookup that turns a code into a localized
 * message, and durations in milliseconds; Constants holds fixed English labels. Only hasInternet
 * and its helper need a Utilities instance: it runs a DNS lookup on a separate thread and waits
 * for it no longer than the caller allows. QualWork, for example, reads PREF_REWARDED_IN_TIME_SPAN
 * and PREF_INSTALL_TS from here.
 */
package mirilor.com.grubl.live.wallpapers3d.custom

import android.content.Context
import androidx.annotation.Keep
import mirilor.com.grubl.live.wallpapers3d.R
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class Utilities {
    @Keep
    object Common {
        const val REMOVED_PREFIX: String = "removed--"
        const val THIS_SESSION_GENERATED: String = "this_session_gen"

        const val THIS_SESSION_STARTED: String = "this_session_started"
        const val NOTIF_ACTION_AI_READY: String = "ai_w_ready"

        const val USER_3D_PHOTOS_INTERNALL: String = "photos_depth_maps"

        /**
         * Preference values are matched by exact key text, so changing the text of any key here
         * leaves values already saved under the old text unread.
         */
        const val PREF_MODE: String = "pref_mode"

        const val ACTION_ORIENTATION_PROVIDER_READY =
            "grubl.orientation.provider.ready"

        const val PREF_PARALLAX_EFFECT : String = "parallax_effect"
        const val PREF_AUTO_CHANGER : String = "auto_change"
        const val PREF_AUTO_CHANGER_LAST : String = "previous_change"
        const val PREF_PARALLAX_STRENGTH : String = "parallax_strength"
        const val PREF_ANIM_STRENGTH : String = "anim_strength"
        const val PREF_ANIM_TYPE : String = "anim_type"
        const val PREF_SHOW_DOUBLE_MODE_INFO : String = "show_double_mode_info"
        const val PREF_ITEMS_SETTINGS : String = "_item_settings"

        //*** MAIN CATEGORIES
        const val PREF_RECENT: String = "recent wallpapers"
        const val PREF_FEATURED: String = "Best of the week"
        // ****
        const val  PREF_USER_IS_ADS_FREE = "user_is_ads_free"
        const val  PREF_USER_IS_INTRUSIVE_ADS_FREE = "user_is_intrusive_ads_free"


        const val PREF_SHOW_INSTRUCTIONS: String = "show_instructions"
        const val CURRENT_THEME: String = "current_theme"
        const val CURRENT_THEME_2: String = "current_theme_2"

        const val PREF_ENERGY: String = "energy"




        const val PREF_AI_TOKEN: String = "ai_token"
        const val PREF_SHOP_SHOW_RATE: String = "shop_show_rate"

        // TOKENS
        const val PREF_START_TOKENS: String = "start_tokens"
        const val PREF_EARNED_TOKENS: String = "earned_tokens"
        //FIREBASE
        const val FIREBASE_NEW_JOB_ID: Int = 19736
        const val PREF_LAST_NOTIF_ID: String = "last_notif_id"
        const val PREF_FIREBASE_TOKEN: String = "firebase_token"
        const val PREF_ALLOW_NOTIFICATIONS: String = "allow_notif"
        const val PREF_FIREBASE_PENDING: String = "firebase_msg_params"

        const val QUERY_NEW_JOB_ID = 1973
        const val SELECT_VIDEO: Int = 1970
        const val RENDER_START = 0
        const val RENDER_STOP = 1
        const val REQUEST_READ_PERMISSION = 1971
        const val SUBS_PLAY_URL = "http://play.google.com/store/account/subscriptions"

        //ERRORS
        const val ERROR_NONE = 0
        const val ERROR_CONNECTIVITY = 1
        const val ERROR_SERVER_DOWN = 2
        const val ERROR_VFX_NOT_SUPPORTED = 3
        const val ERROR_SAVING_FILE = 5
        /**
         * Shares the value 3 with ERROR_VFX_NOT_SUPPORTED, so the two codes cannot be told apart
         * and getStringForError gives both the server-error text. The codes are not in meaning
         * order: unknown is 4 and saving-file is 5.
         */
        const val ERROR_DATA_NOT_READABLE = ERROR_VFX_NOT_SUPPORTED
        const val ERROR_UNKNOWN = 4
        const val USER_CANCELED = 6

        /**
         * Returns "mp4" on every call, as a bare extension with no leading dot.
         */
        fun videoType(): String {

            return "mp4"
        }

         /**
          * Equals 86,400,000 ms; HOUR_1 below equals 3,600,000 ms.
          */
         const val DAY: Long = 1000 * 3600 * 24
         const val HOUR_1: Long = 1000 * 3600

        // Ads
        const val PREF_LAST_RATE_SHOWN: String = "last_rate_shown"


        const val PREF_QUALITY_CHANGED_BY_USER: String = "quality_changed_by_user"
        const val PREF_QUALIFICATION_COMPLETE: String = "qualified"


        const val AD_DISPLAY_FREQUENCY_BIG = 7
        const val AD_DISPLAY_FREQUENCY = 19

        const val PREF_LAST_AD_SHOWN: String = "lastAd"
        const val PREF_INSTALL_TS: String = "install_timestamp"

        const val PREF_ACCOUNT: String = "user_account"

        const val PREF_ACCOUNT_NAME: String = "user_account_name"
        const val PREF_ACCOUNT_ID: String = "user_account_id"

        const val PREF_REWARDED_IN_TIME_SPAN: String = "rewarded_in_ts"
        const val PREF_LAST_ID_FROM_SERVER: String = "last_id_from_server"
        const val PREF_FB_POSTED: String = "fb_posted"

        const val PREF_QUALITY: String = "quality"


        /**
         * An Int, unlike the Long DAY and HOUR_1: 6 * 3600 * 1000 = 21,600,000 ms.
         */
        const val HOURS_6 = 6 * 3600 * 1000


        const val MY_WALLPAPERS = "My Wallpapers"


        /**
         * Starts from the unknown-error text and replaces it only for codes 1, 2, 3, 4 and 6. Any
         * other code, including ERROR_NONE (0) and ERROR_SAVING_FILE (5), returns the
         * unknown-error text. For example, code 1 gives toast_no_internet and code 5 gives
         * toast_unknown_error.
         */
        fun getStringForError(code: Int, ctx: Context): String {
            var error = ctx.getString(R.string.toast_unknown_error)
            when (code) {
                ERROR_CONNECTIVITY -> {
                    error = ctx.getString(R.string.toast_no_internet)
                }

                ERROR_SERVER_DOWN -> {
                    error = ctx.getString(R.string.toast_server_out)
                }

                ERROR_VFX_NOT_SUPPORTED -> {
                    error = ctx.getString(R.string.toast_server_error)
                }

                ERROR_UNKNOWN -> {
                    error = ctx.getString(R.string.toast_unknown_error)
                }

                USER_CANCELED -> {
                    error = ctx.getString(R.string.toast_canceled)
                }
            }
            return error
        }


        const val ANIM_TIME=400L

    }

    /**
     * Literal strings, not string resources, so they stay the same in every device language.
     * MY_WALLPAPERS repeats the text of Common.MY_WALLPAPERS.
     */
    @Keep
    object Constants {
        const val HOME = "Home"

        const val NEW_WALLPAPERS = "New Wallpapers"
        const val CATEGORIES = "Categories"
        const val RATE_APP = "Rate App"
        const val SELECT_BY_COLOR = "Select by Color"
        const val LIVE_WALLPAPER_NOT_WORKING = "Live Wallpaper not working?"
        const val STATIC_WALLPAPERS = "Static Wallpapers"
        const val MY_WALLPAPERS = "My Wallpapers"
        const val MY_3D_PHOTOS = "My 3D Photos"
        const val MY_VIDEOS = "My Videos"
        const val RINGTONES = "RingTones"

        const val TERMS = "Terms"
        const val PRIVACY_POLICY = "Privacy Policy"

        const val REMOVE_ADS = "Remove Ads"

        const val SUPPORT = "Support"
        const val SETTINGS = "Settings"
    }

    /**
     * Blocks until DNS answers; a failed resolution is swallowed and reported as null. hasInternet
     * runs it on its own thread so that it can bound the wait.
     */
    private fun lookupGoogleHost(): InetAddress? {
        var inetAddress: InetAddress? = null
        try {
            inetAddress = InetAddress.getByName("google.com")
        } catch (e: UnknownHostException) {
        }

        return inetAddress

    }

    /**
     * Returns true only when the lookup resolves within timeout milliseconds; a timeout, an
     * interruption or a failed lookup leaves inetAddress null and gives false. The calling thread
     * blocks for up to timeout ms, and each call creates a fresh single-thread executor.
     */
    fun hasInternet(timeout: Int): Boolean {
        var inetAddress: InetAddress? = null
        try {
            val executor = Executors.newSingleThreadExecutor()
            val future: Future<InetAddress?> = executor.submit(Callable {
                lookupGoogleHost()
            })
            // Lets the lookup finish, then ends the executor's thread.
            executor.shutdown()
            // With a timeout of 2000, a lookup that answers at 500 ms returns at once. One still
            // pending at 2000 ms throws TimeoutException, and the method returns false.
            inetAddress = future.get(timeout.toLong(), TimeUnit.MILLISECONDS)
            // Reached only after a successful get, by which point the task has already finished.
            future.cancel(true)
        } catch (e: InterruptedException) { // ignore
        } catch (e: ExecutionException) { // ignore
        } catch (e: TimeoutException) {
        }
        return !(inetAddress == null || inetAddress.toString() == "")
    }

}
