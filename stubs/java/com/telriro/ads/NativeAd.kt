// Stand-in for the ads-and-premium SDK's native ad types (not served): the load callback and the
// description of the view that a native ad is shown in.
package l5

import android.content.Context
import android.view.View
import com.telriro.ads.p_2

interface b_2 {
    fun onAdLoaded(adView: View)
    fun a(error: p_2)
}

class c_2 private constructor(val layout: Int, val viewIds: List<Int>) {
    class a_2(private val context: Context) {
        private var layout = 0
        private val ids = ArrayList<Int>()

        fun g(layout: Int) = apply { this.layout = layout }
        fun b(id: Int) = apply { ids.add(id) }
        fun k(id: Int) = apply { ids.add(id) }
        fun c(id: Int) = apply { ids.add(id) }
        fun d(id: Int) = apply { ids.add(id) }
        fun i(id: Int) = apply { ids.add(id) }
        fun f(id: Int) = apply { ids.add(id) }
        fun h(id: Int) = apply { ids.add(id) }
        fun j(id: Int) = apply { ids.add(id) }
        fun e(id: Int) = apply { ids.add(id) }
        fun a() = c_2(layout, ids)
    }
}
