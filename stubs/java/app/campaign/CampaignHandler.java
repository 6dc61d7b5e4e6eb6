// Stand-in for the in-house ads library's CampaignHandler (not served by any registry): there is
// no campaign server, so no campaign runs.
package app.campaign;

import android.app.Activity;

/**
 * Starts the library's promotion campaigns for the app.
 */
public class CampaignHandler {

    private static CampaignHandler instance;

    public static CampaignHandler getInstance() {
        if (instance == null) {
            instance = new CampaignHandler();
        }
        return instance;
    }

    /**
     * No campaign to run. The only caller passes null as the listener, so its type is not known;
     * it is never called.
     */
    public void initCampaign(Activity activity, Object listener) {
    }
}
