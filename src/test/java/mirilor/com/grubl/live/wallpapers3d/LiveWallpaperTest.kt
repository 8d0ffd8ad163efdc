/*
 * Runs the live wallpaper engine under Robolectric through five behaviours: filtering the saved
 * list, switching themes on the lock screen, choosing a sensor, tracking gyroscope tilt and
 * changing the theme each hour. Each test first seeds the default shared preferences with
 * Gson-encoded CategoryItem values, and only then builds the engine or renderer that reads them.
 * The private renderer and orientationProvider fields are read by reflection to see what the
 * engine shows and tracks. Background work is awaited with waitUntil, which pumps the main looper
 * until a condition holds or fails the test after its timeout.
 */
package mirilor.com.grubl.live.wallpapers3d

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.service.wallpaper.WallpaperService
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import orientation.AccelerometerOrientationProvider
import orientation.GyroscopeOrientationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveWallpaperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Only the id, name, type, the three ints after type, the vfx name and the keywords vary
     * between tests; the remaining fields are fixed.
     */
    private fun item(id: Int, name: String, type: Int = 0, l1: Int = 1, l2: Int = 1, l3: Int = 1, vfx: String = "none", keywords: String = "") =
        CategoryItem(id, name, vfx, 1, 0, type, l1, l2, l3, 0, 1.0, 1.5, 2.0, keywords, 0, 0)

    /**
     * Creates the folder under filesDir and writes a tiny file for each name, since only the
     * presence of a file on disk matters here.
     */
    private fun files(folder: String, vararg names: String) =
        File(app.filesDir, folder).apply { mkdirs() }.let { dir -> names.forEach { File(dir, it).writeText("x") } }

    /**
     * Asks the engine's private renderer for the item it currently shows; the result is null when
     * there is none.
     */
    private fun GrublWallpaper.WallpaperEngine.shownTheme(): String? =
        (javaClass.getDeclaredField("renderer").apply { isAccessible = true }.get(this) as GrublRenderer).currentItem()?.theme_name

    private fun GrublWallpaper.WallpaperEngine.provider(): Any? =
        javaClass.getDeclaredField("orientationProvider").apply { isAccessible = true }.get(this)

    @Test
    fun keepsOnlySavedWallpapersWhoseFilesAreOnDisk() {
        // The device decodes MPEG-4 only up to SD, so only an SD loop counts.
        addSdMpeg4Decoder()
        // Blue Sky gets all five of its files. Rainy Window gets only back, big and big2 plus the
        // rain.mp4 effect below, which is enough to keep it, while Dry Window's dry.mp4 is never
        // written.
        files("parallax", *listOf("back", "middle", "front", "big", "big2").map { "blue_sky_${it}.webp" }.toTypedArray(),
            "rainy_window_back.webp", "rainy_window_big.webp", "rainy_window_big2.webp")
        // Dragon Fire gets its seven pixel4d files, the two masks included.
        files("pixel4d", *listOf("back", "backMsk", "middle", "front", "frontMsk", "big", "big2").map { "dragon_fire_${it}.webp" }.toTypedArray())
        files("effects", "rain.mp4")
        // Only the SD loop can be decoded, so Ocean Waves is kept and Fire Loop, whose file is
        // FHD, is dropped.
        files("loops", "ocean_waves_SD.mp4", "fire_loop_FHD.mp4")
        // Of the eight entries, four are dropped. No Files has nothing on disk, Gone is marked
        // removed through its keywords, Dry Window lacks its effect and Fire Loop lacks a loop it
        // can play.
        val saved = listOf(item(1, "Blue Sky"), item(2, "No Files"), item(3, "Gone", keywords = "removed--x"),
            item(4, "Dragon Fire", 1, 2, 1, 2), item(5, "Rainy Window", 2, 1, 0, 0, "rain.mp4"),
            item(6, "Dry Window", 2, 1, 0, 0, "dry.mp4"), item(7, "Ocean Waves", 3, 4, 0, 0), item(8, "Fire Loop", 3, 4, 0, 0))
        // Entries are stored as pairs with an empty first element, the form the engine reads back.
        prefs.edit().putString("My Wallpapers", Gson().toJson(saved.map { Pair("", it) })).commit()

        val engine = engine()
        // Waits until the background load has put between one and four entries in the list; the
        // next assertion then checks exactly which ones.
        waitUntil { engine.wallpaperList.size in 1..4 }
        assertEquals(listOf("Blue Sky", "Dragon Fire", "Rainy Window", "Ocean Waves"), engine.wallpaperList.map { it.second.theme_name })
    }

    @Test
    fun doubleModeShowsTheLockScreenThemeWhileLocked() {
        // pref_mode 1 is the double mode, with the home theme under current_theme and the lock
        // theme under current_theme_2.
        prefs.edit().putInt("pref_mode", 1).putString("current_theme", Gson().toJson(item(1, "Home Theme")))
            .putString("current_theme_2", Gson().toJson(item(2, "Lock Theme"))).commit()
        val engine = engine()
        assertEquals("Home Theme", engine.shownTheme())

        // The engine treats screen off as locked: lockState becomes 1 and the renderer switches to
        // the lock theme.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        waitUntil { engine.lockState == 1 }
        assertEquals("Lock Theme", engine.shownTheme())

        // The keyguard is unlocked first, so that USER_PRESENT finds the device unlocked.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(false)
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        waitUntil { engine.lockState == 0 }
        assertEquals("Home Theme", engine.shownTheme())

        // A new home theme is shown; single mode keeps the home theme even with the screen off.
        prefs.edit().putString("current_theme", Gson().toJson(item(3, "New Home"))).putInt("pref_mode", 0).commit()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // Both preference changes are picked up by the next screen-off, so the wait ends once
        // single mode and the new home theme are in place.
        waitUntil { engine.mode == 0 && engine.shownTheme() == "New Home" }
        // Gives any late switch to the lock state time to happen before lockState is checked.
        Thread.sleep(200)
        assertEquals(0, engine.lockState)
    }

    @Test
    fun theGyroscopeIsPreferredToTheAccelerometer() {
        val engine = engine()
        // The framework's private visibility flag is set by reflection, because no window manager
        // reports it in this test.
        WallpaperService.Engine::class.java.getDeclaredField("mReportedVisible").apply { isAccessible = true }.set(engine, true)
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // Shows the engine, waits until its GL view resumes, pauses the view again, and returns
        // whichever orientation provider the engine picked; each call chooses again from the
        // sensors registered so far.
        fun tracked(): Any? {
            engine.onVisibilityChanged(true)
            waitUntil { !engine.glView!!.isPaused }
            engine.glView!!.onPause()
            return engine.provider()
        }
        // With no sensor registered, no provider is made.
        assertNull(tracked())
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        assertTrue(tracked() is AccelerometerOrientationProvider)
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        // Once both sensors exist, the gyroscope provider is chosen over the accelerometer one.
        assertTrue(tracked() is GyroscopeOrientationProvider)
    }

    @Test
    fun aHeldGyroscopeTiltStaysAndLevelGivesZero() {
        val provider = GyroscopeOrientationProvider(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager, app)
        val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)
        var time = 1_000_000_000L
        // Five readings 0.1 s apart, turning about X at the given degrees per second, with a frame after each.
        fun tiltAfter(degreesPerSecond: Double): Float {
            repeat(5) {
                provider.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyroscope).setTimestamp(time)
                    .setValues(floatArrayOf(Math.toRadians(degreesPerSecond).toFloat(), 0f, 0f)).build())
                time += 100_000_000L
                // After each reading, a frame takes the turn gathered since the previous frame, as
                // the drawing loop would.
                provider.computeTranslations(false)
            }
            return provider.computeTranslations(false).tiltX()
        }
        // This first pass at zero speed only gives the provider a previous timestamp. Each of the
        // five readings in the next pass then covers a full 0.1 s: 5 × 0.1 s × 40°/s = 20°.
        tiltAfter(0.0)
        assertEquals(20f, tiltAfter(40.0), 0.01f)
        // At zero speed no turn is added, so the tilt stays at 20.
        assertEquals(20f, tiltAfter(0.0), 0.01f)
        // A reset makes the pose held now the level one.
        assertEquals(0f, provider.computeTranslations(true).tiltX(), 0.01f)
        // From the new level pose, −40°/s held for 0.5 s gives −20.
        assertEquals(-20f, tiltAfter(-40.0), 0.01f)
    }

    @Test
    fun autoChangeStepsToTheNextSavedWallpaperOncePerInterval() {
        // previous_change is set two hours back, past the interval, so a change is already due
        // when the renderer starts.
        prefs.edit().putString("current_theme", Gson().toJson(item(1, "First"))).putInt("auto_change", 1)
            .putLong("previous_change", System.currentTimeMillis() - 2 * 3_600_000).commit()
        val renderer = GrublRenderer(app)
        renderer.setItemList(listOf(Pair("", item(1, "First")), Pair("", item(2, "Second"))))

        // While the items are fixed, the due change is held back and First stays.
        renderer.setFixedItems(true)
        assertEquals("First", renderer.currentItem()?.theme_name)
        // Unfixing lets the change happen: the next saved item is shown and previous_change is
        // stamped again.
        renderer.setFixedItems(false)
        assertEquals("Second", renderer.currentItem()?.theme_name)
        // A stamp within the last minute shows that this change rewrote it.
        assertTrue(System.currentTimeMillis() - prefs.getLong("previous_change", 0) < 60_000)
        // The hour has not passed again, so the theme stays.
        assertEquals("Second", renderer.currentItem()?.theme_name)
    }
}
