// Stand-in for the ads-and-premium SDK's logger (not served): writes through Timber.
package logging

import timber.log.Timber

object Logger {
    fun log(message: String) = Timber.d(message)
}
