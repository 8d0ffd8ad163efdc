/*
 * Immutable pair of a Uri string and its display name.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class Photo3D(
    val uriString: String,
    val displayName: String
)
