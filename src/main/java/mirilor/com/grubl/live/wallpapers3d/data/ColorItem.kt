/*
 * Pairs a color's untranslated name and display text with an integer resource value, and gives it
 * a custom toString.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class ColorItem(val colorName: String, val colorNameTranslated: String, val colorResource: Int) {
    override fun toString(): String {
        return "ColorItem(id='$colorName', coloName='$colorNameTranslated', colorResource=$colorResource)"
    }
}
