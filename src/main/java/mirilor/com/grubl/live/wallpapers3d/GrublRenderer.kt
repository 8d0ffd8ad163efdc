package mirilor.com.grubl.live.wallpapers3d

import android.content.Context
import android.opengl.GLSurfaceView
import android.os.Looper
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import mirilor.com.grubl.live.wallpapers3d.custom.Utilities
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.sensors.OrientationProvider
import renderer.ParallaxWallpaperRenderer
import java.io.File
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The live wallpaper's renderer: chooses the theme to show and hands its drawing on to
 * ParallaxWallpaperRenderer. current_theme is the home screen's theme and, in double mode
 * (pref_mode 1), current_theme_2 the locked screen's. With auto-change on, the home theme moves
 * along the saved wallpapers each interval.
 */
class GrublRenderer(private val context: Context) : GLSurfaceView.Renderer, ParallaxWallpaperRenderer.ReadyListener {

    interface RenderCallback {
        fun onRefresh()
    }

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private val drawer = ParallaxWallpaperRenderer(context, Looper.getMainLooper()).also { it.setReadyListener(this) }
    private var callback: RenderCallback? = null

    @Volatile private var items: List<Pair<String, CategoryItem>> = emptyList()
    @Volatile private var lockState = 0
    @Volatile private var mode = 0
    @Volatile private var paused = false
    @Volatile private var fixedItems = false
    /**
     * Both start true, so the first currentItem call reads the saved themes from preferences.
     */
    @Volatile private var firstChanged = true
    @Volatile private var secondChanged = true
    private var first: CategoryItem? = null
    private var second: CategoryItem? = null
    private var autoItem: CategoryItem? = null
    @Volatile private var autoChange = 0
    @Volatile private var previousChange = 0L

    private var shown: CategoryItem? = null
    private var width = 0
    private var height = 0

    init {
        loadPreferences()
    }

    fun setCallback(callback: RenderCallback?) {
        this.callback = callback
    }

    /** In the system's preview the theme stays the one chosen: no auto-change. */
    fun setFixedItems(fixed: Boolean) {
        fixedItems = fixed
    }

    fun setChangeMode(lockState: Int, screenOn: Boolean, mode: Int) {
        this.lockState = lockState
        this.mode = mode
    }

    fun setOrientationProvider(provider: OrientationProvider?) = drawer.setOrientationProvider(provider)

    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (paused) drawer.pauseVideoAsync() else drawer.resumeVideoAsync()
    }

    fun setItemList(items: List<Pair<String, CategoryItem>>) {
        this.items = items
    }

    fun setFirstChanged(changed: Boolean) {
        firstChanged = changed
    }

    fun setSecondChanged(changed: Boolean) {
        secondChanged = changed
    }

    fun loadPreferences() {
        autoChange = prefs.getInt(Utilities.Common.PREF_AUTO_CHANGER, 0)
        previousChange = prefs.getLong(Utilities.Common.PREF_AUTO_CHANGER_LAST, 0)
        drawer.readPreferences()
    }

    /** The theme to show now: the locked screen's in double mode while locked, else the home one. */
    fun currentItem(): CategoryItem? {
        // A new home theme also drops autoItem, so auto-change steps on from the new one.
        if (firstChanged) {
            firstChanged = false
            first = theme(Utilities.Common.CURRENT_THEME)
            autoItem = null
        }
        if (secondChanged) {
            secondChanged = false
            second = theme(Utilities.Common.CURRENT_THEME_2)
        }
        // With no locked-screen theme saved, double mode falls back to the home theme.
        if (mode == 1 && lockState == 1 && second != null) return second
        return homeItem()
    }

    /**
     * Malformed JSON gives null here instead of an exception on the GL thread.
     */
    private fun theme(key: String): CategoryItem? = try {
        Gson().fromJson(prefs.getString(key, ""), CategoryItem::class.java)
    } catch (e: Exception) {
        null
    }

    /** Auto-change 1, 2 and 3 step to the next saved wallpaper every hour, 6 hours and day. */
    private fun homeItem(): CategoryItem? {
        val interval = when (autoChange) {
            1 -> Utilities.Common.HOUR_1
            2 -> Utilities.Common.HOURS_6.toLong()
            3 -> Utilities.Common.DAY
            else -> return first
        }
        val saved = items
        // The preview and an empty saved list keep the home theme and leave the timer alone.
        if (fixedItems || saved.isEmpty()) return first
        val now = System.currentTimeMillis()
        // A previousChange of 0 (never changed) makes the first call step at once.
        if (now - previousChange >= interval) {
            val current = (autoItem ?: first)?.theme_name
            // A theme not in the list gives index -1 and so starts at 0. With 3 saved and the
            // current one at 2, (2 + 1) % 3 wraps to 0.
            autoItem = saved[(saved.indexOfFirst { it.second.theme_name == current } + 1) % saved.size].second
            previousChange = now
            // Stored so the interval keeps counting across restarts.
            prefs.edit().putLong(Utilities.Common.PREF_AUTO_CHANGER_LAST, now).apply()
        }
        return autoItem ?: first
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        // A new surface needs the theme set up again; shown = null forces that on the next frame.
        shown = null
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        this.width = width
        this.height = height
        // The same holds for a new size, which the set-up passes on to the drawer.
        shown = null
    }

    override fun onDrawFrame(gl: GL10?) {
        if (paused) return
        val item = currentItem() ?: return
        if (item != shown) {
            // A new theme: the drawer drops the old one's GL objects and sets this one up.
            shown = item
            drawer.releaseGlResources()
            drawer.setCategory(item)
            drawer.setVideoFile(loopFile(item))
            drawer.onSurfaceCreated(gl, null)
            drawer.onSurfaceChanged(gl, width, height)
        }
        drawer.onDrawFrame(gl)
    }

    /** A loop theme's video, in whichever size was downloaded. */
    private fun loopFile(item: CategoryItem): String? {
        val title = item.theme_name.lowercase().replace(" ", "_")
        // "Night Sky" matches a file starting night_sky_. No loops folder, or no match, gives
        // null.
        return File(context.filesDir, "loops").list()?.firstOrNull { it.startsWith(title + "_") }
    }

    override fun onReady() {
        callback?.onRefresh()
    }
}
