/*
 * Shows one scanned page image and lets the user share, export, rotate, re-crop or go back. A
 * rotate tap builds a rotated copy of the shown bitmap and marks the page as changed; while that
 * flag is set, retake and back ask first and a save item appears in the options menu. Saving
 * writes the rotated bitmap as a new JPEG in the page's folder, deletes the old file and points
 * pageFile and mFilePath at the new one. The CropPresenter is built from the same page, but only
 * its onDestroy is called here.
 */
package camera.scanner.v3.landing.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import app.adshandler.AHandler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.FirebaseUtils;
import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.landing.impl.CropActivityImpl;
import camera.scanner.v3.landing.presenter.CropPresenter;
import camera.scanner.v3.landing.view.CropActivityView;
import camera.scanner.v3.processing.ProcressingActivity;

import com.m24apps.camscanner.R;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class LandingActivityV3 extends BaseActivityV3 implements CropActivityView {

    /**
     * mFilePath is the page file's path from the intent; mFolderName names its folder under
     * CAM_SCANNER_DIRECTORY, where saves are written.
     */
    private String mFilePath, mFolderName;
    @BindView(R.id.content_image)
    ImageView content_image;

    private LinearLayout adsBanner;

    private CropPresenter mPresenter;
    private File pageFile;
    /**
     * Sent as the "selectContent" extra when the cropping screen is opened from retake.
     */
    public static final int RECROP_DOC = 7;
    private HashSet<File> croppedImage;
    private int rlposition;

    @BindView(R.id.layout_share)
    LinearLayout layout_share;
    @BindView(R.id.layout_rotate)
    LinearLayout layout_rotate;
    @BindView(R.id.layout_retake)
    LinearLayout layout_retake;
    @BindView(R.id.layout_menu)
    LinearLayout layout_menu;
    @BindView(R.id.layout_back)
    LinearLayout layout_back;
    @BindView(R.id.layout_export)
    LinearLayout layout_export;

    @BindView(R.id.layout_Progress)
    LinearLayout layout_Progress;
    @BindView(R.id.progressBar)
    AVLoadingIndicatorView progressBar;



    /**
     * Set by a rotate tap and cleared only after a successful save; it guards retake, back and the
     * save menu item.
     */
    private boolean isBitmapChanged = false;
    /**
     * Latest rotated copy; it becomes the ImageView's bitmap, is what a save writes, and is
     * recycled in onDestroy.
     */
    private Bitmap rotatedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        adsBanner = findViewById(R.id.adsbanner);
        adsBanner.addView(getBannerHeader());
        Intent mIntent = getIntent();
        if (mIntent != null) {
            try {
                // Extras keys must match the sender exactly, including the spelling
                // "_seclected_dir"; any failure here is only printed, leaving pageFile and
                // mPresenter null.
                mFilePath = mIntent.getExtras().getString("_seclected_dir");
                mFolderName = mIntent.getExtras().getString("_selected_folder_name");
                pageFile = new File(mFilePath);
                mPresenter = new CropPresenter(this, new CropActivityImpl(), pageFile);
                croppedImage = new HashSet<>();
                croppedImage.add(pageFile);
                setUpToolBar(R.id.mToolBar, pageFile.getName());
            } catch (Exception e) {
                System.out.println("here is the exception " + e);
            }
        }
        Picasso.get().load(pageFile).into(content_image);

        showFullAds();

    }


    @OnClick(R.id.layout_share)
    public void submitClicked(View view) {

        FirebaseUtils.onClickButtonFirebaseAnalytics(this, "AN_FILE_ITEM_LANDING_PAGE_SHARE");
        // The page goes out as a content URI from the app's FileProvider; the read-grant flag
        // below lets the receiving app open it.
        Uri bmpUri = FileProvider.getUriForFile(this, BaseFragmentV3.FILE_PROVIDER, pageFile);
        // Construct a ShareIntent with link to image
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);

        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Launch sharing dialog for image
        startActivity(Intent.createChooser(shareIntent, getString(app.pnd.adshandler.R.string.share)));

    }


    @OnClick(R.id.layout_retake)
    public void retakeClicked(View view) {

        FirebaseUtils.onClickButtonFirebaseAnalytics(this, "AN_FILE_ITEM_LANDING_PAGE_RETAKE");
        // Re-cropping is handed the file at mFilePath, which does not yet hold an unsaved
        // rotation, so the user is asked to save first.
        if (isBitmapChanged) {

            showMessageOKCancel("Alert!", "Please save the rotated document first!", (dialog, which) -> dialog.dismiss());
        } else {
            Intent recropIntent = new Intent(this, CroppingActivityV3.class);
            recropIntent.putExtra("selectContent", RECROP_DOC);
            recropIntent.putExtra("_seclected_dir", mFilePath);
            // The re-cropped page goes back into the document (folder) this page belongs to.
            recropIntent.putExtra(INTENT_COMING_FROM, INTENT_FROM_FILE);
            recropIntent.putExtra(FILE_PATH, new File(mFilePath).getParent());
            startActivity(recropIntent);
        }

        // Runs after either branch, including when the alert is shown.
        showFullAds();
    }


    @OnClick(R.id.layout_back)
    public void backClicked(View view) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(this, "AN_FILE_ITEM_LANDING_PAGE_BACK");
        if (isBitmapChanged) {
            // Here the dialog's listener finishes the activity, discarding the rotation.
            showMessageOKCancel("Alert!", "Please save or else all progress will be lost !", (dialog, which) -> finish());
        } else {
            finish();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @OnClick(R.id.layout_menu)
    public void menuClicked(View view) {
    }


    @Override
    public int getLayoutID() {
        return R.layout.activity_crop;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.landing_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item saves the rotated image as a new file in the folder
        if (rotatedBitmap != null) {
            // The old file is deleted only once the new one is written, so a failed write keeps
            // it. The folder is made first, since a page opened from the local backup names a
            // folder that doesn't exist yet.
            String folderPath = BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/" + mFolderName;
            new File(folderPath).mkdirs();
            // Named by the current time in milliseconds, so each save makes a new file rather than
            // reusing the old name; written as JPEG at quality 100.
            File savedFile = new File(folderPath, System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream mFileOutputStream = new FileOutputStream(savedFile);
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
                mFileOutputStream.flush();
                mFileOutputStream.close();
                pageFile.delete();
                // From here share, export and retake all act on the saved copy, since they read
                // pageFile or mFilePath.
                pageFile = savedFile;
                processingLoader(ProcressingActivity.class, 750L);
                isBitmapChanged = false;
                // Rebuilds the menu from its resource, so with the flag now false action_save
                // keeps the visibility the resource gives it.
                invalidateOptionsMenu();
                mFilePath = pageFile.getPath();
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast("Error in saving the page");
            }
        }

        showFullAds();

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only ever turns action_save on; it is never hidden here.
        if (isBitmapChanged) {
            (menu.findItem(R.id.action_save)).setVisible(true);
        }
        return true;
    }

    @OnClick(R.id.layout_rotate)
    public void rotateClicked(View view) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(this, "AN_FILE_ITEM_LANDING_PAGE_ROTATE");
        // Nothing to rotate until Picasso has shown the page as a BitmapDrawable; before that, or
        // after a failed load, the tap does nothing.
        if (!(content_image.getDrawable() instanceof BitmapDrawable))
            return;
        isBitmapChanged = true;
        invalidateOptionsMenu();
        // Takes the bitmap currently shown, which after an earlier tap is the previous rotated
        // copy, so turns add up.
        Bitmap bmp = ((BitmapDrawable) content_image.getDrawable()).getBitmap();

        Matrix mMatrix = new Matrix();
        // With the view itself unrotated the angle is 90, so each tap turns the image a further
        // quarter: a 1000x800 bitmap becomes 800x1000, and four taps bring it back to its first
        // orientation.
        float matrixRotation = content_image.getRotation() + 90;
        mMatrix.postRotate(matrixRotation);
        rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mMatrix, false);
        content_image.setImageBitmap(rotatedBitmap);
    }

    /**
     * Reached from CropPresenter, which CropActivityImpl calls only after deleting the existing
     * page file.
     */
    @Override
    public void saveRotatedBitmap(String fileName) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(this, "AN_FILE_ITEM_LANDING_PAGE_SAVE");
        FileOutputStream fos = null;
        boolean isSaved = false;
        String folderPath = BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/" + mFolderName;
        File dest = new File(folderPath, fileName);
        try {
            fos = new FileOutputStream(dest);
            Bitmap mBitmapImage = null;
            mBitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            isSaved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("is file saved ::  " + (isSaved ? "YES" : "NO"));
    }

    @OnClick(R.id.layout_export)
    public void onExportClicked(View view) {
        FirebaseUtils.onClickButtonFirebaseAnalytics(this, "AN_FILE_ITEM_LANDING_EXPORT");
        ArrayList<String> itemList = new ArrayList<>();
        // Made readable by all users because, unlike share, export hands the page over as a plain
        // file URI.
        pageFile.setReadable(true, false);
        Uri uri = Uri.fromFile(pageFile);
        // ShareDetails receives the page twice: as a URI string under "shareList" and as a File
        // set under "hashset", the File rebuilt from the URI's path.
        itemList.add(String.valueOf(uri));
        HashSet<File> fileToExport = new HashSet<>();
        fileToExport.add(new File(uri.getPath()));
        Intent exportIntent = new Intent(this, ShareDetails.class);
        exportIntent.putExtra("shareList", itemList);
        exportIntent.putExtra("hashset", fileToExport);
        exportIntent.putExtra("title", "Export as");
        startActivity(exportIntent);
        showFullAds();
    }

    @Override
    protected void onDestroy() {
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
        mPresenter.onDestroy();
        // Recycling releases the rotated bitmap's pixel memory; after that it must not be drawn,
        // so the field is cleared too.
        if (rotatedBitmap != null) {
            rotatedBitmap.recycle();
            rotatedBitmap = null;
        }
    }


    @Override
    public void onBackPressed() {
        if (isBitmapChanged) {
            // With an unsaved rotation, the default back handling is deferred to the confirmation
            // dialog's listener, matching backClicked.
            showMessageOKCancel("Alert!", "Please save or else all progress will be lost !", (dialog, which) -> super.onBackPressed());
        } else {
            super.onBackPressed();
        }
    }
}
