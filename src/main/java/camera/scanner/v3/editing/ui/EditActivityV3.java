package camera.scanner.v3.editing.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.FirebaseUtils;
import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.editing.impl.EditImpl;
import camera.scanner.v3.editing.presenter.EditPresenter;
import camera.scanner.v3.editing.view.EditView;
import camera.scanner.v3.utils.AppUtil;

import com.m24apps.camscanner.R;
import com.uvstudio.him.photofilterlibrary.PhotoFilter;

import java.io.File;
import java.io.IOException;

/**
 * Edit screen after the crop: a filter and a rotation on the cropped image, then apply saves it
 * as a page and opens its document from the dashboard. The filter and the rotation are always
 * applied to the image as cropped, so switching filters never stacks them.
 */
public class EditActivityV3 extends BaseActivityV3 implements EditView, FilterAdapter.OnFilterClicked {

    /**
     * The crop is decoded halved only while both sides stay at least this size, enough for a
     * readable page.
     */
    private static final int PAGE_SIZE = 1024;
    private static final int PREVIEW_SIZE = 300;

    private ImageView contentImage;
    private RecyclerView filterList;
    private PhotoFilter photoFilter;
    private EditPresenter mPresenter;
    private Bitmap croppedBitmap;
    private Bitmap editedBitmap;
    private int filterPosition = 0;
    private int rotation = 0;
    private String intentFrom;
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpToolBar(R.id.mToolBar, "Edit");
        contentImage = findViewById(R.id.content_image);
        filterList = findViewById(R.id.recycler_View);

        Intent intent = getIntent();
        Uri croppedUri = Uri.parse(intent.getStringExtra(CroppingActivityV3.CROP_IMAGE_PATH));
        intentFrom = intent.getStringExtra(INTENT_COMING_FROM);
        filePath = intent.getStringExtra(FILE_PATH_FOR_EDIT);
        mPresenter = new EditPresenter(this, new EditImpl());
        photoFilter = new PhotoFilter();

        croppedBitmap = AppUtil.decodeFile(new File(croppedUri.getPath()), PAGE_SIZE);
        showEditedImage();
        // The previews are made from a small copy, since every preview filters its whole bitmap.
        Bitmap preview = ThumbnailUtils.extractThumbnail(croppedBitmap, PREVIEW_SIZE, PREVIEW_SIZE);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(new FilterAdapter(preview, croppedUri, this, this));

        findViewById(R.id.layout_filter).setOnClickListener(this::onFilterClick);
        findViewById(R.id.layout_rotate).setOnClickListener(this::onRotateClick);
        findViewById(R.id.layout_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.layout_apply).setOnClickListener(this::onApplyClick);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_edit_v3;
    }

    /**
     * Shows or hides the filter strip.
     */
    private void onFilterClick(View view) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(this, FirebaseUtils.FIREBASE_EDITPAGE_FILTER_BTN);
        handleViewVisibility(filterList, filterList.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onEffectClicked(int effectId) {
        filterPosition = effectId;
        showEditedImage();
    }

    private void onRotateClick(View view) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(this, FirebaseUtils.FIREBASE_EDITPAGE_ROTATE_BTN);
        rotation = (rotation + 90) % 360;
        showEditedImage();
    }

    private void onBackClick(View view) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(this, FirebaseUtils.FIREBASE_EDITPAGE_BACK_BTN);
        finish();
    }

    private void onApplyClick(View view) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(this, FirebaseUtils.FIREBASE_EDITPAGE_APPLY_BTN);
        try {
            mPresenter.savePage(editedBitmap, intentFrom, filePath);
        } catch (IOException e) {
            showToast(R.string.file_create_error);
        }
    }

    /**
     * The cropped image with the chosen filter, then turned by the chosen rotation.
     */
    private void showEditedImage() {
        Bitmap filtered = AppUtil.getFilter(photoFilter, this, filterPosition, croppedBitmap);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        editedBitmap = Bitmap.createBitmap(filtered, 0, 0, filtered.getWidth(), filtered.getHeight(), matrix, true);
        contentImage.setImageBitmap(editedBitmap);
    }

    /**
     * Opens the dashboard as a fresh task, so the scan screens are left behind; the dashboard
     * then opens the document that holds the new page.
     */
    @Override
    public void onPageSaved(File documentFolder) {
        Intent intent = new Intent(this, MainActivityV3.class);
        intent.putExtra(BaseFragmentV3.IS_INTENT_FROM_EDIT_PAGE, true);
        intent.putExtra(BaseFragmentV3.INTENT_OPEN_SAVED_FILE, documentFolder.getPath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
