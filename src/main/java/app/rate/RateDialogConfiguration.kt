/*
 * Builds immutable rate-dialog settings through two nested builders. A RateBarDialogStyle is built
 * first and passed into the outer Builder, whose build() checks the values and fills in defaults.
 * Each setter overwrites one builder field and returns the same builder, so calls chain and the
 * last value set wins. Both outer constructors are private, so instances come from build(). A
 * missing mandatory value throws IllegalStateException from error() inside build(), not inside a
 * setter.
 */
package app.rate

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.ui.rate.RateHelper

/**
 * After build(), dialogMode is never null. emails is null exactly when dialogType is THUMBSUP.
 */
data class RateDialogConfiguration private constructor(
    val dialogType: Configuration.RateDialogType,
    val dialogMode: RateHelper.RateMode?,
    val dialogStyle: RateBarDialogStyle,
    val emails: SupportEmailContainer?,
    val rateSessionStart: Int?,
    @LayoutRes val rateDialogLayout: Int?
) {
    /**
     * build() creates this only when both addresses are non-null and non-blank.
     */
    data class SupportEmailContainer(val supportEmail: String, val vipSupportEmail: String)

    /**
     * Fields can also be seeded through this constructor. rateDialogLayout has no setter, so the
     * constructor is the only way to set it.
     */
    data class Builder (
        private var dialogType : Configuration.RateDialogType? = null,
        private var dialogMode : RateHelper.RateMode? = null,
        private var dialogStyle: RateBarDialogStyle? = null,
        private var supportEmail : String? = null,
        private var supportEmailVip : String? = null,
        private var rateSessionStart: Int? = null,
        @LayoutRes private var rateDialogLayout: Int? = null
    ) {
        fun setDialogType(dialogType: Configuration.RateDialogType) = apply { this.dialogType = dialogType }
        fun setDialogMode(dialogMode: RateHelper.RateMode) = apply { this.dialogMode = dialogMode }
        fun setDialogStyle(dialogStyle: RateBarDialogStyle) = apply { this.dialogStyle = dialogStyle }
        fun setSupportEmail(supportEmail: String) = apply { this.supportEmail = supportEmail }
        fun setSupportEmailVip(supportEmailVip: String) = apply { this.supportEmailVip = supportEmailVip }
        /**
         * Stored with no range check. If it is left unset, null reaches the configuration.
         */
        fun setRateSessionStart(rateSessionStart: Int) = apply { this.rateSessionStart = rateSessionStart }

        fun build() : RateDialogConfiguration {
            // Leaving the type unset defaults it to THUMBSUP, which skips emails. Any other type
            // needs both addresses non-blank, or build() throws IllegalStateException naming the type.
            val type = dialogType ?: Configuration.RateDialogType.THUMBSUP
            // Arguments are evaluated in order, so a missing style throws before the email checks
            // run. Example: only a style is set, so the result is THUMBSUP, VALIDATE_INTENT,
            // emails null, and null session start and layout.
            return RateDialogConfiguration(
                type,
                dialogMode ?: RateHelper.RateMode.VALIDATE_INTENT,
                dialogStyle ?: error("Rate dialog style is mandatory"),
                // Emails are required unless the type is THUMBSUP
                if (type != Configuration.RateDialogType.THUMBSUP) SupportEmailContainer(
                        supportEmail.takeUnless { it.isNullOrBlank() }
                            ?: error("Support emails are mandatory when rate type is : ${type.name}"),

                        supportEmailVip.takeUnless { it.isNullOrBlank() }
                            ?: error("Support emails are mandatory when rate type is : ${type.name}")
                        ) else null,
                rateSessionStart,
                rateDialogLayout
            )
        }
    }

    /**
     * Only buttonColor is required. The other colors stay null when they are not given.
     */
    data class RateBarDialogStyle private constructor(
        @ColorInt val buttonColor: Int,
        @ColorInt val disabledButtonColor: Int?,
        @ColorInt val pressedButtonColor: Int?,
        @ColorInt val backgroundColor: Int?,
        @ColorInt val textColor: Int?,
        @ColorInt val buttonTextColor: Int?,
    ) {
        /**
         * backgroundColor and textColor have no setters, so only these constructor arguments can
         * set them.
         */
        data class Builder (
            @ColorInt private var buttonColor: Int? = null,
            @ColorInt private var disabledButtonColor: Int? = null,
            @ColorInt private var pressedButtonColor: Int? = null,
            @ColorInt private var backgroundColor: Int? = null,
            @ColorInt private var textColor: Int? = null,
            @ColorInt private var buttonTextColor: Int? = null,
        ) {
            fun setButtonColor(@ColorInt buttonColor: Int) = apply { this.buttonColor = buttonColor }
            fun setDisabledButtonColor(@ColorInt disabledButtonColor: Int) = apply { this.disabledButtonColor = disabledButtonColor }
            fun setButtonTextColor(@ColorInt buttonTextColor: Int) = apply { this.buttonTextColor = buttonTextColor }
            fun setPressedButtonColor(@ColorInt pressedButtonColor: Int) = apply { this.pressedButtonColor = pressedButtonColor }

            fun build() : RateBarDialogStyle {
                // A missing buttonColor throws IllegalStateException. All other colors pass
                // through as given, including null.
                return RateBarDialogStyle(
                    buttonColor ?: error("Main button color is mandatory"),
                    disabledButtonColor,
                    pressedButtonColor,
                    backgroundColor,
                    textColor,
                    buttonTextColor
                )
            }
        }
    }
}
