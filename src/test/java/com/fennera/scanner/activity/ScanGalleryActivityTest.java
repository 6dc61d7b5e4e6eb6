/*
 * Drives ScanGalleryActivity under Robolectric: each test writes JPEG files, passes them to
 * Host.addImage, builds and sets up the activity, then reads its RecyclerView through shown() and
 * acts on rows by clicks. The first test checks which files are listed and under which day, then
 * sharing and deleting one row; the second checks the long-press selection and its delete.
 */
package com.fennera.scanner.activity;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fennera.scanner.Older;
import com.fennera.scanner.scannerUtil.ScannerUtil;
import com.m24apps.camscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * ScanGalleryActivity lists the gallery's SCAM_ scans that other devices made, under a header per
 * day, leaving out this device's own scans and other images; a row shares or deletes its scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanGalleryActivityTest {

    @Test
    public void listsOtherDevicesScansByDayAndSharesDeletes() throws Exception {
        Application app = Older.setUp();
        // Scans from other devices arrive outside Pictures, as in a device's Bluetooth folder.
        File received = new File(Environment.getExternalStorageDirectory(), "Bluetooth");
        // Both other-device scans share the SCAM_ prefix but carry a device part that is not this
        // device's.
        File today = Older.jpeg(received, "SCAM_otherphone_1.jpg", 30, 30, Color.RED);
        File earlier = Older.jpeg(received, "SCAM_otherphone_2.jpg", 30, 30, Color.GREEN);
        // Moved back three days (3 * 24 * 3600000 = 259200000 ms), so this scan falls under its
        // own dated header rather than under Today.
        earlier.setLastModified(today.lastModified() - 3 * 24 * 3600_000L);
        // Named with this device's own IMEI from ScannerUtil, so the list must leave it out
        // although it has the SCAM_ prefix.
        File own = Older.jpeg(received, "SCAM_" + ScannerUtil.getIMEI(app) + "_3.jpg", 30, 30, Color.BLUE);
        // Lacks the SCAM_ prefix, so the list must leave it out too.
        File photo = Older.jpeg(received, "holiday.jpg", 30, 30, Color.BLACK);
        for (File file : new File[]{today, earlier, own, photo}) {
            Host.addImage(file);
        }

        ScanGalleryActivity activity = Robolectric.buildActivity(ScanGalleryActivity.class).setup().get();
        // Older.idle is called after each step that posts work and before the list is read.
        Older.idle();
        RecyclerView list = activity.findViewById(R.id.recycler_View);
        List<String> shown = shown(list);
        // Each day: its header, its scans, an empty footer.
        String day = DateFormat.format("dd/MM/yyyy", earlier.lastModified()).toString();
        // Two sections: header, scan, then an empty footer for each. The own scan and the plain
        // photo appear nowhere.
        assertEquals(Arrays.asList("Today", today.getName(), "", day, earlier.getName(), ""), shown);

        // shown() walks children in order, so an index into it is also the child's index, as long
        // as every row is laid out.
        View row = list.getChildAt(shown.indexOf(today.getName()));
        row.findViewById(R.id.share).performClick();
        // Sharing starts a chooser that wraps the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The streamed Uri must be the FileProvider Uri under BaseFragmentV3.FILE_PROVIDER, not a
        // plain file Uri.
        assertEquals(FileProvider.getUriForFile(app, BaseFragmentV3.FILE_PROVIDER, today), send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        // Delete first asks for confirmation; the dialog's positive button confirms it.
        row.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Older.idle();
        // After the delete, no MediaStore row may still point at the file's path.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{today.getPath()}, null)) {
            assertFalse(cursor.moveToFirst());
        }
        // The whole Today section goes, header and footer included, and only the earlier day is
        // left.
        assertEquals(Arrays.asList(day, earlier.getName(), ""), shown(list));
    }

    /**
     * Long presses pick two rows under one action mode; its delete removes both and ends selection,
     * so the row left shows share and delete again and a tap opens it.
     */
    @Test
    public void actionModeDeletesCheckedRowsAndEndsSelection() throws Exception {
        // Unlike the first test, this one does not need the Application.
        Older.setUp();
        File received = Older.pictures("Bluetooth");
        for (int i = 1; i <= 3; i++) {
            // All three scans share one day, so the list reads "Today", the three names, then "".
            Host.addImage(Older.jpeg(received, "SCAM_otherphone_" + i + ".jpg", 30, 30, Color.RED));
        }
        ScanGalleryActivity activity = Robolectric.buildActivity(ScanGalleryActivity.class).setup().get();
        Older.idle();
        RecyclerView list = activity.findViewById(R.id.recycler_View);
        List<String> shown = shown(list);
        // Child 0 is the Today header, so children 1 and 2 are the first two scans.
        list.getChildAt(1).performLongClick();
        Older.idle();
        list.getChildAt(2).performLongClick();
        Older.idle();
        // No dialog is confirmed here, so the action-mode delete is expected to remove the checked
        // rows at once.
        activity.findViewById(R.id.action_delete).performClick();
        Older.idle();

        // shown.get(3) is the third scan, the only one not long-pressed.
        assertEquals(Arrays.asList("Today", shown.get(3), ""), shown(list));
        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.share).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.checkbox).getVisibility());
        row.performClick();
        assertEquals(LandingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the text of each laid-out row: a scan row's nameView, else a header's title, else ""
     * for a footer. Rows outside the laid-out children are not seen.
     */
    private static List<String> shown(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            TextView name = list.getChildAt(i).findViewById(R.id.nameView);
            shown.add(name != null ? name.getText().toString() : title != null ? title.getText().toString() : "");
        }
        return shown;
    }
}
