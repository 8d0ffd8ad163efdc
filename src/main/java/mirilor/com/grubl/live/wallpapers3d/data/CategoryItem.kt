/*
 * Describes one theme entry as a data class and rebuilds it from a loosely typed map through
 * fromMap. Most fields are fixed once built, but tokens, l1g, keywords and isWebP are var and can
 * change in place, which also changes equals and hashCode.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class CategoryItem(
    val id: Int,
    val theme_name: String="",
    val activeVFX: String = "none",
    val cat_id:Int,
    val tstamp:Long,
    val type:Int,
    val l1:Int,
    val l2:Int,
    val l3:Int,
    var tokens:Int,
    var l1g:Double,
    val l2g:Double,
    val l3g:Double,
    var keywords:String,
    val downloads:Long,
    val likes:Long,
    val fm:Boolean = false,
    val mb:Boolean = false,
    var isWebP:Boolean = true
)
{

    override fun toString():String{
        return "CategoryItem(id=$id, theme_name='$theme_name', activeVFX='$activeVFX', cat_id=$cat_id, tstamp=$tstamp, type=$type, l1=$l1, l2=$l2, l3=$l3, tokens=$tokens, l1g=$l1g, l2g=$l2g, l3g=$l3g, keywords='$keywords', downloads=$downloads, likes=$likes, fm=$fm, mb=$mb, isWebP=$isWebP)"
    }
    companion object {

        // Downloads and likes are not taken from the map and start at 0.
        @JvmStatic
        fun fromMap(map: Map<String,Any?>): CategoryItem {

            // Every value is turned to a string and parsed, so Int 5 and "5" both give 5, but 5.0
            // for an Int field throws. A missing key becomes "null": number parses then throw
            // NumberFormatException, text fields hold "null", and Boolean fields become false.
            // Constructor defaults never apply here.
            return CategoryItem(
                map["id"].toString().toInt(),
                map["theme_name"].toString(),
                map["activeVFX"].toString(),
                map["cat_id"].toString().toInt(),
                map["tstamp"].toString().toLong(),
                map["type"].toString().toInt(),
                map["l1"].toString().toInt(),
                map["l2"].toString().toInt(),
                map["l3"].toString().toInt(),
                map["tokens"].toString().toInt(),
                map["l1g"].toString().toDouble(),
                map["l2g"].toString().toDouble(),
                map["l3g"].toString().toDouble(),
                map["keywords"].toString(),
                0,
                0,
                map["fm"].toString().toBoolean(),
                map["mb"].toString().toBoolean(),
                map["isWebP"].toString().toBoolean(),
            )
        }

    }

}
