/*
 * Exercises FileViewActivity over JPEGs registered with the media store through Host.addImage. The
 * first test builds a Receipts bucket of two images, plus one image in another folder, then
 * selects, shares, copies into the gallery and deletes. The second test checks that a reused grid
 * cell takes its checkbox state from the image it is bound to. The third calls BaseActivity's
 * rate, more-apps, share and feedback helpers on the same screen. Each test calls Older.setUp
 * first, and Older.idle after steps whose work is posted to the main looper, such as the grid load
 * or a long press.
 */
package com.fennera.scanner.activity;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fennera.scanner.Older;
import com.m24apps.camscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * FileViewActivity shows the images of the gallery bucket named by "bucketName"; a long press
 * selects, and the bottom bar shares, saves to the gallery or (through its popup) deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileViewActivityTest {

    @Test
    public void showsBucketAndSharesSavesDeletesSelection() throws Exception {
        Application app = Older.setUp();
        File receipts = Older.pictures("Receipts");
        File newer = Older.jpeg(receipts, "newer.jpg", 40, 60, Color.RED);
        File older = Older.jpeg(receipts, "older.jpg", 40, 60, Color.BLUE);
        // The older file is dated a minute earlier so that newer.jpg is expected at grid position
        // 0; the share and save checks below depend on that order.
        older.setLastModified(newer.lastModified() - 60_000);
        Host.addImage(newer);
        Host.addImage(older);
        // This image is registered but lies in the Other folder, so it must not appear in the
        // Receipts grid.
        Host.addImage(Older.jpeg(Older.pictures("Other"), "other.jpg", 40, 60, Color.GREEN));

        FileViewActivity activity = Robolectric.buildActivity(FileViewActivity.class,
                new Intent(app, FileViewActivity.class).putExtra("bucketName", "Receipts")).setup().get();
        // Idling the main looper runs work posted during setup before the adapter count is read.
        Older.idle();
        GridView grid = activity.findViewById(R.id.gv);
        // Two images: the third belongs to another bucket.
        assertEquals(2, grid.getAdapter().getCount());

        // Long press selects the newest image and brings up the bottom bar.
        grid.getAdapter().getView(0, null, grid).performLongClick();
        Older.idle();
        // Selection mode hides the floating add button.
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());

        activity.findViewById(R.id.layout_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser; the share itself is its EXTRA_INTENT, which carries the
        // selected files as a list of URIs.
        ArrayList<Uri> shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Files go out as FileProvider URIs under BaseFragmentV3.FILE_PROVIDER, and only the one
        // selected image is sent.
        assertEquals(FileProvider.getUriForFile(app, BaseFragmentV3.FILE_PROVIDER, newer), shared.get(0));
        assertEquals(1, shared.size());

        activity.findViewById(R.id.layout_saveGallery).performClick();
        File saved = Older.pictures("Cam Scanner/newer.jpg");
        // The copy lands in Pictures/Cam Scanner under the same name; equal length shows that the
        // bytes were copied.
        assertEquals(newer.length(), saved.length());
        // The copy's path is handed to the media scanner so the gallery can list it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        // Delete is the popup's last item and asks first; the grid then reloads without it.
        activity.findViewById(R.id.layout_menu).performClick();
        // Position 3 is the delete item; tapping it opens a confirmation dialog, which is accepted
        // on the next line.
        Older.tapPopupItem(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Older.idle();
        // The media store is queried by file path: no row means the image's gallery entry was
        // removed.
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{newer.getPath()}, null)) {
            assertFalse(row.moveToFirst());
        }
        // The grid reloads after the delete and keeps only older.jpg.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void recycledCellShowsItsOwnCheck() throws Exception {
        Application app = Older.setUp();
        File receipts = Older.pictures("Receipts");
        File marked = Older.jpeg(receipts, "receipt2.jpg", 40, 60, Color.RED);
        File plain = Older.jpeg(receipts, "plain.jpg", 40, 60, Color.BLUE);
        // Dating plain.jpg a minute earlier puts receipt2.jpg at position 0.
        plain.setLastModified(marked.lastModified() - 60_000);
        Host.addImage(marked);
        Host.addImage(plain);
        FileViewActivity activity = Robolectric.buildActivity(FileViewActivity.class,
                new Intent(app, FileViewActivity.class).putExtra("bucketName", "Receipts")).setup().get();
        Older.idle();
        GridView grid = activity.findViewById(R.id.gv);

        // A checked cell bound again to another image shows that image's state.
        View cell = grid.getAdapter().getView(0, null, grid);
        // A long press on the cell made for position 0 selects that image.
        cell.performLongClick();
        Older.idle();
        CheckBox box = cell.findViewById(R.id.cb);
        assertTrue(box.isChecked());
        // Binding the same view to position 1 must clear the box because plain.jpg is unselected;
        // a cell that kept its last state would still show checked.
        grid.getAdapter().getView(1, cell, grid);
        assertFalse(box.isChecked());
        // Bound back to position 0, the cell shows the selection again, so the state follows the
        // image, not the view.
        grid.getAdapter().getView(0, cell, grid);
        assertTrue(box.isChecked());
    }

    /**
     * BaseActivity's rate, more-apps, share and feedback helpers, which its subclasses call from
     * their menus.
     */
    @Test
    public void baseActivityHelpersRateShareAndAsk() {
        Application app = Older.setUp();
        // No images are registered, since these helpers need only a running activity.
        FileViewActivity activity = Robolectric.buildActivity(FileViewActivity.class,
                new Intent(app, FileViewActivity.class).putExtra("bucketName", "Receipts")).setup().get();
        activity.showRateApp(activity);
        // Rate shows a dialog; the other three helpers start intents, and each is checked by its
        // action.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.showMoreApp(activity);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.shareMyApp(activity);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.showFeedback(activity);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
