package camera.scanner.v3.cropper.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import camera.scanner.v3.cropper.impl.CroppingImpl;
import camera.scanner.v3.cropper.view.CropperView;

import java.io.File;

/**
 * Presenter between the cropping screen and CroppingImpl. It passes itself as the callback on
 * every impl call and relays each callback to the view.
 */
public class CroppingActivityPresenter implements CroppingImpl.CroppingImplCallback {

    private CropperView activityView;
    private CroppingImpl impl;

    /**
     * @param activityView - view which would implement view , views methods would be called after completing implementation
     * @param impl         - instantiated class of implementation
     * @param type         - get message that helps to get user preference from startActivityForResult or intent
     */
    public CroppingActivityPresenter(CropperView activityView, CroppingImpl impl, int type) {
        if (activityView != null)
            this.activityView = activityView;
        else new IllegalStateException("View must implement CropperView interface");

        // impl must be assigned before getUserPreference, which uses it at once and may call back
        // into the view while still constructing.
        this.impl = impl;
        getUserPreference(type);
    }

    /**
     * @param activityView - view which would implement view , views methods would be called after completing implementation
     * @param impl         - instantiated class of implementation
     * @param dir          - get dir path that helps to get user preference from startActivityForResult or intent
     */
    public CroppingActivityPresenter(CropperView activityView, CroppingImpl impl, String dir) {
        if (activityView != null)
            this.activityView = activityView;
        else new IllegalStateException("View must implement CropperView interface");

        this.impl = impl;
        // The dir constructor starts the retake flow instead of the type-based preference flow.
        handleRetakeImage(dir);
    }


    /**
     * Retake path: the impl loads from the given directory and answers through onRetake.
     */
    private void handleRetakeImage(String dir) {
        impl.handleRetakeImage(this, dir);
    }

    /**
     * The impl reads type and answers with onCameraIntent, onGalleryIntent or a result callback.
     */
    private void getUserPreference(int type) {
        impl.handleUserPreference(this, type);
    }


    @Override
    public void onCameraIntent(File photoFile) {
        activityView.onCameraIntent(photoFile);
    }

    @Override
    public void onGalleryIntent() {
        activityView.onGalleryIntent();
    }

    public void onCameraActivityResult() {
        impl.onCameraActivityResult(this);
    }

    @Override
    public void getCameraResult(Bitmap orignalBmp) {
        activityView.getCameraResult(orignalBmp);
    }

    public void deleteTempFile() {
        impl.deleteTempFile();
    }

    public void onGalleryActivityResult(Intent data) {
        impl.onGalleryActivityResult(this, data);
    }

    @Override
    public void getGalleryResult(Bitmap orignalBmp) {
        activityView.getGalleryResult(orignalBmp);
    }

    @Override
    public void onRetake(Bitmap originalBmp) {
        activityView.onRetake(originalBmp);
    }

    public void prepareBitmapTransition(Bitmap croppedBmp) {
        impl.prepareBitmapTransition(this, croppedBmp);
    }

    @Override
    public void getCroppedImage(Uri outputUri) {
        activityView.getCroppedImage(outputUri);
    }

    /**
     * Releases the view so the finished activity is not held; deleteTempFile can still run
     * afterwards because it only touches impl.
     */
    public void onDestroy() {
        activityView = null;
    }
}
