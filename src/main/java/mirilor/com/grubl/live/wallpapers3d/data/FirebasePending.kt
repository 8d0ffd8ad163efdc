/*
 * Models a pending message with an id, a title, text, a timeout and an optional sku, and converts
 * it to and from JSON with Gson. Both parse and fromJson read the data the same way, and toJson
 * writes it back.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

@Keep
data class FirebasePending(val id: String,
                           val title: String,
                           val msg: String,
                           val timeout: Long,
                           val sku: String?) {

    /**
     * Each TypeToken subclass gives Gson the reflective Type for FirebasePending.
     */
    private class ParseTypeToken : TypeToken<FirebasePending>()
    private class SerializeTypeToken : TypeToken<FirebasePending>()

    companion object {
        fun parse(json: String) : FirebasePending {
            return Gson().fromJson(json,
                ParseTypeToken().type
            )
        }
        /**
         * Lets Java code call FirebasePending.fromJson directly, without going through Companion.
         */
        @JvmStatic
        fun fromJson(json: String) : FirebasePending {
            return parse(json)
        }
    }

    fun toJson(): String {
        return Gson().toJson(this,
            SerializeTypeToken().type
        )
    }
}
