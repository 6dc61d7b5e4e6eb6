/*
 * Connects the main screen's view to MainImpl. Calls from the view are passed to impl with the
 * presenter as the callback, and impl's results come back through the MainImplCallback methods and
 * go on to activityView. Fragment setup starts in the constructor, so onDashBoardSetupDone can
 * arrive any time after construction. onDestroy clears activityView; the profile image, loaded in
 * the background, may still come back after it and is then dropped.
 */
package camera.scanner.v3.dashboard.presenter;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import camera.scanner.v3.dashboard.impl.MainImpl;
import camera.scanner.v3.dashboard.view.MainActivityView;

public class MainActivityPresenter implements MainImpl.MainImplCallback {
    private MainActivityView activityView;
    private MainImpl impl;

    public MainActivityPresenter(MainActivityView view, MainImpl impl, FragmentManager fragmentManager) {
        this.activityView = view;
        this.impl = impl;
        // Runs last, so both fields are set before impl can call back into this presenter.
        setUpFragments(fragmentManager);
    }

    public void isAlreadyLoggedIn() {
        impl.isAlreadyLoggedIn(this);
    }


    @Override
    public void isAlreadyLoggedIn(boolean hasLogin) {
        activityView.isAlreadyLoggedIn(hasLogin);
    }

    private void setUpFragments(FragmentManager manager) {
        impl.setUpFragments(this, manager);
    }

    @Override
    public void onDashBoardSetupDone(Object object) {
        activityView.dashBoardSetUpCompleted(object);
    }

    public void loadUserImage(String imageUrl) {
        impl.loadUserImage(this, imageUrl);
    }

    @Override
    public void onUserImageLoad(Bitmap bitmap, boolean isFetched) {
        // The download can outlive the screen; once onDestroy has run there is no view to tell.
        if (activityView != null) {
            activityView.userProfileFetched(bitmap, isFetched);
        }
    }

    public void clearDriveFolder() {
        impl.clearDriveFolder();
    }

    public void onDestroy() {
        activityView = null;
    }
}
