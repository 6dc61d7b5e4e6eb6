/*
 * Hosts the crop screen: reads the launch extras to build a presenter, opens the camera or gallery
 * when asked, puts the returned bitmap into the crop view, and hands the cropped result on to the
 * edit screen. The activity implements CropperView, and the presenter calls back into it. Control
 * runs from onCreate to the presenter, out to the camera or picker through onCameraIntent or
 * onGalleryIntent, back through onActivityResult to the presenter, and into the crop view. The
 * crop button sends smartCrop's bitmap to the presenter, and getCroppedImage then receives the
 * output Uri and starts the edit screen.
 */
package camera.scanner.v3.cropper.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.adshandler.AHandler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.FirebaseUtils;
import camera.scanner.v3.cropper.impl.CroppingImpl;
import camera.scanner.v3.cropper.presenter.CroppingActivityPresenter;
import camera.scanner.v3.cropper.view.CropperView;
import camera.scanner.v3.editing.ui.EditActivityV3;
import camera.scanner.v3.landing.ui.LandingActivityV3;

import com.m24apps.camscanner.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CroppingActivityV3 extends BaseActivityV3 implements CropperView {

    /**
     * Public key under which the cropped image Uri, as a string, is passed to the edit screen.
     */
    public static final String CROP_IMAGE_PATH = "_cropped_image_path";
    /**
     * These two request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_CODE_CAMERA = 9;
    private static final int REQUEST_CODE_GALLERY = 10;
    @BindView(R.id.cropImageView)
    CropImageView smartCrop;
    @BindView(R.id.progressBar)
    AVLoadingIndicatorView progressBar;
    /**
     * Holds the launching intent so that getCroppedImage can copy its extras forward later.
     */
    private Intent argument;

    private CroppingActivityPresenter mPresenter;
    private LinearLayout adsBanner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        adsBanner = findViewById(R.id.adsbanner);
        // The banner view comes from the base activity and fills the ad container at the top of
        // the layout.
        adsBanner.addView(getBannerHeader());

        setUpToolBar(R.id.mToolBar, "Crop");
        // Any failure reading the extras or building the presenter leaves mPresenter null, which
        // the result and crop handlers call without a check, so the screen closes.
        try {
            Intent intent = getIntent();
            argument = intent;
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                int type = bundle.getInt("selectContent");
                // A recrop takes the directory-based constructor; every other type goes to the
                // preference handling.
                if (type == LandingActivityV3.RECROP_DOC) {
                    String dir = argument.getExtras().getString("_seclected_dir");
                    mPresenter = new CroppingActivityPresenter(this, new CroppingImpl(), dir);
                } else {
                    mPresenter = new CroppingActivityPresenter(this, new CroppingImpl(), type);
                }
            }
        } catch (Exception e) {
            finish();
        }

    }

    @Override
    public void onRetake(Bitmap bitmap) {
        smartCrop.setImageToCrop(bitmap);
    }

    @Override
    public void onCameraIntent(File photoFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider turns the file into a content Uri so the camera app can write the full
        // photo into photoFile; the authority must match the provider declared for the app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, BaseFragmentV3.FILE_PROVIDER, photoFile));
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void getCameraResult(Bitmap bitmap) {
        smartCrop.setImageToCrop(bitmap);
    }

    @Override
    public void onGalleryIntent() {
        // The picker result carries the chosen image's Uri in its data intent, and that intent
        // goes to the presenter unchanged.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    @Override
    public void getGalleryResult(Bitmap bitmap) {
        smartCrop.setImageToCrop(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the camera or picker closes this screen because there is no image to crop.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The camera result has no data here, because the photo was written to the file
                // given in onCameraIntent.
                mPresenter.onCameraActivityResult();
            } else if (requestCode == REQUEST_CODE_GALLERY) {
                mPresenter.onGalleryActivityResult(data);
            }
        } else if ((resultCode == RESULT_CANCELED)) {
            finish();
        }
    }

    @OnClick(R.id.layout_back)
    public void onBackClick(View view) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(CroppingActivityV3.this, "AN_CROPING_PAGE_BACK_BUTTON");
        finish();
    }

    @OnClick(R.id.layout_crop)
    public void onCropClick(View view) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(CroppingActivityV3.this, "AN_CROPING_PAGE_CROP_BUTTON");
        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();
        // The progress bar stays visible until getCroppedImage hides it once the presenter
        // forwards the output Uri.
        showProgress();
        // crop() cuts the image inside the border the user set on the crop view.
        Bitmap bitmap = smartCrop.crop();
        mPresenter.prepareBitmapTransition(bitmap);
    }

    @Override
    public void getCroppedImage(Uri outputUri) {
        Intent intent = new Intent(CroppingActivityV3.this, EditActivityV3.class);
        intent.putExtra(CROP_IMAGE_PATH, outputUri.toString());
        intent.putExtra("intent_coming_from", argument.getExtras().getString("intent_coming_from"));
        // The launching intent's "_file_path" extra is passed on under a different key,
        // "_file_path_for_edit".
        intent.putExtra("_file_path_for_edit", argument.getExtras().getString("_file_path"));
        hideProgress();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, the crop view is shared into the edit screen as a scene transition
            // named by the app_name string.
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, smartCrop, getString(R.string.app_name)).toBundle());
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void showProgress() {
        System.out.println("CroppingActivityV3.showProgress");
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();
    }

    @Override
    public void hideProgress() {
        progressBar.hide();
    }

    @Override
    protected void onDestroy() {
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
        // The presenter can still be null if onCreate failed. The presenter's onDestroy only drops
        // its view reference, and the temp file is deleted after that.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.deleteTempFile();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.cropping_activity_v3;
    }
}
