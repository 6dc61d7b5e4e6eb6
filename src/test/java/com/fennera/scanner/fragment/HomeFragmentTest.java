/*
 * Tests HomeFragment and DashBoardFragment inside a real MainActivityV3. Before each test it
 * writes two folders of pages and one loose page, tags Receipts as "Bills" in CamScannerDB, and
 * starts the activity. Each test then adds its own fragment to the activity's content view and
 * drives it by touches and EventBus events. The helpers find a row by name, scrolling if needed,
 * fake a held finger for a long press, and run the main looper ahead so the lists lay out.
 */
package com.fennera.scanner.fragment;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennera.scanner.Older;
import com.fennera.scanner.database.CamScannerDB;
import com.fennera.scanner.database.TagItem;
import com.fennera.scanner.eventbug.MessageEvent;
import com.fennera.scanner.gallerydata.MediaData;
import com.m24apps.camscanner.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.Host;
import camera.scanner.v3.dashboard.ui.MainActivityV3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HomeFragment, the older dashboard page, in MainActivityV3: the folders under
 * Pictures/mToolScanner as a list or a grid; a long press selects, and the share, delete and
 * search events act on the view shown. DashBoardFragment holds it as its first page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Kept so tearDown can stop the activity each test started.
     */
    private ActivityController<MainActivityV3> controller;
    /**
     * The two folder directories, kept so the delete test can check they are gone from disk.
     */
    private File letters;
    private File receipts;

    @Before
    public void setUp() throws Exception {
        Application app = Older.setUp();
        // The folder that EffectManager.getFolderData reads (Older.pictures lies elsewhere here).
        File scans = new File(Environment.getExternalStorageDirectory(), "Pictures/mToolScanner");
        new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY).mkdirs();
        letters = new File(scans, "Letters");
        receipts = new File(scans, "Receipts");
        // The older scan screen saves its scans straight into the folder, beside the folders.
        for (String page : new String[]{"Letters/1.jpg", "Letters/2.jpg", "Receipts/1.jpg", "SCAM_1.jpg"}) {
            File file = new File(scans, page);
            Host.addImage(Older.jpeg(file.getParentFile(), file.getName(), 20, 20, Color.RED));
        }
        // A day apart, so each folder heads its own section and search can tell them apart.
        receipts.setLastModified(receipts.lastModified() - 24 * 3600_000L);
        // Tagged on the folder's path, so a search for "bills" can only match Receipts through its
        // tag, since its name does not contain the word.
        TagItem tag = new TagItem();
        tag.mPath = receipts.getPath();
        tag.mTag = "Bills";
        new CamScannerDB(app).insertTags(tag);
        // setup() takes the activity through create, start and resume before any test adds its
        // fragment.
        controller = Robolectric.buildActivity(MainActivityV3.class).setup();
        Older.idle();
    }

    /**
     * Stops the activity, so no page of this test hears the next test's events.
     */
    @After
    public void tearDown() {
        controller.pause().stop();
    }

    @Test
    public void longPressesSelectEachPressedFolder() {
        // The fragment under test is added on top of whatever page the activity already shows.
        HomeFragment home = show();
        RecyclerView list = home.getView().findViewById(R.id.recycler_View);
        // Pressed with real touch events rather than performLongClick, so the view's own
        // long-press timing is used.
        pressLong(row(list, "Letters"));
        pressLong(row(list, "Receipts"));
        // adapterList.mGalleryList maps each section to its folders. With both folders pressed,
        // every folder in every section must be checked.
        for (List<MediaData> section : home.adapterList.mGalleryList.values()) {
            for (MediaData folder : section) {
                assertTrue(folder.getName(), folder.getChecked());
            }
        }
    }

    @Test
    public void shareDeleteAndSearchActOnTheGridShown() {
        HomeFragment home = show();
        // Switches the shown view from the list to the grid before the grid adapter is used below.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.KEY_TOGGLE_DASHBOARD_VIEW));
        settle();
        RecyclerView grid = home.getView().findViewById(R.id.recycler_View);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.KEY_SEARCH, "bills"));
        // Lowercase "bills" still finds the tag "Bills". The adapter's data is checked directly,
        // so no settle is needed first.
        assertEquals(Arrays.asList("Receipts"), names(home.adapterGrid.mGalleryList));
        // An empty search brings back all folders before they are selected.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.KEY_SEARCH, ""));
        settle();

        row(grid, "Letters").performLongClick();
        row(grid, "Receipts").performLongClick();
        // Drains the activities the start already launched, so the next one read is the share
        // chooser.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // Drops what the start itself opens.
        }
        EventBus.getDefault().post(new MessageEvent(MessageEvent.KEY_SHARE));
        Intent send = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Three streams: Letters' two pages and Receipts' one. The loose SCAM_1.jpg belongs to no
        // selected folder.
        assertEquals(3, send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        EventBus.getDefault().post(new MessageEvent(MessageEvent.KEY_DELETE));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the delete removes both folder directories from disk.
        assertFalse(letters.exists() || receipts.exists());
    }

    @Test
    public void scanEndingAfterThePageLeftIsDropped() {
        List<Runnable> scans = new ArrayList<>();
        // AsyncTasks are only collected here, so the fragment's loading does not run until the
        // loop below.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        HomeFragment home = show();
        // The fragment is removed before any of its collected tasks has run.
        controller.get().getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        // The collected tasks now finish after the page is gone. The test passes only if running
        // them and settling throws nothing.
        for (Runnable scan : scans) {
            scan.run();
        }
        settle();
    }

    @Test
    public void aNewDashboardShowsItsOwnHomePage() {
        FragmentManager manager = controller.get().getSupportFragmentManager();
        DashBoardFragment first = new DashBoardFragment();
        // Each DashBoardFragment is added and removed on the same activity, so the second must add
        // its own home page and not rely on the first.
        manager.beginTransaction().add(android.R.id.content, first).commitNow();
        settle();
        manager.beginTransaction().remove(first).commitNow();
        DashBoardFragment second = new DashBoardFragment();
        manager.beginTransaction().add(android.R.id.content, second).commitNow();
        settle();
        assertTrue(second.getHomeFragment().isAdded());
    }

    private HomeFragment show() {
        HomeFragment home = new HomeFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        settle();
        return home;
    }

    /**
     * The folder's row, at the top of the list or, scrolled there, at its end.
     */
    private static View row(RecyclerView list, String name) {
        // Tries the top first, then the last position. A row that is near neither end of a long
        // list is not found.
        for (int position : new int[]{0, list.getAdapter().getItemCount() - 1}) {
            list.scrollToPosition(position);
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.nameView);
                // contentEquals compares the name with any CharSequence the TextView holds,
                // including a styled one.
                if (text != null && name.contentEquals(text.getText())) return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static List<String> names(Map<Integer, List<MediaData>> sections) {
        List<String> names = new ArrayList<>();
        for (List<MediaData> section : sections.values()) {
            for (MediaData folder : section) {
                names.add(folder.getName());
            }
        }
        return names;
    }

    /**
     * Runs the main looper on past the next frame, so the list lays out what it was handed.
     */
    private static void settle() {
        // Moves the paused main looper's clock ahead by 100 ms and runs what falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A finger held on the row past the long-press timeout, then lifted.
     */
    private static void pressLong(View row) {
        // Down and up share one down time and the same point (5, 5), so they form a single gesture
        // on the row.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Waiting twice the long-press timeout lets the view's pending long-press callback fire
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }
}
