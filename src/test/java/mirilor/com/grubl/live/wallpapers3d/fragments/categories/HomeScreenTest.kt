/*
 * Opens MainActivity's home screen under Robolectric against a local ContentServer and checks its
 * rows. Row 0 holds 13 entries without any server; rows 1 and 2 are loaded from the server and
 * category cards follow. The loaded rows are cached in the default shared preferences under Best
 * of the week and recent wallpapers, and that cache is shown when no server runs. Each test keeps
 * its activity controller and server in fields so the @After step can close both.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.categories

import android.view.View
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import contentserver.ContentServer
import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private var server: ContentServer? = null
    private var screen: ActivityController<MainActivity>? = null
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** The screen is closed as well, so that thumbnails still loading never reach the next test. */
    @After
    fun stopServer() {
        // Walks the activity through pause, stop and destroy in that order; the safe calls skip
        // this when no test opened a screen.
        screen?.pause()?.stop()?.destroy()
        // Null when the test ran without a server, as cachedRowsShowWithTheServerDown does.
        server?.close()
    }

    private fun home(): RecyclerView {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { screen = it }.get()
        // Lets posted work, such as the first fragment transaction, run before the list is looked
        // up.
        ShadowLooper.idleMainLooper()
        return activity.findViewById(R.id.recycler_view)
    }

    /**
     * Returns the adapter of the inner list in the home row at that position; the row must already
     * be laid out, or the first !! throws.
     */
    private fun RecyclerView.row(position: Int, list: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RecyclerView>(list).adapter!!

    @Test
    fun rowsFillFromTheServerAndAreCached() {
        server = ContentServer()
        val home = home()
        // Row 0 needs no server, so it is checked before any waiting.
        assertEquals(13, home.row(0, R.id.color_recycler_view).itemCount)
        waitUntil { home.row(1, R.id.recycler_view).itemCount > 0 && home.row(2, R.id.rv_recent).itemCount > 0 }
        assertEquals(ContentServer.FEATURED, home.row(1, R.id.recycler_view).itemCount)
        assertEquals(ContentServer.NEWEST, home.row(2, R.id.rv_recent).itemCount)
        // The caches are written after the rows fill, so they get a wait of their own.
        waitUntil { prefs.contains("Best of the week") && prefs.contains("recent wallpapers") }
        // The cached value is the items' JSON, recognised by one of their field names.
        assertTrue(prefs.getString("Best of the week", "")!!.contains("theme_name"))
        // The 16 category cards follow the three rows.
        assertEquals(19, home.adapter!!.itemCount)
    }

    @Test
    fun theAiRowShowsWhenAskedForThoughNotSaved() {
        home()
        val activity = screen!!.get()
        // newInstance(2, true) asks for the extra AI row, so the count is one more than the 19 of
        // a normal home screen, though no preference was saved.
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, CategoriesFragment.newInstance(2, true)).commitNow()
        assertEquals(20, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    @Test
    fun cachedRowsShowWithTheServerDown() {
        val cached = Gson().toJson(listOf(mapOf("id" to 1, "theme_name" to "Blue Sky", "type" to 0, "l1" to 1, "keywords" to "")))
        prefs.edit().putString("Best of the week", cached).putString("recent wallpapers", cached).commit()
        val home = home()
        assertEquals(1, home.row(1, R.id.recycler_view).itemCount)
        assertEquals(1, home.row(2, R.id.rv_recent).itemCount)
    }

    @Test
    fun aServerErrorLeavesTheRowsEmpty() {
        // With broken set, the server answers with an error.
        server = ContentServer().apply { broken = true }
        val home = home()
        // No condition marks a failed load, so the test waits a fixed second and drains the main
        // looper before checking that both rows stayed empty and the list is still visible.
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        assertEquals(0, home.row(1, R.id.recycler_view).itemCount)
        assertEquals(0, home.row(2, R.id.rv_recent).itemCount)
        assertEquals(View.VISIBLE, home.visibility)
    }
}
