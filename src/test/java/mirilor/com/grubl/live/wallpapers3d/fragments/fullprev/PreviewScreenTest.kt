/*
 * Drives the full-screen preview carousel under Robolectric. Each test stores a category list in
 * shared preferences, starts MainActivity and opens the preview the way a category tap does. It
 * then taps, swipes or scrolls the cards and checks the files under filesDir, the preference keys,
 * dialogs, toasts and started activities. Order matters: preferences and any layer files must be
 * in place before preview() builds the activity, because the taps read them. Background work is
 * awaited with waitUntil, while main-thread delays are run with ShadowLooper.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.fullprev

import android.app.WallpaperManager
import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.telriro.premiumhelper.PremiumHelper
import contentserver.ContentServer
import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.addSdMpeg4Decoder
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.engine
import mirilor.com.grubl.live.wallpapers3d.idleFor
import mirilor.com.grubl.live.wallpapers3d.utils.UnlockHelper
import mirilor.com.grubl.live.wallpapers3d.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import renderer.PreviewGLView
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PreviewScreenTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own ContentServer,
     * which stopServer closes afterwards.
     */
    private val server = ContentServer()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Image themes leave their layers here, named after the theme in lower case with underscores,
     * for example space_station_back.webp for "Space Station".
     */
    private val parallax = File(app.filesDir, "parallax")

    /**
     * Only the id, the name and the tokens count vary between items. Tokens defaults to 0, and the
     * locked-theme test passes 1 to get a card that shows its cost.
     */
    private fun item(id: Int, name: String, tokens: Int = 0) =
        CategoryItem(id, name, "none", 1, 0, 0, 1, 1, 1, tokens, 1.0, 1.5, 2.0, "", 0, 0)

    @After
    fun stopServer() = server.close()

    /** Opens the preview of the "Space" list, as a tap on the category screen does. */
    private fun preview(vararg items: CategoryItem): Pair<MainActivity, RecyclerView> {
        // Both values are committed before buildActivity. The list is stored under "Space", the
        // same key later passed to onItemClick, and a value that is not a list opens an empty
        // preview.
        prefs.edit().putBoolean("show_instructions", false).putString("Space", Gson().toJson(items.toList())).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The system shows the window (Robolectric leaves it hidden): cards that are not shown drop
        // their live preview.
        val root = View::class.java.getMethod("getViewRootImpl").invoke(activity.window.decorView)
        // getViewRootImpl and dispatchAppVisibility are hidden platform methods, so they are
        // reached by reflection; passing true marks the app visible.
        root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.java).invoke(root, true)
        // Position 0 opens the carousel on the first stored item, and idling the main looper runs
        // the pending fragment work.
        activity.onItemClick("Space", "Space", 0, items[0])
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Every later card(0) call throws unless position 0 has been laid out, so the helper
        // returns only once it has.
        waitUntil { list.layoutManager?.findViewByPosition(0) != null }
        return activity to list
    }

    /** Blue Sky's layers on disk, as a finished download leaves them. */
    private fun blueSkyDownloaded() {
        parallax.mkdirs()
        listOf("back", "middle", "front", "big", "big2").forEach { File(parallax, "blue_sky_$it.webp").writeText("x") }
    }

    /**
     * Both !! throw if the position isn't laid out yet, so callers wait or scroll before calling
     * it.
     */
    private fun RecyclerView.card(position: Int) = layoutManager!!.findViewByPosition(position)!!

    /**
     * A PreviewGLView child in image_container is what these tests count as a live preview being
     * shown.
     */
    private fun View.hasPreview() = findViewById<ViewGroup>(R.id.image_container).children.any { it is PreviewGLView }

    @Test
    fun aTapDownloadsThePreviewsSavesAndSelectsTheTheme() {
        val (activity, list) = preview(item(3, "Space Station"))
        list.card(0).performClick()
        waitUntil { list.card(0).hasPreview() }
        // Sorted alphabetically, the five layers come out as back, big, big2, front, middle. The
        // filter ignores files that other themes leave in the same folder.
        assertEquals(listOf("back", "big", "big2", "front", "middle").map { "space_station_$it.webp" },
            parallax.list()!!.filter { it.startsWith("space_station") }.sorted())
        assertTrue(prefs.getString("My Wallpapers", "")!!.contains("Space Station"))

        // The settings panel keeps this wallpaper's own choices.
        list.card(0).findViewById<View>(R.id.in_sett_btn).performClick()
        list.card(0).findViewById<RadioButton>(R.id.svSide).performClick()
        list.card(0).findViewById<RadioButton>(R.id.svEffectAlt).performClick()
        // Per-item settings live under the key "<id>_item_settings", here 3_item_settings for item
        // id 3, and they hold the ids of the checked radio buttons.
        val settings = Gson().fromJson(prefs.getString("3_item_settings", ""), mirilor.com.grubl.live.wallpapers3d.data.ItemSettings::class.java)
        assertEquals(R.id.svSide, settings.animT)
        assertEquals(R.id.svEffectAlt, settings.pEffect)

        // A second tap, once the preview shows, selects the theme.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // This second tap happens after one second of main-looper time, once the preview is
        // showing, and it opens the system picker instead of downloading again.
        list.card(0).performClick()
        // The peek does not consume the started activity, so the next line can still take it.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
        // The picker is pointed at the app's own GrublWallpaper service, and the chosen theme is
        // saved under current_theme.
        assertEquals(ComponentName(app, "mirilor.com.grubl.live.wallpapers3d.GrublWallpaper"),
            picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        assertTrue(prefs.getString("current_theme", "")!!.contains("Space Station"))
    }

    @Test
    fun aDownloadedLoopJoinsMyWallpapersAndTheWallpapersList() {
        addSdMpeg4Decoder()
        // This is a loop theme built with different fixed fields from item(). Its download is
        // expected at loops/ocean_waves_SD.mp4.
        val (_, list) = preview(CategoryItem(17, "Ocean Waves", "none", 15, 0, 3, 4, 0, 0, 0, 1.0, 1.5, 2.0, "", 0, 0))
        list.card(0).performClick()
        waitUntil { prefs.getString("My Wallpapers", "")!!.contains("Ocean Waves") }
        assertTrue(File(app.filesDir, "loops/ocean_waves_SD.mp4").exists())
        // wallpaperList holds pairs whose second value carries theme_name, and single() also
        // checks that there is exactly one entry.
        val engine = engine()
        waitUntil { engine.wallpaperList.isNotEmpty() }
        assertEquals("Ocean Waves", engine.wallpaperList.single().second.theme_name)
    }

    @Test
    fun aServerFailureRemovesPartialFiles() {
        // A leftover partial layer for the theme is written first. The test then waits for it to
        // be deleted after the failed download of id 40.
        parallax.mkdirs()
        File(parallax, "lost_theme_back.webp").writeText("partial")
        val (_, list) = preview(item(40, "Lost Theme"))
        list.card(0).performClick()
        waitUntil { !File(parallax, "lost_theme_back.webp").exists() }
        // Pending main-thread work runs before the checks, so a preview posted late would still be
        // seen.
        ShadowLooper.idleMainLooper()
        assertFalse(list.card(0).hasPreview())
        assertFalse(prefs.getString("My Wallpapers", "").orEmpty().contains("Lost Theme"))
    }

    @Test
    fun anImageThemeWhoseEffectFailsToDownloadIsNotShownAsReady() {
        blueSkyDownloaded()
        // The layers are already on disk, so only the effect file named in the item can fail to
        // download.
        val (_, list) = preview(CategoryItem(1, "Blue Sky", "lost.mp4", 1, 0, 2, 1, 1, 1, 0, 1.0, 1.5, 2.0, "", 0, 0))
        list.card(0).performClick()
        // A fixed wait is used here instead of a condition, because the test expects nothing to
        // change.
        idleFor(4000)
        assertFalse(list.card(0).hasPreview())
        assertFalse(prefs.getString("My Wallpapers", "").orEmpty().contains("Blue Sky"))
    }

    @Test
    fun inDoubleModeTheScreenChoiceStoresTheLockScreenTheme() {
        // pref_mode is committed before preview() builds the activity, so the screen starts in
        // that mode.
        prefs.edit().putInt("pref_mode", 1).commit()
        // The app's live wallpaper is the active one (a hidden system call, shadowed by Robolectric).
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        // setWallpaperComponent is hidden and needs the permission granted just above. It makes
        // GrublWallpaper the active wallpaper before the theme is picked.
        WallpaperManager::class.java.getMethod("setWallpaperComponent", ComponentName::class.java)
            .invoke(WallpaperManager.getInstance(app), ComponentName(app, "mirilor.com.grubl.live.wallpapers3d.GrublWallpaper"))
        blueSkyDownloaded()
        val (_, list) = preview(item(1, "Blue Sky"))
        list.card(0).performClick()
        waitUntil { list.card(0).hasPreview() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        list.card(0).performClick()
        // With the app's wallpaper active, the second tap opens a screen-choice dialog instead of
        // the picker. negativeBtn stores the theme under current_theme_2 and leaves current_theme
        // unset.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.negativeBtn).performClick()
        assertTrue(prefs.getString("current_theme_2", "")!!.contains("Blue Sky"))
        assertFalse(prefs.contains("current_theme"))
    }

    @Test
    fun aLockedThemeOffersTheChoiceAndStaysLockedWithoutAnAd() {
        // tokens = 1 makes the card locked, which shows its cost view.
        val (activity, list) = preview(item(2, "Red Planet", tokens = 1))
        assertEquals(View.VISIBLE, list.card(0).findViewById<View>(R.id.cost).visibility)
        list.card(0).performClick()
        // The choice dialog is read at once, without waiting, because the test expects the tap to
        // show it synchronously.
        val choice = ShadowDialog.getLatestDialog()
        // Cancelling without watching an ad shows the unlock error toast, leaves id 2 out of
        // unlockedCategoryIds and keeps the cost visible.
        choice.findViewById<Button>(R.id.btn_cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.unlock_error_message), ShadowToast.getTextOfLatestToast())
        assertFalse(UnlockHelper.unlockedCategoryIds.contains(2))
        assertEquals(View.VISIBLE, list.card(0).findViewById<View>(R.id.cost).visibility)
    }

    @Test
    fun swipingPutsTheNeighbourCardsBackAsBeforeTheirPreview() {
        blueSkyDownloaded()
        // Only Blue Sky has layers on disk, so only card 0 can show a preview before the swipe.
        val (activity, list) = preview(item(1, "Blue Sky"), item(2, "Red Planet"), item(3, "Space Station"))
        list.card(0).performClick()
        waitUntil { list.card(0).hasPreview() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        // A swipe to the next card (a drag, then a fling); the animation frames run.
        list.scrollBy(40, 0)
        // Flinging at 2000 px/s after a 40 px drag moves the carousel on by one card to position
        // 1.
        list.fling(2000, 0)
        // Position 2 is also awaited, so both neighbours exist when they are checked.
        waitUntil { list.scrollState == RecyclerView.SCROLL_STATE_IDLE && list.layoutManager!!.findViewByPosition(2) != null }
        // One second of main-looper time lets the scale and fade animations finish before the
        // values are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The snapped card is at full scale, while each neighbour is back at 0.9 with no preview,
        // full image alpha, adjust_live gone and the settings button tagged "play".
        assertEquals(1f, list.card(1).scaleX)
        for (neighbour in listOf(list.card(0), list.card(2))) {
            assertEquals(0.9f, neighbour.scaleX)
            assertFalse(neighbour.hasPreview())
            assertEquals(1f, neighbour.findViewById<View>(R.id.big_iv).alpha)
            assertEquals(View.GONE, neighbour.findViewById<View>(R.id.adjust_live).visibility)
            assertEquals("play", neighbour.findViewById<View>(R.id.in_sett_btn).tag)
        }
        // The background is the snapped card's image, blurred.
        waitUntil { activity.binding.blurLayout.drawable != null }
    }

    /**
     * Scrolling first and idling the looper makes sure that card() finds the position laid out.
     */
    private fun RecyclerView.nameAt(position: Int): String {
        scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        return card(position).findViewById<TextView>(R.id.theme_name).text.toString()
    }

    @Test
    fun withoutAdsEachCardIsTheNextWallpaper() {
        // The items get ids 1 to 8 and names "Theme 0" to "Theme 7". Without ads, the row count
        // equals the item count and each position shows the theme with the same number.
        val (_, list) = preview(*Array(8) { item(it + 1, "Theme $it") })
        assertEquals(8, list.adapter!!.itemCount)
        assertEquals(listOf("Theme 6", "Theme 7"), listOf(list.nameAt(6), list.nameAt(7)))
    }

    @Test
    fun withAdsTheLastWallpaperStillHasItsCard() {
        // testFill makes the ad manager fill native ads, so ad rows are mixed into the carousel.
        PremiumHelper.getInstance().adManager.testFill = true
        val (_, list) = preview(*Array(13) { item(it + 1, "Theme $it") })
        // The wait ends once row 13 has a view type different from a theme row, that is, once the
        // ad has loaded.
        waitUntil { list.adapter!!.getItemViewType(13) != list.adapter!!.getItemViewType(0) }
        // 13 themes plus 2 ad rows gives 15 rows. Theme 11 sits at position 12, so one ad row
        // comes earlier, row 13 is the other ad, and Theme 12 still gets position 14.
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals(listOf("Theme 11", "Theme 12"), listOf(list.nameAt(12), list.nameAt(14)))
    }

    @Test
    fun aStoredListThatDoesNotParseOpensAnEmptyPreview() {
        // "[{" cannot be parsed as a list, and the test expects an adapter with zero rows instead
        // of a crash.
        prefs.edit().putBoolean("show_instructions", false).putString("Space", "[{").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tapped item is not in the stored list. The adapter may appear later, so the next
        // line waits for it.
        activity.onItemClick("Space", "Space", 0, item(1, "Blue Sky"))
        waitUntil { activity.findViewById<RecyclerView>(R.id.list)?.adapter != null }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }

    @Test
    fun theAdCardHoldsTheCarouselForTwoSeconds() {
        PremiumHelper.getInstance().adManager.testFill = true
        val (_, list) = preview(*Array(8) { item(it + 1, "Theme $it") })
        // The native ad has loaded once row 6 is an ad row.
        waitUntil { list.adapter!!.getItemViewType(6) != list.adapter!!.getItemViewType(0) }
        // Scrolling onto ad row 6 starts the ad card's hold.
        list.smoothScrollToPosition(6)
        waitUntil { list.scrollState == RecyclerView.SCROLL_STATE_IDLE && list.layoutManager!!.findViewByPosition(6) != null }
        // While the hold lasts, the progress bar is visible and the layout manager refuses
        // horizontal scrolling.
        val bar = list.card(6).findViewById<View>(R.id.progress)
        assertEquals(View.VISIBLE, bar.visibility)
        assertFalse(list.layoutManager!!.canScrollHorizontally())

        // After two seconds of main-looper time, scrolling is allowed again and the bar turns
        // invisible.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(list.layoutManager!!.canScrollHorizontally())
        assertEquals(View.INVISIBLE, bar.visibility)
    }
}
