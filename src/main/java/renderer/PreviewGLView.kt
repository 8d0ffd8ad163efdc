/*
 * Shows an OpenGL ES 2 preview of a wallpaper item that renders only on request. The constructor
 * configures a ParallaxWallpaperRenderer with the item and video path, then gives it a gyroscope
 * orientation provider, or an accelerometer one if there is no gyroscope. Once the renderer
 * reports ready, a self-reposting callback requests frames and watches preferences. Pause, resume
 * and surface loss stop or restart sensors, video and that loop.
 */
package renderer

import android.content.Context
import android.content.SharedPreferences
import android.hardware.SensorManager
import android.opengl.GLSurfaceView
import android.os.Looper
import android.view.SurfaceHolder
import androidx.preference.PreferenceManager
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.sensors.OrientationProvider
import orientation.AccelerometerOrientationProvider
import orientation.GyroscopeOrientationProvider
import orientation.SensorAvailability

class PreviewGLView(context: Context?, mItem: CategoryItem, s: String?) : GLSurfaceView(context), ParallaxWallpaperRenderer.ReadyListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Every use of this field null-checks it, because the setter can clear or replace it.
     */
    private var mRenderer: ParallaxWallpaperRenderer? = null
    /**
     * Stays null when neither sensor is available, so the renderer then gets no orientation
     * provider.
     */
    private var mOrientationProvider: OrientationProvider? = null

    val lock = Any()
    /**
     * Each run draws one frame and reposts itself, so the loop continues until scheduleFrames(1)
     * removes it.
     */
    private val frameCallback = Runnable({
        this@PreviewGLView.requestRender()
        synchronized(lock) { this@PreviewGLView.scheduleFrames(0) }
    })

    init {
        setEGLContextClientVersion(2)
        setPreserveEGLContextOnPause(true)
        // The !! throws unless the view is built on a thread that has a Looper.
        mRenderer = ParallaxWallpaperRenderer(super.getContext(), Looper.myLooper()!!)
        mRenderer!!.setReadyListener(this)
        setRenderer(mRenderer)
        // Frames are drawn only when requestRender is called, which frameCallback does.
        setRenderMode(RENDERMODE_WHEN_DIRTY)
        // No provider exists yet, so this only stops an idle loop and passes the item and video
        // path.
        configure(mItem, s)

        val sensorManager = this.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensorAvailability: SensorAvailability = SensorAvailability(sensorManager)
        // The gyroscope takes priority, and both branches need a non-null context.
        if (sensorAvailability.isGyroscopeAvailable) {
            if (context != null) {
                val sensorService = context.getSystemService(Context.SENSOR_SERVICE)
                mOrientationProvider = GyroscopeOrientationProvider(sensorService as SensorManager, context)
                (mOrientationProvider as GyroscopeOrientationProvider).startListening()
                if (mRenderer != null) {
                    mRenderer!!.setOrientationProvider(mOrientationProvider as GyroscopeOrientationProvider)
                }
            }
        } else if (sensorAvailability.isAccelerometerAvailable && context != null) {
            val sensorService = context.getSystemService(Context.SENSOR_SERVICE)
            mOrientationProvider = AccelerometerOrientationProvider(sensorService as SensorManager, context)
            (mOrientationProvider as AccelerometerOrientationProvider).startListening()
            if (mRenderer != null) {
                mRenderer!!.setOrientationProvider(mOrientationProvider as AccelerometerOrientationProvider)
            }
        }
    }


    // 0 starts the frame loop and preference listening, 1 stops both
    @Synchronized
    private fun scheduleFrames(what: Int) {
        // The energy flag is reread on every tick: true posts the next frame after 32 ms (about 30
        // fps), false after 16 ms (about 60 fps).
        when (what) {
            0 -> {
                PreferenceManager.getDefaultSharedPreferences(context)
                    .registerOnSharedPreferenceChangeListener(this)
                // getHandler returns null while the view is detached, so no frame is posted and
                // the loop ends.
                val handler = getHandler()
                if (handler != null) {
                    handler.postDelayed(
                        frameCallback,
                        if (PreferenceManager.getDefaultSharedPreferences(context)
                                .getBoolean("energy", false)
                        ) 32L else 16L
                    )
                }
            }

            1 -> {
                val handler = getHandler()
                if (handler != null) {
                    handler.removeCallbacks(frameCallback)
                }
                PreferenceManager.getDefaultSharedPreferences(context)
                    .unregisterOnSharedPreferenceChangeListener(this)
            }
        }
    }

    private fun configure(item: CategoryItem, s: String?) {
        synchronized(lock) { scheduleFrames(1) }

        // Skipped during construction; on a later call the provider runs computeTranslations(true)
        // between stopping and restarting.
        if (mOrientationProvider != null) {
            mOrientationProvider!!.stopListening()
            mOrientationProvider!!.computeTranslations(true)
            mOrientationProvider!!.startListening()
        }
        if (mRenderer != null) {
            mRenderer!!.setCategory(item)
        }
        if (mRenderer != null) {
            mRenderer!!.setVideoFile(s)
        }

    }

    fun getMRenderer(): ParallaxWallpaperRenderer? {
        return mRenderer
    }

    fun setMRenderer(mRenderer: ParallaxWallpaperRenderer?) {
        this.mRenderer = mRenderer
    }

    /**
     * The renderer calls this when it is ready; apart from the loop reposting itself, this is the
     * only place that starts frames.
     */
    override fun onReady() {
        synchronized(lock) { scheduleFrames(0) }
    }

    /**
     * Video and sensors stop before GLSurfaceView pauses its render thread.
     */
    override fun onPause() {
        if (mRenderer != null) {
            mRenderer!!.pauseVideoAsync()
        }
        // onResume starts listening again.
        mOrientationProvider?.stopListening()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (mRenderer != null) {
            mRenderer!!.resumeVideoAsync()
        }
        // Exceptions from restarting sensors are swallowed, so resume still finishes.
        try {
            if (mOrientationProvider != null) {
                mOrientationProvider!!.startListening()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * A change to any key makes the renderer reread all of its preferences.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (mRenderer != null) {
            mRenderer!!.readPreferences()
        }
    }

    /**
     * Sensors, the frame loop and video stop, and the renderer is marked not GL-ready, before GL
     * resources and the surface are released. The separate try blocks let the release steps run
     * even if the first block throws.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        super.surfaceDestroyed(holder)
        try {
            if (mOrientationProvider != null) {
                mOrientationProvider!!.stopListening()
            }
            synchronized(lock) { scheduleFrames(1) }
            if (mRenderer != null) {
                mRenderer!!.pauseVideoAsync()
            }
            if (mRenderer != null) {
                mRenderer!!.setGlReady(false)
            }
        } catch (ex: Exception) {
        }
        try {
            if (mRenderer != null) {
                mRenderer!!.releaseGlResources()
            }
            holder.surface.release()
        } catch (ex: Exception) {
        }
    }
}
