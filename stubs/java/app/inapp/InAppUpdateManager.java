// Stand-in for the in-house ads library's InAppUpdateManager (not served by any registry): there
// is no store to ask, so no update is ever found.
package app.inapp;

import android.app.Activity;

import app.listener.InAppUpdateListener;

/**
 * Checks the store for a newer version of the app and runs its update flow.
 */
public class InAppUpdateManager {

    public InAppUpdateManager(Activity activity) {
    }

    /** No update is available: says so at once. */
    public void checkForAppUpdate(InAppUpdateListener listener) {
        listener.onUpdateNotAvailable();
    }

    /** Resumes an update downloaded in the background: there is none. */
    public void checkNewAppVersionState() {
    }

    /** Stops watching an update's install state: nothing is watched. */
    public void unregisterInstallStateUpdListener() {
    }
}
