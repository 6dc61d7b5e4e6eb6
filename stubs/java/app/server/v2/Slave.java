// Stand-in for the in-house ads library's Slave (not served by any registry): the purchase state,
// which answers unpaid.
package app.server.v2;

import android.content.Context;

/**
 * What the library knows of the user's purchases.
 */
public class Slave {

    /** There is no billing service, so nothing is purchased; only test code sets this. */
    public static boolean purchased = false;

    public static boolean hasPurchased(Context context) {
        return purchased;
    }
}
