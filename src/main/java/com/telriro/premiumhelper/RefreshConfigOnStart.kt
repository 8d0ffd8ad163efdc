/*
 * Fetches the toto config inside configCapping.runWithCapping; only on success does it update the
 * capping, store the fetch time and notify billing.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.onSuccess

internal suspend fun PremiumHelper.refreshConfigOnStart() {
    configCapping.runWithCapping {
        totoFeature.getConfig().onSuccess { _ ->
            configCapping.update()
            preferences.putLong("toto_get_config_timestamp", System.currentTimeMillis())
            billing.onConfigUpdated()
        }
    }
}
