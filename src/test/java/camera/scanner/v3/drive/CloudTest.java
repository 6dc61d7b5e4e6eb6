/*
 * Runs the sign-in and Drive flows from the app's screens. setUp clears the default EventBus and
 * empties the Pictures folder holding the scanner, Drive and local backup folders, since both
 * outlive a test. signIn and answerSignIn finish the sign-in screen a caller started and return
 * its result. upload builds the upload screen for an intent. drive reads files/drive back as a
 * title-to-content map through its .meta files. grid reaches one tab's grid inside the backup
 * screen's pager.
 */
package camera.scanner.v3.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cam.scanner.v2.adapter.MyDocsAdapter;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.Host;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.delegate.LocalCloudDataFetcher;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.drive.ui.GoogleDriveActivity;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.preference.Prefs;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.drive.OpenFileActivity;
import com.google.android.material.tabs.TabLayout;
import com.m24apps.camscanner.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The cloud jobs run from the app's screens against the sign-in and Drive stand-ins: pages go up
 * into the Drive folder (files/drive) and come back into Pictures/.CamScanner Drive and
 * Pictures/.CamScanner Locale.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Work runs inline, so idle() only has to deliver the results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Fragments of earlier tests stay registered on the default bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The folder paths were fixed by the first test; start each test with them empty.
        File pictures = new File(BaseFragmentV3.CAM_SCANNER_DRIVE).getParentFile();
        // The parent of CAM_SCANNER_DRIVE is the Pictures folder shared by all the backup folders;
        // deleting it and making it again empties all of them at once.
        AppUtil.deleteRecursive(pictures);
        pictures.mkdirs();
    }

    private static void idle() {
        // Runs only the tasks already due and does not move the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File page(String folder, String name) throws Exception {
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // The file's name is its content, so drive() can show which page each Drive item came
        // from.
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    private static void signIn(Activity activity) {
        answerSignIn(activity, true);
    }

    /**
     * Answers the sign-in screen the activity started, as the user tapping its button or Back.
     */
    private static void answerSignIn(Activity activity, boolean accept) {
        // Idles first so that the click which asked for sign-in has started the screen. The next
        // for-result request must be SignInActivity.
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), request.intent.getComponent().getClassName());
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        if (accept) {
            // button1 accepts the sign-in and onBackPressed cancels it. Either way, the screen's
            // result code and data go back to the caller, and idle then lets the caller react.
            screen.findViewById(android.R.id.button1).performClick();
        } else {
            screen.onBackPressed();
        }
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * The items in the Drive folder, title to content ("" for a folder).
     */
    private Map<String, String> drive() throws Exception {
        // A TreeMap keeps the titles sorted, so its keySet can be compared with a sorted list.
        Map<String, String> items = new TreeMap<>();
        // Every .meta file describes the item stored at the same path without the suffix.
        for (Object path : Files.walk(new File(app.getFilesDir(), "drive").toPath()).toArray()) {
            String meta = path.toString();
            if (meta.endsWith(".meta")) {
                Properties properties = new Properties();
                try (InputStream in = new FileInputStream(meta)) {
                    properties.load(in);
                }
                // Strips the five characters of ".meta": drive/x.meta describes drive/x.
                File data = new File(meta.substring(0, meta.length() - 5));
                // A folder maps to an empty string and a file to its whole content read as text.
                items.put(properties.getProperty("title"), data.isDirectory() ? "" : new String(Files.readAllBytes(data.toPath())));
            }
        }
        return items;
    }

    private static MainActivityV3 startMain() {
        MainActivityV3 main = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        idle();
        // Drains every intent the dashboard started while starting up, so that later reads see
        // only what the test's clicks start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // Drops what the start itself opens.
        }
        return main;
    }

    private static GoogleDriveActivity upload(Intent intent) {
        GoogleDriveActivity upload = Robolectric.buildActivity(GoogleDriveActivity.class, intent).setup().get();
        idle();
        return upload;
    }

    /**
     * Signs in through the backup screen's login row. The uploads that follow in the calling tests
     * go through without another sign-in.
     */
    private CloudRetrieveActivity signedInBackupScreen() {
        CloudRetrieveActivity cloud = Robolectric.buildActivity(CloudRetrieveActivity.class).setup().get();
        cloud.findViewById(R.id.mLoginLayout).performClick();
        signIn(cloud);
        return cloud;
    }

    private static GridView grid(CloudRetrieveActivity cloud, int tab) {
        ViewPager pager = cloud.findViewById(R.id.pager);
        // The tests use tab 0 for the copies fetched from Drive and tab 1 for the local backups.
        GridView grid = ((MyDocsAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.gridView);
        // Makes the grid build its child views, so that getChildAt returns them.
        shadowOf(grid).populateItems();
        return grid;
    }

    @Test
    public void drawerHeaderSignsInKeepsTheAccountAcrossARestartAndSignsOutAfterAsking() {
        MainActivityV3 main = startMain();
        TextView status = main.findViewById(R.id.tv_login_status);
        // Before sign-in the status shows the login string; after it, the account and the logout
        // string.
        assertEquals(app.getString(R.string.google_login), status.getText().toString());
        main.findViewById(R.id.layout_google).performClick();
        signIn(main);
        assertEquals("user@localhost", ((TextView) main.findViewById(R.id.tv_userID)).getText().toString());
        assertEquals(app.getString(R.string.google_logout), status.getText().toString());

        // A newly built dashboard shows the stored account as signed in without asking again.
        main = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        idle();
        status = main.findViewById(R.id.tv_login_status);
        assertEquals("user@localhost", ((TextView) main.findViewById(R.id.tv_userID)).getText().toString());
        assertEquals(app.getString(R.string.google_logout), status.getText().toString());
        main.findViewById(R.id.layout_google).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.google_login), status.getText().toString());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_userID)).getText().toString());
        assertFalse(new Prefs(app).isLoggedIn());
    }

    @Test
    public void cancelledSignInClosesTheBackupScreen() {
        CloudRetrieveActivity cloud = Robolectric.buildActivity(CloudRetrieveActivity.class).setup().get();
        cloud.findViewById(R.id.mLoginLayout).performClick();
        answerSignIn(cloud, false);
        // A cancelled sign-in is reported with a toast, and the backup screen finishes.
        assertEquals("SignIn Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.isFinishing());
        assertFalse(new Prefs(app).isLoggedIn());
    }

    @Test
    public void shareToDriveSignsInUploadsAndShowsTheFolderInThePicker() throws Exception {
        String document = BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/Doc";
        File one = page(document, "1.jpg");
        File two = page(document, "2.jpg");
        ArrayList<String> uris = new ArrayList<>(Arrays.asList(Uri.fromFile(one).toString(), Uri.fromFile(two).toString()));
        Intent intent = new Intent(app, ShareDetails.class).putExtra("shareList", uris)
                .putExtra("hashset", new HashSet<>(Arrays.asList(one, two)));
        ShareDetails share = Robolectric.buildActivity(ShareDetails.class, intent).setup().get();
        share.findViewById(R.id.drive).performClick();
        // Choosing Drive and then the share button starts the sign-in.
        share.findViewById(R.id.sharelayout).performClick();
        signIn(share);

        GoogleDriveActivity upload = upload(shadowOf(share).getNextStartedActivity());
        assertEquals("Files Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> expected = new TreeMap<>();
        expected.put("CamScanner", "");
        expected.put("doc_scan_1.jpg", "1.jpg");
        expected.put("doc_scan_2.jpg", "2.jpg");
        // Drive gets a CamScanner folder and both pages, renamed with the doc_scan_ prefix and
        // with their contents unchanged.
        assertEquals(expected, drive());

        ShadowActivity.IntentSenderRequest request = shadowOf(upload).getLastIntentSenderRequest();
        // The upload screen opens the Drive picker through an IntentSender, and sending it starts
        // the picker from the application.
        request.send();
        OpenFileActivity picker = Robolectric.buildActivity(OpenFileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(0);
        // The picker lists the two uploaded files. Its answer is passed to the protected
        // onActivityResult by reflection and leads to a download question.
        ReflectionHelpers.callInstanceMethod(upload, "onActivityResult", ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, shadowOf(picker).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(picker).getResultIntent()));
        idle();
        TextView question = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Do you want to download?", question.getText().toString());
    }

    @Test
    public void uploadSkipsTitlesAlreadyInDriveAndSubfolders() throws Exception {
        String document = BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/Doc";
        File one = page(document, "1.jpg");
        signedInBackupScreen();
        ArrayList<File> first = new ArrayList<>(Arrays.asList(one));
        upload(new Intent(app, GoogleDriveActivity.class).putExtra(GoogleDriveActivity.PARAM_SHARE_LIST, first));
        page(document, "2.jpg");
        new File(document, "inner").mkdir();
        ArrayList<File> folder = new ArrayList<>(Arrays.asList(new File(document)));
        // The second upload sends the whole folder, which now also holds 2.jpg and an empty inner
        // folder.
        upload(new Intent(app, GoogleDriveActivity.class).putExtra(GoogleDriveActivity.PARAM_SHARE_LIST, folder));

        assertEquals("Some files are already synchronized", ShadowToast.getTextOfLatestToast());
        // Only 2.jpg is added: 1.jpg's title is already in Drive, and the subfolder is not sent.
        assertEquals(Arrays.asList("CamScanner", "doc_scan_1.jpg", "doc_scan_2.jpg"), new ArrayList<>(drive().keySet()));
    }

    @Test
    public void uploadTakesASetOfPagesAndShowsTheFolderAtOnceWhenThereIsNothingToSend() throws Exception {
        File one = page(BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/Doc", "1.jpg");
        signedInBackupScreen();
        // The documents page and a document's page view send a set.
        upload(new Intent(app, GoogleDriveActivity.class).putExtra(GoogleDriveActivity.PARAM_SHARE_LIST, new HashSet<>(Arrays.asList(one))));
        // A HashSet extra is accepted just like a list.
        assertEquals("Files Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        File empty = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "Empty");
        empty.mkdirs();
        // An empty folder leaves nothing to send, so the screen opens the picker at once and the
        // Drive folder stays unchanged.
        GoogleDriveActivity upload = upload(new Intent(app, GoogleDriveActivity.class)
                .putExtra(GoogleDriveActivity.PARAM_SHARE_LIST, new ArrayList<>(Arrays.asList(empty))));
        assertEquals(1, shadowOf(upload).getLastIntentSenderRequest().requestCode);
        assertEquals(Arrays.asList("CamScanner", "doc_scan_1.jpg"), new ArrayList<>(drive().keySet()));
    }

    @Test
    public void aPickerAnswerAfterTheUploadScreenIsRecreatedIsDropped() throws Exception {
        ArrayList<File> pages = new ArrayList<>(Arrays.asList(page(BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/Doc", "1.jpg")));
        signedInBackupScreen();
        ActivityController<GoogleDriveActivity> controller = Robolectric.buildActivity(GoogleDriveActivity.class,
                new Intent(app, GoogleDriveActivity.class).putExtra(GoogleDriveActivity.PARAM_SHARE_LIST, pages)).setup();
        idle();
        int requestCode = shadowOf(controller.get()).getLastIntentSenderRequest().requestCode;
        // The picker answers before the recreated screen's sign-in has run, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        controller.recreate();
        // The picker's cancel reaches a screen that has not signed in, and the screen must not
        // finish because of it.
        ReflectionHelpers.callInstanceMethod(controller.get(), "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void backupScreenSignsInRestoresDriveUploadsCopiesOneAndSignsOut() throws Exception {
        MainActivityV3 main = startMain();
        // The drawer's backup item starts the backup screen, and that intent is then built into
        // the real screen.
        main.findViewById(R.id.nav_cloudBackUp).performClick();
        Intent backup = shadowOf(main).getNextStartedActivity();
        CloudRetrieveActivity cloud = Robolectric.buildActivity(CloudRetrieveActivity.class, backup).setup().get();
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.mLoginLayout).getVisibility());
        assertEquals(View.GONE, cloud.findViewById(R.id.pager).getVisibility());
        cloud.findViewById(R.id.mLoginLayout).performClick();
        signIn(cloud);
        assertEquals(View.GONE, cloud.findViewById(R.id.mLoginLayout).getVisibility());
        // Right after sign-in the Drive tab is empty, because setUp emptied the folders.
        assertEquals(0, grid(cloud, 0).getCount());

        String document = BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/Doc";
        ArrayList<File> pages = new ArrayList<>(Arrays.asList(page(document, "1.jpg"), page(document, "2.jpg")));
        upload(new Intent(app, GoogleDriveActivity.class).putExtra(GoogleDriveActivity.PARAM_SHARE_LIST, pages));
        // Loading the backup copies both Drive items into CAM_SCANNER_DRIVE, and the tab lists
        // them.
        cloud.findViewById(R.id.rl_loadBackUp).performClick();
        idle();
        assertEquals(2, grid(cloud, 0).getCount());
        assertEquals(new HashSet<>(Arrays.asList("doc_scan_1.jpg", "doc_scan_2.jpg")),
                new HashSet<>(Arrays.asList(new File(BaseFragmentV3.CAM_SCANNER_DRIVE).list())));

        new File(BaseFragmentV3.CAM_SCANNER_DRIVE, "doc_scan_1.jpg").delete();
        SwipeRefreshLayout swipe = ((View) grid(cloud, 0).getParent()).findViewById(R.id.swipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();
        GridView drive = grid(cloud, 0);
        // Read before the tap, because its name is compared with the file that the tap copies.
        File shown = (File) drive.getItemAtPosition(0);
        assertEquals(2, drive.getCount());
        drive.getChildAt(0).findViewById(R.id.iv_fileView).performClick();
        idle();
        // Tapping a thumbnail copies that one file into CAM_SCANNER_CLOUD and reports one
        // document.
        assertEquals("1 document downloaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(shown.getName(), new File(BaseFragmentV3.CAM_SCANNER_CLOUD).list()[0]);

        cloud.findViewById(R.id.signOut).performClick();
        idle();
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.mLoginLayout).getVisibility());
        assertEquals(View.GONE, cloud.findViewById(R.id.pager).getVisibility());
        // Signing out brings back the login row and clears the stored flag.
        assertFalse(new Prefs(app).isLoggedIn());
    }

    @Test
    public void aCopyFromDriveThatEndsAfterTheBackupScreenClosesIsKeptQuietly() throws Exception {
        ActivityController<CloudRetrieveActivity> controller = Robolectric.buildActivity(CloudRetrieveActivity.class).setup();
        CloudRetrieveActivity cloud = controller.get();
        cloud.findViewById(R.id.mLoginLayout).performClick();
        signIn(cloud);
        ArrayList<File> pages = new ArrayList<>(Arrays.asList(page(BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/Doc", "1.jpg")));
        upload(new Intent(app, GoogleDriveActivity.class).putExtra(GoogleDriveActivity.PARAM_SHARE_LIST, pages));
        cloud.findViewById(R.id.rl_loadBackUp).performClick();
        idle();
        // The tap starts the copy, and the screen is destroyed before idle delivers its result.
        // The file still lands in CAM_SCANNER_CLOUD.
        grid(cloud, 0).getChildAt(0).findViewById(R.id.iv_fileView).performClick();
        controller.pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("doc_scan_1.jpg"), Arrays.asList(new File(BaseFragmentV3.CAM_SCANNER_CLOUD).list()));
    }

    @Test
    public void aMissingBackupFolderIsReportedOnce() {
        List<AsyncResult<File[]>> results = new ArrayList<>();
        // Once setUp has emptied Pictures, CAM_SCANNER_CLOUD is missing, and exactly one result
        // must come back.
        new LocalCloudDataFetcher(results::add).executeOnExecutor(BaseFragmentV3.CAM_SCANNER_CLOUD);
        idle();
        assertEquals(1, results.size());
    }

    @Test
    public void localTabListsOpensSharesSavesAndDeletesBackups() throws Exception {
        File a = page(BaseFragmentV3.CAM_SCANNER_CLOUD, "doc_scan_a.jpg");
        File b = page(BaseFragmentV3.CAM_SCANNER_CLOUD, "doc_scan_b.jpg");
        CloudRetrieveActivity cloud = signedInBackupScreen();
        ((TabLayout) cloud.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        GridView local = grid(cloud, 1);
        assertEquals(2, local.getCount());
        // The grid's order is not fixed, so the position of a is looked up first.
        int position = local.getItemAtPosition(0).equals(a) ? 0 : 1;

        local.performItemClick(local.getChildAt(position), position, position);
        Intent open = shadowOf(cloud).getNextStartedActivity();
        assertEquals(LandingActivityV3.class.getName(), open.getComponent().getClassName());
        // A tap opens the landing screen on that file's path.
        assertEquals(a.getAbsolutePath(), open.getStringExtra(BaseFragmentV3.SELECTED_DIRECTORY));

        // A long press selects a and fills in the intent held by the share menu.
        local.getOnItemLongClickListener().onItemLongClick(local, local.getChildAt(position), position, position);
        // The share menu hands other apps a content: URI that the app's FileProvider serves.
        Object shareModel = ReflectionHelpers.callStaticMethod(Class.forName("androidx.appcompat.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, cloud), ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        // The share menu's chooser model is reached through its static get with the default
        // history file, and its intent holds the stream.
        Uri stream = ((Intent) ReflectionHelpers.callInstanceMethod(shareModel, "getIntent")).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The FileProvider has to be created for the URI's authority before the resolver can open
        // it. Reading back "doc_scan_a.jpg" shows the URI points at a.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().resolveContentProvider(stream.getAuthority(), 0));
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals("doc_scan_a.jpg", new String(in.readAllBytes()));
        }
        View bottom = cloud.findViewById(R.id.bottom_menu_layout);
        bottom.findViewById(R.id.layout_share).performClick();
        Intent share = shadowOf(cloud).getNextStartedActivity();
        assertEquals(ShareDetails.class.getName(), share.getComponent().getClassName());
        // The bottom bar's share hands ShareDetails a file: URI of a alone.
        assertEquals(Arrays.asList(Uri.fromFile(a).toString()), share.getStringArrayListExtra("shareList"));
        bottom.findViewById(R.id.layout_saveGallery).performClick();
        idle();
        // Saving to the gallery copies a into GALLERY_DIRECTORY under its own name.
        assertTrue(new File(FileMoveTask.GALLERY_DIRECTORY, a.getName()).exists());
        bottom.findViewById(R.id.layout_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Not a.exists(): the old grid's thumbnail of a, decoded under Robolectric, makes an empty
        // file at its path again.
        local = grid(cloud, 1);
        // After the delete is confirmed, the rebuilt grid lists only b.
        assertEquals(1, local.getCount());
        assertEquals(b, local.getItemAtPosition(0));
    }
}
