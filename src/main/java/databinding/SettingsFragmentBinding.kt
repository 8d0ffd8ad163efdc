/*
 * Holds the settings screen's controls: radio groups, two switches, seek bars each paired with a
 * text view, and two buttons. Unlike the other bindings, it finds its views in property
 * initializers, so every lookup happens while the constructor runs.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import mirilor.com.grubl.live.wallpapers3d.R

class SettingsFragmentBinding private constructor(val root: View) {
    /**
     * Initializers run in declaration order once root is set, and a missing id throws at that
     * point.
     */
    val autoChangeGroup: RadioGroup = root.findViewById(R.id.auto_change_group)
    val modeSwitch: SwitchCompat = root.findViewById(R.id.mode_switch)
    val energySwitch: SwitchCompat = root.findViewById(R.id.energy_switch)
    val parallaxStrengthSeekBar: SeekBar = root.findViewById(R.id.parallax_strength_seek_bar)
    val parallaxStrengthText: TextView = root.findViewById(R.id.parallax_strength_text)
    val animStrengthSeekBar: SeekBar = root.findViewById(R.id.anim_strength_seek_bar)
    val animStrengthText: TextView = root.findViewById(R.id.anim_strength_text)
    val qualitySeekBar: SeekBar = root.findViewById(R.id.quality_seek_bar)
    val qualityText: TextView = root.findViewById(R.id.quality_text)
    val animTypeGroup: RadioGroup = root.findViewById(R.id.anim_type_group)
    val parallaxEffectGroup: RadioGroup = root.findViewById(R.id.parallax_effect_group)
    val clearHistoryButton: Button = root.findViewById(R.id.clear_history_button)
    val premiumButton: Button = root.findViewById(R.id.premium_button)

    companion object {
        // There is no bind function, so a view can only be wrapped through inflate.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            SettingsFragmentBinding(inflater.inflate(R.layout.settings_fragment, parent, attachToParent))
    }
}
