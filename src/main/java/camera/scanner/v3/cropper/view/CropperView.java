/*
 * Callbacks through which the presenter asks the screen to start the camera or gallery, show
 * bitmaps and results, and toggle progress.
 */
package camera.scanner.v3.cropper.view;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public interface CropperView {

    void onCameraIntent(File photoFile);

    void getCameraResult(Bitmap orignalBmp);

    void onGalleryIntent();

    void getGalleryResult(Bitmap orignalBmp);

    void onRetake(Bitmap originalBmp);

    void getCroppedImage(Uri outputUri);

    void showProgress();

    void hideProgress();
}
