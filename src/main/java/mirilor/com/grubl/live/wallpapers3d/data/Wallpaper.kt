/*
 * Immutable record of a wallpaper's package, account, theme id, name and cost.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class Wallpaper(
    val mPackage: String,
    val userAcc: String,
    val theme_id: Int,
    val theme_name: String,
    val theme_cost: Int
)
