/*
 * Builds the settings screen from a view binding and ties each control to a key in the default
 * shared preferences. Each control is first set from its stored value, and its listener writes
 * changes back. Switches and radio groups save on every change, while seek bars save only on
 * release. The binding exists from onCreateView until onDestroyView, so every access goes through
 * safe calls, and QualitySeekBarListener reaches the quality label through the public getter.
 * onResume decides on each return to the foreground whether the premium button is shown.
 */
package mirilor.com.grubl.live.wallpapers3d.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.custom.MyToast
import mirilor.com.grubl.live.wallpapers3d.fragments.search.AppDatabase
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.ui.AppLogger

import databinding.SettingsFragmentBinding

import androidx.preference.PreferenceManager

class SettingsFragment : Fragment() {


    /**
     * Null outside the view lifecycle. It is writable only here, but QualitySeekBarListener reads
     * it from outside.
     */
    var binding: SettingsFragmentBinding? = null
        private set

    companion object {
        fun newInstance() = SettingsFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SettingsFragmentBinding.inflate(inflater, container, false)

        binding?.root?.apply {

            binding?.autoChangeGroup?.apply {
                val prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity())

                // The stored value is an interval index; it is mapped to its radio button here
                val checkedId = when (prefs.getInt("auto_change", R.id.auto_change_never)) {
                    // Any stored value other than 1, 2 or 3 selects the never button.
                    1 -> R.id.auto_change_hour
                    2 -> R.id.auto_change_6_hours
                    3 -> R.id.auto_change_day
                    else -> R.id.auto_change_never
                }

                // Runs before the listener is attached, so restoring the selection neither
                // rewrites "auto_change" nor resets "previous_change".
                check(checkedId)

                // Inverse of the mapping above, with never stored as 0. It also records the time
                // of the change under "previous_change".
                setOnCheckedChangeListener { _, checkedId ->
                    val autoChange = when (checkedId) {
                        R.id.auto_change_hour -> 1
                        R.id.auto_change_6_hours -> 2
                        R.id.auto_change_day -> 3
                        else -> 0
                    }

                    PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putInt("auto_change", autoChange).apply()

                    PreferenceManager.getDefaultSharedPreferences(requireActivity())
                        .edit()
                        .putLong("previous_change", System.currentTimeMillis())
                        .apply()

                }

            }


            // The listener is attached before isChecked is set. Setting isChecked fires it only if
            // the stored state differs from the switch's current state; it then updates the label
            // and writes the same value back. If the states match, the label keeps its layout
            // text.
            binding?.modeSwitch?.apply {
                setOnCheckedChangeListener { _, checked ->
                    if (checked) {
                        binding?.modeSwitch?.text = activity?.getString(R.string.switch_on)
                    } else {
                        binding?.modeSwitch?.text = activity?.getString(R.string.switch_off)
                    }
                    PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putInt(
                        "pref_mode",
                        if (checked) 1 else 0
                    ).apply()
                }
                isChecked = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("pref_mode", 0) != 0
            }


            // Same pattern as the mode switch, but stored as a boolean under "energy", defaulting
            // to false.
            binding?.energySwitch?.apply {
                setOnCheckedChangeListener { _, checked ->
                    if (checked) {
                        binding?.energySwitch?.text = activity?.getString(R.string.switch_on)
                    } else {
                        binding?.energySwitch?.text = activity?.getString(R.string.switch_off)
                    }
                    PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putBoolean("energy", checked).apply()
                }
                isChecked = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getBoolean("energy", false)
            }


            binding?.parallaxStrengthSeekBar?.apply {

                // The label follows every drag step, but "parallax_strength" is written once, when
                // the thumb is released.
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {

                        binding?.parallaxStrengthText?.text = "$i%"
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        val i = seekBar.progress
                        PreferenceManager.getDefaultSharedPreferences(requireActivity())
                            .edit()
                            .putInt("parallax_strength", i)
                            .apply()

                    }
                })

                // With the default of 100, assigning progress fires onProgressChanged and the
                // label reads "100%". This happens only if the value differs from the bar's
                // current progress.
                val i = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("parallax_strength", 100)

                progress = i
            }



            binding?.clearHistoryButton?.apply {
                setOnClickListener { _ ->
                    CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.IO) {


                            activity?.let {
                                try { AppDatabase.getInstance(it).searchHistoryDao().clear()
                                    it.runOnUiThread { MyToast().show(it, getString(R.string.clear_history_ok), MyToast.ToastType.INFO) }
                                } catch (e: Exception) { AppLogger.log("clear search history:", "${e.message}")
                                    it.runOnUiThread { MyToast().show(it, getString(R.string.toast_unknown_error), MyToast.ToastType.ERROR) }
                                }
                            }
                        }
                    }
                }
            }



            binding?.animStrengthSeekBar?.apply {


                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {

                        // Reads the progress of the seek bar itself through the apply receiver,
                        // which matches the callback's own value.
                        binding?.animStrengthText?.text = "${this@apply.progress}%"
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        val i = seekBar.progress
                        PreferenceManager.getDefaultSharedPreferences(requireActivity())
                            .edit()
                            .putInt("anim_strength", i)
                            .apply()

                    }
                })

                // Defaults to 1 when nothing has been stored yet.
                val i = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("anim_strength", 1)

                progress = i

                // Set explicitly because assigning progress fires no callback when the value is
                // unchanged, which would otherwise leave the label stale.
                binding?.animStrengthText?.text = "${progress}%"
            }



            binding?.qualitySeekBar?.apply {
                // Defaults to the high level, 2. It is assigned before the listener is attached,
                // so the label is set here by hand with the same mapping the listener uses.
                progress = PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("quality", 2)
                when (binding?.qualitySeekBar?.progress) {
                    0 -> binding?.qualityText?.text = activity?.getString(R.string.quality_low)
                    1 -> binding?.qualityText?.text = activity?.getString(R.string.quality_medium)
                    2 -> binding?.qualityText?.text = activity?.getString(R.string.quality_high)
                }

                // Attached last, so restoring the stored level never marks
                // "quality_changed_by_user".
                setOnSeekBarChangeListener(QualitySeekBarListener(this, this@SettingsFragment))



            }


            binding?.animTypeGroup?.apply {
                // The stored value is the checked button's resource id itself, with no index
                // mapping as used for auto change. The group listener is attached only after this
                // check, so restoring does not rewrite the key.
                check(
                    PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("anim_type", R.id.svDefault)
                )
                setOnCheckedChangeListener { group, checkedId ->
                    PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putInt("anim_type", checkedId).apply()
                }
            }


            // Same scheme as the animation type group, under "parallax_effect" with
            // svEffectDefault as the default.
            binding?.parallaxEffectGroup?.apply {
                check(
                    PreferenceManager.getDefaultSharedPreferences(requireActivity()).getInt("parallax_effect", R.id.svEffectDefault)
                )
                setOnCheckedChangeListener { group, checkedId ->
                    PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit().putInt("parallax_effect", checkedId).apply()
                }
            }


            binding?.premiumButton?.apply {

                setOnClickListener {
                    // The cast throws ClassCastException unless the activity is an AppCompatActivity.
                    PremiumHelperFacade.openPremiumOffer(requireActivity() as AppCompatActivity)
                }
            }


        }



        return this.binding?.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views. Listener callbacks that arrive later then find
        // null and do nothing.
        binding = null
    }


    override fun onResume() {
        super.onResume()

        // Re-checked on every resume, so a change in premium status shows or hides the button when
        // the screen returns.
        if (PremiumHelperFacade.isPremiumAvailable(requireContext()) && !PremiumHelperFacade.isPremiumUser()) {
            binding?.premiumButton?.visibility = View.VISIBLE
        } else {
            binding?.premiumButton?.visibility = View.GONE
        }

    }




}
