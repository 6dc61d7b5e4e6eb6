/*
 * Opens ShareDetails with the extras a page grid sends for two pages written by
 * ScanTest.writePage: file uri strings in shareList, the files themselves in hashset, and a title.
 * The tests then check what each share choice starts. Every share ends in a chooser whose
 * EXTRA_INTENT holds the real send intent, and the tests open the stream it names: a PDF through
 * iText's PdfReader, with and without a password, and a zip through ZipFile. The zip share
 * finishes off the main looper, so that test polls for the started activity.
 */
package camera.scanner.v3;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import camera.scanner.v3.landing.ui.ShareDetails;

import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.m24apps.camscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: sharing two pages from ShareDetails, opened as a document's page grid opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDetailsTest {

    /**
     * Built fresh in setUp for each test, after Host.install has emptied storage.
     */
    private ShareDetails share;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // The Contract folder need not exist, since writePage makes it.
        File folder = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Contract");
        ArrayList<String> shareList = new ArrayList<>();
        HashSet<File> files = new HashSet<>();
        for (String name : new String[]{"1.jpg", "2.jpg"}) {
            File page = new File(folder, name);
            ScanTest.writePage(page);
            shareList.add(Uri.fromFile(page).toString());
            files.add(page);
        }
        Intent intent = new Intent().putExtra("shareList", shareList).putExtra("hashset", files)
                .putExtra("title", "Share as");
        share = Robolectric.buildActivity(ShareDetails.class, intent).setup().get();
        idle();
    }

    @Test
    public void sharesAPdfAndAPasswordProtectedPdf() throws Exception {
        // The password option shows only once PDF is chosen.
        assertEquals(View.GONE, share.findViewById(R.id.PdfPassword).getVisibility());
        click(R.id.pdf);
        assertEquals(View.VISIBLE, share.findViewById(R.id.PdfPassword).getVisibility());
        // Sharing as PDF first asks for a file name; blocked is the dialog's confirm button.
        click(R.id.sharelayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.frg_name)).setText("plain");
        dialog.findViewById(R.id.blocked).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", sent.getType());
        Uri plain = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF takes the typed name and is served through the FileProvider from the CamScanner
        // PDF folder, with the space in that name encoded as %20.
        assertEquals("content://com.m24apps.camscanner.fileprovider/pictures/CamScanner%20PDF/plain.pdf", plain.toString());
        // One PDF page per shared image.
        assertEquals(2, new PdfReader(share.getContentResolver().openInputStream(plain)).getNumberOfPages());

        // Secure switches to a dialog with its own name and password fields.
        click(R.id.rbSecure);
        click(R.id.sharelayout);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("secret");
        ((EditText) dialog.findViewById(R.id.password)).setText("pass1234");
        dialog.findViewById(R.id.blocked).performClick();
        sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri secret = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try {
            // Without the password iText must refuse to open the file.
            new PdfReader(share.getContentResolver().openInputStream(secret));
            fail("opened without its password");
        } catch (BadPasswordException expected) {
        }
        assertEquals(2, new PdfReader(share.getContentResolver().openInputStream(secret), "pass1234".getBytes()).getNumberOfPages());
    }

    @Test
    public void sharesTheImagesAndAZip() throws Exception {
        click(R.id.sharelayout);
        Intent images = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        assertEquals(2, images.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Images go out as content uris, not as the file uris given in shareList.
        assertEquals("content", images.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).getScheme());

        click(R.id.zipshare);
        click(R.id.sharelayout);
        Intent zip = null;
        // The zip is written off the main thread: up to 250 rounds of a 20 ms sleep and a looper
        // advance wait for the chooser.
        for (int i = 0; i < 250 && zip == null; i++) {
            Thread.sleep(20);
            idle();
            zip = shadowOf(share).getNextStartedActivity();
        }
        Uri archive = zip.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // Takes the first file in the zip folder, so that folder must hold only this archive.
        File written = new File(BaseFragmentV3.CAM_SCANNER_COMPRESS_ZIP).listFiles()[0];
        assertEquals(FileProvider.getUriForFile(share, BaseFragmentV3.FILE_PROVIDER, written), archive);
        try (ZipFile entries = new ZipFile(written)) {
            // Both pages must be in the archive as .jpg entries.
            assertEquals(2, entries.stream().filter(entry -> entry.getName().endsWith(".jpg")).count());
        }
    }

    @Test
    public void dialogsNeedANameOrAPasswordAndCancelCloses() {
        click(R.id.pdf);
        click(R.id.sharelayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty name is refused with a toast, and the dialog stays up.
        dialog.findViewById(R.id.blocked).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        click(R.id.rbSecure);
        click(R.id.sharelayout);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("nopassword");
        // A secure PDF needs a password as well; without one, nothing is started.
        dialog.findViewById(R.id.blocked).performClick();
        assertEquals("Please enter Password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(share).getNextStartedActivity());

        // The dismiss view closes the screen.
        click(R.id.dismiss);
        assertTrue(share.isFinishing());
    }

    private void click(int id) {
        share.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 600 ms, so tasks posted with delays up to that run
        // as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
