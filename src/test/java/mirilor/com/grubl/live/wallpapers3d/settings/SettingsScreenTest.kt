/*
 * Checks the Settings screen of MainActivity. Each control writes its preference, and the values
 * come back when the screen is opened again. The None animation choice reaches a newly built
 * renderer, and clearing the search history reports either success or failure by toast. Controls
 * are driven directly, with clicks for buttons and switches and drag() for seek bars, and the
 * history count is read straight from the AppDatabase search_history table.
 */
package mirilor.com.grubl.live.wallpapers3d.settings

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.PreferenceManager
import mirilor.com.grubl.live.wallpapers3d.GrublRenderer
import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.fragments.search.AppDatabase
import mirilor.com.grubl.live.wallpapers3d.latestToastText
import mirilor.com.grubl.live.wallpapers3d.openMenu
import mirilor.com.grubl.live.wallpapers3d.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(activity)

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()

    /** Drags the bar to the value and lets go. */
    private fun drag(id: Int, value: Int) {
        // Setting progress from code reports no touch release. So onStopTrackingTouch is called
        // through the shadow, as when a finger lifts.
        val bar = view<SeekBar>(id)
        bar.progress = value
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
    }

    /**
     * The cursor is closed by use after reading the single COUNT(*) value.
     */
    private fun history() =
        AppDatabase.getInstance(activity).readableDatabase.rawQuery("SELECT COUNT(*) FROM search_history", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun eachControlWritesItsPreferenceAndShowsItAgain() {
        activity.openMenu("Settings")
        view<RadioButton>(R.id.auto_change_6_hours).performClick()
        view<CompoundButton>(R.id.mode_switch).performClick()
        view<CompoundButton>(R.id.energy_switch).performClick()
        drag(R.id.parallax_strength_seek_bar, 150)
        drag(R.id.anim_strength_seek_bar, 30)
        // Quality 0 reads "Low" right away. The bar then ends at 1, which reads "Medium" once the
        // screen is reopened.
        drag(R.id.quality_seek_bar, 0)
        assertEquals("Low", text(R.id.quality_text))
        drag(R.id.quality_seek_bar, 1)
        view<RadioButton>(R.id.svSide).performClick()
        view<RadioButton>(R.id.svEffectAlt).performClick()

        // The 6-hour radio choice stores 2 and stamps previous_change with the current time.
        assertEquals(2, prefs.getInt("auto_change", 0))
        assertTrue(System.currentTimeMillis() - prefs.getLong("previous_change", 0) < 60_000)
        assertEquals(1, prefs.getInt("pref_mode", 0))
        assertTrue(prefs.getBoolean("energy", false))
        assertEquals(150, prefs.getInt("parallax_strength", 0))
        assertEquals(30, prefs.getInt("anim_strength", 0))
        // The default of 2 differs from the expected 1, so this check only passes if the drag
        // wrote the value.
        assertEquals(1, prefs.getInt("quality", 2))
        assertTrue(prefs.getBoolean("quality_changed_by_user", false))
        assertEquals(R.id.svSide, prefs.getInt("anim_type", 0))
        assertEquals(R.id.svEffectAlt, prefs.getInt("parallax_effect", 0))

        // Going to Home and back sets the controls again from the stored values, so the checks
        // below read what was saved.
        activity.openMenu("Home")
        activity.openMenu("Settings")
        assertTrue(view<RadioButton>(R.id.auto_change_6_hours).isChecked)
        assertEquals("On", text(R.id.mode_switch))
        assertEquals("On", text(R.id.energy_switch))
        assertEquals("150%", text(R.id.parallax_strength_text))
        assertEquals("30%", text(R.id.anim_strength_text))
        assertEquals("Medium", text(R.id.quality_text))
        assertTrue(view<RadioButton>(R.id.svSide).isChecked)
        assertTrue(view<RadioButton>(R.id.svEffectAlt).isChecked)
        // Premium can be bought and the user hasn't: the button shows.
        assertEquals(View.VISIBLE, view<View>(R.id.premium_button).visibility)
    }

    @Test
    fun noneStopsTheWallpapersAnimation() {
        activity.openMenu("Settings")
        view<RadioButton>(R.id.svNone).performClick()
        // The engine's renderer reads the settings when it is made.
        val drawer = GrublRenderer::class.java.getDeclaredField("drawer").apply { isAccessible = true }.get(GrublRenderer(activity))
        assertFalse(drawer.javaClass.getDeclaredField("animEnabled").apply { isAccessible = true }.getBoolean(drawer))
        assertEquals(R.id.svNone, drawer.javaClass.getDeclaredField("animType").apply { isAccessible = true }.getInt(drawer))
    }

    @Test
    fun clearingTheHistoryEmptiesItOrReportsTheFailure() {
        // One history row is inserted first, so a successful clear has something to empty.
        AppDatabase.getInstance(activity).searchHistoryDao().insert("blue")
        activity.openMenu("Settings")
        view<View>(R.id.clear_history_button).performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.clear_history_ok), latestToastText())
        assertEquals(0, history())

        // A database that can't be opened any more.
        AppDatabase.getInstance(activity).close()
        activity.getDatabasePath("app_database").apply { delete(); mkdirs() }
        // Resetting the toasts means the wait below sees only the new toast.
        ShadowToast.reset()
        view<View>(R.id.clear_history_button).performClick()
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.toast_unknown_error), latestToastText())
        // The directory is empty, so delete removes it and the database path is left clear
        // afterwards.
        File(activity.getDatabasePath("app_database").path).delete()
    }
}
