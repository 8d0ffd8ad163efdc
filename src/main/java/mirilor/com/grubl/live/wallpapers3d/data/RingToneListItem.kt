/*
 * Ringtone catalogue entry: rName is used for local lookup and fileName for server download.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class RingToneListItem(
    val id: Int,
    val rName: String,
    var fileName: String,
    val keywords: String,
    val duration: Int,
    val downloads: Int,
    val watchAd: Boolean
) {
    /**
     * Returns only rName, so any list rendering items via toString shows the name.
     */
    override fun toString(): String {
        return rName
    }
}
