/*
 * Describes one menu entry: whether it is a group, whether it has children, and its raw and
 * translated names.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class MenuModel(
        val isGroup: Boolean,
        val hasChildren: Boolean,
        val name: String,
        val nameTranslated: String)
