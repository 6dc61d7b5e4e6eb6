/*
 * Robolectric tests that drive the dashboard's documents page, a document's page view and the tag
 * editor against document folders built on disk, checking both the screens and the files and
 * database rows left behind. setUp makes every AsyncTask run inline and empties the scanner
 * directory, so each test starts from only the folders its doc calls write. Tests launch
 * activities through start(), which records each controller so tearDown can stop it. They act
 * through small helpers that click rows, menus and chooser dialogs, and call idle() after each
 * action so results posted to the main looper are delivered before anything is asserted.
 */
package camera.scanner.v3.fragment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.Host;
import camera.scanner.v3.SplashActivity_V3;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.delegate.FileFetcher;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.fennera.scanner.activity.AddTagActivity;
import com.fennera.scanner.customdialog.AddTagDialog;
import com.fennera.scanner.database.CamScannerDB;
import com.fennera.scanner.database.TagItem;
import com.m24apps.camscanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The documents jobs from the dashboard on: the documents page (HomeFragmentV3, page 0 of
 * MainActivityV3), a document's pages (FileViewActivityV3) and tags (AddTagActivity), each on
 * documents made for the test as folders of JPEGs under BaseFragmentV3.CAM_SCANNER_DIRECTORY.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Shared counter, incremented for each page doc writes, so no two pages get the same file name
     * and later pages get larger numbers.
     */
    private static int pageName = 1000;
    /**
     * Controllers of activities launched by start() or added by hand; tearDown pauses and stops
     * each of them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        Host.install();
        // With these granted, the app's permission checks for camera and storage report them as
        // held.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each AsyncTask now runs on the calling thread as soon as it is executed, so only the
        // results it posts are left for idle().
        // lateResultsReachAPageMadeAgainAndAreDroppedForAClosedOne swaps this for a list that
        // holds the tasks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Deleting and then remaking the directory leaves it empty whatever an earlier test wrote
        // there.
        AppUtil.deleteRecursive(new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY));
        new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY).mkdirs();
    }

    /**
     * Stops what the test started, so no page of this test hears the next test's events.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            try {
                // A controller the test already destroyed may throw here. The exception is
                // swallowed so the remaining controllers are still stopped.
                controller.pause().stop();
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Test
    public void listsDocumentsNewestFirstTogglesToGridAndRefreshes() throws Exception {
        // Letters is changed later (2,000,000 ms against 1,000,000 ms), so it is expected at row 0
        // and Receipts at row 1.
        doc("Receipts", 1_000_000L, 2);
        File letters = doc("Letters", 2_000_000L, 1);
        tag(letters, "Bills#");
        MainActivityV3 activity = start();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeRefreshList).getVisibility());
        // The row is built before idle(), so any work it posts to the main looper has run by the
        // time its texts and thumbnail are read.
        View first = row(list, 0);
        idle();
        assertEquals("Letters", text(first, R.id.nameView));
        assertEquals(AppUtil.getFileDate(letters.lastModified()), text(first, R.id.time));
        assertEquals("(1)", text(first, R.id.totalImage));
        assertEquals("Bills#", text(first, R.id.tagView));
        // 64 is the width of the bitmap doc writes, so the thumbnail shows the page at that width.
        assertEquals(64, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.image1)).getDrawable()).getBitmap().getWidth());
        // The count shows pages per folder: Receipts was made with 2, giving "(2)".
        assertEquals("(2)", text(row(list, 1), R.id.totalImage));

        toggle(activity);
        // Toggling swaps which SwipeRefreshLayout is visible rather than refilling a single one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeRefreshGrid).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipeRefreshList).getVisibility());
        AbsListView grid = activity.findViewById(R.id.grid);
        assertEquals(Arrays.asList("Letters", "Receipts"), names(grid));

        // Notes is the newest at 3,000,000 ms, but it only shows once the refresh reloads the
        // folder, and then it comes first.
        doc("Notes", 3_000_000L, 1);
        refresh(activity.findViewById(R.id.swipeRefreshGrid));
        assertEquals(Arrays.asList("Notes", "Letters", "Receipts"), names(grid));
    }

    @Test
    public void searchesByNameOrTagAndClearingShowsAllAgain() {
        doc("Receipts", 1_000_000L, 1);
        tag(doc("Letters", 2_000_000L, 1), "Bills#");
        MainActivityV3 activity = start();
        AbsListView list = activity.findViewById(R.id.list);

        // "bills" matches only Letters' stored tag "Bills#", so the search covers tags and ignores
        // case.
        search(activity, "bills");
        assertEquals(Arrays.asList("Letters"), names(list));
        // Upper case still finds the name "Receipts".
        search(activity, "RECEIPTS");
        assertEquals(Arrays.asList("Receipts"), names(list));
        // "e" occurs in both names, so both stay, still newest first.
        search(activity, "e");
        assertEquals(Arrays.asList("Letters", "Receipts"), names(list));
        search(activity, "");
        assertEquals(Arrays.asList("Letters", "Receipts"), names(list));

        // After the toggle, the search box filters the grid as well.
        toggle(activity);
        search(activity, "rec");
        assertEquals(Arrays.asList("Receipts"), names(activity.findViewById(R.id.grid)));
    }

    @Test
    public void selectedDocumentsAreSharedOrDeletedFromTheBottomBar() {
        File receipts = doc("Receipts", 1_000_000L, 2);
        File letters = doc("Letters", 2_000_000L, 1);
        MainActivityV3 activity = start();
        ListView list = activity.findViewById(R.id.list);
        // The long press starts a selection with row 0 (Letters), and the tap then adds row 1
        // (Receipts).
        longPress(list, 0);
        tap(list, 1);

        activity.findViewById(R.id.layout_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDetails.class.getName(), share.getComponent().getClassName());
        // 3 is the page count of both selected documents (1 + 2), so sharing lists page files, not
        // folders.
        assertEquals(3, share.getStringArrayListExtra("shareList").size());

        activity.findViewById(R.id.layout_delete).performClick();
        // Nothing is deleted until the confirmation dialog's positive button is pressed.
        assertTrue(receipts.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(receipts.exists() || letters.exists());
        // Once the deletion is confirmed, the list empties.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void menuCopiesRenamesExportsMovesAndPinsAShortcut() {
        File receipts = doc("Receipts", 1_000_000L, 2);
        MainActivityV3 activity = start();
        ListView list = activity.findViewById(R.id.list);
        // The copy and move choosers here create their new folders under the public Pictures
        // directory.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        longPress(list, 0);
        menu(activity, R.id.db_copy);
        // After the copy, Copies holds both pages and the source keeps both.
        chooseNewFolder("Copies");
        assertEquals(2, new File(pictures, "Copies").list().length);
        assertEquals(2, receipts.list().length);

        // Each action below starts from a fresh long press on the single row.
        longPress(list, 0);
        menu(activity, R.id.db_rename);
        android.app.AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(android.R.id.edit)).setText("Taxes");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The rename dialog sets the folder's name, and the list reloads to show it.
        File taxes = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Taxes");
        assertEquals(Arrays.asList("Taxes"), names(list));

        longPress(list, 0);
        menu(activity, R.id.db_exportGallery);
        // Exporting copies the pages into a folder of the same name under
        // FileMoveTask.GALLERY_DIRECTORY.
        assertEquals(2, new File(FileMoveTask.GALLERY_DIRECTORY, "Taxes").list().length);

        longPress(list, 0);
        menu(activity, R.id.db_move);
        chooseNewFolder("Moved");
        assertEquals(2, new File(pictures, "Moved").list().length);
        // After the move the Taxes folder still exists but is empty.
        assertEquals(0, taxes.list().length);

        longPress(list, 0);
        menu(activity, R.id.db_shortcut);
        Intent shortcut = null;
        // Each pinned shortcut is checked, keeping the intent of one whose id equals the folder's
        // path.
        for (ShortcutInfo pinned : activity.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            shortcut = taxes.getPath().equals(pinned.getId()) ? pinned.getIntent() : shortcut;
        }
        assertEquals(SplashActivity_V3.class.getName(), shortcut.getComponent().getClassName());
        // The shortcut opens SplashActivity_V3 with the folder's path under the "_seclected_dir"
        // extra.
        assertEquals(taxes.getPath(), shortcut.getStringExtra("_seclected_dir"));
    }

    @Test
    public void documentShowsItsPagesAndActsOnTheSelectedOnes() {
        File receipts = doc("Receipts", 1_000_000L, 3);
        File other = doc("Other", 2_000_000L, 1);
        MainActivityV3 home = start();
        toggle(home);
        // In the grid Other (2,000,000 ms) is at position 0, so position 1 is Receipts.
        tap(home.findViewById(R.id.grid), 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(receipts.getPath(), open.getStringExtra("_seclected_dir"));
        // The started activity is only recorded as an intent, so the test builds the page view
        // from that intent itself.
        ActivityController<FileViewActivityV3> controller = Robolectric.buildActivity(FileViewActivityV3.class, open).setup();
        started.add(controller);
        FileViewActivityV3 document = controller.get();
        idle();
        AbsListView pages = document.findViewById(R.id.gv);
        assertEquals(3, pages.getAdapter().getCount());

        tap(pages, 0);
        Intent page = shadowOf(document).getNextStartedActivity();
        assertEquals(LandingActivityV3.class.getName(), page.getComponent().getClassName());
        // Each grid item is a page File, and tapping it hands that page's path to
        // LandingActivityV3.
        assertEquals(((File) pages.getAdapter().getItem(0)).getPath(), page.getStringExtra("_seclected_dir"));

        longPress(pages, 0);
        document.findViewById(R.id.layout_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting the selected first page leaves 2 of the 3.
        assertEquals(2, receipts.list().length);

        longPress(pages, 0);
        // Both remaining pages are now selected. Share, save, copy and move below all act on this
        // one selection.
        tap(pages, 1);
        document.findViewById(R.id.layout_share).performClick();
        assertEquals(2, shadowOf(document).getNextStartedActivity().getStringArrayListExtra("shareList").size());
        document.findViewById(R.id.layout_saveGallery).performClick();
        idle();
        // Saving copies the pages directly into the gallery directory, under their own names.
        assertTrue(new File(FileMoveTask.GALLERY_DIRECTORY, receipts.list()[0]).exists());

        document.findViewById(R.id.layout_copy).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Going up with ".." from the document's folder reaches the scanner directory, where Other
        // is offered. Copying both pages there makes 1 + 2 = 3.
        pick(chooser, "..");
        pick(chooser, "Other");
        ((AlertDialog) chooser).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, other.list().length);

        document.findViewById(R.id.layout_move).performClick();
        // This time the chooser goes up to the scanner directory before making the new folder, so
        // Moved is created there.
        pick(ShadowDialog.getLatestDialog(), "..");
        chooseNewFolder("Moved");
        assertEquals(2, new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Moved").list().length);
        // After the move the page view finishes with RESULT_OK.
        assertTrue(document.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(document).getResultCode());

        // Passing that result back makes the documents page reload, and it keeps its grid mode.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.swipeRefreshGrid).getVisibility());
    }

    @Test
    public void tagsADocumentWithPresetTypedAndOwnTagsThatSearchFinds() {
        File letters = doc("Letters", 1_000_000L, 1);
        doc("Receipts", 2_000_000L, 1);
        MainActivityV3 home = start();
        ListView list = home.findViewById(R.id.list);
        // Letters is the older document, so it is row 1.
        longPress(list, 1);
        home.findViewById(R.id.layout_note).performClick();
        Intent tagging = shadowOf(home).getNextStartedActivity();
        AddTagActivity tags = Robolectric.buildActivity(AddTagActivity.class, tagging).setup().get();

        // "Note" is a preset tag from the bottom container. Tapping it adds it to the document's
        // tags, alongside the typed "Urgent".
        clickTag(tags.findViewById(R.id.tagViewBottom), "Note");
        ((EditText) tags.findViewById(R.id.et_tag_view)).setText("Urgent");
        tags.findViewById(R.id.fab_add_tag).performClick();
        idle();
        // The add dialog is registered under the empty tag, so it is looked up that way.
        AddTagDialog dialog = (AddTagDialog) tags.getSupportFragmentManager().findFragmentByTag("");
        ((EditText) dialog.getView().findViewById(R.id.editTextView)).setText("Mine");
        dialog.getView().findViewById(R.id.addLayout).performClick();
        tags.findViewById(R.id.done).performClick();
        assertTrue(tags.isFinishing());
        // Tags are stored as one string per path, each ending in '#'. "Mine", added through the
        // dialog, is not among them, as the stored value shows.
        assertEquals("Note#Urgent#", new CamScannerDB(app()).fetchTagByPath(letters.getPath()));

        shadowOf(home).receiveResult(tagging, Activity.RESULT_OK, null);
        idle();
        // Once the OK result is passed back, the documents page shows the new tags on the row.
        assertEquals("Note#Urgent#", text(row(list, 1), R.id.tagView));
        search(home, "urgent");
        // Searching for a tag added here finds only the document that carries it.
        assertEquals(Arrays.asList("Letters"), names(list));

        AddTagActivity again = Robolectric.buildActivity(AddTagActivity.class, tagging).setup().get();
        // A new tag editor still shows "Mine" among the user's own tags, so they outlive the first
        // editor. clickTag fails if it is missing.
        clickTag(again.findViewById(R.id.tagViewUser), "Mine");
    }

    @Test
    public void addTagDialogRebuiltAfterRotationStillAddsTheTag() {
        File letters = doc("Letters", 1_000_000L, 1);
        ActivityController<AddTagActivity> controller = Robolectric.buildActivity(AddTagActivity.class,
                new Intent(app(), AddTagActivity.class).putExtra("_path", letters.getPath())).setup();
        controller.get().findViewById(R.id.fab_add_tag).performClick();
        idle();
        // The activity is rebuilt while the add dialog is open, and the dialog fragment is
        // restored with it.
        controller.recreate();
        idle();
        AddTagActivity tags = controller.get();
        AddTagDialog dialog = (AddTagDialog) tags.getSupportFragmentManager().findFragmentByTag("");
        ((EditText) dialog.getView().findViewById(R.id.editTextView)).setText("Mine");
        dialog.getView().findViewById(R.id.addLayout).performClick();
        // The restored dialog's add reaches the new activity's user tag container.
        assertEquals(Arrays.asList("Mine"), ((TagContainerLayout) tags.findViewById(R.id.tagViewUser)).getTags());
    }

    @Test
    public void firstStartWithoutDocumentsShowsTheHintAndStaysInListMode() {
        // Removing the directory again means the app starts with no scanner directory at all.
        AppUtil.deleteRecursive(new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY));
        MainActivityV3 activity = start();
        // With no documents, the "let's start" hint is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_lets_start).getVisibility());
        doc("Letters", 1_000_000L, 1);
        toggle(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeRefreshGrid).getVisibility());
    }

    /**
     * A plain file beside the documents shows no page count, even in a row that showed one; a
     * folder that is gone lists as an error, not as a listing.
     */
    @Test
    public void aPlainFileShowsNoCountAndAGoneFolderListsAsAnError() throws Exception {
        doc("Invoices", 2_000_000L, 2);
        File note = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "note.txt");
        new FileOutputStream(note).close();
        note.setLastModified(1_000_000L);
        ListView list = start().findViewById(R.id.list);
        // note.txt is older than Invoices, so it sits at position 1. It is drawn into the row
        // already built for Invoices, which showed "(2)", so the count must be cleared rather than
        // left in place.
        assertEquals("", text(list.getAdapter().getView(1, row(list, 0), list), R.id.totalImage));

        List<AsyncResult<File[]>> listed = new ArrayList<>();
        // The fetcher is pointed at a folder that does not exist.
        new FileFetcher(listed::add).executeOnExecutor(new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Gone"));
        idle();
        // For the missing folder, the result holds an IOException instead of a listing.
        assertThrows(IOException.class, () -> listed.get(0).getResult());
    }

    /**
     * Results that arrive while the documents page is not ready: a document's OK for a page made
     * again before its first load, and a move that ends after the page is gone.
     */
    @Test
    public void lateResultsReachAPageMadeAgainAndAreDroppedForAClosedOne() {
        doc("Invoices", 1_000_000L, 2);
        ActivityController<MainActivityV3> controller = Robolectric.buildActivity(MainActivityV3.class).setup();
        started.add(controller);
        idle();
        // The page is set up with inline tasks, and tapping the document records the intent that
        // opens it.
        tap(controller.get().findViewById(R.id.list), 0);
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        List<Runnable> held = new ArrayList<>();
        // From here on, tasks are queued in held instead of running, so the rebuilt page has not
        // loaded when the result arrives.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        controller.recreate();
        // The OK result reaches the new instance before any of its loading work has run.
        shadowOf(controller.get()).receiveResult(open, Activity.RESULT_OK, null);
        runHeld(held);
        ListView list = controller.get().findViewById(R.id.list);
        // Once the held tasks run, the rebuilt page lists the document.
        assertEquals(Arrays.asList("Invoices"), names(list));

        longPress(list, 0);
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The move task started by this menu action is held again.
        menu(controller.get(), R.id.db_move);
        chooseNewFolder("Archive");
        // The page is taken down fully before the move runs.
        controller.pause().stop().destroy();
        runHeld(held);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The move still completes after the page is gone, leaving both pages in Archive.
        assertEquals(2, new File(pictures, "Archive").list().length);
    }

    private static void runHeld(List<Runnable> held) {
        // Inline running is restored first, so any task a held task starts also runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Runnable task : held) {
            task.run();
        }
        // Clearing the list lets the same list hold tasks again later.
        held.clear();
        idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Advances the main looper's clock by one second, running every task due within it,
        // including short delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private MainActivityV3 start() {
        // setup() takes the activity through create, start and resume. The following idle() lets
        // its first load deliver.
        ActivityController<MainActivityV3> controller = Robolectric.buildActivity(MainActivityV3.class).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /**
     * A document folder of 64x96 JPEG pages, named as the app names them, last changed at the
     * given time so the page's order is known.
     */
    private static File doc(String name, long modified, int pages) {
        File folder = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, name);
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int i = 0; i < pages; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, (pageName++) + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        // The time is set after the pages are written, because writing files into the folder
        // changes its modification time.
        folder.setLastModified(modified);
        return folder;
    }

    /**
     * Inserts a tag row keyed by the folder's path; tests pass values in the stored form, such as
     * "Bills#".
     */
    private static void tag(File folder, String tag) {
        TagItem item = new TagItem();
        item.mPath = folder.getPath();
        item.mTag = tag;
        new CamScannerDB(app()).insertTags(item);
    }

    private static void toggle(Activity activity) {
        // Clicks the toolbar's toggle menu item, then idles so the switch takes effect.
        shadowOf(activity).clickMenuItem(R.id.action_toggle);
        idle();
    }

    /**
     * Types into the toolbar's search box.
     */
    private static void search(Activity activity, String query) {
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search)
                .getActionView()).setQuery(query, false);
        idle();
    }

    /**
     * With no view to reuse, each call builds a fresh row, separate from the one on screen.
     */
    private static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Adapter items are Files, and their names are collected in adapter order.
     */
    private static List<String> names(AbsListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((File) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void tap(AbsListView list, int position) {
        // The position is also passed as the item id.
        list.performItemClick(row(list, position), position, position);
    }

    private static void longPress(AbsListView list, int position) {
        // The list's long-click listener is called directly with a freshly built row.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /**
     * Calls the page's refresh listener as a swipe would, reading the library's private mListener
     * field by reflection.
     */
    private static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    /**
     * Opens the bottom bar's menu and taps one of its entries.
     */
    private static void menu(Activity activity, int entry) {
        activity.findViewById(R.id.layout_menu).performClick();
        // The bottom bar opens a popup menu, taken as the application's latest popup window, and
        // the entry is clicked inside it.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        idle();
    }

    /**
     * Taps a folder of the open chooser by name.
     */
    private static void pick(Dialog chooser, String name) {
        ListView folders = chooser.findViewById(R.id.chooser_list);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            // Chooser items are compared to the name as strings, and the first match is clicked.
            if (name.equals(folders.getAdapter().getItem(i))) {
                folders.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when the chooser offers no such folder.
        throw new AssertionError(name + " not offered");
    }

    /**
     * In the open chooser, makes a folder, which opens it, and chooses it.
     */
    private static void chooseNewFolder(String name) {
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.chooser_new_folder).performClick();
        // Clicking new folder opens a naming dialog, which is now the latest dialog.
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(android.R.id.edit)).setText(name);
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) chooser).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void clickTag(ViewGroup container, String tag) {
        for (int i = 0; i < container.getChildCount(); i++) {
            // Each child of the container is taken as a TagView and matched by its text.
            if (tag.equals(((TagView) container.getChildAt(i)).getText())) {
                container.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(tag + " not shown");
    }
}
