package mirilor.com.grubl.live.wallpapers3d.fragments.fullprev

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A LinearLayoutManager whose scrolling can be turned off, for instance while a card's panel is open. */
class CustomScrollLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    private var canScroll = true

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    /**
     * When canScroll is false, scrolling stops on either axis; when it is true, the choice is left
     * to the orientation set on LinearLayoutManager.
     */
    override fun canScrollHorizontally() = canScroll && super.canScrollHorizontally()

    override fun canScrollVertically() = canScroll && super.canScrollVertically()
}
