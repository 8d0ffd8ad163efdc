package mirilor.com.grubl.live.wallpapers3d

import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper (and lets background work go on) until the condition holds. */
fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("Condition not met in $timeoutMillis ms")
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/** Taps the drawer group with that title, as a user would. */
fun MainActivity.openMenu(title: String) {
    val menu = binding.menuList
    val adapter = menu.expandableListAdapter
    val group = (0 until adapter.groupCount).first { (adapter.getGroupView(it, false, null, menu) as android.widget.TextView).text == title }
    menu.performItemClick(null, menu.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group)), 0)
    ShadowLooper.idleMainLooper()
}

/** Runs the block with google.com (the name Utilities.hasInternet looks up) unresolvable. */
fun withoutInternet(block: () -> Unit) {
    val hosts = java.io.File(System.getProperty("jdk.net.hosts.file"))
    val saved = hosts.readText()
    hosts.writeText("127.0.0.1 localhost\n")
    try {
        block()
    } finally {
        hosts.writeText(saved)
    }
}

/** The text of the latest MyToast (a toast with the app's own layout). */
fun latestToastText(): String =
    org.robolectric.shadows.ShadowToast.getLatestToast().view!!.findViewById<android.widget.TextView>(R.id.toast_message).text.toString()

/** An instance made without a constructor, for framework objects only the system creates. */
fun <T> allocate(type: Class<T>): T {
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    @Suppress("UNCHECKED_CAST")
    return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, type) as T
}
