package helpers

/** Runs once a toast has had its time on screen. */
fun interface ToastCallback {
    /**
     * Takes no result; it only signals the end.
     */
    fun onFinished()
}
