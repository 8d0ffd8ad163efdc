package com.telriro.premiumhelper

/**
 * Only tags the given StartupWork with "InitWorker".
 */
object DoInitializeLogger : ((StartupWork) -> Unit) {
    override fun invoke(it: StartupWork) {
        it.addTag("InitWorker")
    }
}
