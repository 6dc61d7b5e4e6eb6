/*
 * Drives the scan screens end to end under Robolectric: each test builds the first activity, taps
 * its views, takes the intent that activity started and builds the next activity from it. This
 * walks crop, edit and apply in the order a user would. Host.install in setUp supplies the media
 * provider, the camera and emptied storage, and the documents folder is then made again. Pages are
 * drawn by writePage, so colour and shape checks can tell whether a filter or a rotation took
 * effect. The helpers idle the main looper after each tap because the screens post their work to
 * it.
 */
package camera.scanner.v3;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.editing.ui.EditActivityV3;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;
import camera.scanner.v3.processing.ProcressingActivity;

import com.m24apps.camscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a page (camera or gallery, crop, edit, apply) and the page view, each run from the
 * screen the user starts it on, on JPEGs made here: 400x300, red on the left, blue on the right.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Folder that holds each saved document's folder directly; Host.install empties the storage
     * above it, which is why setUp makes it again.
     */
    private final File documents = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY);

    @Before
    public void setUp() {
        // Must run before mkdirs below: install deletes everything in external storage, this
        // folder included.
        Host.install();
        // Granted up front so no permission request stands between a tap and the screen it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        documents.mkdirs();
    }

    /** Job 1: documents page, camera, crop, grey filter, rotate, apply: a new document opens. */
    @Test
    public void cameraScanBecomesANewDocumentThatOpens() throws Exception {
        // setup() runs create, start and resume; idle then runs what those steps posted to the
        // main looper.
        MainActivityV3 main = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        idle();
        CroppingActivityV3 crop = fromSheet(main, R.id.layoutCamera);
        ShadowActivity.IntentForResult camera = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera must be told to write to this path through its FileProvider uri; writePage
        // then plays the camera app by putting a JPEG there before the result comes back.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".CamScannerTemp/scanner.png");
        assertEquals(FileProvider.getUriForFile(crop, BaseFragmentV3.FILE_PROVIDER, photo), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writePage(photo);
        // The result carries no data, so the crop screen has to read the photo from the path it
        // gave the camera.
        shadowOf(crop).receiveResult(camera.intent, Activity.RESULT_OK, null);
        EditActivityV3 edit = cropped(crop);

        click(edit, R.id.layout_filter);
        RecyclerView filters = edit.findViewById(R.id.recycler_View);
        // Sixteen filters are offered; position 1 is the grey one the pixel check below relies on.
        assertEquals(16, filters.getAdapter().getItemCount());
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv).performClick();
        click(edit, R.id.layout_rotate);
        File folder = applied(edit);

        // Apply makes a new folder directly inside documents, holding only this page.
        assertEquals(documents, folder.getParentFile());
        File[] pages = folder.listFiles();
        assertEquals(1, pages.length);
        Bitmap page = BitmapFactory.decodeFile(pages[0].getPath());
        // The page was 400 wide and 300 high, so portrait here shows the rotation reached the
        // saved file.
        assertTrue(page.getHeight() > page.getWidth());
        // After a quarter turn the left-right halves become top and bottom, so one eighth down the
        // middle column lies wholly in one colour; unfiltered, red and blue there would differ by
        // about 255, so a gap under 8 means grey was applied.
        int pixel = page.getPixel(page.getWidth() / 2, page.getHeight() / 8);
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8);
        assertOpens(folder, 1);
    }

    /** Job 2: an open document, gallery image, crop, apply: the page is added to it. */
    @Test
    public void galleryScanIsAddedToTheOpenDocument() throws Exception {
        // A document with one page, opened by its folder path as the dashboard would open it.
        File folder = document("Receipts");
        FileViewActivityV3 fileView = Robolectric.buildActivity(FileViewActivityV3.class,
                new Intent().putExtra("_seclected_dir", folder.getPath())).setup().get();
        idle();
        CroppingActivityV3 crop = fromSheet(fileView, R.id.layout_Gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Lies outside the documents folder, as a gallery image would; Host.addImage gives it the
        // media row whose uri the crop screen resolves.
        File image = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.jpg");
        writePage(image);
        shadowOf(crop).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Host.addImage(image)));

        // Apply adds to the open document instead of making a new one, so the folder now holds the
        // old page and the new.
        assertEquals(folder, applied(cropped(crop)));
        assertEquals(2, folder.listFiles().length);
        assertOpens(folder, 2);
    }

    /** Job 3: a page from a document's grid: rotate and save, share, retake into it, export. */
    @Test
    public void pageViewRotatesSharesRetakesAndExports() throws Exception {
        File folder = document("Letters");
        FileViewActivityV3 fileView = Robolectric.buildActivity(FileViewActivityV3.class,
                new Intent().putExtra("_seclected_dir", folder.getPath())).setup().get();
        idle();
        GridView grid = fileView.findViewById(R.id.gv);
        // Tapping the first cell opens the page view for that page.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        LandingActivityV3 landing = landing(shadowOf(fileView).getNextStartedActivity());

        // Saving a rotation overwrites the page in place: still one file, now portrait.
        rotateAndSave(landing);
        File[] pages = folder.listFiles();
        assertEquals(1, pages.length);
        Bitmap page = BitmapFactory.decodeFile(pages[0].getPath());
        assertTrue(page.getHeight() > page.getWidth());
        // Save also starts ProcressingActivity; given a second of looper time it must close
        // itself.
        ProcressingActivity processing = Robolectric.buildActivity(ProcressingActivity.class,
                shadowOf(landing).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(processing.isFinishing());

        click(landing, R.id.layout_share);
        // The started activity is a chooser; the real share intent sits in EXTRA_INTENT and must
        // carry the page as a FileProvider uri.
        Intent share = shadowOf(landing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(landing, BaseFragmentV3.FILE_PROVIDER, pages[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Retake opens the crop screen on the same folder, so applying adds a second page there.
        click(landing, R.id.layout_retake);
        CroppingActivityV3 crop = Robolectric.buildActivity(CroppingActivityV3.class,
                shadowOf(landing).getNextStartedActivity()).setup().get();
        assertEquals(folder, applied(cropped(crop)));
        assertEquals(2, folder.listFiles().length);

        // pages still holds the list from before the retake, so the export list's first entry must
        // be the original page.
        click(landing, R.id.layout_export);
        Intent export = shadowOf(landing).getNextStartedActivity();
        assertEquals(ShareDetails.class.getName(), export.getComponent().getClassName());
        assertTrue(export.getStringArrayListExtra("shareList").get(0).endsWith(pages[0].getName()));
    }

    /** A page opened from the local backup names a folder that doesn't exist: saving makes it. */
    @Test
    public void rotatedBackupPageIsSavedIntoANewFolder() throws Exception {
        // A page outside documents, with a folder name for which no folder exists yet.
        File backup = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "backup.jpg");
        writePage(backup);
        LandingActivityV3 landing = landing(new Intent().putExtra("_seclected_dir", backup.getPath())
                .putExtra("_selected_folder_name", "1700000000000"));
        rotateAndSave(landing);
        // Saving moves the page: the backup copy is gone and the named folder is made with the
        // page in it.
        assertFalse(backup.exists());
        assertEquals(1, new File(documents, "1700000000000").listFiles().length);
    }

    /**
     * Rotate before the page shows does nothing; a save that cannot write, here as a plain file
     * holds the folder's name, keeps the page and says so. A crop screen with nothing to crop
     * closes.
     */
    @Test
    public void pageStaysWhenRotateOrSaveCannotWorkAndAnEmptyCropCloses() throws Exception {
        File backup = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "backup.jpg");
        writePage(backup);
        Intent page = new Intent().putExtra("_seclected_dir", backup.getPath())
                .putExtra("_selected_folder_name", "1700000000001");
        // Built without waiting for Picasso, so the page isn't shown yet when rotate is tapped.
        LandingActivityV3 early = Robolectric.buildActivity(LandingActivityV3.class, page).setup().get();
        click(early, R.id.layout_rotate);
        assertFalse(((Toolbar) early.findViewById(R.id.mToolBar)).getMenu().findItem(R.id.action_save).isVisible());

        // A plain file at the folder's path keeps the save from making that folder; it is deleted
        // right after, so only that one save is blocked.
        File taken = new File(documents, "1700000000001");
        taken.createNewFile();
        rotateAndSave(landing(page));
        taken.delete();
        // On failure the source page stays where it was and a toast reports the error.
        assertTrue(backup.exists());
        assertEquals("Error in saving the page", ShadowToast.getTextOfLatestToast());

        // Started with no intent there is no image to crop, and the screen must finish at once.
        assertTrue(Robolectric.buildActivity(CroppingActivityV3.class).setup().get().isFinishing());
    }

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the floating button, then camera or gallery in the sheet; returns the crop screen. */
    private static CroppingActivityV3 fromSheet(Activity activity, int choice) {
        // The sheet must close after a choice; the crop screen is then built from the intent the
        // host activity started.
        click(activity, R.id.fab);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(choice).performClick();
        idle();
        assertFalse(sheet.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(CroppingActivityV3.class, intent).setup().get();
    }

    /** Crops with the corners where they start and opens the edit screen it starts. */
    private static EditActivityV3 cropped(CroppingActivityV3 crop) {
        // With the corners untouched, the crop keeps the area the crop screen first proposes.
        click(crop, R.id.layout_crop);
        Intent intent = shadowOf(crop).getNextStartedActivity();
        return Robolectric.buildActivity(EditActivityV3.class, intent).setup().get();
    }

    /** Taps apply; checks that the dashboard is started afresh to open the page's folder. */
    private static File applied(EditActivityV3 edit) {
        // Apply must restart the dashboard with CLEAR_TASK and the saved folder's path, and finish
        // the edit screen; that path is returned for the caller's checks.
        click(edit, R.id.layout_apply);
        Intent main = shadowOf(edit).getNextStartedActivity();
        assertEquals(MainActivityV3.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("_intent_from_edit_page", false));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(edit.isFinishing());
        return new File(main.getStringExtra("_open_last_save_file"));
    }

    /** Starts the dashboard as apply does and checks that it opens the folder with its pages. */
    private static void assertOpens(File folder, int pages) {
        // The same extras apply sends, so the dashboard must start the folder's page grid with the
        // path under _seclected_dir.
        Intent main = new Intent().putExtra("_intent_from_edit_page", true)
                .putExtra("_open_last_save_file", folder.getPath());
        MainActivityV3 dashboard = Robolectric.buildActivity(MainActivityV3.class, main).setup().get();
        idle();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(folder.getPath(), opened.getStringExtra("_seclected_dir"));
        FileViewActivityV3 fileView = Robolectric.buildActivity(FileViewActivityV3.class, opened).setup().get();
        idle();
        assertEquals(pages, ((GridView) fileView.findViewById(R.id.gv)).getAdapter().getCount());
    }

    /** Rotates the page; save shows in the toolbar only then, and saving is tapped there. */
    private static void rotateAndSave(LandingActivityV3 landing) {
        Menu menu = ((Toolbar) landing.findViewById(R.id.mToolBar)).getMenu();
        // Save stays hidden until the page has changed; rotate is the change that shows it.
        assertFalse(menu.findItem(R.id.action_save).isVisible());
        click(landing, R.id.layout_rotate);
        assertTrue(menu.findItem(R.id.action_save).isVisible());
        // Takes the same path as tapping the toolbar item.
        menu.performIdentifierAction(R.id.action_save, 0);
        idle();
    }

    /** Opens the page view and waits for Picasso to show the page. */
    private static LandingActivityV3 landing(Intent intent) throws InterruptedException {
        LandingActivityV3 landing = Robolectric.buildActivity(LandingActivityV3.class, intent).setup().get();
        ImageView image = landing.findViewById(R.id.content_image);
        // Picasso decodes on its own threads, so each round sleeps 20 ms of real time and advances
        // the looper 50 ms for its callback; 250 rounds allow about five seconds.
        for (int i = 0; i < 250 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull("Picasso never showed the page", image.getDrawable());
        return landing;
    }

    /**
     * A folder in documents with one page, named by the current millis.
     */
    private File document(String name) throws Exception {
        File folder = new File(documents, name);
        folder.mkdirs();
        writePage(new File(folder, System.currentTimeMillis() + ".jpg"));
        return folder;
    }

    /**
     * Package-visible so ShareDetailsTest writes its pages the same way: x 0 to 199 red, x 200 to
     * 399 blue, JPEG quality 95.
     */
    static void writePage(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 200; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // Makes missing folders so a page can go into a new document or the camera's temp folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
