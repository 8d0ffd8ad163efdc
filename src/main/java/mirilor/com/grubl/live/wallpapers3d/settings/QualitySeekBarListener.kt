/*
 * Keeps the quality label in step with a three-position seek bar and saves the chosen level to the
 * default shared preferences once the user lets go of the thumb. Label text is updated on every
 * progress change, but preferences are written only when tracking stops.
 */
package mirilor.com.grubl.live.wallpapers3d.settings

import android.widget.SeekBar

import androidx.preference.PreferenceManager
import mirilor.com.grubl.live.wallpapers3d.R

class QualitySeekBarListener(
        private val bar: SeekBar,
        private val fragment: SettingsFragment
) : SeekBar.OnSeekBarChangeListener {






    /**
     * Reads the bar passed at construction rather than the callback arguments; a progress outside
     * 0 to 2 leaves the label unchanged.
     */
    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
        when(bar.progress) {
            0 -> fragment.binding?.qualityText?.text = fragment.activity?.getString(R.string.quality_low)
            1 -> fragment.binding?.qualityText?.text = fragment.activity?.getString(R.string.quality_medium)
            2 -> fragment.binding?.qualityText?.text = fragment.activity?.getString(R.string.quality_high)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    /**
     * Stores the level under "quality" and sets "quality_changed_by_user" to true, as two separate
     * edits.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val i = seekBar.progress
        PreferenceManager.getDefaultSharedPreferences(fragment.requireActivity())
                .edit()
                .putInt("quality", i)
                .apply()
        PreferenceManager.getDefaultSharedPreferences(fragment.requireActivity())
            .edit()
            .putBoolean("quality_changed_by_user", true)
            .apply()
    }
}
