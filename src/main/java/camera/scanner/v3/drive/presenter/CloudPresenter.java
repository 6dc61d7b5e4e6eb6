/*
 * Sits between the activity and CloudImpl. setUpFragments passes the presenter itself as the
 * callback, and the adapter it gets back goes unchanged to the view. onDestroy drops the view
 * reference.
 */
package camera.scanner.v3.drive.presenter;

import androidx.fragment.app.FragmentManager;

import camera.scanner.v3.drive.impl.CloudImpl;
import camera.scanner.v3.drive.view.CloudView;

public class CloudPresenter implements CloudImpl.CloudImplCallback {
    private CloudView mView;
    private CloudImpl impl;

    /**
     * A null view is rejected here; cloudImpl is stored without a check, so a null impl fails only
     * at setUpFragments.
     */
    public CloudPresenter(CloudView cloudView, CloudImpl cloudImpl) {
        if (cloudView != null) {
            mView = cloudView;
            impl = cloudImpl;
        } else {
            throw new IllegalStateException("View must implement CloudView interface");
        }
    }

    public void setUpFragments(FragmentManager supportFragmentManager) {
        impl.setUpFragments(this, supportFragmentManager);
    }

    @Override
    public void onFragmentSetUpDone(Object adapter) {
        mView.onFragmentSetUpDone(adapter);
    }

    public void onDestroy() {
        mView = null;
    }
}
