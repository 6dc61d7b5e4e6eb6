/*
 * Drives the start screen and the dashboard under Robolectric, one job per test, each reached from
 * the splash as a user would reach it. Every screen is built through launch, which records its
 * controller in started so that tearDown can destroy it and reset the static purchase flag. Timers
 * are advanced by idling the paused main looper for a set time rather than by waiting. next and
 * permissionRequest skip permission requests to find what the code itself started. click and back
 * idle afterwards, and frames draws the decor so that drawer and pager slides advance. setUp must
 * run before any of this.
 */
package camera.scanner.v3;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.server.v2.Slave;

import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.dashboard.impl.MainImpl;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.engine.TransLaunchFullAdsActivity;
import camera.scanner.v3.mapper.MapperActivity;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;
import camera.scanner.v3.z_qrcode.ui.activity.HistoryActivity;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.material.tabs.TabLayout;
import com.m24apps.camscanner.R;

import org.junit.After;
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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the start and the dashboard (issue 8), each run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndDashboardTest {

    /**
     * The three permissions the scan sheet asks for, in the order permissionRequest reads them
     * back. setUp grants all three, so a test that wants to see a request has to deny some of them
     * first.
     */
    private static final String[] SCAN_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Activity.requestPermissions starts an activity for result whose intent carries this action.
     * next and permissionRequest compare against it to tell a permission request apart from a real
     * change of screen.
     */
    private static final String PERMISSION_DIALOG = PackageManager.ACTION_REQUEST_PERMISSIONS;

    /**
     * Used for building intents, granting and denying permissions, and writing preferences
     * throughout every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** Every screen a test starts, so that each is stopped and leaves the event bus afterwards. */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Runs before each test, in this order: the host is installed, AsyncTask work is made to run
     * inline, and the scan permissions are granted. A test that needs a request denies permissions
     * after this point.
     */
    @Before
    public void setUp() {
        // Installed first, before any activity is built, so that every screen a test starts finds
        // it in place.
        Host.install();
        // Background work runs at once, so idling the main looper delivers its results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted by default, so most tests never see a permission request; only the permission
        // tests deny some again.
        shadowOf(app).grantPermissions(SCAN_PERMISSIONS);
    }

    /**
     * Static fields outlive a test, so the purchase flag that
     * fullAdHandOffGoesStraightOnAtLaunchAndAtExit sets is put back to false here. Every recorded
     * screen is then taken through pause, stop and destroy, in the order it was launched.
     */
    @After
    public void tearDown() {
        Slave.purchased = false;
        // A screen that throws while being torn down is skipped rather than aborting the loop, so
        // the screens after it are still destroyed.
        for (ActivityController<? extends Activity> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // A screen that finished itself may refuse a second stop.
            }
        }
    }

    /** A first run waits for the start button; a later run goes on by itself after six seconds. */
    @Test
    public void splashOpensTheDashboardByItsButtonOnAFirstRunAndByItselfLater() {
        // With runTimers false, none of the splash's delays have run yet. idle(2) then lets two
        // seconds pass, which is enough for the button check and well short of the six-second
        // hand-off.
        Activity first = launch(new Intent(app, SplashActivity_V3.class), false);
        idle(2);
        View startButton = first.findViewById(R.id.layoutStart);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        // Nothing has been started yet: on a first run the splash waits for the tap instead of
        // going on by itself.
        assertNull(next(first));
        startButton.performClick();
        assertOpens(MainActivityV3.class, next(first));

        // The second launch is timed from this instant. idleUntil then moves the clock to 5900 ms
        // and to 6100 ms after it, bracketing the six-second hand-off by 100 ms on each side.
        long created = SystemClock.uptimeMillis();
        // A second launch within the same test runs as a later run, as the GONE start button
        // shows.
        Activity later = launch(new Intent(app, SplashActivity_V3.class), false);
        assertEquals(View.GONE, later.findViewById(R.id.layoutStart).getVisibility());
        idleUntil(created + 5900);
        assertNull(next(later));
        idleUntil(created + 6100);
        // The hand-off to the dashboard carries full_ads_type "Launch", and the splash finishes,
        // so Back cannot return to it.
        Intent dashboard = next(later);
        assertOpens(MainActivityV3.class, dashboard);
        assertEquals("Launch", dashboard.getStringExtra("full_ads_type"));
        assertTrue(later.isFinishing());
    }

    @Test
    public void dashboardPagesFollowTheToolbarAndTheDrawerAndBackKeyLead() {
        // dashboard() marks the run as not the first, lets the splash's timers pass and returns
        // the dashboard that the splash opened.
        MainActivityV3 main = dashboard(new Intent());
        ViewPager pager = main.findViewById(R.id.viewpager);
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Scan Document", tabText(tabs, 0));
        assertEquals("QR & Barcode", tabText(tabs, 1));
        // Page 0 is the documents page. The title is "My Docs", the floating button is visible,
        // and search and toggle show while gallery and setting are hidden.
        assertPage(main, "My Docs", View.VISIBLE, true);

        // Selecting a tab moves the pager. frames draws a second of frames so that the slide
        // settles before getCurrentItem is read.
        tabs.getTabAt(1).select();
        frames(main);
        assertEquals(1, pager.getCurrentItem());
        // On the QR page every assertPage check flips: the button is GONE, and gallery and setting
        // show in place of search and toggle.
        assertPage(main, "QR Scanner", View.GONE, false);

        // My Docs goes back to the documents page; the others open their screens or the
        // ads stand-in's share, store, mail and dialogs, each closing the drawer.
        drawer.openDrawer(GravityCompat.START, false);
        // The drawer was opened without animation, so it is open at once. Choosing My Docs must
        // bring the pager back to page 0 and close the drawer.
        click(main, R.id.nav_myDocs);
        frames(main);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        drawer.openDrawer(GravityCompat.START, false);
        click(main, R.id.nav_cloudBackUp);
        frames(main);
        // Any permission request started along the way is skipped by next, so the first real start
        // must be the backup screen.
        assertOpens(CloudRetrieveActivity.class, next(main));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The drawer is not reopened from here on: these clicks act on its items directly and
        // check only what each one starts.
        click(main, R.id.nav_scanBarCode);
        assertOpens(HistoryActivity.class, next(main));
        click(main, R.id.nav_share);
        // Share goes out wrapped in a chooser, so only the chooser's action is checked, not the
        // app it targets.
        assertEquals(Intent.ACTION_CHOOSER, next(main).getAction());
        click(main, R.id.nav_moreApps);
        assertEquals(Intent.ACTION_VIEW, next(main).getAction());
        click(main, R.id.nav_feedback);
        assertEquals(Intent.ACTION_SENDTO, next(main).getAction());
        click(main, R.id.nav_about_us);
        // About us and rate us open dialogs, not screens. The first dialog is dismissed so that
        // getLatestDialog then refers to the rate dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        click(main, R.id.nav_rateus);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Back closes the drawer, then leaves the QR page, then leaves through the exit hand-off.
        drawer.openDrawer(GravityCompat.START, false);
        // One idle second lets the freshly opened drawer settle, so that the first Back closes it
        // rather than acting on the page.
        idle(1);
        back(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Without animation the pager jumps straight to the QR page. The second Back returns it to
        // page 0 and must not finish the dashboard.
        pager.setCurrentItem(1, false);
        back(main);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        // Only a Back on page 0 with the drawer closed finishes the dashboard. What it starts is
        // the exit hand-off, tagged "Exit".
        back(main);
        assertTrue(main.isFinishing());
        Intent exit = next(main);
        assertOpens(TransLaunchFullAdsActivity.class, exit);
        assertEquals("Exit", exit.getStringExtra("full_ads_type"));
    }

    @Test
    public void firstStartAsksForStorageAndLoadsTheDocumentsOnceGranted() {
        // All three permissions are denied before the dashboard starts, yet the request under code
        // 997 names write access alone.
        shadowOf(app).denyPermissions(SCAN_PERMISSIONS);
        MainActivityV3 main = dashboard(new Intent());
        // Started-for-result entries are consumed until code 997 turns up; the test fails if the
        // queue runs out first.
        String[] asked = permissionRequest(main, 997);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);

        // Made only now, so that only the reload after the grant can show it.
        File document = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, "doc_scan_" + System.nanoTime());
        // The nanoTime suffix gives a folder name that no other run left behind, so mkdirs must
        // succeed. The folder is deleted at the end so that later tests see the list unchanged.
        assertTrue(document.mkdirs());
        // The grant is recorded before the callback is delivered, so any permission check the
        // dashboard makes inside the callback sees write access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand, with one GRANTED entry for the one name that was asked
        // for, as the system would deliver it after the user allows.
        main.onRequestPermissionsResult(997, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(1);
        ListView list = main.findViewById(R.id.list);
        // Linear search by File equality. If position reaches getCount, the reload after the grant
        // did not list the new folder.
        int position = 0;
        while (position < list.getAdapter().getCount() && !document.equals(list.getAdapter().getItem(position))) {
            position++;
        }
        assertTrue("document not listed", position < list.getAdapter().getCount());

        // A long press selects the document and brings the bottom bar; back leaves the selection
        // and the bar, not the app.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        // The test sees the bar through its children: it gains one child when the selection starts
        // and has none once Back clears the selection.
        LinearLayout bottomBar = main.findViewById(R.id.bottom_menu_layout);
        assertEquals(1, bottomBar.getChildCount());
        back(main);
        assertEquals(0, bottomBar.getChildCount());
        assertFalse(main.isFinishing());
        // File.delete removes a directory only when it is empty, so this also checks that nothing
        // was written inside it.
        assertTrue(document.delete());
    }

    @Test
    public void documentShortcutOpensThatDocument() {
        // The path is only carried along and never read from disk here; the splash hands it on
        // unchanged under the same extra key.
        String folder = BaseFragmentV3.CAM_SCANNER_DIRECTORY + "/doc_scan_1";
        // runTimers is true, so every splash delay passes. Even so, the splash goes to the
        // document view and not to the dashboard.
        Activity splash = launch(new Intent(app, SplashActivity_V3.class).putExtra("_seclected_dir", folder), true);
        Intent document = next(splash);
        assertOpens(FileViewActivityV3.class, document);
        assertEquals(folder, document.getStringExtra("_seclected_dir"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void linkFromOutsideOpensTheDashboardOrItsQrPageThroughTheSplash() {
        // A launch value of "gcm_applaunch" goes straight to the dashboard, while a deeplink with
        // "scanqr" passes through the splash first.
        Activity mapper = launch(new Intent(app, MapperActivity.class).putExtra("click_value", "gcm_applaunch"), true);
        assertOpens(MainActivityV3.class, next(mapper));

        mapper = launch(new Intent(app, MapperActivity.class).putExtra("click_type", "deeplink")
                .putExtra("click_value", "scanqr"), true);
        Intent splash = next(mapper);
        assertOpens(SplashActivity_V3.class, splash);
        // dashboard() reuses this splash intent, so its extras reach the dashboard, which then
        // opens on the QR page, index 1.
        MainActivityV3 main = dashboard(splash);
        assertEquals("scanqr", main.getIntent().getStringExtra("click_value"));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void fullAdHandOffGoesStraightOnAtLaunchAndAtExit() {
        // With purchased set, the launch hand-off goes straight on to the dashboard and the exit
        // hand-off starts nothing. tearDown resets the flag afterwards.
        Slave.purchased = true;
        Activity splash = launch(new Intent(app, SplashActivity_V3.class), false);
        idle(2);
        splash.findViewById(R.id.layoutStart).performClick();
        // next(splash) is the launch hand-off intent that the start button produced. It is
        // launched with its timers run, and it must finish once it has opened the dashboard.
        Activity handOff = launch(next(splash), true);
        assertOpens(MainActivityV3.class, next(handOff));
        assertTrue(handOff.isFinishing());

        // The exit hand-off, as the dashboard's back key starts it, ends in the exit prompt.
        handOff = launch(new Intent(app, TransLaunchFullAdsActivity.class).putExtra("full_ads_type", "Exit"), true);
        // Nothing started, together with the activity finishing, shows that the exit path ends
        // inside this screen.
        assertNull(next(handOff));
        assertTrue(handOff.isFinishing());
    }

    /** The scan sheet asked for three permissions: once all are granted, the chosen scan starts. */
    @Test
    public void grantingTheScanPermissionsStartsTheChosenScan() {
        // Only the camera is denied, yet the request asks for all three permissions, in
        // SCAN_PERMISSIONS order.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivityV3 main = dashboard(new Intent());
        // The floating button opens the scan sheet as a dialog, and its camera row sends the
        // request under code 998.
        main.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutCamera).performClick();
        String[] asked = permissionRequest(main, 998);
        assertArrayEquals(SCAN_PERMISSIONS, asked);
        // No scan starts while the request is still open.
        assertNull(next(main));

        shadowOf(app).grantPermissions(SCAN_PERMISSIONS);
        // Three GRANTED entries, one for each of the three names asked for. The camera scan that
        // was chosen then opens the cropper with OPEN_CAMERA as its mode.
        main.onRequestPermissionsResult(998, asked, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent scan = next(main);
        assertOpens(CroppingActivityV3.class, scan);
        assertEquals(BaseActivityV3.OPEN_CAMERA, scan.getIntExtra(BaseActivityV3.OPEN_INTENT_PREFERENCE, 0));
    }

    /** The local account has no photo: signing in keeps the drawer's default avatar. */
    @Test
    public void signingInWithoutAPhotoKeepsTheDefaultAvatar() {
        MainActivityV3 main = dashboard(new Intent());
        // The drawer header starts the sign-in screen for a result. The test builds that screen,
        // confirms with button1 and passes its result code and data back through receiveResult.
        click(main, R.id.layout_google);
        Intent signInIntent = next(main);
        assertOpens(SignInActivity.class, signInIntent);
        Activity signIn = launch(signInIntent, true);
        signIn.findViewById(android.R.id.button1).performClick();
        shadowOf(main).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle(1);
        // The account shown is user@localhost. With no photo, the avatar keeps the drawable
        // created from R.drawable.user_login.
        assertEquals("user@localhost", ((TextView) main.findViewById(R.id.tv_userID)).getText().toString());
        ImageView avatar = main.findViewById(R.id.userImage);
        assertNotNull(avatar.getDrawable());
        assertEquals(R.drawable.user_login, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /**
     * A photo that cannot be loaded is reported once, on the main thread; a load still running
     * when the dashboard closes ends quietly.
     */
    @Test
    public void aPhotoThatCannotBeLoadedIsReportedOnceOnTheMainThread() throws InterruptedException {
        // Queued tasks wait in this list instead of running, so the test chooses the thread that
        // runs each one.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        List<String> reports = new ArrayList<>();
        // With null as its second argument the load cannot produce a photo, and the callback must
        // report that exactly once, with status false.
        new MainImpl().loadUserImage(new MainImpl.MainImplCallback() {
            @Override
            public void onDashBoardSetupDone(Object object) {
            }

            @Override
            public void onUserImageLoad(Bitmap image, boolean status) {
                reports.add(status + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
            }

            @Override
            public void isAlreadyLoggedIn(boolean loggedIn) {
            }
        }, null);
        // The queued task runs on its own thread, which is joined before the main looper is idled.
        // Its report can therefore reach the list on the main thread only through a post.
        Thread worker = new Thread(background.remove(0));
        worker.start();
        worker.join();
        idle(1);
        // Exactly one report, false and made on the main thread. A second report, or a call made
        // from the worker thread, would change this list.
        assertEquals(List.of("false on main"), reports);

        // Work runs inline again while the dashboard and the sign-in screen start, so everything
        // they start finishes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivityV3 main = dashboard(new Intent());
        // The dashboard's controller is the last one that launch recorded, which lets the test
        // destroy it early.
        ActivityController<? extends Activity> dashboard = started.get(started.size() - 1);
        click(main, R.id.layout_google);
        Intent signInIntent = next(main);
        Activity signIn = launch(signInIntent, true);
        signIn.findViewById(android.R.id.button1).performClick();
        // Queuing resumes just before the sign-in result is delivered, so the photo load that the
        // result starts stays pending.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        shadowOf(main).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        // The dashboard is destroyed while its load is still queued. tearDown will try to destroy
        // it again, and its catch absorbs any refusal.
        dashboard.pause().stop().destroy();
        assertEquals(1, background.size());
        // The load now finishes after its screen is gone. The test passes if running it and idling
        // throw nothing.
        background.get(0).run();
        idle(1);
    }

    /** From the splash of a later run to the dashboard it opens. */
    private MainActivityV3 dashboard(Intent splash) {
        // Setting first time to false makes the splash go on by itself after its timer, which
        // launch with runTimers true lets pass.
        new app.fcm.GCMPreferences(app).setFirstTime(false);
        // setClass keeps the caller's extras and only points the intent at the splash.
        Activity splashScreen = launch(splash.setClass(app, SplashActivity_V3.class), true);
        return (MainActivityV3) launch(next(splashScreen), true);
    }

    /**
     * Builds the activity named by the intent's component through create, start and resume, and
     * records its controller for tearDown. With runTimers it also idles seven seconds, one more
     * than the splash's six-second hand-off.
     */
    private Activity launch(Intent intent, boolean runTimers) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            if (runTimers) {
                idle(7);
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A class missing from the test classpath fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /**
     * Moves the paused main looper's clock forward by the given number of seconds and runs every
     * task that falls due in that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void idleUntil(long uptimeMillis) {
        // Idles for the gap between now and the target. For example, a target of created + 5900
        // reached at created + 10 idles 5890 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()));
    }

    /** The next screen the activity started, past the host's permission dialogs. */
    private static Intent next(Activity activity) {
        Intent intent;
        // Each pass takes one started intent off the queue. A permission request is dropped and
        // the loop goes on; null means the queue is empty.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && PERMISSION_DIALOG.equals(intent.getAction()));
        return intent;
    }

    /** The permissions the activity asked for under the request code. */
    private static String[] permissionRequest(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult request;
        do {
            // Each pass consumes one started-for-result entry. An entry with another code or
            // another action is dropped, and an empty queue fails the test.
            request = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("no permission request " + requestCode, request);
        } while (request.requestCode != requestCode || !PERMISSION_DIALOG.equals(request.intent.getAction()));
        // The names are read from the extra that the request intent carries.
        return request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull("nothing started", intent);
        // Compared by class name, because the intent holds a ComponentName rather than a Class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Clicks, then idles, which also lets the binding's debounce pass the next click. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles one second after each click, which is the gap the debounce needs before it accepts
        // the next click.
        idle(1);
    }

    /** The back key as the window hands it on: down and up through the decor view. */
    private static void back(Activity activity) {
        // Down and then up, both dispatched through the decor view, so that the drawer and the
        // activity handle the key as they would a real one. frames then lets any slide the key
        // started finish.
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(activity);
    }

    /**
     * Draws a second of frames: the drawer's and the pager's slides advance as they are drawn,
     * which the host does not do by itself here.
     */
    private static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's size, so the decor must already be laid out: createBitmap
        // rejects a width or height of zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Eight frames, 125 ms apart, add up to one second of animation.
        for (int frame = 0; frame < 8; frame++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125));
        }
    }

    private static String tabText(TabLayout tabs, int position) {
        // Tabs use a custom view, so the label is read from its tab_textView and not from the
        // tab's own text.
        return ((TextView) tabs.getTabAt(position).getCustomView().findViewById(R.id.tab_textView)).getText().toString();
    }

    /** The toolbar's title and menu and the floating button as the page has them. */
    private static void assertPage(MainActivityV3 main, String title, int fab, boolean documents) {
        // The four menu items split by page: search and toggle show only on the documents page,
        // gallery and setting only on the other pages.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        assertEquals(title, toolbar.getTitle().toString());
        assertEquals(fab, main.findViewById(R.id.fab).getVisibility());
        assertEquals(documents, menu.findItem(R.id.action_search).isVisible());
        assertEquals(documents, menu.findItem(R.id.action_toggle).isVisible());
        assertEquals(!documents, menu.findItem(R.id.action_gallery).isVisible());
        assertEquals(!documents, menu.findItem(R.id.action_setting).isVisible());
    }
}
