/*
 * Drives MainActivity's category screens under Robolectric through three paths: opening a category
 * card, searching through the grubl.query broadcast or the toolbar's SearchView, and the My
 * Wallpapers list with its removal on long press. Each test gets a fresh activity from the field
 * initialiser. assertShown reads the wallpaper_name of each child in the current fragment's list
 * and waits until they match. Saved items are stored as Gson JSON in the default shared
 * preferences under My Wallpapers, either as a list of pairs or as an older plain list of items.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.category

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.openMenu
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper
import mirilor.com.grubl.live.wallpapers3d.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CategoryScreenTest {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    private val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity get() = screen.get()

    /**
     * Items differ only in id, name and keywords; an item whose keywords are removed--x is never
     * listed.
     */
    private fun item(id: Int, name: String, keywords: String = "") =
        CategoryItem(id, name, "none", 1, 0, 0, 1, 1, 1, 0, 0.0, 0.0, 0.0, keywords, 0, 0)

    /** Waits until the open category screen shows these names, in this order. */
    private fun assertShown(vararg names: String) {
        fun shown(): List<String> {
            val list = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
                .findViewById<RecyclerView>(R.id.recycler_view)
            // Only the children currently laid out are read, so a list longer than the screen
            // would show just its visible part.
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.wallpaper_name).text.toString() }
        }
        // Order counts; with no names given, this waits for an empty list.
        waitUntil { shown() == names.toList() }
    }

    @Test
    fun aCategoryCardOpensItsWallpapersAndSearchesFindThemesAcrossCategories() {
        // Waits until the category data, loaded in the background, yields 20 categories for an
        // empty search, so both the cards and the search results are ready.
        waitUntil { AssetsHelper.searchCategories("").size == 20 }
        val home = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Scrolling first ensures the card at adapter position 4 has a view holder to click.
        home.scrollToPosition(4)
        ShadowLooper.idleMainLooper()
        home.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Space", activity.title)
        assertShown("Space Station", "Red Planet")

        // A grubl.query broadcast with a query extra runs a search, and its hits come from every
        // category, not only Space.
        activity.sendBroadcast(Intent("grubl.query").putExtra("query", "fire"))
        assertShown("Dragon Fire", "Fire Loop")
        activity.sendBroadcast(Intent("grubl.query").putExtra("query", "zzz"))
        assertShown()
    }

    @Test
    fun myWallpapersShowsSavedPairsNewestFirstAndRemovesOnLongPress() {
        // This list is stored newest first; Gone carries removed--x and stays hidden.
        val saved = listOf(Pair("", item(3, "Newest")), Pair("", item(2, "Older")), Pair("", item(1, "Gone", "removed--x")))
        prefs.edit().putString("My Wallpapers", Gson().toJson(saved)).commit()
        activity.openMenu("My Wallpapers")
        assertShown("Newest", "Older")

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The second child shown is Older; confirming the dialog's positive button removes it.
        list.getChildAt(1).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.positiveBtn).performClick()
        assertShown("Newest")
        val stored = prefs.getString("My Wallpapers", "")!!
        // Removal keeps the entry in storage and marks it through its keywords: Newest stays
        // empty, Older becomes removed-- and Gone keeps removed--x.
        assertEquals(listOf("", "removed--", "removed--x"), Regex("\"keywords\":\"([^\"]*)\"").findAll(stored).map { it.groupValues[1] }.toList())
    }

    @Test
    fun anOlderSavedListIsShownAndARemovalKeepsTheRest() {
        // The older format is a plain list of items, not pairs, stored oldest first; it is still
        // shown newest first.
        prefs.edit().putString("My Wallpapers", Gson().toJson(listOf(item(1, "Older"), item(2, "Newest")))).commit()
        activity.openMenu("My Wallpapers")
        assertShown("Newest", "Older")
        // Child 0 is Newest.
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.positiveBtn).performClick()
        assertShown("Older")
        val stored = prefs.getString("My Wallpapers", "")!!
        // The stored keywords now read removed-- and then empty, with the removed Newest ahead of
        // Older, so the rewrite also stores the list newest first.
        assertEquals(listOf("removed--", ""), Regex("\"keywords\":\"([^\"]*)\"").findAll(stored).map { it.groupValues[1] }.toList())
    }

    @Test
    fun aSearchFromMyWallpapersOpensTheHitsAndLeavesTheSavedList() {
        waitUntil { AssetsHelper.searchCategories("").size == 20 }
        // Stored as a list of pairs; the exact string is kept to show that the search leaves it
        // untouched.
        prefs.edit().putString("My Wallpapers", Gson().toJson(listOf(Pair("", item(3, "Newest"))))).commit()
        val saved = prefs.getString("My Wallpapers", "")
        activity.openMenu("My Wallpapers")
        assertShown("Newest")

        // Expands the toolbar's search item to reach its SearchView; setQuery with submit set to
        // true runs the search as pressing enter would.
        val search = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(R.id.search)
            .also { it.expandActionView() }.actionView as SearchView
        search.setQuery("fire", true)
        ShadowLooper.idleMainLooper()
        // The query becomes the screen title.
        assertEquals("fire", activity.title)
        assertShown("Dragon Fire", "Fire Loop")
        // The saved string is exactly as it was before the search.
        assertEquals(saved, prefs.getString("My Wallpapers", ""))

        // The hits are found again when the screen is recreated, as on a rotation.
        screen.recreate()
        assertShown("Dragon Fire", "Fire Loop")
    }
}
