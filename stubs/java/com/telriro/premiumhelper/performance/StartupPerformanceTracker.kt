// Stand-in for the ads-and-premium SDK's start-up timing (not served): keeps when each step ended.
package com.telriro.premiumhelper.performance

class StartupPerformanceTracker private constructor() {
    var totoConfigEnd = 0L
        private set

    fun onTotoConfigEnd() {
        totoConfigEnd = System.currentTimeMillis()
    }

    companion object {
        private val instance = StartupPerformanceTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
