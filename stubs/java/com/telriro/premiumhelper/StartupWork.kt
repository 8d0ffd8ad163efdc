// Stand-in for the ads-and-premium SDK's start-up work description (not served): it carries the tag
// that the start-up logs under.
package com.telriro.premiumhelper

class StartupWork {
    var tag = ""
        private set

    fun addTag(tag: String) {
        this.tag = tag
    }
}
