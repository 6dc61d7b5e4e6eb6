/*
 * Runs LandingActivity_V3 on one red 50 by 80 JPEG registered in the media store and drives it
 * through its popup menu and bottom bar. It waits for the image to appear, exports a plain PDF and
 * then a password-protected one into Pictures/CamScanner PDF, opens the tag screen, shares and
 * deletes. exportDialog opens the save dialog through popup item 1 and is called again for each
 * export. The PDFs are checked by reading them back with iText's PdfReader for page count, page
 * width and password protection.
 */
package com.fennera.scanner.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.fennera.scanner.Older;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.m24apps.camscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * LandingActivity_V3 shows the image named by "_selected_image_path_" and exports it as a PDF or
 * a password-protected PDF, opens the tag screen for it, shares it and deletes it. Its export to
 * the gallery and its rotate go through GPUImage, which needs OpenGL, so they are left out here.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivity_V3Test {

    @Test
    public void showsExportsTagsAndDeletesImage() throws Exception {
        Application app = Older.setUp();
        File pdfFolder = Older.pictures("CamScanner PDF");
        File page = Older.jpeg(Older.pictures("mToolScanner"), "page.jpg", 50, 80, Color.RED);
        Host.addImage(page);
        LandingActivity_V3 activity = Robolectric.buildActivity(LandingActivity_V3.class,
                new Intent(app, LandingActivity_V3.class).putExtra("_selected_image_path_", page.getPath())).setup().get();

        ImageView image = activity.findViewById(R.id.content_image);
        // The sleep lets work on other threads progress, then the main looper is advanced by 50
        // ms, up to 100 times (1 second of sleep and 5 seconds of looper time), until a drawable
        // is set.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull("the image is not shown", image.getDrawable());
        // Width 50 matches the JPEG written above.
        assertEquals(50, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Export as PDF: one page the size of the image.
        Dialog dialog = exportDialog(activity);
        // Choosing the PDF row and then OK must finish writing, because the folder is listed
        // straight after.
        dialog.findViewById(R.id.rl_PDF).performClick();
        dialog.findViewById(R.id.rl_OK).performClick();
        File[] pdfs = pdfFolder.listFiles();
        assertEquals(1, pdfs.length);
        PdfReader plain = new PdfReader(pdfs[0].getPath());
        assertEquals(1, plain.getNumberOfPages());
        // The page is 50 points wide, one point per image pixel, within half a point.
        assertEquals(50, plain.getPageSize(1).getWidth(), 0.5);
        // The toast names the path of the written file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(pdfs[0].getPath()));

        // Protected PDF: an empty password writes nothing; the file opens only with the password.
        dialog = exportDialog(activity);
        dialog.findViewById(R.id.rl_PDF_S).performClick();
        EditText password = dialog.findViewById(R.id.et_password);
        // Choosing the protected option reveals the password field.
        assertEquals(View.VISIBLE, password.getVisibility());
        dialog.findViewById(R.id.rl_OK).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        // The empty-password attempt leaves only the plain PDF in the folder.
        assertEquals(1, pdfFolder.listFiles().length);
        // The pause and the sort below assume that the second export's file name sorts after the
        // first.
        Thread.sleep(2);
        password.setText("secret");
        dialog.findViewById(R.id.rl_OK).performClick();
        File[] both = pdfFolder.listFiles();
        Arrays.sort(both);
        try {
            // Opening without a password must throw BadPasswordException; reaching fail means the
            // file was not protected.
            new PdfReader(both[1].getPath());
            fail("opened without its password");
        } catch (BadPasswordException expected) {
        }
        // With the password bytes the same file opens, and it has one page.
        assertEquals(1, new PdfReader(both[1].getPath(), "secret".getBytes()).getNumberOfPages());

        activity.findViewById(R.id.layout_note).performClick();
        Intent tag = shadowOf(activity).getNextStartedActivity();
        // The tag screen is started for the shown page, with its path in _path.
        assertEquals(AddTagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(page.getPath(), tag.getStringExtra("_path"));

        // Share sends the page shown, not the gallery's newest.
        File newer = Older.jpeg(Older.pictures("mToolScanner"), "newer.jpg", 50, 80, Color.BLUE);
        // This second image is dated a second later, so it becomes the gallery's newest; share
        // must still send page.jpg.
        newer.setLastModified(page.lastModified() + 1000);
        Host.addImage(newer);
        activity.findViewById(R.id.layout_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Exactly one URI is sent, for the path given in the launch intent.
        assertEquals(Arrays.asList(FileProvider.getUriForFile(app, BaseFragmentV3.FILE_PROVIDER, page)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Delete asks first, removes the gallery row and closes the screen.
        activity.findViewById(R.id.layout_menu).performClick();
        // Item 3 is delete; its confirmation dialog is accepted next.
        Older.tapPopupItem(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Older.idle();
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{page.getPath()}, null)) {
            // No media store row remains for the page's path.
            assertFalse(row.moveToFirst());
        }
        // After the delete, the screen is finishing.
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the save dialog from the popup's "Export" item.
     */
    private static Dialog exportDialog(LandingActivity_V3 activity) {
        // Each call opens the popup again, so the dialog returned is the one just shown, not one
        // left from an earlier export.
        activity.findViewById(R.id.layout_menu).performClick();
        Older.tapPopupItem(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This fails early if the latest dialog is not the save dialog.
        assertNotNull(dialog.findViewById(R.id.rl_OK));
        return dialog;
    }
}
