/*
 * Groups the items of one category under its id and name.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class CategoryList(
    val cat_id: Int,
    val cat_name:String,
    val mList: List<CategoryItem>
)
{
    /**
     * Prints only the item count.
     */
    override fun toString():String{
        return "${mList.size}"
    }
}
