// Stand-in for the in-house ads library's PromptHander (not served by any registry): the rate-us
// prompt.
package app.adshandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.serviceprovider.Utils;

/**
 * Prompts of the ads library that ask the user for something.
 */
public class PromptHander {

    /** Asks the user to rate the app; "rate" opens the app's store page. */
    public void rateUsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(app.pnd.adshandler.R.string.ads_rate_title)
                .setMessage(app.pnd.adshandler.R.string.ads_rate_message)
                .setPositiveButton(app.pnd.adshandler.R.string.ads_rate_now, (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(Utils.storePage(context)))))
                .setNegativeButton(app.pnd.adshandler.R.string.ads_rate_later, null)
                .show();
    }
}
