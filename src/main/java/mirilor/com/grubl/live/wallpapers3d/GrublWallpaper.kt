/*
 * Runs an OpenGL live wallpaper: each engine owns a GLSurfaceView that draws into the wallpaper's
 * own surface, and a GrublRenderer does the drawing. While visible, a handler loop asks for one
 * frame per tick, and visibility changes are debounced before the view, renderer and orientation
 * sensors are paused or resumed. Screen, unlock and preference events update the shared mode,
 * screenOn and lockState fields, and each update is pushed to the renderer through setChangeMode.
 * The saved wallpaper list is parsed from preferences and kept only for entries whose files exist
 * under the app's files directory, then handed to the renderer.
 */
package mirilor.com.grubl.live.wallpapers3d

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.hardware.SensorManager
import android.media.MediaCodecList
import android.media.MediaFormat
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import mirilor.com.grubl.live.wallpapers3d.custom.Utilities
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.sensors.OrientationProvider

import orientation.AccelerometerOrientationProvider
import orientation.GyroscopeOrientationProvider
import orientation.SensorAvailability
import orientation.SensorSupport

import java.io.File
import java.io.FileFilter
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GrublWallpaper : WallpaperService() {

    override fun onCreate() {
        super.onCreate()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateEngine(): Engine = WallpaperEngine()

    /**
     * One engine per wallpaper instance; it listens for preference changes and gets onRefresh from
     * the renderer as its RenderCallback.
     */
    inner class WallpaperEngine : Engine(),GrublRenderer.RenderCallback,
        SharedPreferences.OnSharedPreferenceChangeListener {

        // The two codes scheduleRender accepts: pausedState cancels the pending frame, while
        // runningState posts the next one.
        val pausedState = 1
        private var runningState = 0

        // Mirrors the "pref_mode" preference; while it is 0 the screen receiver ignores the
        // broadcast's action and keeps lockState at 0.
        var mode: Int = 0
        var screenOn = false
        // Set to 1 after the screen turns off or while the keyguard is locked, and to 0 otherwise;
        // passed to the renderer together with screenOn and mode.
        var lockState = 0

        private var orientationProvider: OrientationProvider? = null
        private var keyguardManager: KeyguardManager? = null

        var glView: PausableGlView? = null
            private set
        private var renderer: GrublRenderer? = null
        var wallpaperList: MutableList<Pair<String,CategoryItem>> = mutableListOf()
        private var startTime = 0L

        // Both handlers bind to the looper of the thread that creates the engine, so the posted
        // runnables run there and not on the coroutine threads that schedule them.
        private var visibilityHandler = Handler(Looper.myLooper()!!)
        private var visibilityRunnable = Runnable { runVisibilityUpdate(this@WallpaperEngine) }

        private var frameHandler = Handler(Looper.myLooper()!!)
        private var frameRunnable = Runnable { renderFrame(this@WallpaperEngine) }

        private val screenStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The state updates run on Dispatchers.Default, so the receiver's onReceive
                // returns at once; the mode check comes before the action switch, so with mode 0
                // every broadcast just resets lockState to 0.
                CoroutineScope(Dispatchers.Main).launch {
                    withContext(Dispatchers.Default) {
                        if (mode == 0) {
                            lockState = 0
                            renderer?.setChangeMode(lockState, screenOn, mode)
                            return@withContext
                        }

                        when (intent?.action) {
                            Intent.ACTION_SCREEN_ON -> {
                                // Only the screen-on path reads "pref_mode" again, so a mode saved
                                // while the screen was off takes effect here as well.
                                mode = PreferenceManager.getDefaultSharedPreferences(this@GrublWallpaper).getInt("pref_mode", 0)
                                screenOn = true
                                lockState = (if (keyguardManager?.isKeyguardLocked!!) 1 else 0)
                                renderer?.setChangeMode(lockState, screenOn,mode)
                            }

                            Intent.ACTION_SCREEN_OFF -> {
                                screenOn = false
                                lockState = 1
                                renderer?.setChangeMode(lockState, screenOn,mode)

                            }

                            Intent.ACTION_USER_PRESENT -> {
                                screenOn = true
                                lockState = (if (keyguardManager?.isKeyguardLocked!!) 1 else 0)
                                renderer?.setChangeMode(lockState, screenOn,mode)

                            }
                        }
                    }
                }
            }
        }

        // Each call draws at most one frame and then posts the next call, which forms the frame
        // loop; the loop stops once glView is null or paused, because no new call is posted then.
        private fun renderFrame(engine: WallpaperEngine) {
            val view = glView ?: return
            if (view.isPaused) return

            if (renderer != null) {
                glView?.requestRender()
            }
            scheduleRender(runningState)
        }

        // Picks one file suffix from the largest MPEG-4 size a decoder supports, trying 1080x1920,
        // then 720x1280, then 360x640, and looks only for that file. For theme_name "Ocean Waves"
        // on a device with a 1080x1920 decoder, the wanted name is "ocean_waves_FHD." plus the
        // video type, and an "_HD" file is not checked. Returns false when no decoder fits.
        private fun hasLoopVideo(context: Context, item : CategoryItem): Boolean {
            val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
            var fileSuffix: String? = when {
                codecList.findDecoderForFormat(
                    MediaFormat.createVideoFormat(
                        MediaFormat.MIMETYPE_VIDEO_MPEG4,
                        1080,
                        1920
                    )
                ) != null -> {
                    "_FHD" + "." + Utilities.Common.videoType()
                }
                codecList.findDecoderForFormat(
                    MediaFormat.createVideoFormat(
                        MediaFormat.MIMETYPE_VIDEO_MPEG4,
                        720,
                        1280
                    )
                ) != null -> {
                    "_HD" + "." + Utilities.Common.videoType()
                }
                codecList.findDecoderForFormat(
                    MediaFormat.createVideoFormat(
                        MediaFormat.MIMETYPE_VIDEO_MPEG4,
                        360,
                        640
                    )
                ) != null -> {
                    "_SD" + "." + Utilities.Common.videoType()
                }
                else -> null
            }

            fileSuffix ?: return false
            try {
                val loopFilter : FileFilter = FileFilter {
                    ( it.name == item.theme_name.lowercase(Locale.getDefault()).replace(" ","_") + fileSuffix )
                }
                val directory = File(context.filesDir, "loops")
                directory.mkdirs()
                // listFiles returns null when the directory can't be read, and taking .size of it
                // then throws, which the catch turns into false.
                val matchingFiles = directory.listFiles(loopFilter)
                return matchingFiles.size == 1
            } catch (e: Exception) {
                return false
            }
        }

        // An i that matches neither code does nothing.
        private fun scheduleRender(i: Int) {
            if (i == pausedState) {
                frameHandler.removeCallbacks(frameRunnable)
            } else if (i == runningState){
                if (PreferenceManager.getDefaultSharedPreferences(this@GrublWallpaper).getBoolean("energy", false) == true) // 30 fps
                    frameHandler.postDelayed(frameRunnable, 32)
                else
                    frameHandler.postDelayed(frameRunnable, 16) // 60 fps
            }
        }

        // Drops any earlier provider first, so at most one sensor listener stays registered across
        // repeated visibility updates.
        private fun startOrientationTracking() {
            try {
                orientationProvider?.stopListening()
                orientationProvider = null
            } catch (e: Exception) {}
            try {
                renderer?.setOrientationProvider(null)
            } catch (e: Exception) {}
            val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
            val cap: SensorSupport = SensorAvailability(sensorManager)
            // A gyroscope is preferred over the accelerometer; with neither, the method returns
            // with no provider and the renderer left without one.
            when {
                cap.isGyroscopeAvailable() -> {
                    orientationProvider = GyroscopeOrientationProvider(getSystemService(SENSOR_SERVICE) as SensorManager, this@GrublWallpaper.applicationContext)
                }

                cap.isAccelerometerAvailable() -> {
                    orientationProvider = AccelerometerOrientationProvider(getSystemService(SENSOR_SERVICE) as SensorManager, this@GrublWallpaper.applicationContext)
                }

                else -> {
                    return
                }
            }

            // The provider only starts listening when a renderer exists to receive it.
            if (orientationProvider != null && renderer != null) {
                try {
                    orientationProvider?.startListening()
                    renderer?.setOrientationProvider(orientationProvider)
                } catch (e: Exception) {
                    e.message
                }
            }
        }

        private fun stopOrientationTracking() {
            try {
                orientationProvider?.stopListening()
                orientationProvider = null
            } catch (e: Exception) {}
        }

        // Counts the files in "parallax" that match any of the five layer names; needing at least
        // 5 means all five must be present. For theme_name "Night Sky", the names run from
        // "night_sky_back.webp" to "night_sky_big2.webp".
        private fun hasParallaxFiles(context: Context, item: CategoryItem): Boolean {
            try {
                val fileFilter : FileFilter = FileFilter {
                    val name = item.theme_name.lowercase(Locale.getDefault()).replace(" ", "_")
                    return@FileFilter (if (it.name == (name + "_back.webp")) true
                    else if (it.name == name + "_middle.webp") true
                    else if (it.name == name + "_front.webp") true
                    else if (it.name == name + "_big.webp") true
                    else it.name == name + "_big2.webp")
                }
                val directory = File(context.filesDir, "parallax")
                directory.mkdirs()
                val matchingFiles = directory.listFiles(fileFilter)
                return  matchingFiles.size >= 5
            } catch (e: Exception) {
                return false
            }
        }

        // Needs l1 + l2 + l3 + 2 matches among the eight names in "pixel4d". With l1 = 2, l2 = 1
        // and l3 = 2 it needs 7; any seven of the eight names satisfy this, since the count does
        // not check which ones exist.
        private fun hasPixel4dFiles(context: Context, item: CategoryItem): Boolean {
            try {
                val fileFilter : FileFilter = FileFilter {
                    val name = item.theme_name.lowercase(Locale.getDefault()).replace(" ", "_")
                    return@FileFilter (if (it.name == (name + "_back.webp")) true
                    else if (it.name == name + "_backMsk.webp") true
                    else if (it.name == name + "_middle.webp") true
                    else if (it.name == name + "_middleMsk.webp") true
                    else if (it.name == name + "_front.webp") true
                    else if (it.name == name + "_frontMsk.webp") true
                    else if (it.name == name + "_big.webp") true
                    else it.name == name + "_big2.webp")
                }
                val directory = File(context.filesDir, "pixel4d")
                directory.mkdirs()
                val matchingFiles = directory.listFiles(fileFilter)
                val layersNo = item.l1 + item.l2 + item.l3
                val necedFileNo = layersNo + 2
                return  matchingFiles.size >= necedFileNo
            } catch (e: Exception) {
                return false
            }
        }

        // Reads from "pixel4d" if any layer value is 2 and from "parallax" otherwise, and a layer
        // value of 3 adds no files to the count. With l1 = 2, l2 = 1 and l3 = 3, it looks in
        // "pixel4d" and needs 2 + 1 + 0 + 2 = 5 matching files.
        private fun hasLayerFiles(context: Context, item: CategoryItem): Boolean {
            try {
                val fileFilter : FileFilter = FileFilter {
                    val name = item.theme_name.lowercase(Locale.getDefault()).replace(" ", "_")
                    return@FileFilter (if (it.name == (name + "_back.webp")) true
                    else if (it.name == name + "_backMsk.webp") true
                    else if (it.name == name + "_middle.webp") true
                    else if (it.name == name + "_middleMsk.webp") true
                    else if (it.name == name + "_front.webp") true
                    else if (it.name == name + "_frontMsk.webp") true
                    else if (it.name == name + "_big.webp") true
                    else it.name == name + "_big2.webp")
                }
                val directory = File(context.filesDir, if (item.l1 == 2 || item.l2 == 2 || item.l3 == 2) "pixel4d" else  "parallax")
                directory.mkdirs()
                val matchingFiles = directory.listFiles(fileFilter)

                val necedFileNo = (if (item.l1 == 3) 0 else item.l1 ) + (if (item.l2 == 3) 0 else item.l2 ) + (if (item.l3 == 3) 0 else item.l3 ) + 2
                return  matchingFiles.size >= necedFileNo
            } catch (e: Exception) {
                return false
            }
        }

        // Reads engine.isVisible when the debounced runnable runs, not the flag from the callback,
        // so the last state wins after rapid toggles.
        private fun runVisibilityUpdate(engine: WallpaperEngine) {
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.Default) {
                    val view = glView ?: return@withContext
                    val renderer = renderer ?: return@withContext

                    if (engine.isVisible) {
                        // Going visible, the frame loop is stopped and the view and renderer are
                        // paused while mode, preview state and the sensor are set up, then both
                        // are resumed. Frames are not posted again here, so drawing restarts only
                        // when onRefresh or renderFrame schedules them.
                        scheduleRender(pausedState)

                        view.onPause()
                        renderer.setPaused(true)
                        renderer.setChangeMode(lockState, isVisible, mode)
                        renderer.setFixedItems(isPreview)
                        startOrientationTracking()
                        renderer.setPaused(false)
                        view.onResume()

                    } else {
                        // Going hidden, the renderer is paused and the frame loop cancelled before
                        // the sensor stops and the view pauses, so no frame is requested against a
                        // paused view.
                        renderer.setPaused(true)
                        scheduleRender(pausedState)
                        stopOrientationTracking()
                        renderer.setOrientationProvider(null)
                        view.onPause()
                    }
                }
            }
        }

        // True only when the "effects" directory holds exactly one file with this exact name; an
        // unreadable directory falls into the catch and gives false.
        private fun hasEffectFile(context: Context, fileName: String): Boolean {
            try {
                val effectFilter : FileFilter = FileFilter {
                    return@FileFilter it.name == fileName
                }
                val effectDirectory = File(context.filesDir, "effects")
                effectDirectory.mkdirs()
                return  effectDirectory.listFiles(effectFilter).size == 1
            } catch (e: Exception) {
                return false
            }
        }

        // Renderer callback that starts the frame loop again by posting the next renderFrame.
        override fun onRefresh() {
            scheduleRender(runningState)
        }

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            mode = PreferenceManager.getDefaultSharedPreferences(this@GrublWallpaper).getInt("pref_mode", 0)

            // The receiver is registered for ACTION_SCREEN_ON, ACTION_SCREEN_OFF and
            // ACTION_USER_PRESENT, the three actions its handler switches on, and for one more
            // custom action.
            val intentFilter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_USER_PRESENT)
                addAction("grubl.orientation.provider.ready")
            }

            // From API 33 registerReceiver takes an export flag, and RECEIVER_NOT_EXPORTED keeps
            // other apps from sending these broadcasts to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(screenStateReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(screenStateReceiver, intentFilter)
            }

            keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
            startTime = System.currentTimeMillis()

            glView = PausableGlView(this@GrublWallpaper).also { view ->
                renderer = GrublRenderer(this@GrublWallpaper).also { renderer ->
                    renderer.setCallback(this)
                    // GLSurfaceView needs the client version set before setRenderer, and the
                    // render mode can only be set after it. Keeping the EGL context on pause lets
                    // the pause and resume in runVisibilityUpdate skip rebuilding GL state.
                    view.setEGLContextClientVersion(2)
                    view.setPreserveEGLContextOnPause(true)
                    view.setRenderer(renderer)
                }
                renderer?.setFixedItems(isPreview)
                // With RENDERMODE_WHEN_DIRTY the view draws only when requestRender is called, so
                // the frame loop in renderFrame sets the frame rate.
                view.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
            }
            loadMyWallpapers()
            PreferenceManager.getDefaultSharedPreferences(this@GrublWallpaper).registerOnSharedPreferenceChangeListener(this)
        }

        // Parses the "My Wallpapers" JSON into theme pairs on Dispatchers.IO and drops entries
        // that are null, whose keywords start with "removed--", or whose files are missing for
        // their type. Entries of any other type stay. A parse or check failure is swallowed, and
        // whatever wallpaperList then holds is still sent to the renderer.
        private fun loadMyWallpapers() {
            CoroutineScope(Dispatchers.Default).launch {
                withContext(Dispatchers.IO) {
                    val json = PreferenceManager.getDefaultSharedPreferences(this@GrublWallpaper).getString("My Wallpapers", "") ?: ""
                    try {
                        val gson = Gson()
                        wallpaperList = gson.fromJson(
                            json,
                            object : TypeToken<List<@JvmSuppressWildcards Pair<String,CategoryItem>>>() {}.type
                        )
                        val iterator = wallpaperList.iterator()

                        while (iterator.hasNext()) {
                            val pair = iterator.next()
                            if (pair == null || pair.second == null) {
                                iterator.remove()
                                continue
                            }
                            if (pair.second.keywords.length >= 9 && pair.second.keywords.startsWith("removed--")) {
                                iterator.remove()
                                continue
                            }
                            when (pair.second.type) {
                                0 -> {
                                    if (!hasParallaxFiles(this@GrublWallpaper, pair.second)) {
                                        iterator.remove()
                                    }
                                }
                                1 -> {
                                    if (!hasPixel4dFiles(this@GrublWallpaper, pair.second)) {
                                        iterator.remove()
                                    }
                                }
                                2 -> {
                                    // Type 2 needs both its layer files and the effect file named
                                    // by activeVFX.
                                    if (!hasLayerFiles(this@GrublWallpaper, pair.second) || !hasEffectFile(this@GrublWallpaper,pair.second.activeVFX)) {
                                        iterator.remove()
                                    }
                                }
                                3 -> {
                                    if (!hasLoopVideo(this@GrublWallpaper, pair.second)) {
                                        iterator.remove()
                                    }
                                }
                            }
                        }
                    } catch (ignore: Exception) {}
                }
                renderer?.setItemList(wallpaperList)
            }
        }

        @SuppressLint("LongLogTag")
        override fun onSharedPreferenceChanged(
            sharedPreferences: SharedPreferences?,
            key: String?
        ) {
            // Each handled key is routed to one action; any key not listed makes the renderer
            // reload its preferences.
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.Default) {
                    key ?: return@withContext
                    when (key) {
                        "pref_mode" -> {
                            mode = sharedPreferences?.getInt("pref_mode", 0)!!
                            renderer?.let {
                                // Mode 0 forces lockState to 0, the same rule the screen receiver
                                // applies.
                                if (mode == 0)
                                    lockState = 0
                                it.setChangeMode(lockState, screenOn, mode)
                            }
                        }
                        "My Wallpapers" -> {
                            loadMyWallpapers()
                        }
                        "current_theme" -> {
                            renderer?.setFirstChanged(true)
                        }
                        "current_theme_2" -> {
                            renderer?.setSecondChanged(true)
                        }
                        else -> {
                            renderer?.loadPreferences()
                        }
                    }
                }
            }
        }

        // Listeners are removed before the view and renderer are released, so no late broadcast or
        // preference callback reaches them, and the renderer's callback is cleared so it cannot
        // call onRefresh on this engine.
        override fun onDestroy() {
            super.onDestroy()
            PreferenceManager.getDefaultSharedPreferences(this@GrublWallpaper).unregisterOnSharedPreferenceChangeListener(this)
            try { unregisterReceiver(screenStateReceiver) } catch (_: Exception) {}
            renderer?.setCallback(null)
            if (!glView?.isPaused!!)
                glView?.onPause()
            // glView and renderer are set to null after release, which makes renderFrame and
            // runVisibilityUpdate return early if they still run.
            glView?.releaseFromWindow()
            glView = null
            renderer = null
            stopOrientationTracking()
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            // Debounces visibility: any update still pending is cancelled and a new one posted 80
            // ms later, so quick on-off changes cause only one pause or resume.
            visibilityHandler.removeCallbacks(visibilityRunnable)
            visibilityHandler.postDelayed(visibilityRunnable, 80)
        }

        // The view is never added to a window; overriding getHolder makes GLSurfaceView render
        // into the wallpaper engine's surface instead of one of its own.
        inner class PausableGlView(context: Context) : GLSurfaceView(context) {
            override fun getHolder(): SurfaceHolder =  this@WallpaperEngine.surfaceHolder

            /**
             * Tracked here because GLSurfaceView does not expose its paused state; renderFrame and
             * onDestroy read it.
             */
            var isPaused = false

            /**
             * Since the view never joins a window, calling onDetachedFromWindow directly is what
             * runs GLSurfaceView's detach cleanup and ends its rendering thread.
             */
            fun releaseFromWindow() {
                super.onDetachedFromWindow()
            }

            override fun onPause() {
                super.onPause()
                isPaused = true
            }

            override fun onResume() {
                super.onResume()
                isPaused = false
            }
        }
    }
}
