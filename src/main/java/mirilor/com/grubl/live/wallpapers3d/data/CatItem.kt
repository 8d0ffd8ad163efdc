/*
 * Category record holding raw and translated labels plus a resource id.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class CatItem (
    val name: String,
    val sub: String?,
    val nameTranslated: String,
    val subTranslated: String,
    val resource: Int
){
    /**
     * Prints only the raw name, not the translated one.
     */
    override fun toString():String{
        return name
    }
}
