/*
 * Drives the ringtone screen of MainActivity under Robolectric. Most tests open a ContentServer
 * with use, and the sound-setting tests add a fake media store registered under the "media"
 * authority. Tests open the screen through the menu, find rows by name through the Ringtones
 * fragment's list, tap them and answer the sound dialog. They then check Settings.System values,
 * the bytes written into the fake store, toasts and unlock state. assertSoundSetAs links these two
 * checks: it reads the Uri stored in a setting and compares the store's file for that Uri with the
 * server's stub sound.
 */
package mirilor.com.grubl.live.wallpapers3d.ringtones

import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.telriro.premiumhelper.PremiumHelper
import contentserver.ContentServer
import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.DataListener
import mirilor.com.grubl.live.wallpapers3d.data.Mp3Handler
import mirilor.com.grubl.live.wallpapers3d.idleFor
import mirilor.com.grubl.live.wallpapers3d.latestToastText
import mirilor.com.grubl.live.wallpapers3d.openMenu
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper
import mirilor.com.grubl.live.wallpapers3d.utils.UnlockHelper
import mirilor.com.grubl.live.wallpapers3d.waitUntil
import mirilor.com.grubl.live.wallpapers3d.withoutInternet
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RingtonesTest {
    /**
     * The activity is built with the test instance, before any test body runs, so app-op modes and
     * providers are set up after it exists.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The media store: takes new audio entries and their bytes. */
    class MediaStoreProvider : ContentProvider() {
        // Maps each Uri handed out by insert to its temp file. openFile looks files up here, so
        // only inserted Uris can be opened.
        val files = HashMap<Uri, File>()
        var refusing = false
        override fun onCreate() = true
        // The new Uri is numbered from the map size. The first insert gives ".../1" and the second
        // ".../2". When refusing is set, insert returns null instead.
        override fun insert(uri: Uri, values: ContentValues?): Uri? = if (refusing) null else
            Uri.withAppendedPath(uri, (files.size + 1).toString()).also { files[it] = File.createTempFile("sound", ".mp3") }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files[uri], ParcelFileDescriptor.parseMode(mode))
        // Queries return no cursor, and delete and update report 0 rows.
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)

    private fun names(): List<String> {
        val tones = list(R.id.ringtones_list)
        // Reads only the rows currently laid out as children, not every adapter item.
        return (0 until tones.childCount).map { tones.getChildAt(it).findViewById<TextView>(R.id.item_nam).text.toString() }
    }

    private fun row(name: String): View {
        val tones = list(R.id.ringtones_list)
        // The position comes from the fragment's data, which is then scrolled into view and laid
        // out so that findViewByPosition finds it.
        val position = (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as Ringtones).ringtones.indexOfFirst { it.rName == name }
        tones.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        return tones.layoutManager!!.findViewByPosition(position)!!
    }

    /** Taps that button of the sound dialog once the dialog shows it. */
    private fun choose(button: Int) {
        // The dialog may appear or show its buttons later, so the helper waits until this button
        // is actually shown.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(button)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<Button>(button).performClick()
    }

    /** Waits until that setting names a media entry, then checks that the entry holds the server's sound. */
    private fun assertSoundSetAs(setting: String, store: MediaStoreProvider) {
        // The stub path is relative to the test's working directory.
        waitUntil { Settings.System.getString(activity.contentResolver, setting) != null }
        val sound = Uri.parse(Settings.System.getString(activity.contentResolver, setting))
        assertArrayEquals(File("stubs/server/data/art/tone.mp3").readBytes(), store.files[sound]!!.readBytes())
    }

    private fun openRingtones() {
        activity.openMenu("RingTones")
        // The screen counts as loaded once the list holds ContentServer.NEWEST rows.
        waitUntil { list(R.id.ringtones_list)?.adapter?.itemCount == ContentServer.NEWEST }
    }

    @Test
    fun listsCategoriesAndParsesBothListForms() = ContentServer().use {
        openRingtones()
        // The server lists 20 categories, and the screen opens on "New", whose first row is
        // "Rooster Call".
        assertEquals(20, list(R.id.categories_list).adapter!!.itemCount)
        assertEquals("New", activity.findViewById<TextView>(R.id.title_text).text)
        assertEquals("Rooster Call", names().first())

        val categories = list(R.id.categories_list)
        (0 until categories.childCount).map { categories.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.cat_nam).text == "Alarms" }.performClick()
        waitUntil { names() == listOf("Morning Bell", "Rooster Call") }
    }

    @Test
    fun aDownloadedSoundBecomesTheRingtoneOnceSettingsMayBeWritten() = ContentServer().use {
        val store = Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        val appOps = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        // With WRITE_SETTINGS refused, tapping get shows the settings_write message instead of the
        // sound dialog.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ERRORED)
        openRingtones()
        row("Bass Drop").findViewById<View>(R.id.get_iv).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.settings_write),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString())
        ShadowDialog.getLatestDialog().dismiss()

        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ALLOWED)
        fun chooseRingtone() {
            row("Bass Drop").findViewById<View>(R.id.get_iv).performClick()
            choose(R.id.ringtone_button)
        }
        // A media store that takes no new entry leaves the ringtone as it was, with no "changed" toast.
        store.refusing = true
        // After the denial, the app op is allowed, so the tap now leads to the sound dialog and
        // the ringtone choice.
        chooseRingtone()
        // This waits for a fixed time because the expected result is that no toast appears and
        // RINGTONE stays unset.
        idleFor(2000)
        assertNull(ShadowToast.getLatestToast())
        assertNull(Settings.System.getString(activity.contentResolver, Settings.System.RINGTONE))

        store.refusing = false
        chooseRingtone()
        // Once the store takes entries again, the same choice stores the new entry's Uri as
        // RINGTONE.
        assertSoundSetAs(Settings.System.RINGTONE, store)
    }

    @Test
    fun aPreviewThatPlayedToItsEndPlaysAgainOnOneTap() = ContentServer().use {
        // Every sound reports a 500 ms duration with no preparation delay. One second of idling
        // plays it to its end, so the play icon comes back.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        openRingtones()
        val adapter = list(R.id.ringtones_list).adapter as RingtonesAdapter
        row("Bass Drop").performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(R.drawable.ic_play_24, shadowOf(row("Bass Drop").findViewById<ImageView>(R.id.play_iv).drawable).createdFromResId)
        row("Bass Drop").performClick()
        // A single further tap starts playback again.
        assertTrue(adapter.playing)
    }

    @Test
    fun aCancelledDownloadReportsOnlyTheCancel() = ContentServer().use {
        openRingtones()
        val item = (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as Ringtones).ringtones.first { it.rName == "Bass Drop" }
        val codes = mutableListOf<Int>()
        val download = Mp3Handler()
        // The download is started directly on Mp3Handler and cancelled right away.
        download.getMp3(activity, item, object : DataListener {
            override fun onDataReady(code: Int, bytes: ByteArray?, uriFile: Uri?) { codes.add(code) }
            override fun onStatusChanged(progress: Int) {}
        })
        download.cancel()
        waitUntil { codes.isNotEmpty() }
        // Idling longer after the first code shows that no later result follows the cancel one.
        idleFor(2000)
        assertEquals(listOf(6), codes)
    }

    @Test
    fun aLockedSoundStaysLockedWithoutAnAd() = ContentServer().use {
        openRingtones()
        val locked = row("Piano Calm")
        // ad_tv marks a locked row. Cancelling the unlock dialog shows the unlock error toast and
        // leaves id 6 locked.
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.ad_tv).visibility)
        locked.findViewById<View>(R.id.get_iv).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.unlock_error_message), ShadowToast.getTextOfLatestToast())
        assertFalse(UnlockHelper.unlockedRingtoneIds.contains(6))
    }

    @Test
    fun aSoundUnlockedByARewardedAdIsSetAsTheNotificationSound() = ContentServer().use { server ->
        val store = Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        shadowOf(activity.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ALLOWED)
        PremiumHelper.getInstance().adManager.testFill = true
        // The sound arrives only after the row's change animation has run, as on a real network.
        val gate = CountDownLatch(1).also { server.soundGate = it }
        openRingtones()
        row("Rock Riff").findViewById<View>(R.id.get_iv).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_cancel).performClick()
        idleFor(1000)
        assertEquals(View.INVISIBLE, row("Rock Riff").findViewById<View>(R.id.ad_tv).visibility)
        // Releasing the gate lets the download finish, and the sound dialog appears.
        gate.countDown()
        choose(R.id.notification_button)
        assertSoundSetAs(Settings.System.NOTIFICATION_SOUND, store)
    }

    @Test
    fun searchesListTheShippedRingtones() {
        // An empty query returns every shipped ringtone, so this waits until the shipped list is
        // available.
        waitUntil { AssetsHelper.searchRingtones("").isNotEmpty() }
        withoutInternet {
            activity.openMenu("RingTones")
            // Without a connection, opening the screen shows the no-internet toast, and searches
            // still run on the shipped list.
            waitUntil { ShadowToast.getLatestToast() != null }
            assertEquals(activity.getString(R.string.toast_no_internet), latestToastText())
        }
        val search = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.findItem(R.id.search)
            .also { it.expandActionView() }.actionView as SearchView
        // Submitting "bell" finds only "Morning Bell".
        search.setQuery("bell", true)
        ShadowLooper.idleMainLooper()
        waitUntil { names() == listOf("Morning Bell") }
        // A "grubl.query" broadcast drives the same search, and "mo" matches two names.
        activity.sendBroadcast(android.content.Intent("grubl.query").putExtra("query", "mo"))
        waitUntil { names() == listOf("Morning Bell", "Movie Theme") }
    }
}
