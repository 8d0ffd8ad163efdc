/*
 * Toggles a view on each resume: gone for premium users, visible otherwise.
 */
package com.telriro.premiumhelper.ui.settings

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.telriro.premiumhelper.PremiumHelper

internal class HideIfNonPremiumObserver : DefaultLifecycleObserver {

    /**
     * Must be set before the first onResume, or the lateinit read throws.
     */
    lateinit var view: View

    override fun onResume(owner: LifecycleOwner) {
        view.visibility =
            if (PremiumHelper.getInstance().isPremium) View.GONE
            else View.VISIBLE
    }
}
