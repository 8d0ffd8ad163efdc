// Stand-in for the ads-and-premium SDK's rate helper (the SDK is not served): only what the app calls.
package com.telriro.premiumhelper.ui.rate

class RateHelper {
    enum class RateMode { VALIDATE_INTENT }
}
