// Stand-in for the in-house ads library's AHandler (not served by any registry): no ad is ever
// loaded or shown, ad views are empty, and full-ad hand-offs go straight on.
package app.adshandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.listener.OnCacheFullAdLoaded;

/**
 * Entry point of the ads library. The app asks it for banner and native ad views, which it adds
 * to its layouts, and hands its launch, exit and splash steps to it.
 */
public class AHandler {

    private static AHandler instance;

    public static AHandler getInstance() {
        if (instance == null) {
            instance = new AHandler();
        }
        return instance;
    }

    /**
     * No ad is ever cached, so the listener is never called; the splash falls back on its own
     * timer or start button.
     */
    public void v2CallOnSplash(Activity activity, OnCacheFullAdLoaded listener) {
    }

    /** The launch-time prompts and ads of the library: none here. */
    public void v2CallonAppLaunch(Activity activity) {
    }

    /** The ads for a launch that skips the splash: none here. */
    public void v2CallOnBGLaunch(Activity activity) {
    }

    /** No full ad is ever loaded, so there is none to show, whether forced or not. */
    public void showFullAds(Activity activity, boolean forced) {
    }

    /** There is no launch ad to wait for: goes straight on. */
    public void handle_launch_For_FullAds(Activity activity, Runnable onDone) {
        onDone.run();
    }

    /** There is no exit ad to wait for: goes straight on. */
    public void handle_exit_fullads(Activity activity, Runnable onDone) {
        onDone.run();
    }

    /** The app is leaving: with no exit ad to show first, the activity finishes. */
    public void v2ManageAppExit(Activity activity) {
        activity.finish();
    }

    /**
     * Hands the exit on to the app's own full-ads screen, started with the extra that tells it
     * which step it is.
     */
    public void v2CallOnExitPrompt(Activity activity, Class<?> fullAdsActivity, String extraKey,
                                   String extraValue) {
        activity.startActivity(new Intent(activity, fullAdsActivity).putExtra(extraKey, extraValue));
    }

    /**
     * The exit prompt is the library's own screen (exit, rate, more apps); without it the exit goes
     * straight on: the activity and those below it in its task finish.
     */
    public void showExitPrompt(Activity activity) {
        activity.finishAffinity();
    }

    /** Shows the app's name and version in a dialog. */
    public void showAboutUs(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage(activity.getString(app.pnd.adshandler.R.string.ads_about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public View getBannerHeader(Context context) {
        return emptyAdView(context);
    }

    public View getBannerRectangle(Context context) {
        return emptyAdView(context);
    }

    public View getBannerLarge(Context context) {
        return emptyAdView(context);
    }

    public View getNativeMedium(Context context) {
        return emptyAdView(context);
    }

    public View getNativeLarge(Context context) {
        return emptyAdView(context);
    }

    /** Releases the library's ad resources: it holds none. */
    public void onAHandlerDestroy() {
    }

    /** No ad loads, so an ad slot is an empty view that callers may add to their layouts. */
    private View emptyAdView(Context context) {
        return new LinearLayout(context);
    }
}
