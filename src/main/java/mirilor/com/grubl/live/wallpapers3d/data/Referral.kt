/*
 * Referral record converted to and from JSON with Gson. @Keep preserves the field names, which
 * Gson uses as JSON keys.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Keep
data class Referral(
    var _id: String?,
    val referrer: String,
    val referred: String?,
    val coinsForReferrer: Int,
    val coinsForReferred: Int,
    val referredInstalled: Boolean,
    var uploaded: Boolean
) {

    fun toJson(): String {
        val type = object : TypeToken<Referral>() {}.type
        return Gson().toJson(this, type)

    }

    companion object {
        @JvmStatic
        fun fromJson(json: String): Referral {
            val type = object : TypeToken<Referral>() {}.type
            // Gson throws JsonSyntaxException on malformed JSON. Keys missing from the JSON can
            // leave non-null Kotlin fields null.
            return Gson().fromJson(json, type)
        }
    }



}
