/*
 * Connects a crop view to CropActivityImpl: the constructor hands the page file to the impl,
 * saveImageRotation asks the impl to act on it, and the impl's saveRotatedBitmap callback is
 * passed on to the view until onDestroy clears it.
 */
package camera.scanner.v3.landing.presenter;

import camera.scanner.v3.landing.impl.CropActivityImpl;
import camera.scanner.v3.landing.view.CropActivityView;

import java.io.File;

public class CropPresenter implements CropActivityImpl.CropImplCallBack {
    private CropActivityImpl impl;
    private CropActivityView view;

    public CropPresenter(CropActivityView mView, CropActivityImpl mImpl, File pageFile) {
        // The parameter is already typed as CropActivityView, so this check only fails when the
        // view is null.
        if (!(mView instanceof CropActivityView))
            throw new IllegalStateException("View must implement CropActivityView interface");
        this.view = mView;
        this.impl = mImpl;
        prepareLanding(pageFile);
    }

    private void prepareLanding(File pageFile)
    {
        impl.prepareLanding(this,pageFile);
    }

    public void saveImageRotation()
    {
        impl.saveImageRotation(this);
    }

    @Override
    public void saveRotatedBitmap(String fileName) {
        view.saveRotatedBitmap(fileName);
    }

    public void onDestroy() {
        view = null;
    }

}
