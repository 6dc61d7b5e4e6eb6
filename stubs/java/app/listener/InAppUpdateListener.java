// Stand-in for the in-house ads library's InAppUpdateListener (not served by any registry).
package app.listener;

/**
 * Told what the in-app update check found.
 */
public interface InAppUpdateListener {

    void onUpdateAvailable();

    void onUpdateNotAvailable();
}
