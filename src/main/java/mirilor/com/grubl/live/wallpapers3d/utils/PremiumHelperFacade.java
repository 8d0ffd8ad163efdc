/*
 * Static wrappers around the premium helper library, so callers reach ads, purchases, rating,
 * settings and legal screens without building anything themselves. initPremiumHelper builds the
 * library configuration from the three private builders and must run before any method that calls
 * PremiumHelper.getInstance(). The other methods either call the static Premium API or the
 * PremiumHelper instance. The ad-showing methods log the calling activity through Timber and then
 * skip the ad when isPremiumUser() is true. The class keeps no state of its own.
 */
package mirilor.com.grubl.live.wallpapers3d.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.telriro.ads.config.AdManagerConfiguration;
import com.telriro.ads.FullScreenAdListener;
import com.telriro.ads.RewardListener;
import com.telriro.premiumhelper.PremiumHelper;
import com.telriro.premiumhelper.Premium;
import com.telriro.premiumhelper.configuration.Configuration;
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.telriro.premiumhelper.ui.rate.RateHelper;
import com.telriro.premiumhelper.util.PremiumHelperUtils;

import mirilor.com.grubl.live.wallpapers3d.MainActivity;
import mirilor.com.grubl.live.wallpapers3d.R;

import app.rate.RateDialogConfiguration;
import timber.log.Timber;

public class PremiumHelperFacade {

    /**
     * Reads each ad unit id from string resources. The exit banner and exit native slots reuse the
     * regular banner and native ids rather than having ids of their own.
     */
    private static AdManagerConfiguration buildAdConfig(Context context) {
        return new AdManagerConfiguration.Builder()
                .bannerAd(context.getString(R.string.banner_ad_unit_id))
                .interstitialAd(context.getString(R.string.interstitial_ad_unit_id))
                .rewardedAd(context.getString(R.string.reward_ad_unit_id))
                .nativeAd(context.getString(R.string.native_ad_unit_id))
                .exitBannerAd(context.getString(R.string.banner_ad_unit_id))
                .exitNativeAd(context.getString(R.string.native_ad_unit_id))
                .build();
    }

    /**
     * Every id here comes from a test_ resource. This config is passed as the second argument to
     * the builder's adManagerConfiguration(...) call, next to the regular one.
     */
    private static AdManagerConfiguration buildMrecAdConfig(Context context) {
        return new AdManagerConfiguration.Builder()
                .bannerAd(context.getString(R.string.test_banner_ad_unit_id))
                .bannerMRecAd(context.getString(R.string.test_mr_ad_unit_id))
                .interstitialAd(context.getString(R.string.test_interstitial_ad_unit_id))
                .rewardedAd(context.getString(R.string.test_reward_ad_unit_id))
                .nativeAd(context.getString(R.string.test_native_ad_unit_id))
                .build();
    }

    /**
     * Builds a star-type rate dialog in VALIDATE_INTENT mode, with setRateSessionStart(3).
     * setButtonColor receives the color resource id, not a resolved color value. The two support
     * emails are the same resources that showRateDialog passes at runtime.
     */
    private static RateDialogConfiguration buildRateConfig(Context context) {
        return new RateDialogConfiguration.Builder()
                .setDialogType(Configuration.RateDialogType.STARS)
                .setDialogMode(RateHelper.RateMode.VALIDATE_INTENT)
                .setDialogStyle(new RateDialogConfiguration.RateBarDialogStyle.Builder()
                        .setButtonColor(R.color.orange_primary)
                        .build())
                .setRateSessionStart(3)
                .setSupportEmail(context.getString(R.string.application_support_email))
                .setSupportEmailVip(context.getString(R.string.application_support_email_premium))
                .build();
    }

    /**
     * This reads from Premium, while isPremiumActive reads from the PremiumHelper instance. The two
     * checks are separate calls and are not interchangeable by anything shown here.
     */
    public static boolean isPremiumUser() {
        return Premium.isPremium();
    }

    /**
     * Delegates to Premium with no result, so callers must query isPremiumUser() afterwards to see
     * any change.
     */
    public static void refreshPremiumState() {
        Premium.refreshPremiumState();
    }

    /**
     * Must run once with the Application before any method here that calls PremiumHelper.getInstance(). The
     * init call has to come before getInstance() below, or there is no instance to fetch.
     */
    public static void initPremiumHelper(Application application) {
        // The premium SKU comes from the inapp_sku_lifetime resource, and the same id is reused by
        // setDebugPrice below. Interstitials are capped at 30 seconds. MainActivity is registered
        // as the main activity class.
        PremiumHelperConfiguration configuration = new PremiumHelperConfiguration.Builder(false)
                .mainActivityClass(MainActivity.class)
                .premiumSku(application.getString(R.string.inapp_sku_lifetime))
                .settingsLayout(R.layout.activity_settings)
                .versionedSettingsLayout(R.layout.activity_settings_versioned)
                .onBoardingLayout(R.layout.activity_on_boarding)
                .rateDialogConfiguration(buildRateConfig(application))
                .adManagerConfiguration(buildAdConfig(application), buildMrecAdConfig(application))
                .s(false)
                .g(true)
                .interstitialCappingSeconds(30)
                .v(false)
                .m(120)
                .subscriptionSupportEmail(application.getString(R.string.application_support_email_subs))
                .privacyUrl(application.getString(R.string.application_privacy_url))
                .build();


        PremiumHelper.initialize(application, configuration);

        PremiumHelper helper = PremiumHelper.getInstance();

        // Assigns the literal price string to the lifetime SKU on the freshly initialized
        // instance.
        helper.setDebugPrice(application.getString(R.string.inapp_sku_lifetime), "$11.11");

    }

    /**
     * Goes through getInstance(), so it depends on initPremiumHelper having run first.
     */
    public static boolean isPremiumActive() {
        return PremiumHelper.getInstance().isPremium();
    }

    public static boolean isPremiumAvailable(Context context) {

        return PremiumHelperUtils.isPremiumAvailable(context);

    }

    public static void openPremiumActivity(AppCompatActivity activity, int activityRequestCode) {
        Premium.openPremiumScreen(activity, -1, activityRequestCode);
    }

    public static boolean isPremiumFlow(Activity activity) {
        return Premium.isPremiumScreen(activity);
    }

    /**
     * Support addresses are resolved from the activity's resources at each call.
     */
    public static void showRateDialog(Activity activity) {
        Premium.Rating.showRateDialog(activity, activity.getString(R.string.application_support_email),
                activity.getString(R.string.application_support_email_premium));
    }

    public static void dismissRateDialog() {
        Premium.Rating.dismissRateDialog();
    }

    /**
     * Uses the PremiumHelper instance, so it has the same init-order requirement as
     * isPremiumActive.
     */
    public static void openPremiumOffer(AppCompatActivity activity) {
        PremiumHelper.getInstance().openPurchaseScreen(activity);
    }

    /**
     * The log line is written before the premium check, so it appears for premium users too, even
     * though no ad is shown to them. A null listener is passed, so the caller gets no ad
     * callbacks.
     */
    public static void showInterstitialAd2(Activity activity) {
        Timber.d("InterstitialAd: showInterstitialAd(): Activity=%s", activity.getClass().getSimpleName());
        if (!isPremiumUser()) {
            Premium.Ads.showInterstitialAd(activity, null);
        }
    }

    /**
     * Gated on Premium.isPremium() through isPremiumUser(), not on the PremiumHelper instance
     * check.
     */
    public static void showInterstitialAdOnNextActivity2(Activity activity) {
        Timber.d("InterstitialAd: showInterstitialAdOnNextActivity(): Activity=%s", activity.getClass().getSimpleName());
        if (!isPremiumUser()) {
            Premium.Ads.showInterstitialAdOnNextActivity(activity);
        }
    }

    /**
     * The source string is forwarded unchanged; this call does not check premium status.
     */
    public static void showPremiumOffering(Activity activity, String source) {
        Premium.showPremiumOffering(activity, source);
    }

    public static void showTermsOfService(Activity activity) {
        Premium.showTermsAndConditions(activity);
    }


    public static void showFeedbackDialog(FragmentManager fragmentManager) {
        Premium.showFeedbackDialog(fragmentManager);
    }

    /**
     * Logs under the same "InterstitialAd" prefix as the interstitial methods. For premium users
     * this method returns without calling rewardAd or adCallback, so callers must not rely on a
     * callback arriving.
     */
    public static void showRewardedAd2(Activity activity, RewardListener rewardAd, FullScreenAdListener adCallback) {
        Timber.d("InterstitialAd: showRewardedAd(): Activity=%s", activity.getClass().getSimpleName());
        if (!isPremiumUser()) {
            Premium.Ads.showRewardedAd(activity, rewardAd, adCallback);
        }
    }

    public static void showLicenseScreen(AppCompatActivity activity) {
        Premium.showLicenses(activity);
    }
}
