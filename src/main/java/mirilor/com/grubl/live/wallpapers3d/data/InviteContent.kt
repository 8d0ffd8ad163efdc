/*
 * Bundles an optional subject and body with a required link Uri.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import android.net.Uri
import androidx.annotation.Keep

@Keep
data class InviteContent(val subject: String?, val body: String?, val link: Uri)
