// Stand-in for the in-house ads library's GCMPreferences (not served by any registry): keeps the
// first-run flag in SharedPreferences.
package app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's preferences; the app reads and clears the first-run flag with them.
 */
public class GCMPreferences {

    private static final String PREFERENCES = "gcm_preferences";
    private static final String FIRST_TIME = "first_time";

    private final SharedPreferences preferences;

    public GCMPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** True until the first run is marked done. */
    public boolean isFirsttime() {
        return preferences.getBoolean(FIRST_TIME, true);
    }

    public void setFirstTime(boolean firstTime) {
        preferences.edit().putBoolean(FIRST_TIME, firstTime).apply();
    }
}
