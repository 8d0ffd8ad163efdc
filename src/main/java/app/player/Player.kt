/*
 * Player contract whose play, pause, seek and observer methods all default to no-ops.
 */
package app.player

interface Player {
    interface Observer {
    }

    fun play() {

    }

    fun pause() {

    }

    fun seekTo(position: Long) {

    }

    fun addObserver(observer: Observer) {

    }
}
