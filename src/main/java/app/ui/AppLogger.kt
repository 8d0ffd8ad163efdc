package app.ui

class AppLogger {
    companion object {
        /**
         * Any object may be passed as caller; nothing is kept.
         */
        fun log(caller: Any, message: String) {
            // Logging is disabled; messages are discarded.
        }
    }
}
