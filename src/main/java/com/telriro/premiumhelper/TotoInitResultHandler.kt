/*
 * On a Toto init failure, ends the Toto startup timing and sets the shared BooleanRef to false, so
 * whoever holds that ref sees the failure.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker
import com.telriro.premiumhelper.util.PHResult
import kotlin.jvm.internal.Ref

class TotoInitResultHandler(
    private val result: Ref.BooleanRef
) : (PHResult.Failure) -> Unit {

    override fun invoke(it: PHResult.Failure) {
        StartupPerformanceTracker.getInstance().onTotoConfigEnd()
        result.element = false
    }
}
