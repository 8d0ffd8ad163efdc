/*
 * Player attachment contract; by default nothing is stored, so getAttachedPlayer returns null.
 */
package app.player

interface PlayerHost {
    fun attachPlayer(player: Player) {
    }

    fun detachPlayer() {
    }

    fun getAttachedPlayer(): Player? {
        return null
    }
}
