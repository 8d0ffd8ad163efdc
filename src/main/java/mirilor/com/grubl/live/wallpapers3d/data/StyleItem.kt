/*
 * Immutable, reflection-kept pairing of a style's display name with an Android resource id.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class StyleItem(
    val styleName: String,
    val styleResource: Int
) {
    override fun toString(): String {
        return "StyleItem(styleName='$styleName', styleResource=$styleResource)"
    }
}
