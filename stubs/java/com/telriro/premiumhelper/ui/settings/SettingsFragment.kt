// Stand-in for the ads-and-premium SDK's settings screen (not served): one "Remove Ads" button, hidden
// for premium users.
package com.telriro.premiumhelper.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.telriro.premiumhelper.PremiumHelper
import mirilor.com.grubl.live.wallpapers3d.R

class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Button(requireContext()).apply {
            setText(R.string.menu_remove_ads)
            setOnClickListener { PremiumHelper.getInstance().openPurchaseScreen(requireActivity()) }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycle.addObserver(HideIfNonPremiumObserver().also { it.view = view })
    }
}

class SettingsConfig {
    class Args(private val values: Bundle = Bundle()) {
        fun toBundle() = Bundle(values)
    }
}
