/*
 * Checks that Common.getStringForError turns each error code into its toast message string;
 * ERROR_SAVING_FILE has no message of its own and gets the unknown-error text.
 */
package mirilor.com.grubl.live.wallpapers3d

import org.robolectric.RuntimeEnvironment
import mirilor.com.grubl.live.wallpapers3d.custom.Utilities.Common
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {

    @Test
    fun errorCodesMapToTheirMessages() {
        // The expected strings come from the application's own resources, so the checks follow
        // whatever text those string resources hold.
        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.getString(R.string.toast_no_internet), Common.getStringForError(Common.ERROR_CONNECTIVITY, context))
        assertEquals(context.getString(R.string.toast_server_out), Common.getStringForError(Common.ERROR_SERVER_DOWN, context))
        assertEquals(context.getString(R.string.toast_server_error), Common.getStringForError(Common.ERROR_DATA_NOT_READABLE, context))
        assertEquals(context.getString(R.string.toast_canceled), Common.getStringForError(Common.USER_CANCELED, context))
        assertEquals(context.getString(R.string.toast_unknown_error), Common.getStringForError(Common.ERROR_SAVING_FILE, context))
    }
}
