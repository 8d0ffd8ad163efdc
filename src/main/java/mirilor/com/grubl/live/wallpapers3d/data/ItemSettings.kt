/*
 * Holds settings for one item, keyed by a fixed id and name; the four effect and animation values
 * can be changed in place.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class ItemSettings (val id: Int, val name: String, var pEffect: Int, var pEffectStr: Int, var animT: Int, var animStr: Int ) {
    override fun toString(): String {
        return "ItemSettings(id=$id, rName='$name', pEffect=$pEffect, pEffectStr=$pEffectStr, animT=$animT, animStr=$animStr)"
    }
}
