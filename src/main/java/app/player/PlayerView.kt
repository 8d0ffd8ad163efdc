/*
 * Abstract FrameLayout that is also a PlayerHost, styled by default through the playerViewStyle
 * theme attribute.
 */
package app.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import mirilor.com.grubl.live.wallpapers3d.R

abstract class PlayerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.playerViewStyle
) : FrameLayout(context, attrs, defStyleAttr), PlayerHost
