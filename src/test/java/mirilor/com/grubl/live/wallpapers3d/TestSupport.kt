package mirilor.com.grubl.live.wallpapers3d

import android.media.MediaCodecInfo
import android.media.MediaFormat
import org.junit.Assert.fail
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper (and lets background work go on) until the condition holds. */
fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // The condition is checked before the deadline, so one that already holds never fails.
        if (System.currentTimeMillis() > end) fail("Condition not met in $timeoutMillis ms")
        // Runs 20 ms of the main looper, and the sleep lets background threads move on.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Runs the main looper (and lets background work go on) for about that long. */
fun idleFor(millis: Long) {
    // Each round takes about 40 ms. For example, 1000 ms gives 25 rounds, and anything under 40
    // gives none.
    repeat((millis / 40).toInt()) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Taps the drawer group with that title, as a user would. */
fun MainActivity.openMenu(title: String) {
    val menu = binding.menuList
    val adapter = menu.expandableListAdapter
    val group = (0 until adapter.groupCount).first { (adapter.getGroupView(it, false, null, menu) as android.widget.TextView).text == title }
    // performItemClick takes a flat position, which differs from the group index once a group
    // above is expanded.
    menu.performItemClick(null, menu.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group)), 0)
    ShadowLooper.idleMainLooper()
}

/** Runs the block with google.com (the name Utilities.hasInternet looks up) unresolvable. */
fun withoutInternet(block: () -> Unit) {
    val hosts = java.io.File(System.getProperty("jdk.net.hosts.file"))
    val saved = hosts.readText()
    // The JVM resolves names from this file, so leaving only localhost makes the lookup fail.
    hosts.writeText("127.0.0.1 localhost\n")
    try {
        block()
    } finally {
        // Restored even if the block throws, so later tests resolve names again.
        hosts.writeText(saved)
    }
}

/** The text of the latest MyToast (a toast with the app's own layout). */
fun latestToastText(): String =
    org.robolectric.shadows.ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.toast_message).text.toString()

/** An instance made without a constructor, for framework objects only the system creates. */
fun <T> allocate(type: Class<T>): T {
    // allocateInstance runs no constructor, so every field keeps its default value.
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    @Suppress("UNCHECKED_CAST")
    return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, type) as T
}

/** The engine the system creates and attaches (not as a preview), set up with its surface. */
fun engine(): GrublWallpaper.WallpaperEngine {
    val engine = org.robolectric.Robolectric.setupService(GrublWallpaper::class.java).onCreateEngine() as GrublWallpaper.WallpaperEngine
    // Allocated only so the engine has an mIWallpaperEngine to see as attached.
    val wrapper = allocate(Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper"))
    android.service.wallpaper.WallpaperService.Engine::class.java.getDeclaredField("mIWallpaperEngine").apply { isAccessible = true }.set(engine, wrapper)
    // Created with the engine's own surface holder, as the system does.
    engine.onCreate(engine.surfaceHolder)
    return engine
}

/** A device whose MPEG-4 decoder goes only up to SD. */
fun addSdMpeg4Decoder() {
    org.robolectric.shadows.ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mpeg4.decoder").setCapabilities(
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_MPEG4, 1920, 1920))
            .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                // Advanced Simple at Level 5 is the only profile level this decoder reports.
                profile = MediaCodecInfo.CodecProfileLevel.MPEG4ProfileAdvancedSimple
                level = MediaCodecInfo.CodecProfileLevel.MPEG4Level5
            }))
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
}
