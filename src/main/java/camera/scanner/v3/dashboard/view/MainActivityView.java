/*
 * Callbacks a view implements to receive the profile image, the dashboard setup and the
 * login-state results.
 */
package camera.scanner.v3.dashboard.view;

import android.graphics.Bitmap;

public interface MainActivityView {
    void userProfileFetched(Bitmap bitmap,boolean fetched);
    void dashBoardSetUpCompleted(Object obj);
    void isAlreadyLoggedIn(boolean logged);
}
