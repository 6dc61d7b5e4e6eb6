// Stand-in for the in-house ads library's app.serviceprovider.Utils (not served by any registry):
// share, feedback, more-apps and privacy-policy helpers, and the network check.
package app.serviceprovider;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pnd.adshandler.R;

/**
 * Helpers of the ads library that the app's menus and start screen use.
 */
public class Utils {

    private static final String STORE_APPS = "https://play.google.com/store/apps";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The store page of this app, for rating and sharing it. */
    public static String storePage(Context context) {
        return STORE_APPS + "/details?id=" + context.getPackageName();
    }

    /** Opens the store's apps page; the maker's own page is not known here. */
    public void moreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APPS)));
    }

    /** Shares a link to the app's store page. */
    public void shareUrl(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, storePage(context));
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
    }

    /** Opens a mail to write feedback about the app in. */
    public void sendFeedback(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.ads_feedback_subject,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()))));
    }

    /**
     * On the first run the start screen tells the user that going on accepts the privacy policy;
     * later runs show nothing in its place.
     */
    public void showPrivacyPolicy(Context context, LinearLayout layout, boolean firstTime) {
        if (firstTime) {
            TextView notice = new TextView(context);
            notice.setText(R.string.ads_privacy_notice);
            layout.addView(notice);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
