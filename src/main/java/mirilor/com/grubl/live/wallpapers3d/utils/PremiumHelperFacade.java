package mirilor.com.grubl.live.wallpapers3d.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.telriro.ads.config.AdManagerConfiguration;
import com.telriro.ads.o_2;
import com.telriro.ads.q_2;
import com.telriro.premiumhelper.PremiumHelper;
import com.telriro.premiumhelper.b_2;
import com.telriro.premiumhelper.configuration.Configuration;
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.telriro.premiumhelper.ui.rate.RateHelper;
import com.telriro.premiumhelper.util.PremiumHelperUtils;

import mirilor.com.grubl.live.wallpapers3d.MainActivity;
import mirilor.com.grubl.live.wallpapers3d.R;

import app.rate.RateDialogConfiguration;
import timber.log.Timber;

/**
 * Only static methods and no state, so every call goes straight through to the PremiumHelper
 * library.
 */
public class PremiumHelperFacade {

    /**
     * The exit banner and exit native slots reuse the regular banner and native unit ids rather
     * than separate resources.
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
     * the builder's a(...) call, next to the regular one.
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
     * This reads from b_2, while isPremiumActive reads from the PremiumHelper instance. The two
     * checks are separate calls and are not interchangeable by anything shown here.
     */
    public static boolean isPremiumUser() {
        return b_2.e();
    }

    public static void refreshPremiumState() {
        b_2.f();
    }

    /**
     * Must run once with the Application before any method here that calls PremiumHelper.getInstance(). The
     * init call has to come before getInstance() below, or there is no instance to fetch.
     */
    public static void initPremiumHelper(Application application) {
        PremiumHelperConfiguration configuration = new PremiumHelperConfiguration.a_2(false)
                .f(MainActivity.class)
                .e(application.getString(R.string.inapp_sku_lifetime))
                .t(R.layout.activity_settings)
                .k(R.layout.activity_settings_versioned)
                .j(R.layout.activity_on_boarding)
                .i(buildRateConfig(application))
                .a(buildAdConfig(application), buildMrecAdConfig(application))
                .s(false)
                .g(true)
                .p(30)
                .v(false)
                .m(120)
                .u(application.getString(R.string.application_support_email_subs))
                .h(application.getString(R.string.application_privacy_url))
                .d();


        PremiumHelper.i0(application, configuration);

        PremiumHelper helper = PremiumHelper.getInstance();

        // The lifetime SKU string is used both in the configuration above and here, so both must
        // stay the same resource.
        helper.z(application.getString(R.string.inapp_sku_lifetime), "$11.11");

    }

    public static boolean isPremiumActive() {
        return PremiumHelper.getInstance().j0();
    }

    public static boolean isPremiumAvailable(Context context) {

        return PremiumHelperUtils.y(context);

    }

    public static void openPremiumActivity(AppCompatActivity activity, int activityRequestCode) {
        b_2.g(activity, -1, activityRequestCode);
    }

    public static boolean isPremiumFlow(Activity activity) {
        return b_2.j(activity);
    }

    /**
     * Passes the same two support email resources that buildRateConfig uses.
     */
    public static void showRateDialog(Activity activity) {
        b_2.b_3.a(activity, activity.getString(R.string.application_support_email),
                activity.getString(R.string.application_support_email_premium));
    }

    public static void dismissRateDialog() {
        b_2.b_3.b();
    }

    public static void openPremiumOffer(AppCompatActivity activity) {
        PremiumHelper.getInstance().x0(activity);
    }

    /**
     * The log line is always written. The ad call happens only when isPremiumUser() is false.
     */
    public static void showInterstitialAd2(Activity activity) {
        Timber.d("InterstitialAd: showInterstitialAd(): Activity=%s", activity.getClass().getSimpleName());
        if (!isPremiumUser()) {
            b_2.a_2.b(activity, null);
        }
    }

    /**
     * Same guard as showInterstitialAd2: premium users get only the log line.
     */
    public static void showInterstitialAdOnNextActivity2(Activity activity) {
        Timber.d("InterstitialAd: showInterstitialAdOnNextActivity(): Activity=%s", activity.getClass().getSimpleName());
        if (!isPremiumUser()) {
            b_2.a_2.c(activity);
        }
    }

    public static void showMessage(Activity activity, String message) {
        b_2.k(activity,message);
    }

    public static void showTermsOfService(Activity activity) {
        b_2.n(activity);
    }


    public static void showFeedbackDialog(FragmentManager fragmentManager) {
        b_2.o(fragmentManager);
    }

    /**
     * For a premium user neither rewardAd nor adCallback is used, so callers must not wait on the
     * callback in that case.
     */
    public static void showRewardedAd2(Activity activity, q_2 rewardAd, o_2 adCallback) {
        Timber.d("InterstitialAd: showRewardedAd(): Activity=%s", activity.getClass().getSimpleName());
        if (!isPremiumUser()) {
            b_2.a_2.d(activity, rewardAd, adCallback);
        }
    }

    public static void showLicenseScreen(AppCompatActivity activity) {
        b_2.r(activity);
    }
}
