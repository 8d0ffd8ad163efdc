/*
 * Checks the rules RateDialogConfiguration's builders enforce: a dialog needs a style, and a style
 * builder with nothing set fails. A STARS dialog needs both a support email and a VIP email, while
 * a THUMBSUP dialog carries no emails, and THUMBSUP is also the type used when none is set.
 */
package app.rate

import com.telriro.premiumhelper.configuration.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class RateDialogConfigurationTest {

    /**
     * setButtonColor alone is enough for this style to build; every test here reuses it.
     */
    private val style = RateDialogConfiguration.RateBarDialogStyle.Builder().setButtonColor(1).build()

    @Test
    fun buildRequiresStyleAndEmailsUnlessThumbsUp() {
        val noStyle = assertThrows(IllegalStateException::class.java) { RateDialogConfiguration.Builder().build() }
        assertEquals("Rate dialog style is mandatory", noStyle.message)
        assertThrows(IllegalStateException::class.java) { RateDialogConfiguration.RateBarDialogStyle.Builder().build() }

        val stars = RateDialogConfiguration.Builder().setDialogType(Configuration.RateDialogType.STARS).setDialogStyle(style)
        // Only the plain support email is set here, so the build still fails; the same builder
        // then gets the VIP email and succeeds with both in its container.
        val noEmails = assertThrows(IllegalStateException::class.java) { stars.setSupportEmail("a@b.c").build() }
        assertEquals("Support emails are mandatory when rate type is : STARS", noEmails.message)
        assertEquals(RateDialogConfiguration.SupportEmailContainer("a@b.c", "vip@b.c"),
            stars.setSupportEmailVip("vip@b.c").build().emails)

        assertNull(RateDialogConfiguration.Builder().setDialogType(Configuration.RateDialogType.THUMBSUP)
            .setDialogStyle(style).build().emails)
        // Leaving the type unset defaults it to THUMBSUP, which asks for no emails.
        val unset = RateDialogConfiguration.Builder().setDialogStyle(style).build()
        assertEquals(Configuration.RateDialogType.THUMBSUP, unset.dialogType)
        assertNull(unset.emails)
    }
}
