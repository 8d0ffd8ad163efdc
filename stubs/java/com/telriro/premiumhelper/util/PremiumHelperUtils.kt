// Stand-in for the ads-and-premium SDK's billing helpers (not served). There are no subscriptions and
// no premium override here.
package com.telriro.premiumhelper.util

import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.telriro.premiumhelper.PremiumHelper
import org.json.JSONObject

object PremiumHelperUtils {
    /** The purchase that a debug (test offer) flow records. */
    @JvmStatic
    fun getPurchaseForSku(context: Context, sku: String): Purchase = Purchase(
        JSONObject().put("productId", sku).put("packageName", context.packageName)
            .put("purchaseToken", "debug-$sku").put("purchaseState", 1).put("purchaseTime", System.currentTimeMillis())
            .toString(), "")

    @JvmStatic
    fun getSkuDetails(sku: String, type: String, price: String) = SkuDetails(
        JSONObject().put("productId", sku).put("type", type).put("price", price).toString())

    @JvmStatic
    fun isPremiumBySubscription(context: Context, checkParam: String) = false

    @JvmStatic
    fun hasPremiumOverride(context: Context, override: Boolean) = override

    /** Premium can be bought when the app names a premium product. */
    @JvmStatic
    fun isPremiumAvailable(context: Context) = PremiumHelper.getInstance().phConfig.premiumSku.isNotEmpty()
}
