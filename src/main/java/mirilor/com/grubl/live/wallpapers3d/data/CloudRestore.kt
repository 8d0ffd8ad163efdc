/*
 * Pairs an integer type with non-null data of any kind.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class CloudRestore(
    val type: Int,
    val data: Any
)
