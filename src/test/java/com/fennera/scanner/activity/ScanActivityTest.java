/*
 * Follows a gallery scan from FileViewActivity's add button through ScanActivity. The first test
 * checks the launch extras, answers ScanActivity's content request with a blue 60 by 90 JPEG,
 * crops it, and checks the saved file's name and colour. The second test shows the loading dialog,
 * recreates the activity, and checks that the dialog returns with its message.
 */
package com.fennera.scanner.activity;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import com.fennera.scanner.Older;
import com.fennera.scanner.dialog.ProgressDialogFragment;
import com.fennera.scanner.scannerUtil.ScannerUtil;
import com.m24apps.camscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import camera.scanner.v3.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseActivity's sheet starts ScanActivity with "selectContent" and "_key_bucket_name_"; from the
 * gallery choice it asks for an image, shows it for cropping and saves the crop as this device's
 * SCAM_ scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void cropsGalleryImageAndSavesScan() throws Exception {
        Application app = Older.setUp();
        FileViewActivity host = Robolectric.buildActivity(FileViewActivity.class,
                new Intent(app, FileViewActivity.class).putExtra("bucketName", "Receipts")).setup().get();
        // The add button opens a choice dialog, and its gallery row starts ScanActivity for a
        // result.
        host.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_Gallery).performClick();
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The gallery row passes selectContent 5 and carries over the host screen's bucket name.
        assertEquals(5, scan.getIntExtra("selectContent", 0));
        assertEquals("Receipts", scan.getStringExtra("_key_bucket_name_"));

        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        // On start, ScanActivity asks for content with ACTION_GET_CONTENT; the test answers that
        // request below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri photo = Host.addImage(Older.jpeg(Older.pictures("Camera"), "photo.jpg", 60, 90, Color.BLUE));
        // RESULT_OK is delivered with the photo's media store URI as the result data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        activity.findViewById(R.id.layout_crop).performClick();
        // The crop must write exactly one file to Pictures/mToolScanner.
        File[] scans = Older.pictures("mToolScanner").listFiles();
        assertEquals(1, scans.length);
        // The name begins with SCAM_, then the id from ScannerUtil.getIMEI, then an underscore.
        assertTrue(scans[0].getName().startsWith("SCAM_" + ScannerUtil.getIMEI(app) + "_"));
        Bitmap saved = BitmapFactory.decodeFile(scans[0].getPath());
        assertNotNull(saved);
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The centre pixel must stay blue: blue above 200 and red below 50 leaves room for JPEG
        // loss in both the source and the saved crop.
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 50);
    }

    @Test
    public void loadingDialogComesBackWithItsMessageAfterRotation() {
        Application app = Older.setUp();
        // selectContent 5 without a bucket name is enough to start the screen.
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class,
                new Intent(app, ScanActivity.class).putExtra("selectContent", 5)).setup();
        ProgressDialogFragment.showLoadingProgress(controller.get().getSupportFragmentManager());
        Older.idle();
        // recreate destroys and rebuilds the activity as a configuration change would; the dialog
        // fragment is then looked up again by the tag loading.
        controller.recreate();
        Older.idle();
        ProgressDialog dialog = (ProgressDialog) ((DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("loading")).getDialog();
        // The message must still be set on the dialog after the fragment is restored, not only
        // when it was first shown.
        assertEquals("Loading...", shadowOf(dialog).getMessage().toString());
    }
}
