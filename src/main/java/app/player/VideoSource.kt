/*
 * One video source, given by URI and MIME type, with resolution and bitrate that may be null.
 */
package app.player

import android.net.Uri

data class VideoSource(
    val url: Uri,
    val mimeType: String,
    val resolution: Resolution?,
    val bitrate: Long?
) {
    override fun toString(): String =
        "DivVideoSource(url=$url, mimeType=$mimeType, resolution=$resolution, bitrate=$bitrate)"
}
