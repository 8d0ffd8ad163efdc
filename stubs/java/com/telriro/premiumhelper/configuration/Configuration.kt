// Stand-in for the ads-and-premium SDK's configuration (the SDK is not served): only what the app calls.
package com.telriro.premiumhelper.configuration

class Configuration {
    enum class RateDialogType { THUMBSUP, STARS }
}
