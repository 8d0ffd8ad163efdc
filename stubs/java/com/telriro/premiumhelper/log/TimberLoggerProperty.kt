// Stand-in for the ads-and-premium SDK's logger delegate (not served): a Timber tree under the given tag.
package com.telriro.premiumhelper.log

import timber.log.Timber
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TimberLoggerProperty(private val tag: String) : ReadOnlyProperty<Any?, Timber.Tree> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Timber.Tree = Timber.tag(tag)
}
