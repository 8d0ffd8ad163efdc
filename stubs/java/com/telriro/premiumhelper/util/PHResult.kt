// Stand-in for the ads-and-premium SDK's result type (not served).
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

sealed class PHResult<out T> {
    data class Success<out T>(val value: T) : PHResult<T>()
    data class Failure(val error: Exception) : PHResult<Nothing>()
}

val PHResult<*>.isSuccess: Boolean get() = this is PHResult.Success

fun BillingResult.isSuccess() = responseCode == BillingClient.BillingResponseCode.OK

fun <T> PHResult<T>.getOrNull(): T? = (this as? PHResult.Success)?.value

fun PHResult<*>.exceptionOrNull(): Exception? = (this as? PHResult.Failure)?.error

inline fun <T> PHResult<T>.onSuccess(action: (T) -> Unit): PHResult<T> {
    if (this is PHResult.Success) action(value)
    return this
}

inline fun <T> PHResult<T>.onFailure(action: (PHResult.Failure) -> Unit): PHResult<T> {
    if (this is PHResult.Failure) action(this)
    return this
}
