/*
 * Groups the view and presenter interfaces for the main screen; Presenter declares no methods.
 */
package camera.scanner.v3.contract;

import android.graphics.Bitmap;

public interface MainContract {

    interface MainActivityView {
        void dashBoardSetUpCompleted(Object view);
        void userProfileFetched(Bitmap avatar, boolean signIn);
    }

    interface Presenter {

    }
}
