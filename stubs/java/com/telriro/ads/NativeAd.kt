// Stand-in for the ads-and-premium SDK's native ad types (not served): the load listener and the
// layout that a native ad is shown in, with the ids of its views.
package com.telriro.ads

import android.content.Context
import android.view.View

interface NativeAdLoadListener {
    fun onAdLoaded(adView: View)
    fun onAdFailedToLoad(error: AdLoadError)
}

class NativeAdLayout private constructor(val layout: Int, val viewIds: List<Int>) {
    class Builder(private val context: Context) {
        private var layout = 0
        private val ids = ArrayList<Int>()

        fun layout(layout: Int) = apply { this.layout = layout }
        fun iconView(id: Int) = apply { ids.add(id) }
        fun headlineView(id: Int) = apply { ids.add(id) }
        fun bodyView(id: Int) = apply { ids.add(id) }
        fun callToActionView(id: Int) = apply { ids.add(id) }
        fun priceView(id: Int) = apply { ids.add(id) }
        fun starsView(id: Int) = apply { ids.add(id) }
        fun storeView(id: Int) = apply { ids.add(id) }
        fun ratingView(id: Int) = apply { ids.add(id) }
        fun advertiserView(id: Int) = apply { ids.add(id) }
        fun build() = NativeAdLayout(layout, ids)
    }
}
