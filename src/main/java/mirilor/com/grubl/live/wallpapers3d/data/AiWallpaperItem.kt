/*
 * Immutable record of one wallpaper entry, which @Keep protects from code shrinking.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class AiWallpaperItem(
    val id: Long,
    val description:String,
    val filename:String,
    val extra:String,
    val seed : String
)
{

    /**
     * Labels description as name and filename as file.
     */
    override fun toString():String{
        return "AiWallpaperItem(id=$id, name='$description', file='$filename', extra='$extra', seed=$seed)"
    }

}
