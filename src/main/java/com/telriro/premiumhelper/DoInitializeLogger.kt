package com.telriro.premiumhelper

/**
 * Only tags the given j0.f_2 with "InitWorker".
 */
object DoInitializeLogger : ((j0.f_2) -> Unit) {
    override fun invoke(it: j0.f_2) {
        it.a("InitWorker")
    }
}
