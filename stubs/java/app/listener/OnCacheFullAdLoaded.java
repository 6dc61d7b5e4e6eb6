// Stand-in for the in-house ads library's OnCacheFullAdLoaded (not served by any registry).
package app.listener;

/**
 * Told when a full-screen ad has been loaded and cached.
 */
public interface OnCacheFullAdLoaded {

    void onCacheFullAd();
}
