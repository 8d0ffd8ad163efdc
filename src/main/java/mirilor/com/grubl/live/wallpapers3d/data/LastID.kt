/*
 * Stores an ID with a timestamp that defaults to 0 when it is left out.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class LastID(val ID: Long, val tStamp: Long = 0) {
    override fun toString(): String {
        return "LastID(lastId=$ID, tStamp=$tStamp)"
    }
}
