/*
 * Abstract activity base: subclasses supply a layout id, which onCreate applies before building
 * the rating and utility helpers. showBottomSheetDialog stores a bucket name and offers camera and
 * gallery choices. A tap records its choice code in finalPref, then either starts ScanActivity at
 * once or first requests four runtime permissions. When all four are granted,
 * onRequestPermissionsResult resumes the scan with the stored choice. The other public methods
 * forward rate, share, feedback, about and ad requests to those helpers or to the AHandler
 * singleton.
 */
package com.fennera.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adshandler.AHandler;
import app.adshandler.PromptHander;
import app.serviceprovider.Utils;

import com.fennera.scanner.activity.ScanActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.m24apps.camscanner.R;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Request code passed to startActivityForResult each time ScanActivity is launched.
     */
    private static final int REQUEST_CODE = 999;
    /**
     * Must match the check in onRequestPermissionsResult, or the grant results are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 998;
    /**
     * Choice codes carried by FloatingMenuListener and sent on as the selectContent extra; only
     * OPEN_CAMERA and OPEN_GALLERY are attached to views here.
     */
    private final int OPEN_QR = 6;
    private final int OPEN_GALLERY = 5;
    private final int OPEN_CAMERA = 4;
    private final int OPEN_SLIDING = 7;
    /**
     * Last tapped choice, kept across the asynchronous permission prompt so the scan can resume
     * with it; 0 until the first tap, which matches no choice code.
     */
    private int finalPref = 0;
    /**
     * Bucket name from the latest showBottomSheetDialog call, sent as the "_key_bucket_name_"
     * extra; null if the sheet was never shown.
     */
    private String mBucket;

    private PromptHander promptHander;
    private Utils utils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument abstract method supplies the layout id, which goes to the framework's
        // setContentView(int); the two differ only by parameters.
        setContentView(setContentView());
        // The rate, share, feedback and more-apps helpers below use these, so they must not be
        // called before onCreate.
        utils = new Utils();
        promptHander = new PromptHander();


    }


    /**
     * Must return a valid layout resource id; it is read once, during onCreate.
     */
    public abstract int setContentView();


    /**
     * Each call builds a new sheet and dialog, and the bucket is stored before any tap so a later
     * startScanner call, even one delayed by the permission prompt, sends it.
     */
    public void showBottomSheetDialog(String bucket) {
        mBucket = bucket;
        View view = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
        LinearLayout layoutCamera = view.findViewById(R.id.layoutCamera);
        LinearLayout layout_Gallery = view.findViewById(R.id.layout_Gallery);
        layoutCamera.setOnClickListener(new FloatingMenuListener(OPEN_CAMERA));
        layout_Gallery.setOnClickListener(new FloatingMenuListener(OPEN_GALLERY));
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Holds one choice code and copies it into finalPref before acting, so the permission callback
     * knows what was tapped.
     */
    private class FloatingMenuListener implements View.OnClickListener {
        int preference;

        public FloatingMenuListener(int preference) {
            this.preference = preference;
        }

        @Override
        public void onClick(View view) {

            finalPref = preference;
            switch (preference) {
                case OPEN_GALLERY:
                case OPEN_CAMERA:
                    // If any of the four permissions is missing, all four are requested, and the
                    // scan starts from onRequestPermissionsResult instead of here.
                    if (checkPermission())
                        startScanner(preference);
                    else {
                        requestPermission();
                    }
                    break;
                case OPEN_QR:
                    startQRBarcode();
                    break;


            }
        }
    }

    private void startQRBarcode() {
    }

    /**
     * The choice travels as the selectContent extra, for example 4 for camera or 5 for gallery.
     */
    private void startScanner(int preference) {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("_key_bucket_name_", mBucket);
        intent.putExtra("selectContent", preference);
        startActivityForResult(intent, REQUEST_CODE);

    }

    /**
     * True only when camera, write, read and phone-state permissions are all granted.
     */
    private boolean checkPermission() {
        int camera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int write = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int state = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        return camera == PackageManager.PERMISSION_GRANTED &&
                write == PackageManager.PERMISSION_GRANTED &&
                read == PackageManager.PERMISSION_GRANTED && state == PackageManager.PERMISSION_GRANTED;
    }


    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check skips an empty result; indexes 0 to 3 follow the order of the array in
        // requestPermission.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean readAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
            boolean stateAccepted = grantResults[3] == PackageManager.PERMISSION_GRANTED;
            if (cameraAccepted && writeAccepted && readAccepted && stateAccepted) {
                // finalPref still holds the choice tapped before the prompt appeared.
                startScanner(finalPref);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The explanation dialog appears only when the system reports that a camera
                    // rationale should be shown; otherwise a refusal ends silently.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        showMessageOKCancel("You need to allow access to all the permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            // Asks again for all four, so a grant re-enters this
                                            // callback and starts the scan.
                                            requestPermission();
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Cancel has no listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(BaseActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    public void showRateApp(Context context) {
        promptHander.rateUsDialog(context);
    }

    public void showMoreApp(Context context) {
        utils.moreApps(context);
    }

    public void shareMyApp(Context context) {
        utils.shareUrl(context);
    }

    public void showFeedback(Context context) {
        utils.sendFeedback(context);
    }

    public void showAboutUs(Activity activity) {
        AHandler.getInstance().showAboutUs(activity);
    }

    /*************************** Ads Part*****************************/
    public void showFullAds() {
        // Same call as showFullAdsMust except for false as the second argument.
        AHandler.getInstance().showFullAds(this, false);
    }

    public void showFullAdsMust() {
        AHandler.getInstance().showFullAds(this, true);
    }

    public void callOnAppLaunch() {
        AHandler.getInstance().v2CallonAppLaunch(this);
    }

    public View getBannerRectangle() {
        // Each banner getter returns the View built by the AHandler singleton for this activity.
        return AHandler.getInstance().getBannerRectangle(this);

    }

    public View getBannerHeader() {
        return AHandler.getInstance().getBannerHeader(this);
    }

    public View getBannerLarge() {
        return AHandler.getInstance().getBannerLarge(this);
    }

    public void manageAppExit() {
        AHandler.getInstance().v2ManageAppExit(this);
    }

    public void exitPrompt(Activity activity) {
        AHandler.getInstance().showExitPrompt(activity);
    }

    public void showNativeMedium() {
        // Unlike the banner getters, this hands nothing back to the caller.
        AHandler.getInstance().getNativeMedium(this);

    }
}
