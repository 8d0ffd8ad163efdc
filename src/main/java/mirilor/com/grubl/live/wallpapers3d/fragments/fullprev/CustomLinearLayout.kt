package mirilor.com.grubl.live.wallpapers3d.fragments.fullprev

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A preview card's root: tells its callback whenever it becomes visible or stops being visible. */
class CustomLinearLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var visibilityCallBack: ((Boolean) -> Unit)? = null

    fun setVisibilityCallBack(callBack: (Boolean) -> Unit) {
        visibilityCallBack = callBack
    }

    /**
     * Called when visibility changes through ancestors or the window too; the callback gets the
     * new state after super has run.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        visibilityCallBack?.invoke(isVisible)
    }
}
