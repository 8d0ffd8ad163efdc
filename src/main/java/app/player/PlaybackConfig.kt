/*
 * Immutable playback settings: three flags, all false by default, plus an optional JSON payload.
 */
package app.player

import org.json.JSONObject

data class PlaybackConfig(
    val autoplay: Boolean = false,
    val isMuted: Boolean = false,
    val repeatable: Boolean = false,
    val payload: JSONObject? = null
) {
    override fun toString(): String =
        "DivPlayerPlaybackConfig(autoplay=$autoplay, isMuted=$isMuted, repeatable=$repeatable, payload=$payload)"
}
