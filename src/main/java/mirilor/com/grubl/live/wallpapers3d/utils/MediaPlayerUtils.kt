/*
 * Reports whether a MediaPlayer is playing, answering false instead of throwing when isPlaying
 * raises IllegalStateException.
 */
package mirilor.com.grubl.live.wallpapers3d.utils

import android.media.MediaPlayer

object MediaPlayerUtils {

    fun MediaPlayer.isPlayingSafely(): Boolean {
        return try {
            this.isPlaying
        } catch (e: IllegalStateException) {
            false
        }
    }
}
