/*
 * Immutable snapshot of premium status and remaining token count.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import androidx.annotation.Keep

@Keep
data class ShopingAbility(
    val isPremium: Boolean,
    val tokensRemain: Int
)
