/*
 * Draws a live-wallpaper scene of up to three stacked quads (back, middle, front) with OpenGL ES
 * 2.0. Each quad is a plain texture, a texture with a mask, or a video frame that ExoPlayer
 * decodes into a SurfaceTexture. onSurfaceCreated and onSurfaceChanged build the three shader
 * programs, the shared quad buffer and the textures through initGl. After that, onDrawFrame reads
 * device tilt, advances a sine animation and lets drawMain walk the layers. All draw paths share
 * modelMatrix and mvpMatrix, which computeLayerMatrix fills from tilt, animation offsets and
 * per-layer scale and depth. Player calls run on the looper's thread, and the videoLoading,
 * videoReady and frameLock state links that thread to the GL thread.
 */
package renderer

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.net.Uri
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.view.Surface

import androidx.preference.PreferenceManager

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.custom.Shaders
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.data.ItemSettings
import mirilor.com.grubl.live.wallpapers3d.sensors.OrientationProvider

import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Locale

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin
import kotlin.math.tan

import orientation.OrientationData
import app.ui.ErrorReporter

/**
 * A GLES 2.0 renderer that draws up to 3 parallax layers from a shared
 * vertex buffer with per-layer tilt model matrices.
 */
class ParallaxWallpaperRenderer(
    ctx: Context,
    myLooper: Looper
) : GLSurfaceView.Renderer {

    private val context: Context = ctx
    /**
     * Thread on which the ExoPlayer is built, paused, resumed and released; every player call in
     * this class is posted to a Handler on it rather than run on the GL thread.
     */
    private val looper: Looper = myLooper

    // ------ GL program 1 ------
    private var shaderProgram = 0
    /**
     * Handles of the plain textured program, filled by initGl; the require* lookups throw instead
     * of ever leaving -1 here.
     */
    private var simplePositionLoc = 0
    private var simpleTexCoordLoc = 0
    private var simpleMvpLoc = 0
    private var simpleTextureLoc = 0

    /**
     * Perspective matrix rebuilt in onSurfaceChanged; the four frustum fields keep its bounds at
     * the near plane.
     */
    private val projectionMatrix = FloatArray(16)
    private var frustumLeft = 0f
    private var frustumRight = 0f
    private var frustumBottom = 0f
    private var frustumTop = 0f
    /**
     * Camera placed on +Z at cameraDistance looking toward -Z, set in onSurfaceChanged and
     * multiplied between model and projection.
     */
    private val viewMatrix     = FloatArray(16)

    // --- 4D Parallax Uniforms & Attributes ---
    private var program4D = 0
    /**
     * Handles of the masked program: the layer sampler is bound to unit 0, the mask sampler to
     * unit 1, and mGyro is a vec2 that drawMaskedLayer fills from the last tilt.
     */
    private var position4DLoc = 0
    private var texCoord4DLoc = 0
    private var mvp4DLoc = 0
    private var texture4DLoc = 0
    private var frontTexture4DLoc = 0
    private var gyroUniformLoc = 0

    /**
     * Size of one float in bytes, used both for the direct buffer size and for the vertex stride.
     */
    private val floatBytes = 4

    /**
     * Each vertex holds 5 floats (x, y, z, u, v), so the stride is 20 bytes. The two offsets below
     * are float indices for FloatBuffer.position, not byte offsets: 3 skips the xyz part to reach
     * uv.
     */
    private val vertexStride = 5 * floatBytes
    private val positionOffset = 0
    private val texCoordOffset = 3

    /**
     * Texture names for the back, middle and front images, indexed 0..2; regenLayerTextures
     * deletes and regenerates them.
     */
    private var layerTextures = IntArray(3)

    /**
     * Mask texture names paired by index with layerTextures; only layers in mode 2 get an image
     * uploaded here.
     */
    private var maskTextures  = IntArray(3)

    // ------ Per-layer offset ------
    private var layerAmplitude = FloatArray(3) { i -> floatArrayOf(0.3f, 0.15f, 0.05f)[i] }  // Back, Mid, Front defaults
    /**
     * Per-layer weight of the tilt-driven XY shift and of the side animation. loadLayerTextures
     * replaces it with a copy of layerAmplitude, so these zeros only hold until a category is
     * loaded.
     */
    private var layerGyroFactor = FloatArray(3) { i -> floatArrayOf(0f, 0f, 0f)[i] }
    /**
     * Z translation per layer; loadLayerTextures recomputes it as -5 times each layer's amplitude,
     * so a larger amplitude pushes the layer farther from the camera.
     */
    private var layerTranslate = floatArrayOf(-2.0f, -1.0f, 0.25f)

    // current wallpaper item
    private var category : CategoryItem? = null
    // Configuration
    private var cameraDistance = 3.25f
    /**
     * Notified at the end of every onSurfaceChanged, whether or not initGl succeeded there.
     */
    private var readyListener: ReadyListener? = null
    private val layerZ = floatArrayOf(2.28f, 1.85f, 1.42f)
    private val layerOffsets = floatArrayOf(-2.0f, -1.0f, 0.0f)
    /**
     * Per-layer XY scale, recomputed in loadLayerTextures so that layers pushed deeper are
     * enlarged enough to keep filling the view.
     */
    private var layerScale = floatArrayOf(2.28f, 1.85f, 1.30f)

    // Gyro axes
    private var gyroData = OrientationData()

    // Animation settings
    private var animEnabled = true
    /**
     * Animation strength: anim_strength / 200 from global preferences, or (animStr + 1) / 200 from
     * per-item settings.
     */
    private var animAmplitude = 0f
    /**
     * Animation phase in degrees, advanced by animSpeed on every frame and wrapped in
     * updateAnimation.
     */
    private var animPhase = 0f
    private var animSpeed = 1f

    /**
     * Resource ids used only as tags for the animation mode, compared by equality in
     * computeLayerMatrix, drawMain and readPreferences.
     */
    private val animTypeNone = R.id.svNone
    private val animTypeSide = R.id.svSide
    private val animTypeInvert = R.id.svInvert
    private val animTypeDefault = R.id.svDefault

    // default animation type
    private var animType = R.id.svDefault
    // === animation offset (computed each frame) ===
    private var animOffset = 0f

    // second animation phase
    private var animPhaseY = 145f
    /**
     * Only the default effect applies the tilt rotations in computeLayerMatrix; readPreferences
     * also accepts this alternative value, and it skips them.
     */
    private val parallaxEffectAlt = R.id.svEffectAlt
    private var parallaxEffect = R.id.svEffectDefault
    private val defaultParallaxEffect = R.id.svEffectDefault
    // animated tilt offsets
    private var gyroOffsetX = 0f
    /**
     * Sine-driven offsets in degrees that are added to the sensor tilt in default animation mode,
     * before the result is clamped to ±38.
     */
    private var gyroOffsetY = 0f

    // current tilt
    private var tiltX = 0f
    /**
     * Tilt used by the latest computeLayerMatrix call: clamped with the animation offsets in
     * default mode, raw sensor tilt in the other modes.
     */
    private var tiltY = 0f
    /**
     * Copies of the tilt from the most recent computeLayerMatrix call; drawMaskedLayer reads them
     * right after that call to build the mGyro uniform.
     */
    private var lastTiltX = 0f
    private var lastTiltY = 0f
    /**
     * Rotation multiplier that computeLayerMatrix overwrites on each call: 4 for layer 1, 10 for
     * every other layer.
     */
    private var tiltScale = 12f

    // Parallax tilt factor (will be scaled by animSpeed)
    private var parallaxFactor = 0.012f
    /**
     * Set only after initGl has finished textures and video setup. onDrawFrame draws nothing until
     * then, and onSurfaceChanged runs initGl again while it is false.
     */
    private var glReady = false


    // Animated depth sway
    private var breathOffset = 0f

    // This will hold the latest video frame as an Android texture
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Surface wrapping surfaceTexture, handed to the player as its video output.
     */
    private var videoSurface: Surface? = null

    /**
     * Handles of the video program, whose sampler reads the external OES texture on unit 2.
     */
    private var videoProgram = 0
    private var vidPositionLoc = 0
    private var vidTexCoordLoc = 0
    private var vidMvpLoc = 0
    private var vidTextureLoc = 0
    /**
     * Guards frameAvailable. The SurfaceTexture callback sets it off the GL thread, and
     * drawVideoLayer clears it right after updateTexImage.
     */
    private val frameLock = Any()
    private var frameAvailable = false
    /**
     * Aspect factors that the player's size callback sets for loop videos: one axis stays 1 and
     * the other becomes shorter side over longer side.
     */
    private var scaleX = 1.0f
    private var scaleY = 1.0f

    /**
     * True from the start of loadVideo until playback begins, the player reports an error, or
     * releaseVideo runs; while it is true, a second loadVideo returns at once.
     */
    private var videoLoading: Boolean = false

    // External texture for the video layer
    private var videoTextures = IntArray(1)
    /**
     * Set once the player actually starts playing; drawVideoLayer returns early until then.
     */
    private var videoReady    = false

    /**
     * Source of gyroData; onDrawFrame and onSurfaceChanged skip the sensor read when it is null.
     */
    private var orientation: OrientationProvider? = null

    /**
     * Video file name inside the loops folder; loadVideo reads it only for categories of type 3.
     */
    private var activeVideoFile: String? = null

    // --- camera repositioning ---
    private var cameraOffsetX = 0f
    private var cameraUpY     = 1f
    private var cameraOffsetY = 0f
    private var cameraUpZ     = -1f
    private var cameraOffsetZ = 0f
    private var cameraRoll    = 0f

    /**
     * Callback fired at the end of each onSurfaceChanged, after initGl was tried.
     */
    interface ReadyListener { fun onReady() }

    // GL resources
    private var vertexBuffer: FloatBuffer? = null
    /**
     * Two counter-clockwise triangles covering -1..1 in X and Y at z=0, with v = 0 on the top edge
     * (y = 1). The winding matters because onSurfaceCreated culls back faces and treats
     * counter-clockwise as front.
     */
    private val quadVertices = floatArrayOf(
        // x,y,z, u,v
        -1f,  1f,  0f, 0f, 0f,
        -1f, -1f,  0f, 0f, 1f,
        1f,   1f,  0f, 1f, 0f,

        -1f, -1f,  0f, 0f, 1f,
        1f,  -1f,  0f, 1f, 1f,
        1f,   1f,  0f, 1f, 0f
    )
    /**
     * Sub-folders of filesDir that loadVideo reads: effects for the activeVFX clip, loops for
     * type-3 categories.
     */
    private val effectsFolder = "effects"
    private val loopsFolder = "loops"

    // Matrices
    private val mvpMatrix = FloatArray(16)
    /**
     * Scratch model matrix shared by all draw paths; computeLayerMatrix resets and rebuilds it for
     * each layer before writing mvpMatrix.
     */
    private val modelMatrix = FloatArray(16)

    // ExoPlayer instance
    private var player: ExoPlayer? = null
    /**
     * Rotation in degrees about Z for the type-3 back video: 90 when the video is taller than
     * wide, otherwise 0.
     */
    private var rotationZ = 0f

    /**
     * Starts video playback into the external texture. It binds GL objects, so it has to run on
     * the GL thread, while the player itself is built on the looper thread. Type-3 categories read
     * activeVideoFile from loops and all others read activeVFX from effects. A null name throws
     * here, and initGl catches and reports that, leaving glReady false.
     */
    private fun loadVideo() {
        // Re-entry guard: a load already in flight is left alone.
        if(videoLoading)
            return
        videoLoading = true
        videoReady = false
        val fileToLoad : String
        val folder : String
        if(category?.type == 3){
            fileToLoad = activeVideoFile!!
            folder = loopsFolder
        } else {
            fileToLoad = category?.activeVFX!!
            folder = effectsFolder
        }
        // Resolves the file as filesDir/<folder>/<name>; the player opens it later from the posted
        // task.
        val uri = Uri.fromFile(File(File(context.filesDir, folder), fileToLoad))


        // bind GL texture for video
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTextures[0])
        GLES20.glTexParameterf(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_NEAREST.toFloat()
        )
        GLES20.glTexParameterf(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR.toFloat()
        )

        // create SurfaceTexture & Surface
        surfaceTexture = SurfaceTexture(videoTextures[0]).also { st ->
            st.setOnFrameAvailableListener {
                // Runs on whatever thread SurfaceTexture delivers frame callbacks on, which is why
                // it takes the lock; the GL thread consumes the flag in drawVideoLayer.
                synchronized(frameLock) { frameAvailable = true }
            }
        }.also { st ->
            videoSurface = Surface(st)
        }

        // instantiate player
        Handler(looper).post {
            try {
                val mediaItem = MediaItem.fromUri(uri)
                // Decoder fallback lets the player try another decoder when the first one fails to
                // initialize.
                player = ExoPlayer.Builder(context)
                    .setRenderersFactory(
                        DefaultRenderersFactory(context)
                        .setEnableDecoderFallback(true)
                    )
                    .build()
                player?.setMediaItem(mediaItem)
                player?.setVideoSurface(videoSurface)
                player?.addListener(object : Player.Listener {
                    // Only loop videos get aspect correction. Example: 1080x1920 gives rotationZ
                    // 90, scaleX 1 and scaleY 1080/1920 = 0.5625; 1920x1080 gives rotationZ 0,
                    // scaleX 0.5625 and scaleY 1; a square video keeps both at 1.
                    override fun onVideoSizeChanged(videoSize: VideoSize) {
                        super.onVideoSizeChanged(videoSize)
                        if(folder ==  loopsFolder){
                            val videoWidth = videoSize.width.toFloat()
                            val videoHeight = videoSize.height.toFloat()

                            if (videoHeight > videoWidth) {
                                rotationZ = 90f
                                scaleX = 1f
                                scaleY = videoWidth / videoHeight
                            } else if (videoHeight < videoWidth) {
                                rotationZ = 0f
                                scaleY = 1f
                                scaleX = videoHeight/videoWidth
                            } else {
                                rotationZ = 0f
                                scaleY = 1f
                                scaleX = 1f
                            }

                        }
                    }
                                        // Clears both flags so that a later loadVideo is not
                                        // blocked by the guard.
                                        override fun onPlayerError(error: PlaybackException) {
                        super.onPlayerError(error)

                        videoReady = false; videoLoading = false
                    }
                    // Starting to play is the readiness signal. A change to not playing leaves
                    // videoReady untouched, so drawing goes on with the last latched frame.
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        super.onIsPlayingChanged(isPlaying)
                        if (isPlaying) {
                           setVideoLoading(false)
                            videoReady = true
                        }
                    }
                })
                // Muted playback of a wallpaper video, repeating; the repeat mode is set before prepare
                // together with play-when-ready.
                player?.setVolume(0F)
                player?.setRepeatMode(Player.REPEAT_MODE_ONE)
                player?.setPlayWhenReady(true)
                player?.prepare()

            } catch (e: Exception) {
                // Builder or setup failures end the load the same way a player error does.
                videoReady = false
                videoLoading = false
            }
        }
    }

    /**
     * Returns 0 when the shader cannot be created or fails to compile, and deletes the failed
     * shader object; createProgram checks for that 0.
     */
    private fun compileShader(type: Int, code: String): Int {
        val shader = GLES20.glCreateShader(type)
        if (shader == 0) return 0
        GLES20.glShaderSource(shader, code)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader)
            return 0
        }
        return shader
    }

    /**
     * Touches the player, so it must run on the looper thread; pauseVideoAsync posts it there.
     */
    private fun pausePlayer(renderer: ParallaxWallpaperRenderer) {
        val exoPlayer = renderer.player
        if (exoPlayer != null) {
            try {
                if (exoPlayer.isPlaying) {
                    exoPlayer.pause()
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A result of -1 means the program has no active attribute of that name, for example when
     * createProgram returned 0. The exception aborts initGl; onSurfaceCreated swallows it, and
     * onSurfaceChanged tries initGl again.
     */
    private         fun requireAttribLocation(program: Int, name: String): Int {
        val loc = GLES20.glGetAttribLocation(program, name)
        if (loc == -1) {
            throw RuntimeException("Could not get attrib location for $name")
        }
        return loc
    }


    /**
     * Same contract as requireAttribLocation, for uniforms: an inactive or missing uniform throws
     * and stops initGl.
     */
    private fun requireUniformLocation(program: Int, name: String): Int {
        val loc = GLES20.glGetUniformLocation(program, name)
        if (loc == -1) {
            throw RuntimeException("Could not get attrib location for $name")
        }
        return loc
    }

    /**
     * Does nothing while a load is in flight or before the first playback start, and only calls
     * play when the player is not already playing.
     */
    private fun resumePlayer(renderer: ParallaxWallpaperRenderer) {
        val exoPlayer = renderer.player
        if (exoPlayer != null) {
            if (renderer.videoReady && !renderer.videoLoading) {
                if (!exoPlayer.isPlaying) {
                    exoPlayer.play()
                }
            }
        }
    }

    /**
     * Regenerates all six texture names and derives each layer's depth and scale from the
     * category's l1g, l2g and l3g. It then uploads images for layers whose mode (l1, l2, l3) is 1
     * or 2, and masks for layers in mode 2. A back mode of 4 returns after the geometry is set,
     * with no uploads. A null category or gain value throws.
     */
    private fun loadLayerTextures(){

        regenLayerTextures(3)
        regenMaskTextures(3)
        // Worked example with cameraDistance 3.25: a gain of 0.4 gives a translate of -2.0 and a
        // scale of (3.25 + 2.0) / 3.25 * 1.35 ≈ 2.18; a gain of 0 gives 1.35.
        layerAmplitude = floatArrayOf(
            category?.l1g!!.toFloat(),
            category?.l2g!!.toFloat(),
            category?.l3g!!.toFloat()
        )
        // Cloned so that later writes to one array cannot change the other.
        layerGyroFactor = (layerAmplitude.clone())
        
        layerTranslate = floatArrayOf(
            -layerGyroFactor[0] * 5f,
            -layerGyroFactor[1] * 5f,
             -layerGyroFactor[2] * 5f)
        layerScale = floatArrayOf(
        (cameraDistance - layerTranslate[0]) / cameraDistance * 1.35f,
        (cameraDistance - layerTranslate[1]) / cameraDistance * 1.35f,
        (cameraDistance - layerTranslate[2]) / cameraDistance * 1.35f
        )

        if(category?.l1 == 4)
            return

        // Theme name lowercased with spaces turned into underscores; image files are named
        // <id>_back.webp, <id>_middleMsk.webp and so on.
        val categoryId = category?.theme_name?.lowercase(Locale.US)?.replace(" ", "_")

        if(category?.l1 == 1 || category?.l1 == 2){
            val bytes =
            readLayerBytes(category!!, context, "${categoryId}_back.webp")
            // Images go to unit 0 and masks to unit 1 only during upload; the draw methods bind
            // their own units again before each draw.
            uploadTexture(GLES20.GL_TEXTURE0, layerTextures[0], bytes)
        }

        if(category?.l2 == 1 || category?.l2 == 2){
            val bytes = readLayerBytes(category!!, context, "${categoryId}_middle.webp")
            uploadTexture(GLES20.GL_TEXTURE0, layerTextures[1], bytes)
        }

        if(category?.l3 == 2 || category?.l3 == 1){
            val bytes =
                readLayerBytes(category!!, context, "${categoryId}_front.webp")
            uploadTexture(GLES20.GL_TEXTURE0, layerTextures[2], bytes)

        }

        // A mask is loaded only for mode 2, which drawMain draws through drawMaskedLayer.
        if(category?.l1 == 2){
            val bytes =
                readLayerBytes(category!!, context, "${categoryId}_backMsk.webp")
            uploadTexture(GLES20.GL_TEXTURE1, maskTextures[0], bytes)
        }

        if(category?.l2 == 2){
            val bytes =
                readLayerBytes(category!!, context, "${categoryId}_middleMsk.webp")
            uploadTexture(GLES20.GL_TEXTURE1, maskTextures[1], bytes)
        }

        if(category?.l3 == 2){
            val bytes =
                readLayerBytes(category!!, context, "${categoryId}_frontMsk.webp")
            uploadTexture(GLES20.GL_TEXTURE1, maskTextures[2], bytes)
        }

    }

    /**
     * Builds modelMatrix for one layer and writes projection × view × model into mvpMatrix. The
     * Matrix calls post-multiply, so vertices go through the last call first. The type-3 back
     * layer is translated to its depth, scaled, then rotated, with no tilt. Every other layer is
     * translated (XY from tilt, Z from depth plus animation), then tilted, then scaled. It also
     * updates tiltX, tiltY and the lastTilt copies.
     */
    private fun computeLayerMatrix(
        layer: Int,
        animOffset: Float,
        animType: Int,
        includeModelView: Boolean
    ) {
        // When false, the transforms stack onto whatever modelMatrix already holds; every call in
        // this class passes true.
        if (includeModelView) {
            Matrix.setIdentityM(modelMatrix, 0)
        }
        // Example: layer 1 uses 4, so with parallaxFactor 0.012 and a tilt of 10 it rotates 0.48
        // degrees, while layers 0 and 2 rotate 1.2 degrees.
        tiltScale = if(layer == 1)
            4.0f
        else
            10.0f

        if(layer == 0 && category?.type == 3){
            // Video aspect factors scale the quad here. Example: layerScale 2.18, frontScale 0.85
            // and scaleY 0.5625 give sy ≈ 1.04 with sx ≈ 1.85.
            Matrix.rotateM(
                modelMatrix, 0,
                rotationZ,
                0f, 0f, 1f          // rotate in XY-plane
            )

            /* ---- layer-specific tweaks to feel like parallax ---- */
            val sx = layerScale[layer] * frontScale * scaleX
            val sy = layerScale[layer] * frontScale * scaleY

            Matrix.scaleM(modelMatrix, 0, sx, sy, 1.0f)
            Matrix.translateM(
                modelMatrix, 0,
                0f, 0f,
                layerTranslate[layer]
            )
        } else{
            Matrix.scaleM(
                modelMatrix, 0,
                layerScale[layer], layerScale[layer], 1f
            )
            if(animType == animTypeDefault){
                // Example: a sensor tilt of 30 plus an animation offset of 15 gives 45, which the
                // clamp cuts to 38.
                tiltX = clamp(gyroData.tiltX() + gyroOffsetX, -38f, 38f)
                tiltY = clamp(gyroData.tiltY() + gyroOffsetY, -38f, 38f);
            } else{
                tiltX = gyroData.tiltX()
                tiltY = gyroData.tiltY()
            }
            lastTiltX = tiltX
            lastTiltY = tiltY

            // Rotations about X and Y, in degrees: tiltX 10 × factor 0.012 × tiltScale 10 = 1.2
            // degrees about X.
            if(parallaxEffect == defaultParallaxEffect) {
                Matrix.rotateM(
                    modelMatrix, 0,
                    tiltX * parallaxFactor * tiltScale, 1f, 0f, 0f
                )
                Matrix.rotateM(
                    modelMatrix, 0,
                    -tiltY * parallaxFactor * tiltScale, 0f, 1f, 0f
                )
            }

            // Scales down the tilt-driven XY shift. Example: tilt 10, weight 0.4, factor 0.012
            // gives 10 × 0.4 × 0.012 / 20 = 0.0024 units.
            val divisor = 20.0f;

            // 4) Apply animation offset on X or Y axis
            when (animType) {
                // Default mode animates depth: breathOffset times layer + 1, so the front layer
                // sways three times as far as the back. With amplitude 0.25 the breath peaks at
                // 0.03, which gives 0.09 for layer 2.
                animTypeDefault -> Matrix.translateM(
                    modelMatrix, 0,
                    gyroData.tiltY() * layerGyroFactor[layer] * parallaxFactor/divisor,
                    gyroData.tiltX() * layerGyroFactor[layer] * parallaxFactor/divisor,
                    layerTranslate[layer] + breathOffset * (layer + 1)
                )

                // Invert mode adds animOffset to Z; drawMain passes it negated for the back layer
                // and for the middle layer when mb is set.
                animTypeInvert ->
                    Matrix.translateM(
                        modelMatrix, 0,
                        gyroData.tiltY() * layerGyroFactor[layer] * parallaxFactor/divisor,
                        gyroData.tiltX() * layerGyroFactor[layer] * parallaxFactor/divisor,
                        layerTranslate[layer] + animOffset
                    )

                // Side mode shifts X by the layer's weight times animOffset, so layers with larger
                // gains slide farther.
                animTypeSide ->
                    Matrix.translateM(
                        modelMatrix, 0,
                        gyroData.tiltY() * layerGyroFactor[layer]* parallaxFactor/divisor + layerGyroFactor[layer] * animOffset,
                        gyroData.tiltX() * layerGyroFactor[layer]* parallaxFactor/divisor,
                        layerTranslate[layer]
                    )

                // No animation: only the tilt shift and the fixed depth apply.
                animTypeNone ->
                    Matrix.translateM(
                        modelMatrix, 0,
                        gyroData.tiltY() * layerGyroFactor[layer]* parallaxFactor/divisor,
                        gyroData.tiltX() * layerGyroFactor[layer]* parallaxFactor/divisor,
                        layerTranslate[layer]

                    )
            }

        }


        // 5) Final MVP = Projection * View * Model
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0)
    }

    /**
     * Clamp a value between min/max.
     */
    private fun clamp(value: Float, min: Float, max: Float): Float {
        return value.coerceIn(min, max)
    }

    /**
     * Extra scale used only for the type-3 back video in computeLayerMatrix.
     */
    private var frontScale = 0.85f

    /**
     * Advances the animation by one step per frame. Phases are degrees, and animSpeed is 1, or 2
     * with the energy preference, so a cycle takes 360 or 180 frames. animOffset uses the phase
     * before the increment; the gyro offsets and breath use it after. When disabled, only
     * animOffset is zeroed and the other offsets keep their last values.
     */
    private fun updateAnimation() {
        if (!animEnabled) {
            animOffset = 0f
            return
        }
        // wrap around at 360
        if (animPhase >= 360f) {
            animPhase -= 360
        }
        // animPhaseY starts at 145, so the X and Y tilt offsets stay 145 degrees out of step.
        if (animPhaseY >= 360f) {
            animPhaseY -= 360
        }
        // Example: amplitude 0.25 at phase 90 gives 0.25 × 0.5 × 1 = 0.125.
        animOffset = animAmplitude * 0.5f * sin(animPhase * PI / 180.0).toFloat()

        animPhase += animSpeed
        animPhaseY += animSpeed
        // With amplitude 0.25, gyroOffsetX swings between -5 and +5 degrees and gyroOffsetY by the
        // same amount with the opposite sign.
        gyroOffsetX = animAmplitude * 20.0f * sin(animPhase * PI / 180.0).toFloat()
        gyroOffsetY = animAmplitude * -20.0f * sin(animPhaseY * PI / 180.0).toFloat()
        breathOffset = animAmplitude * 0.12f * sin(animPhase * PI / 180.0).toFloat()
    }

    /**
     * Two-pass decode. The first pass only fills outWidth and outHeight. The second decodes with a
     * power-of-two sample size for a limit set by the quality preference: 0 gives 512, 1 gives
     * 1024, 2 (the default) gives 2048, and anything else gives 1024. Null or empty bytes return
     * null before any decode.
     */
    private fun decodeBitmap(bytes: ByteArray?): Bitmap? {
        if (bytes == null || bytes.isEmpty()) return null
        val opts = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            inScaled = false
        }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)

        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val quality = sp.getInt("quality", 2)

        val maxSize = when(quality){
            0 -> 512
            1 -> 1024
            2 -> 2048
            else -> 1024
        }
        opts.inSampleSize = calculateSampleSize(opts, maxSize, maxSize)
        opts.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
    }

    /**
     * Binds id on the given unit, sets linear filtering and repeat wrapping, and uploads the
     * bitmap at level 0. When the bytes are missing the bitmap is null, and the method ends in an
     * exception that the empty catch discards, so the texture gets no image.
     */
    private fun uploadTexture(unit: Int, id:Int, bytes: ByteArray?){
        try {
            val bmp = decodeBitmap(bytes)
            GLES20.glActiveTexture(unit)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id)
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR.toFloat()
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_REPEAT
            )
            GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_REPEAT
            )
            GLUtils.texImage2D(
                GLES20.GL_TEXTURE_2D, 0, bmp, 0
            )

            // The GL upload has its own copy of the pixels, so the bitmap's memory is freed at
            // once.
            bmp!!.recycle()
        } catch (e: Exception) {
        }
    }

    /**
     * Doubles the sample size while both halved sides divided by it stay at or above the limit.
     * Example: 4000x3000 with limit 1024 halves to 2000x1500; size 1 passes and becomes 2, then
     * 1000 < 1024 stops the loop, so the decode is 2000x1500.
     */
    private fun calculateSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var sampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                sampleSize *= 2
            }
        }
        return sampleSize
    }

    /**
     * Builds the plain, masked and video programs, then the shared vertex buffer, then textures
     * and video. Location failures throw out of this method before the try. Texture or video
     * failures are reported, and glReady stays false, so onSurfaceChanged calls initGl again.
     */
    private fun initGl() {
        // Program 1: Standard Texture (No parallax/gyro)
        shaderProgram = createProgram(Shaders.simpleVertexShader, Shaders.simpleFragmentShader)
        simplePositionLoc = requireAttribLocation(shaderProgram, "aPosition")
        simpleTexCoordLoc = requireAttribLocation(shaderProgram, "aTextureCoord")
        simpleMvpLoc = requireUniformLocation(shaderProgram, "uMVPMatrix")
        simpleTextureLoc = requireUniformLocation(shaderProgram, "sTexture")

        // Program 2: 4D Parallax (Gyro and Depth)
        program4D = createProgram(Shaders.vertexShader4D, Shaders.fragmentShader4D)
        position4DLoc = requireAttribLocation(program4D, "aPosition")
        texCoord4DLoc = requireAttribLocation(program4D, "aTextureCoord")
        mvp4DLoc = requireUniformLocation(program4D, "uMVPMatrix")

        // Layer and mask texture samplers
        texture4DLoc = requireUniformLocation(program4D, "sTexture")
        frontTexture4DLoc = requireUniformLocation(program4D, "fTexture")

        // Gyro uniform
        gyroUniformLoc = requireUniformLocation(program4D, "mGyro")

        // Program 3: video
        videoProgram = createProgram(Shaders.mVertexShaderVid, Shaders.mFragmentShaderVid)
        vidPositionLoc = requireAttribLocation(videoProgram, "aPosition")
        vidTexCoordLoc = requireAttribLocation(videoProgram, "aTextureCoord")
        vidMvpLoc = requireUniformLocation(videoProgram, "uMVPMatrix")
        vidTextureLoc = requireUniformLocation(videoProgram, "sTexture")


        // Load shared vertex buffer
        vertexBuffer = ByteBuffer
            .allocateDirect(quadVertices.size * floatBytes)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .put(quadVertices)
            .apply { position(0) }
        // The buffer above is direct and in native order, as glVertexAttribPointer needs for
        // client-side arrays, and its position is reset to 0 after the put.
        try{
            loadLayerTextures()
            // The video texture name must exist before loadVideo binds videoTextures[0] and wraps
            // it in a SurfaceTexture.
            regenVideoTextures(1)
            loadVideo()
            glReady = true
        } catch (e: Exception){
            ErrorReporter().report(e)
        }

    }

    /**
     * Create, attach, link shaders and return program handle.
     */
    private fun createProgram(vertexSrc: String, fragmentSrc: String): Int {
        // Returns 0 on any compile or link failure; the location lookups in initGl then throw on
        // that 0.
        val vs = compileShader(GLES20.GL_VERTEX_SHADER, vertexSrc)
        if (vs == 0) return 0
        val fs = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSrc)
        if (fs == 0) return 0

        val program = GLES20.glCreateProgram()
        if (program != 0) {
            GLES20.glAttachShader(program, vs)
            GLES20.glAttachShader(program, fs)
            GLES20.glLinkProgram(program)
            val linkStatus = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program)
                return 0
            }
        }
        return program
    }

    /**
     * Releases the SurfaceTexture and Surface at once on the calling thread, while the player
     * release is posted to the looper thread where the player lives.
     */
    private fun releaseVideo() {
        // A load that never started playing is over too, so the next loadVideo runs.
        videoLoading = false
        val p = player
        if (p != null) {
            val handler = Handler(looper)
            handler.post { releasePlayerSafely(p) }
        }
        try {
            surfaceTexture?.release()
        } catch (e: Exception) {
            val message = e.message
            StringBuilder().append("deInit: ").append(message)
        }
        try {
            videoSurface?.release()
        } catch (e2: Exception) {
            val message2 = e2.message
            StringBuilder().append("deInit: ").append(message2)
        }
    }

    /**
     * Stops only a playing player, then always tries to release it; each step's exception is
     * caught on its own, so a failed stop does not skip the release.
     */
    private fun releasePlayerSafely(p: ExoPlayer) {
        try {
            if (p.isPlaying) {
                p.stop()
            }
        } catch (e: Exception) {
        }
        try {
            p.release()
        } catch (e3: Exception) {
            val message = e3.message
            StringBuilder().append("deInit: ").append(message)
        }
    }

    /**
     * textureIndex picks the image and layerIndex picks the geometry. They differ when drawMain
     * places the middle or front image at another layer's depth through the mb or fm flags.
     */
    private fun drawLayer(textureIndex: Int, layerIndex: Int, animOffset: Float, animType: Int) {
        GLES20.glUseProgram(shaderProgram)

        // Bind the specific texture for this layer
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.layerTextures[textureIndex])

        // Position attribute
        vertexBuffer?.position(positionOffset)
        // The same buffer is pointed at again for each draw: position 0 for xyz and position 3 for
        // uv, both with the 20-byte stride, because each program has its own attribute locations.
        GLES20.glVertexAttribPointer(
            simplePositionLoc,
            3, GLES20.GL_FLOAT, false,
            vertexStride,
            vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(simplePositionLoc)

        // Texture coordinate attribute
        vertexBuffer?.position(texCoordOffset)
        GLES20.glVertexAttribPointer(
            simpleTexCoordLoc,
            2, GLES20.GL_FLOAT, false,
            vertexStride,
            vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(simpleTexCoordLoc)

        // Compute standard MVP
        computeLayerMatrix(layerIndex, animOffset, animType, true)
        GLES20.glUniformMatrix4fv(simpleMvpLoc, 1, false, mvpMatrix, 0)

        // Set sampler uniform
        GLES20.glUniform1i(simpleTextureLoc, 0)

        // Draw the quad
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }

    /**
     * Like drawLayer, but binds the mask that pairs with texIndex on unit 1 and passes a tilt
     * vector. That vector uses lastTilt from the computeLayerMatrix call just before it. Example:
     * gain 0.4 gives max 0.2; tiltY 10 with factor 0.012 gives 10 × 0.2 × 0.012 / 1.5 = 0.016.
     */
    private fun drawMaskedLayer(texIndex: Int, layerIndex:Int, animOffset: Float, animType: Int) {
        // Use the 4D shader program
        GLES20.glUseProgram(program4D)

        // Layer texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layerTextures[texIndex])
        GLES20.glUniform1i(texture4DLoc, 0)

        // Mask texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextures[texIndex])
        GLES20.glUniform1i(frontTexture4DLoc, 1)

        // Position attribute
        vertexBuffer?.position(positionOffset)
        GLES20.glVertexAttribPointer(
            position4DLoc,
            3, GLES20.GL_FLOAT, false,
            vertexStride,
            vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(position4DLoc)

        // Texture coordinate attribute
        vertexBuffer?.position(texCoordOffset)
        GLES20.glVertexAttribPointer(
            texCoord4DLoc,
            2, GLES20.GL_FLOAT, false,
            vertexStride,
            vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(texCoord4DLoc)

        // Compute MVP matrix (includes animation)
        computeLayerMatrix(layerIndex, animOffset, animType, true)
        GLES20.glUniformMatrix4fv(mvp4DLoc, 1, false, mvpMatrix, 0)

        // Set gyro uniform
        val divider = 1.5f
        val max = abs(layerAmplitude[layerIndex]) / 2
        val gyroVec = floatArrayOf(
            lastTiltY * max * parallaxFactor / divider,
            -lastTiltX * max * parallaxFactor / divider
        )
        GLES20.glUniform2fv(gyroUniformLoc, 1, gyroVec, 0)

        // Draw the quad
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)
    }

    /**
     * Deletes the old names and generates num fresh ones; GL ignores zero names in the delete, so
     * the first call on all-zero arrays is harmless.
     */
    private fun regenMaskTextures(num: Int) {
        // delete old ones
        GLES20.glDeleteTextures(maskTextures.size, maskTextures, 0)
        // resize array
        maskTextures = IntArray(num)
        // create number of texture ids
        GLES20.glGenTextures(num, maskTextures, 0)
    }

    private fun regenLayerTextures(num: Int) {
        // delete old ones
        GLES20.glDeleteTextures(layerTextures.size, layerTextures, 0)
        // resize array
        layerTextures = IntArray(num)
        // create number of texture ids
        GLES20.glGenTextures(num, layerTextures, 0)
    }

    private fun regenVideoTextures(num: Int) {
        // delete old ones
        GLES20.glDeleteTextures(videoTextures.size, videoTextures, 0)
        // resize array
        videoTextures = IntArray(num)
        // create number of texture ids
        GLES20.glGenTextures(num, videoTextures, 0)
    }

    /**
     * Returns until the player has started playing. A new frame is latched only when the callback
     * flagged one, so between frames the last image is drawn again. The blend function switches to
     * ONE, ONE_MINUS_SRC_COLOR for this draw and is restored afterwards to the ONE,
     * ONE_MINUS_SRC_ALPHA state that the other layers use.
     */
    private fun drawVideoLayer(texIndex:Int, animOffset: Float, animType: Int){
        if (!videoReady) return

        GLES20.glUseProgram(videoProgram)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTextures[0])
        // updateTexImage must run on the GL thread with the context current. Holding the lock
        // across the latch and the reset keeps a frame signal from slipping in between and being
        // lost.
        synchronized(frameLock) {
            if (frameAvailable) {
                surfaceTexture?.updateTexImage()
                surfaceTexture?.getTransformMatrix(modelMatrix)
                frameAvailable = false
            }
        }

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR)

        vertexBuffer?.position(positionOffset)
        GLES20.glVertexAttribPointer(
            vidPositionLoc, 3, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(vidPositionLoc)

        vertexBuffer?.position(texCoordOffset)
        GLES20.glVertexAttribPointer(
            vidTexCoordLoc, 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(vidTexCoordLoc)

        // compute this layer's MVP
        computeLayerMatrix(texIndex, animOffset, animType, true)
        GLES20.glUniformMatrix4fv(vidMvpLoc, 1, false, mvpMatrix, 0)

        // point sampler at unit 2
        GLES20.glUniform1i(vidTextureLoc, 2)

        // draw quad
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6)

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }

    /**
     * Per-item settings are stored as JSON under "<id>_item_settings"; an empty string means none
     * exist and returns null. A null item reads the key "null_item_settings".
     */
    private fun loadItemSettings(sp: SharedPreferences, item: CategoryItem?): ItemSettings? {
        val str = sp.getString(item?.id.toString() + "_item_settings", "")
        if(str != "") {
            val gson = Gson()
            val type = object : TypeToken<ItemSettings>() {}.type
            return gson.fromJson<ItemSettings>(str, type)
        }
        return null
    }

    /**
     * Picks the folder: type 0 uses parallax; type 1, or any layer in mode 2, uses pixel4d;
     * everything else uses parallax. A missing or unreadable file returns null.
     */
    private fun readLayerBytes(category: CategoryItem, ctx: Context, filename: String): ByteArray? {
        return try {
            val cachedir = if(category.type == 0){
                "parallax"
            } else if(category.type == 1 || category.l1 == 2 ||
                category.l2 == 2 || category.l3 == 2){
                "pixel4d"
            } else {
                "parallax"
            }
            val dir = File(ctx.filesDir, cachedir).apply { mkdirs() }
            val f = File(dir, filename)
            FileInputStream(f).use { it.readBytes() }

        } catch (e: Exception) {
            null
        }
    }
    /**
     * Draws back, middle and front in that order. Depth testing is off, so draw order alone
     * decides what covers what. Mode codes per layer: 3 is video, 2 is masked, 1 is a plain
     * texture. A back mode of 4 draws only the video at layer 0.
     */
    private fun drawMain() {
        // Pass 0: back layer
        if(category?.l1 != 4) {
            // For the back layer, any value other than 2 or 3 falls to a plain texture; middle and
            // front draw nothing for unlisted values.
            when (category?.l1) {
                3 -> {
                    drawVideoLayer(
                        texIndex = 0, animOffset = if (animType == animTypeInvert) -animOffset else animOffset, animType
                    )
                }

                2 -> {
                    drawMaskedLayer(
                        texIndex = 0, layerIndex = 0,
                        animOffset = if (animType == animTypeInvert) -animOffset else animOffset, animType
                    )
                }

                else -> {
                    drawLayer(
                        textureIndex = 0, layerIndex = 0,
                        animOffset = if (animType == animTypeInvert) -animOffset else animOffset, animType
                    )
                }
            }

            // Pass 1: middle layer
            when (category?.l2) {
                // With mb set, the middle image uses the back layer's geometry and, in invert
                // mode, the same negated offset as the back. Otherwise it uses layer 1, and invert
                // mode gives it no offset.
                3 -> {
                    drawVideoLayer(
                        if (category?.mb!!) 0 else 1,
                        animOffset = if (animType == animTypeInvert)
                            if (category?.mb!!) -animOffset else 0.0f else animOffset,
                        animType
                    )
                }

                2 -> {
                    drawMaskedLayer(
                        1,
                        if (category?.mb!!) 0 else 1,
                        animOffset = if (animType == animTypeInvert)
                            if (category?.mb!!) -animOffset else 0.0f else animOffset,
                        animType
                    )
                }

                1 -> {
                    drawLayer(
                        1, if (category?.mb!!) 0 else 1,
                        animOffset = if (animType == animTypeInvert)
                            if (category?.mb!!) -animOffset else 0.0f else animOffset,
                        animType
                    )
                }
            }


            // Pass 2: front layer

            when (category?.l3) {
                // With fm set, the front image uses the middle layer's geometry with no animation
                // offset; otherwise it uses layer 2 with the plain offset.
                3 -> {
                    drawVideoLayer(
                        texIndex = if (category?.fm!!) 1 else 2,
                        animOffset = if (category?.fm!!) 0f else animOffset,
                        animType = animType
                    )

                }

                2 -> {
                    drawMaskedLayer(
                        texIndex = 2, layerIndex = if (category?.fm!!) 1 else 2,
                        animOffset = if (category?.fm!!) 0f else animOffset,
                        animType = animType
                    )

                }

                1 -> {
                    drawLayer(
                        textureIndex = 2, layerIndex = if (category?.fm!!) 1 else 2,
                        animOffset = if (category?.fm!!) 0f else animOffset,
                        animType = animType
                    )
                }
            }
        } else {
            // Mode 4 on the back layer: the video alone, drawn with layer 0's geometry.
            drawVideoLayer(0, if (animType == animTypeInvert) -animOffset else animOffset, animType)
        }
    }

  

    /**
     * Per frame: refresh tilt, clear, advance the animation, then draw. Nothing runs until initGl
     * has completed and the buffer exists.
     */
    override fun onDrawFrame(gl: GL10?) {
        // Don’t draw or touch drawMain() until onSurfaceCreated/onSurfaceChanged have run:
        if (!glReady) return
        if (vertexBuffer == null) return
        if (orientation != null) {
            gyroData = orientation!!.computeTranslations(false)
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glClearColor(0f, 0f, 0f, 0f)


        // --- 2) Animation update ---
        updateAnimation()

        // === MULTI-PASS DRAWING ===
        drawMain()
    }



    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // Reads preferences first so that animSpeed, parallaxFactor and the mode fields are
        // current; the phase set to 360 below wraps to 0 on the next frame.
        readPreferences();

        // Restart the animation phase
        animPhase = 360f

        GLES20.glViewport(0, 0, width, height)

        // Build perspective projection
        val aspect = width.toFloat() / height
        // The 38-degree view spans the shorter screen side. Portrait: tan(19°) × 0.1 ≈ 0.0344 top,
        // and aspect 0.5 gives about ±0.0172 left and right. Landscape divides by aspect, so
        // aspect 2 gives about 0.0172 top and 0.0344 right.
        val fovDeg = 38f
        val nearClip = 0.1f
        val farClip = 50f
        val fovRad = Math.toRadians(fovDeg.toDouble())
        var halfHeight = tan(fovRad / 2.0) * nearClip
        if (aspect < 1f) {
            frustumTop = halfHeight.toFloat()
            frustumBottom = (-halfHeight).toFloat()
            frustumLeft = (-halfHeight * aspect).toFloat()
            frustumRight = (halfHeight * aspect).toFloat()
        }
        if (aspect >= 1f) { // Landscape
            halfHeight = tan(fovRad / 2.0) * nearClip / aspect
            frustumTop = halfHeight.toFloat()
            frustumBottom = (-halfHeight).toFloat()
            frustumLeft = (-halfHeight * aspect).toFloat()
            frustumRight = (halfHeight * aspect).toFloat()
        }
        Matrix.frustumM(
            projectionMatrix, 0,
            frustumLeft, frustumRight,
            frustumBottom, frustumTop,
            nearClip, farClip
        )
        cameraOffsetX = 0.00f;
        cameraUpY = 1f;
        cameraOffsetY = 0.00f;
        cameraUpZ = -1f;  // forward axis
        cameraOffsetZ = 0.00f;

        cameraRoll = 0f;   // no roll
        // Position camera on Z axis looking toward -Z, +Y up
        Matrix.setLookAtM(
            viewMatrix, 0,
            0f, 0f, cameraDistance,
            0f, 0f, -1f,
            0f, 1f, 0f
        )

            // The axis mapping is refreshed on every surface change. A null provider, a null
            // result or any exception resets gyroData to a fresh OrientationData.
            try {
                if(orientation != null) {
                    orientation!!.updateWindowAxisMapping();
                    val newData = orientation!!.computeTranslations(true)
                    gyroData = newData ?: OrientationData()
                } else {
                    gyroData = OrientationData()
                }
            } catch (ex: Exception) {
                gyroData = OrientationData()
                // swallow any sensor exception so the renderer never crashes
            }

        try {
            // Retries initGl after a failure in onSurfaceCreated or after setGlReady(false);
            // exceptions are swallowed here too.
            if (!glReady) {
                initGl()
            }

        } catch (e: Exception) {
        }
        // Fires even when initGl failed, so a listener cannot take this call as proof that GL is
        // ready.
        readyListener?.onReady()
    }

    /**
     * Sets the fixed GL state: no depth test, so draw order layers the quads; blending with ONE,
     * ONE_MINUS_SRC_ALPHA, which treats colors as premultiplied; back faces culled, with
     * counter-clockwise as front.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glEnable(GLES20.GL_DITHER)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        GLES20.glEnable(GLES20.GL_CULL_FACE)
        GLES20.glCullFace(GLES20.GL_BACK)
        GLES20.glFrontFace(GLES20.GL_CCW)
        // A failed lookup leaves glReady unset, and onSurfaceChanged tries initGl again.
        try {
            initGl()
        } catch (e: Exception) {
        }
    }

    /**
     * Setting false makes onDrawFrame skip drawing and the next onSurfaceChanged run initGl again.
     */
    fun setGlReady(b: Boolean) {
        glReady = b
    }

    /**
     * Read only by loadVideo and only for type-3 categories, so it must be set before the GL setup
     * starts the video.
     */
    fun setVideoFile(v: String?) {
        activeVideoFile = v;
    }

    /**
     * Must be set before initGl runs, because loadLayerTextures and loadVideo dereference it.
     */
    fun setCategory(category: CategoryItem?) {
        this.category = category
    }

    fun setReadyListener(readyListener: ReadyListener?) {
        this.readyListener = readyListener
    }

    /**
     * With null, gyroData keeps its last value in onDrawFrame and resets to a fresh
     * OrientationData in onSurfaceChanged.
     */
    fun setOrientationProvider(op: OrientationProvider?) {
        this.orientation = op
    }

    /**
     * Called from the player's playing callback to end the load guard.
     */
    fun setVideoLoading(boolean: Boolean){
        videoLoading = boolean
    }

    /**
     * Per-item settings, when present, replace all four global values. Example: energy on gives
     * efps 2, so animSpeed is 2, and parallax_strength 100 gives parallaxFactor 0.00012 × 100 × 2
     * = 0.024. anim_strength 50 gives amplitude 0.25, and an item animStr of 49 gives the same.
     * Unknown effect or animation tags fall back to the defaults.
     */
    fun readPreferences() {
        var efps = 1.0f
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val item = category;
        val itemSettings = loadItemSettings(sp, item)
        efps =  if(sp.getBoolean("energy", false)) 2f else 1f ;
        animSpeed = efps;
        if(itemSettings == null) {
            parallaxEffect = sp.getInt("parallax_effect", defaultParallaxEffect)
            val animStr = sp.getInt("anim_strength", 50)
            animAmplitude = animStr / 200f

            val ps = sp.getInt("parallax_strength", 100)
            parallaxFactor = 0.00012f * ps * efps


            val type = sp.getInt("anim_type", animTypeDefault)
            animType = type
            animEnabled = type != animTypeNone
        } else {
            parallaxEffect = itemSettings.pEffect;
            val animStr = itemSettings.animStr;
            animAmplitude = (animStr + 1) / 200f
            val ps = itemSettings.pEffectStr;
            parallaxFactor = 0.00012f * ps * efps
            val type = itemSettings.animT;
            animType = type
            animEnabled = type != animTypeNone
        }


        // Fall back to the defaults when the stored values are not supported
        if(parallaxEffect != defaultParallaxEffect &&
            parallaxEffect != parallaxEffectAlt){
            parallaxEffect = defaultParallaxEffect
        }

        if(animType != animTypeDefault &&
            animType != animTypeSide &&
            animType != animTypeInvert &&
            animType != animTypeNone){
            animType = animTypeDefault
        }
    }

    /**
     * Must run on the GL thread with the context current. glReady is cleared first so onDrawFrame
     * stops before the programs, textures and video resources are released.
     */
    fun releaseGlResources() {
        try {
            glReady = false
            releaseVideo()
            GLES20.glDeleteProgram(
                this.shaderProgram
            )
            GLES20.glDeleteProgram(
                this.program4D
            )
            GLES20.glDeleteProgram(
                videoProgram
            )
            GLES20.glDeleteTextures(
                videoTextures.size,
                videoTextures,
                0
            )
            GLES20.glDeleteTextures(
                layerTextures.size,
                layerTextures,
                0
            )
            GLES20.glDeleteTextures(
                maskTextures.size,
                maskTextures,
                0
            )
            vertexBuffer?.clear()
        } catch (ex: Exception) {
            val message = ex.message
            StringBuilder().append("releaseGLMemory ").append(message)
        }
    }

    /**
     * The player lives on the looper thread, so the pause is posted there instead of running on
     * the caller's thread.
     */
    fun pauseVideoAsync() {
        Handler(looper).post(Runnable {
            pausePlayer(this@ParallaxWallpaperRenderer);
        })
    }

    /**
     * Posted to the looper thread like the pause; resumePlayer itself skips a player that is still
     * loading or has not yet played.
     */
    fun resumeVideoAsync() {
        Handler(looper).post { resumePlayer(this@ParallaxWallpaperRenderer); }
    }

}
