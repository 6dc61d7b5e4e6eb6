/*
 * Reads and writes two boolean flags in the app's default shared preferences: whether the user is
 * logged in and whether the dashboard shows a grid. One editor is created per instance and reused.
 * Each setter calls commit, which writes synchronously, so the value is stored by the time it
 * returns.
 */
package camera.scanner.v3.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

    private static final String _USER_STATUS_ = "_user_status_";
    private static final String _DASHBOARD_STATUS_ = "_dashboard_status_";
    private Context context;
    private android.content.SharedPreferences preferences;
    private android.content.SharedPreferences.Editor editor;

    public Prefs(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = this.preferences.edit();
    }

    public boolean isLoggedIn() {
        // Returns false when the flag was never written.
        return preferences.getBoolean(_USER_STATUS_, false);
    }

    public void setLoginStatus(boolean isLoggedIn) {
        editor.putBoolean(_USER_STATUS_, isLoggedIn);
        editor.commit();
    }

    public boolean isGridView() {
        // Returns false when never set, so the dashboard starts in list mode.
        return preferences.getBoolean(_DASHBOARD_STATUS_, false);
    }

    public void setDashBoardStatus(boolean isGridView) {
        editor.putBoolean(_DASHBOARD_STATUS_, isGridView);
        editor.commit();
    }
}
