/*
 * Pairs an identifier string with an _id string, kept from shrinking.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class CloudBackupRes(
    val identifier:String,
    val _id: String
)
