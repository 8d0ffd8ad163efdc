package app.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Abstract; the PlayerHost members do nothing until a subclass overrides them.
 */
abstract class PlayerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = styles.Attrs.playerViewStyle
) : FrameLayout(context, attrs, defStyleAttr), PlayerHost
