// Stand-in for the ads-and-premium SDK's purchase result callback (not served).
package callbacks

fun interface PurchaseCallback<T> {
    fun accept(value: T)
}
