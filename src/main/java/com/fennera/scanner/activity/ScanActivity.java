/*
 * Lets the user pick an image from the gallery, places it in a CropImageView, and offers crop,
 * rotate and close actions. onCreate binds the buttons first. Then, unless the intent flags a
 * retake, it asks for an image when the selectContent extra is 5. The picked image comes back
 * through onActivityResult, is decoded at full size, written out and read back through
 * ScannerUtil, and handed to the crop view. The crop button turns the cropped bitmap into a Uri
 * through ScannerUtil, and the rotate button runs a short background task that advances a
 * quarter-turn counter.
 */
package com.fennera.scanner.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fennera.scanner.BaseActivity;
import com.fennera.scanner.dialog.ProgressDialogFragment;
import com.fennera.scanner.scannerUtil.ScannerUtil;
import com.m24apps.camscanner.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

import me.pqpo.smartcropperlib.view.CropImageView;

public class ScanActivity extends BaseActivity {
    /**
     * Request code sent with the picker intent; onActivityResult only acts on results that carry
     * this code.
     */
    private static final int CODE_REQUEST_GALLERY = 1;
    private static final int CODE_REQUEST_CAMERA = 2;
    private CropImageView polygonView1;
    private LinearLayout layout_crop, layout_rotate, layout_delete;
    private Bitmap original;
    private ProgressDialogFragment progressDialogFragment;
    private String mBucket;
    private boolean isRetake;
    /**
     * Rotation counter in degrees: each rotate click adds 90, after first reducing the value
     * modulo 360.
     */
    private int mCurrRotation = 0;
    private Uri fileUri;

    /**
     * Binds the bottom actions: the delete and share layouts both close the activity, rotate
     * starts a RotateTask, and crop runs ScanButtonClickListener. It must run before init, because
     * a picked image is later handed to polygonView1.
     */
    private void initViews() {
        LinearLayout layout_share = findViewById(R.id.layout_share);
        LinearLayout layout_delete = findViewById(R.id.layout_delete);
        layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout_crop = findViewById(R.id.layout_crop);
        layout_rotate = findViewById(R.id.layout_rotate);
        layout_delete = findViewById(R.id.layout_delete);

        layout_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RotateTask().execute();
            }
        });

        layout_crop.setOnClickListener(new ScanButtonClickListener());

        polygonView1 = findViewById(R.id.polygonView1);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            isRetake = intent.getExtras().getBoolean("from_retake");
            mBucket = intent.getExtras().getString("_key_bucket_name_");
            // The from_retake flag picks the path: a retake reads doc_path, otherwise init may
            // open the gallery.
            if (isRetake) {
                String path = intent.getExtras().getString("doc_path");
            } else {
                init();
            }
        }
    }

    /**
     * Reads the selectContent extra, which is 0 when absent; only the value 5 starts a picker, and
     * any other value does nothing here.
     */
    private void init() {
        int selectcontent = getPreferenceContent();


        // 5 selects importing an image from the gallery
        if (selectcontent == 5) {
            openMediaContent();
        }
    }

    /**
     * Asks for any openable image; the user's choice is delivered to onActivityResult under
     * CODE_REQUEST_GALLERY.
     */
    public void openMediaContent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, CODE_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, another request code or an IOException while decoding leaves bitmap
        // null, so nothing reaches the crop view.
        Bitmap bitmap = null;
        if (requestCode == CODE_REQUEST_GALLERY && resultCode == RESULT_OK) {
            try {
                bitmap = getGalleryBitmap(data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null)
            postImagePick(bitmap);
    }

    /**
     * Passes the decoded image through ScannerUtil. getUri stores it and returns a Uri, so recycle
     * may only come after that call. The image is then read back from the Uri and shown for
     * cropping; if reading back fails, null is passed to setImageToCrop.
     */
    protected void postImagePick(Bitmap bitmap) {
        Uri previous_uri = ScannerUtil.getUri(this, bitmap);
        bitmap.recycle();
        bitmap = getSelectedBitmap(previous_uri);
        polygonView1.setImageToCrop(bitmap);
    }


    /**
     * Decodes the picked content at full resolution (inSampleSize 1) from a read-only descriptor
     * and closes the descriptor after decoding. BitmapFactory returns null when the data is not a
     * decodable image, and a failure to open the Uri throws IOException to the caller.
     */
    private Bitmap getGalleryBitmap(Uri imgUri) throws IOException {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;
        AssetFileDescriptor assetFileDescriptor =
                getContentResolver().openAssetFileDescriptor(imgUri, "r");
        FileDescriptor fileDescriptor = assetFileDescriptor.getFileDescriptor();
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opt);
        assetFileDescriptor.close();
        return bitmap;
    }

    /**
     * Loads the bitmap behind the Uri through ScannerUtil.getBitmap; on IOException it logs the
     * error and returns null.
     */
    private Bitmap getSelectedBitmap(Uri previous_uri) {
        Bitmap bitmap = null;
        try {
            bitmap = ScannerUtil.getBitmap(this, previous_uri);
            File origFile = new File(previous_uri.getPath());
        } catch (IOException e) {
            System.out.println("exception for getBitmap " + e);
        }
        return bitmap;
    }

    /**
     * Returns the layout this screen is built from.
     */
    @Override
    public int setContentView() {
        return R.layout.activity_scan;
    }

    /**
     * Crops only when the crop view reports canRightCrop. A null crop result is ignored, and the
     * Uri from bitmapToUri is only logged.
     */
    private class ScanButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (polygonView1.canRightCrop()) {
                Bitmap croppedBitmap = polygonView1.crop();

                if (croppedBitmap != null) {
                    Uri uri = ScannerUtil.bitmapToUri(ScanActivity.this, croppedBitmap);
                    if (uri == null) {
                        System.out.println("uris totally null");
                    } else {
                        System.out.println("uris totally not null");
                    }
                }
            }

        }
    }

    private int getPreferenceContent() {
        return getIntent().getIntExtra("selectContent", 0);
    }

    /**
     * Shows a spinner, waits 50 ms off the UI thread, then advances mCurrRotation on the UI thread
     * and dismisses the spinner.
     */
    private class RotateTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar = new ProgressDialog(ScanActivity.this);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressBar.setTitle("Processing...");
            mProgressBar.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reduces the counter before stepping so it stays between 0 and 360. Starting at 0,
            // four clicks give 90, 180, 270 and 360; the fifth reduces 360 to 0 and stores 90.
            mCurrRotation = mCurrRotation % 360;
            int rotationAngle = mCurrRotation;
            mCurrRotation = mCurrRotation + 90;
            if (mProgressBar != null) mProgressBar.cancel();
        }
    }
}
