package mirilor.com.grubl.live.wallpapers3d

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import contentserver.ContentServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the content server, then the app in its host the way a user opens it (README: "Start the app"), lets its first
 * screen load, and leaves target/start/screen.png and the visible texts in target/start/texts.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() = ContentServer().use {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 30 rounds of 100 ms give about 3 s of looper time and real time for network replies to
        // arrive.
        repeat(30) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(100)
        }
        val root = activity.window.decorView
        // Drawn at the decor view's laid-out size. NATIVE graphics mode makes these real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start").apply { mkdirs() }
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "texts.txt").writeText(visibleTexts(root).joinToString("\n"))
    }

    private fun visibleTexts(view: View): List<String> = when {
        // isShown looks at ancestors too, so any hidden parent drops the whole subtree.
        !view.isShown -> emptyList()
        // Blank texts are left out.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
