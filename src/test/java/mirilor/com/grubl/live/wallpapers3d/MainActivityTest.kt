/*
 * Opens MainActivity under Robolectric and checks its drawer menu. It covers the group titles and
 * start icons read from the expandable list's adapter, which group only expands, and how a tap on
 * any other group affects the drawer and the screen title.
 */
package mirilor.com.grubl.live.wallpapers3d

import android.widget.TextView
import androidx.core.view.GravityCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun drawerMenuIsFilledAndReportsTheTappedGroup() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = activity.binding.menuList
        val adapter = menu.expandableListAdapter
        // Asks the adapter for each group's view with no view to recycle, so the titles and icons
        // come out as built for display.
        val titles = (0 until adapter.groupCount).map { (adapter.getGroupView(it, false, null, menu) as TextView) }

        assertEquals("Home", titles[0].text.toString())
        // The group's icon is its start-side compound drawable.
        assertNotNull(titles[0].compoundDrawablesRelative[0])

        // Categories only expands; its children carry the category names.
        val categories = titles.indexOfFirst { it.text == "Categories" }
        // performItemClick takes a flat list position; no group above is expanded yet, so the
        // group index is also that position.
        menu.performItemClick(null, categories, 0)
        assertTrue(menu.isGroupExpanded(categories))
        assertEquals("4D", (adapter.getChildView(categories, 0, false, null, menu) as TextView).text.toString())

        // Any other group closes the drawer and shows its title.
        activity.binding.root.openDrawer(GravityCompat.START)
        // openMenu finds the group by its title and clicks its flat position, then runs the main
        // looper.
        activity.openMenu("Settings")
        assertFalse(activity.binding.root.isDrawerOpen(GravityCompat.START))
        assertEquals("Settings", activity.title.toString())
        // An entry that only acts leaves the title of the screen shown.
        activity.openMenu("Support")
        assertEquals("Settings", activity.title.toString())
    }
}
