/*
 * Robolectric tests drive the dashboard's QR page and the screens it opens, checking history,
 * settings, the gallery path and the launcher shortcut. Each test builds the page with qrPage,
 * then feeds it codes through scan or pick, both of which return the intent the page started (null
 * for none). setUp wires the shared state every test relies on: MediaPlayer opens counted into
 * beeps, AsyncTasks run inline, permissions granted, and the QRPreference and QRSharedPreferences
 * stores that the tests both set up and check. Between scans that open a screen, the tests pause
 * and resume the dashboard so that scan finds the scanner decoding again.
 */
package camera.scanner.v3.z_qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.Host;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.z_qrcode.preferences.QRPreference;
import camera.scanner.v3.z_qrcode.preferences.QRSharedPreferences;
import camera.scanner.v3.z_qrcode.ui.activity.CaptureActivity;
import camera.scanner.v3.z_qrcode.ui.activity.EditPageActivity;
import camera.scanner.v3.z_qrcode.ui.activity.GalleryPickerPrompt;
import camera.scanner.v3.z_qrcode.ui.activity.HistoryActivity;
import camera.scanner.v3.z_qrcode.ui.activity.HistoryItemActivity;
import camera.scanner.v3.z_qrcode.ui.activity.QRSettingActivity;
import camera.scanner.v3.z_qrcode.ui.activity.SaveQrPrompt;
import camera.scanner.v3.z_qrcode.ui.activity.SecretSecurePrompt;
import camera.scanner.v3.z_qrcode.ui.fragment.QRFragmentV3;
import camera.scanner.v3.z_qrcode.utils.QRUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.SourceData;
import com.m24apps.camscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The QR page and its screens, from the dashboard on: each scan is a code drawn with ZXing whose
 * decoded result reaches the scanner's callback through the scanner's own result handler, as a
 * camera frame would.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    /**
     * Main sample code: the result screen labels it "URL", auto-open starts ACTION_VIEW on it, and
     * its tail "page" is the text the duplicate rule must not match as a whole entry.
     */
    private static final String URL = "http://localhost/page";
    /**
     * A contact with a name, phone, email, address and URL, so its result shows five actions, one
     * per field; the expected map query keeps the two empty leading address parts as two encoded
     * spaces and stops at the region, leaving out 12345 and US.
     */
    private static final String VCARD = "BEGIN:VCARD\nN:Doe;John\nTEL;CELL:+15551234\nEMAIL;INTERNET:john@x.org\n"
            + "ADR:;;Main St;Town;ST;12345;US\nURL:http://localhost/john\nEND:VCARD";

    /**
     * The Robolectric application, used for the system services (clipboard, vibrator, shortcuts)
     * and both preference stores.
     */
    private Application app;
    /**
     * Settings store: tests set switches on it before building the page and read them back after
     * the settings screen toggles them.
     */
    private QRPreference preference;
    /**
     * History store: a counter of saved scans plus per-slot content, thumbnail URI and delete
     * flag, indexed from 0 in scan order.
     */
    private QRSharedPreferences history;
    /**
     * Opens of the beep's MediaPlayer in the current test; JUnit builds a new test instance per
     * test, so it starts at 0 each time.
     */
    private int beeps;

    @Before
    public void setUp() {
        // Taken before any screen exists, since every helper that reads the clipboard or the
        // stores goes through this context.
        app = RuntimeEnvironment.getApplication();
        // Must run before a dashboard is built; galleryImage also calls Host.addImage later in the
        // same test.
        Host.install();
        // Creates the app's scanner folder ahead of the first scan; mkdirs returns false without
        // throwing when it already exists.
        new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY).mkdirs();
        // The beep is a MediaPlayer on zxing's sound: each one it opens is counted here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Counted per opened player, so a scan with the beep on adds 1 and one with it off
            // adds 0.
            beeps++;
            // A 100 ms clip with no preparation delay, so the player prepares as soon as it is
            // asked.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // The history list reloads in an AsyncTask: run its work at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted up front so the page's runtime checks for the camera, storage and phone state
        // all return granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Both stores read the application's preferences, which Robolectric starts empty in each
        // test, so counters begin at zero.
        preference = new QRPreference(app);
        history = new QRSharedPreferences(app);
    }

    // ---- jobs ----

    @Test
    public void cameraScanSavesFrameShowsResultAndFollowsSettings() throws Exception {
        // Both default to off (see the settings test), so they are switched on here to prove the
        // copy and the automatic open.
        preference.setEnableClipboard(true);
        preference.setEnableAuto(true);
        // Beep and vibrate are on by default, which the two asserts after the scan rely on.
        ActivityController<MainActivityV3> dashboard = qrPage();
        Intent result = scan(dashboard.get(), URL, BarcodeFormat.QR_CODE);
        assertEquals(CaptureActivity.class.getName(), result.getComponent().getClassName());
        // One player opened for the one decoded frame.
        assertEquals(1, beeps);
        // The shadow vibrator records the duration of the last vibrate call; 200 is the page's
        // pulse length.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        CaptureActivity capture = open(CaptureActivity.class, result);
        assertEquals(URL, text(capture, R.id.content));
        assertEquals("URL", text(capture, R.id.contentType));
        // Shape of the stamp: day-month-year with a four-digit year, a bar, then hours and
        // minutes.
        assertTrue(text(capture, R.id.date).matches("\\d\\d-\\d\\d-\\d{4} \\| \\d\\d:\\d\\d"));
        // The saved frame holds the code, and history slot 0 points at it.
        assertEquals(1, history.getCounter(app));
        assertEquals(URL, history.getHistoryContent(app, 0));
        // The slot stores a content URI; it is turned back into a file path so the saved image can
        // be decoded again.
        String path = QRUtils.getRealPathFromURI(app, Uri.parse(history.getHistoryThumbNail(app, 0)));
        assertEquals(URL, decode(android.graphics.BitmapFactory.decodeFile(path)));
        assertEquals(URL, clipboard());
        // Auto-open starts the link as soon as the capture screen is up, without a click.
        Intent opened = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL, opened.getDataString());
    }

    /**
     * Each code must give the same buttons on its fresh result screen and on its history entry,
     * and both screens must copy and share the same way.
     */
    @Test
    public void resultAndHistoryEntryActByType() throws Exception {
        // Rows hold the text, its format, then one expected string per visible action button in
        // button order, each written "action data extras" as actions builds it; a null data string
        // prints as "null".
        Object[][] codes = {
                {URL, BarcodeFormat.QR_CODE, "android.intent.action.VIEW " + URL},
                {"MATMSG:TO:a@b.org;SUB:Hi;BODY:Text;;", BarcodeFormat.QR_CODE, "android.intent.action.SENDTO mailto: a@b.org Hi"},
                {"tel:+15551234", BarcodeFormat.QR_CODE,
                        "android.intent.action.DIAL tel:+15551234", "android.intent.action.INSERT null +15551234"},
                {"geo:12.5,77.6", BarcodeFormat.QR_CODE, "android.intent.action.VIEW geo:12.5, 77.6"},
                {"5901234123457", BarcodeFormat.EAN_13, "android.intent.action.WEB_SEARCH null 5901234123457"},
                {"BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20240105T153000Z\nDTEND:20240105T163000Z\nEND:VEVENT",
                        BarcodeFormat.QR_CODE, "android.intent.action.INSERT content://com.android.calendar/events Meet"},
                {"smsto:+15551234:Hello", BarcodeFormat.QR_CODE, "android.intent.action.SENDTO smsto:+15551234 Hello"},
                {VCARD, BarcodeFormat.QR_CODE, "android.intent.action.SENDTO mailto: john@x.org",
                        "android.intent.action.INSERT null +15551234", "android.intent.action.DIAL tel:+15551234",
                        "android.intent.action.VIEW geo:0,0?q=%20%20Main%20St%20Town%20ST",
                        "android.intent.action.WEB_SEARCH null http://localhost/john"},
        };
        ActivityController<MainActivityV3> dashboard = qrPage();
        // Each scan stores one new slot, so the row index is also the history slot the entry
        // screen is opened on.
        for (int slot = 0; slot < codes.length; slot++) {
            Object[] code = codes[slot];
            // Copies the strings after the text and format into a String[] so the list compares
            // with what actions returns.
            List<String> expected = Arrays.asList(Arrays.copyOfRange(code, 2, code.length, String[].class));
            CaptureActivity capture = open(CaptureActivity.class, scan(dashboard.get(), (String) code[0], (BarcodeFormat) code[1]));
            assertEquals(expected, actions(capture));
            assertEquals(expected, actions(open(HistoryItemActivity.class, new Intent().putExtra("pos", slot))));
            // Re-arms the scanner for the next row; without it scan fails on the missing callback.
            dashboard.pause().resume();
        }
        // Copy and share, on both screens.
        for (Activity screen : new Activity[]{open(CaptureActivity.class, scan(dashboard.get(), "plain words", BarcodeFormat.QR_CODE)),
                open(HistoryItemActivity.class, new Intent().putExtra("pos", codes.length))}) {
            // Cleared on each pass so the second screen's copy is proven by itself and not by the
            // first screen's clip.
            clipboardClear();
            screen.findViewById(R.id.copyTxt).performClick();
            assertEquals("plain words", clipboard());
            // Share starts a chooser; the real ACTION_SEND rides inside it as EXTRA_INTENT.
            Intent share = animatedClick(screen, R.id.shares);
            Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("plain words", send.getStringExtra(Intent.EXTRA_TEXT));
            // The shared image is the thumbnail the scan stored for slot eight, compared as URI
            // strings.
            assertEquals(history.getHistoryThumbNail(app, codes.length), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
    }

    /**
     * Field parsing must not depend on key order, and a missing field must leave its action
     * working.
     */
    @Test
    public void resultFieldsAreFoundInAnyOrderOrMissing() throws Exception {
        ActivityController<MainActivityV3> dashboard = qrPage();
        // A Wi-Fi code with the network name first, on both screens.
        CaptureActivity wifi = open(CaptureActivity.class, scan(dashboard.get(), "WIFI:S:home;T:WPA;P:secret;;", BarcodeFormat.QR_CODE));
        // Only the name and type lines are shown: the password in the code does not reach the
        // content text.
        assertEquals("Network Name\nhome\nType\nWPA", text(wifi, R.id.content));
        assertEquals("Network Name\nhome\nType\nWPA", text(open(HistoryItemActivity.class, new Intent().putExtra("pos", 0)), R.id.content));
        // A contact card without an address line: View Map still opens the map.
        dashboard.pause().resume();
        CaptureActivity card = open(CaptureActivity.class, scan(dashboard.get(), "BEGIN:VCARD\nN:Doe;John\nEND:VCARD", BarcodeFormat.QR_CODE));
        // The fourth button is View Map for a contact; this card has no address line at all.
        card.findViewById(R.id.btn_fourth).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(card).getNextStartedActivity().getAction());
    }

    /**
     * With "don't show" unset the gallery button opens the prompt; once ticked it opens the picker
     * directly.
     */
    @Test
    public void galleryScanThroughPromptOrStraightAway() throws Exception {
        ActivityController<MainActivityV3> dashboard = qrPage();
        // Clicks on the page's gallery button, with the preference still at its default.
        dashboard.get().findViewById(R.id.gallery).performClick();
        Intent prompt = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(GalleryPickerPrompt.class.getName(), prompt.getComponent().getClassName());

        // A fresh prompt from the same intent is built for each case, so the failure case leaves
        // no state in the next.
        GalleryPickerPrompt noCode = open(GalleryPickerPrompt.class, prompt);
        // A plain white image holds no code, so the prompt shows its failure text and opens
        // nothing.
        pick(noCode, R.id.browse, galleryImage(null));
        assertEquals("QR code could not be decoded, Try again", text(noCode, R.id.text));
        assertNull(shadowOf(noCode).getNextStartedActivity());

        GalleryPickerPrompt picker = open(GalleryPickerPrompt.class, prompt);
        // The checkbox writes through to the preference at once, before any image is picked.
        picker.findViewById(R.id.cb).performClick();
        assertTrue(preference.getDontShow());
        Intent result = pick(picker, R.id.browse, galleryImage("from the prompt"));
        // Gallery results carry "3" in the value extra, both from the prompt and from the page.
        assertEquals("3", result.getStringExtra("value"));
        assertEquals("from the prompt", result.getStringExtra("content"));
        // A successful pick hands off to the result screen and closes the prompt.
        assertTrue(picker.isFinishing());

        // With the box ticked the gallery opens straight away; an image without a code opens
        // the prompt on its failure text.
        dashboard.pause().resume();
        // Works only because the checkbox above stored dontShow in the shared preferences.
        result = pick(dashboard.get(), R.id.gallery, galleryImage("straight away"));
        assertEquals(CaptureActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("3", result.getStringExtra("value"));
        assertEquals("straight away", result.getStringExtra("content"));
        // The failure from the page opens the prompt, which is opened here and read for its text.
        assertEquals("QR code could not be decoded, Try again",
                text(open(GalleryPickerPrompt.class, pick(dashboard.get(), R.id.gallery, galleryImage(null))), R.id.text));
    }

    /**
     * With history off, each scan first opens a save prompt; only Save writes a slot.
     */
    @Test
    public void historyOffAsksBeforeSaving() throws Exception {
        preference.setEnableHistory(false);
        ActivityController<MainActivityV3> dashboard = qrPage();
        Intent ask = scan(dashboard.get(), "keep me", BarcodeFormat.QR_CODE);
        assertEquals(SaveQrPrompt.class.getName(), ask.getComponent().getClassName());
        SaveQrPrompt prompt = open(SaveQrPrompt.class, ask);
        // Cancel closes the prompt and writes nothing, so the counter stays at 0.
        prompt.findViewById(R.id.cancel).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(0, history.getCounter(app));

        // A second prompt built from the same intent still carries the scanned text.
        prompt = open(SaveQrPrompt.class, ask);
        prompt.findViewById(R.id.save).performClick();
        // Save starts the result screen; the slot is checked after that screen has opened.
        open(CaptureActivity.class, shadowOf(prompt).getNextStartedActivity());
        assertEquals("keep me", history.getHistoryContent(app, 0));
        assertEquals(1, history.getCounter(app));
        // A pick through the gallery prompt asks too.
        Intent picked = pick(open(GalleryPickerPrompt.class, new Intent()), R.id.browse, galleryImage("picked"));
        assertEquals(SaveQrPrompt.class.getName(), picked.getComponent().getClassName());
    }

    /**
     * The list shows newest first, filters by type through the spinner, and deletes selected rows
     * by flag plus file removal.
     */
    @Test
    public void historyListsNewestFirstFiltersAndDeletesSelected() throws Exception {
        ActivityController<MainActivityV3> dashboard = qrPage();
        // Stored in slots 0, 1 and 2 in this order.
        for (String code : new String[]{URL, "some text", "http://localhost/other"}) {
            open(CaptureActivity.class, scan(dashboard.get(), code, BarcodeFormat.QR_CODE));
            dashboard.pause().resume();
        }
        // The drawer's history entry opens the list screen.
        dashboard.get().findViewById(R.id.nav_scanBarCode).performClick();
        Intent fromDrawer = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), fromDrawer.getComponent().getClassName());
        HistoryActivity list = open(HistoryActivity.class, fromDrawer);
        GridView grid = list.findViewById(R.id.historyListView);
        assertEquals(3, grid.getAdapter().getCount());
        // Row 0 opens slot 2: the newest scan comes first.
        assertEquals(2, entryOpened(list, 0));

        Spinner types = list.findViewById(R.id.spinner);
        // Spinner entry 2 is "Text"; with it only "some text", slot 1, remains.
        types.setSelection(2);
        idle();
        assertEquals("Text", types.getSelectedItem());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, entryOpened(list, 0));

        // Back to the first spinner entry, under which all three rows show again, as the final
        // count of two after one delete shows.
        types.setSelection(0);
        idle();
        // Slot 2 is row 0 again; its file path is taken now, before the delete removes it.
        String path = QRUtils.getRealPathFromURI(app, Uri.parse(history.getHistoryThumbNail(app, 2)));
        // The long press that selects is consumed, so the row's click does not follow it.
        assertTrue(row(list, 0).performLongClick());
        // Delete acts on the selected rows and asks for confirmation first.
        list.findViewById(R.id.delete).performClick();
        confirm();
        // A deleted slot is flagged rather than removed, so slot indexes stay stable for the other
        // two entries.
        assertTrue(history.getHistoryDelete(2));
        assertFalse(new File(path).exists());
        assertEquals(2, grid.getAdapter().getCount());
        // The count label follows the adapter's row count.
        assertEquals("2", text(list, R.id.count));
    }

    /**
     * The detail screen's label edit must show on the detail and its list row, and its delete must
     * clear the slot's image and empty the list.
     */
    @Test
    public void entryDetailEditsLabelAndDeletes() throws Exception {
        ActivityController<MainActivityV3> dashboard = qrPage();
        CaptureActivity capture = open(CaptureActivity.class, scan(dashboard.get(), URL, BarcodeFormat.QR_CODE));
        // From the result screen the history button opens the list; the controllers are kept so
        // they can be paused and resumed later.
        capture.findViewById(R.id.view_history).performClick();
        ActivityController<HistoryActivity> list = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(capture).getNextStartedActivity()).setup();
        // One scan so far, so row 0 opens slot 0.
        assertEquals(0, entryOpened(list.get(), 0));

        ActivityController<HistoryItemActivity> detail = Robolectric.buildActivity(HistoryItemActivity.class,
                new Intent().putExtra("pos", 0)).setup();
        assertEquals(URL, text(detail.get(), R.id.content));
        // The tag view stays hidden until the entry has a label.
        assertEquals(View.GONE, detail.get().findViewById(R.id.tag).getVisibility());
        detail.get().findViewById(R.id.edit).performClick();
        EditPageActivity edit = open(EditPageActivity.class, shadowOf(detail.get()).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.edit1)).setText("Work");
        edit.findViewById(R.id.btn).performClick();
        assertTrue(edit.isFinishing());
        // The label shows only after the detail screen resumes, and the tag view comes up with it.
        detail.pause().resume();
        assertEquals("Work", text(detail.get(), R.id.editValue));
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.tag).getVisibility());
        // The list reloads on resume; idle runs the reload and lays out the new row.
        list.pause().resume();
        idle();
        assertEquals("Work", ((TextView) row(list.get(), 0).findViewById(R.id.history_edit)).getText().toString());

        String path = QRUtils.getRealPathFromURI(app, Uri.parse(history.getHistoryThumbNail(app, 0)));
        // Delete starts no screen: it opens a confirmation dialog, which confirm then accepts.
        assertNull(animatedClick(detail.get(), R.id.delete_button));
        confirm();
        assertTrue(detail.get().isFinishing());
        assertTrue(history.getHistoryDelete(0));
        assertFalse(new File(path).exists());
        // Once its file is gone, the slot's thumbnail URI no longer resolves to a path.
        assertNull(QRUtils.getRealPathFromURI(app, Uri.parse(history.getHistoryThumbNail(app, 0))));
        list.pause().resume();
        idle();
        assertEquals(0, ((GridView) list.get().findViewById(R.id.historyListView)).getAdapter().getCount());
    }

    /**
     * The link shown and copied is the generator URL with the scanned text form-encoded as its
     * data parameter.
     */
    @Test
    public void copyUrlShowsAndCopiesTheCodeLink() throws Exception {
        CaptureActivity capture = open(CaptureActivity.class, scan(qrPage().get(), "a b&c", BarcodeFormat.QR_CODE));
        capture.findViewById(R.id.copyurl).performClick();
        Intent intent = shadowOf(capture).getNextStartedActivity();
        assertEquals(SecretSecurePrompt.class.getName(), intent.getComponent().getClassName());
        SecretSecurePrompt prompt = open(SecretSecurePrompt.class, intent);
        // URLEncoder turns "a b&c" into "a+b%26c", so the ampersand stays inside the data
        // parameter instead of starting a new one.
        String link = "http://localhost:8080/create-qr-code/?size=200x200&data=" + URLEncoder.encode("a b&c", "UTF-8");
        assertEquals(link, text(prompt, R.id.text));
        // Copying also closes the prompt.
        prompt.findViewById(R.id.copyLink).performClick();
        assertEquals(link, clipboard());
        assertTrue(prompt.isFinishing());
    }

    /**
     * Seven switch rows map in order onto the seven preference getters, and each toggle is stored
     * and shown again on reopening.
     */
    @Test
    public void settingsFromTheMenuKeepSevenSwitches() {
        ActivityController<MainActivityV3> dashboard = qrPage();
        // The shadow fires the options item as if it were selected from the menu.
        shadowOf(dashboard.get()).clickMenuItem(R.id.action_setting);
        Intent intent = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(QRSettingActivity.class.getName(), intent.getComponent().getClassName());
        ListView rows = open(QRSettingActivity.class, intent).findViewById(R.id.listView);
        // Counts laid-out rows; setup lays the list out, so all seven are present.
        assertEquals(7, rows.getChildCount());
        // One click per row flips each switch once.
        for (int i = 0; i < 7; i++) {
            rows.getChildAt(i).findViewById(R.id.checkbox).performClick();
        }
        // Each value is the reverse of its default: beep and vibrate start on, clipboard,
        // auto-open and duplicate check start off, history starts on, front light starts off.
        assertEquals(Arrays.asList(false, false, true, true, true, false, true), switches());
        rows = open(QRSettingActivity.class, intent).findViewById(R.id.listView);
        // The last row is the front light, matching the last value of switches.
        assertEquals("Use Front Light", ((TextView) rows.getChildAt(6).findViewById(R.id.text)).getText().toString());
        for (int i = 0; i < 7; i++) {
            assertEquals(switches().get(i), ((SwitchCompat) rows.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
    }

    /**
     * The dashboard pins one shortcut that reopens it on the QR page, and pins it only once.
     */
    @Test
    public void launcherShortcutOpensTheQrPage() {
        ActivityController<MainActivityV3> dashboard = qrPage();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Building the dashboard once is enough to pin it.
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(MainActivityV3.class.getName(), shortcut.getComponent().getClassName());
        // The shortcut's own intent is used, so the pager extra it carries is what selects the
        // page.
        MainActivityV3 opened = Robolectric.buildActivity(MainActivityV3.class, shortcut).setup().get();
        // Runs delayed posts up to one second, so the pager has switched before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Page 1 of the pager is the QR page, the same index qrPage passes.
        assertEquals(1, ((ViewPager) opened.findViewById(R.id.viewpager)).getCurrentItem());
        // Created once: the flag keeps later starts from pinning it again.
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }

    // ---- rules ----

    @Test
    public void duplicateRuleAsksBeforeReplacingTheOldSlot() throws Exception {
        // Off by default, so it is switched on to make a repeat scan ask first.
        preference.setEnableDuplicate(true);
        ActivityController<MainActivityV3> dashboard = qrPage();
        open(CaptureActivity.class, scan(dashboard.get(), URL, BarcodeFormat.QR_CODE));
        dashboard.pause().resume();
        // Cancel keeps the old slot and scans on.
        assertNull(scan(dashboard.get(), URL, BarcodeFormat.QR_CODE));
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Slot 0 is untouched after Cancel.
        assertFalse(history.getHistoryDelete(0));
        // OK flags the old slot and the scan opens as slot 1.
        assertNull(scan(dashboard.get(), URL, BarcodeFormat.QR_CODE));
        confirm();
        assertTrue(history.getHistoryDelete(0));
        // Accepting starts the result screen from the dashboard; opening it stores the new slot.
        open(CaptureActivity.class, shadowOf(dashboard.get()).getNextStartedActivity());
        assertEquals(URL, history.getHistoryContent(app, 1));
        dashboard.pause().resume();
        // Different text goes straight to the result screen, with the text in its content extra.
        assertEquals("other", scan(dashboard.get(), "other", BarcodeFormat.QR_CODE).getStringExtra("content"));
        // A code found only inside a stored one is new, from the camera and from the gallery.
        dashboard.pause().resume();
        // "page" is a substring of the stored URL but not equal to it, so it counts as new.
        assertEquals("page", scan(dashboard.get(), "page", BarcodeFormat.QR_CODE).getStringExtra("content"));
        preference.setDontShow(true);
        dashboard.pause().resume();
        // dontShow makes the gallery button open the picker at once, so the same rule is checked
        // on the gallery path.
        assertEquals("page", pick(dashboard.get(), R.id.gallery, galleryImage("page")).getStringExtra("content"));
    }

    /**
     * With beep, vibrate, clipboard and auto-open off, a scan makes no sound, no pulse, no clip
     * and no extra screen; the front light follows its switch.
     */
    @Test
    public void settingsOffAreObeyed() throws Exception {
        preference.setEnableBeep(false);
        preference.setEnableVibrate(false);
        // Front light on: the page's flash button shows the lit icon.
        preference.setEnableFlash(true);
        ActivityController<MainActivityV3> dashboard = qrPage();
        assertEquals(R.drawable.flash_on, flashIcon(dashboard.get()));
        CaptureActivity capture = open(CaptureActivity.class, scan(dashboard.get(), URL, BarcodeFormat.QR_CODE));
        // No player opened with the beep off.
        assertEquals(0, beeps);
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Clipboard copying is off by default, so there is no primary clip at all.
        assertNull(clipboard());
        // Auto-open is off by default, so the capture screen starts nothing by itself.
        assertNull(shadowOf(capture).getNextStartedActivity());
        // Back on the page the light is lit again; a gallery scan with history off asks too,
        // marked as a gallery scan.
        preference.setEnableHistory(false);
        // Skips the gallery prompt so the pick below goes straight from the page.
        preference.setDontShow(true);
        dashboard.pause().resume();
        assertEquals(R.drawable.flash_on, flashIcon(dashboard.get()));
        Intent ask = pick(dashboard.get(), R.id.gallery, galleryImage("gallery"));
        assertEquals(SaveQrPrompt.class.getName(), ask.getComponent().getClassName());
        // The save prompt carries the same gallery value the result screen would get.
        assertEquals("3", ask.getStringExtra("value"));
    }

    // ---- helpers ----

    /** The dashboard opened on its QR page, as the launcher shortcut opens it. */
    private ActivityController<MainActivityV3> qrPage() {
        // Static, so it is set before each dashboard is built rather than left to whatever an
        // earlier build stored.
        QRFragmentV3.fragmentPostion = 0;
        // "pager" 1 is the extra the launcher shortcut carries, landing on page 1 of the pager.
        ActivityController<MainActivityV3> dashboard = Robolectric.buildActivity(MainActivityV3.class,
                new Intent().putExtra("pager", 1)).setup();
        // Runs the page's delayed posts so its setup is done before any scan.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Drains every start queued while opening, so the next getNextStartedActivity sees only
        // what the test caused.
        while (shadowOf(dashboard.get()).getNextStartedActivity() != null) {
            // Drops what the dashboard started on its own.
        }
        return dashboard;
    }

    /**
     * Hands the scanner the frame of a code, through the handler its decoder reports to, and
     * returns the screen the page opened (null for none).
     */
    private Intent scan(Activity dashboard, String text, BarcodeFormat format) throws Exception {
        // The decorated view wraps the BarcodeView that owns the decode callback and its handler.
        BarcodeView scanner = ((DecoratedBarcodeView) dashboard.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // The handler the decoder posts results to; sending to it takes the same path a live
        // camera frame takes.
        Handler handler = (Handler) field(scanner, "resultHandler");
        // A null callback means the page has stopped decoding, for example after a scan opened a
        // screen without a pause and resume since.
        assertNotNull("the scanner is not decoding", field(scanner, "callback"));
        // The matrix may not be exactly 300 by 300, so the frame takes its size from the matrix.
        BitMatrix code = new MultiFormatWriter().encode(text, format, 300, 300);
        int width = code.getWidth();
        int height = code.getHeight();
        // NV21 holds a full luminance plane then half as many interleaved chroma bytes: for 300 by
        // 300, 90000 plus 45000 is 135000.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luminance 0 and light ones 255, giving the binarizer full
                // contrast.
                nv21[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // 128 is the neutral chroma value, so the frame carries no colour.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        // Robolectric has no YuvImage JPEG encoder, which the frame's bitmap goes through: this
        // frame draws its luminance plane itself.
        SourceData frame = new SourceData(nv21, width, height, ImageFormat.NV21, 0) {
            @Override
            public Bitmap getBitmap(Rect cropRect, int scaleFactor) {
                return bitmap(code);
            }
        };
        // The crop covers the whole frame, so createSource hands the reader every pixel.
        frame.setCropRect(new Rect(0, 0, width, height));
        // Decoded for real, so the result carries the reader's format (QR_CODE or EAN_13) and
        // text, as the page would get them.
        BarcodeResult result = new BarcodeResult(new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(frame.createSource()))), frame);
        // The decode-succeeded message id from the zxing resources, with the result as its
        // payload.
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result).sendToTarget();
        // Delivers the message and runs what the page posts in response.
        idle();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /**
     * Paints each module as one pixel, black when set and white otherwise, so the image decodes
     * back to the same text.
     */
    private static Bitmap bitmap(BitMatrix code) {
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Reads the bitmap back as ARGB ints and decodes them with ZXing; it throws when no code is
     * found instead of returning null.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** A gallery row of a PNG showing the code of text, or a blank one for null. */
    private Uri galleryImage(String text) throws Exception {
        // A new ARGB bitmap is transparent, so the blank case is painted white to read as an empty
        // page.
        Bitmap bitmap = text == null ? Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
                : bitmap(new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300));
        if (text == null) {
            new Canvas(bitmap).drawColor(Color.WHITE);
        }
        // nanoTime gives each file its own name, so several images in one test never overwrite
        // each other.
        File file = new File(app.getExternalFilesDir(null), "gallery" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the modules stay sharp; the quality value is ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The returned URI is what the picker hands back as the chosen image.
        return Host.addImage(file);
    }

    /** Clicks the view that opens the image picker, answers it with image, returns what opened. */
    private static Intent pick(Activity activity, int button, Uri image) {
        // The button opens a chooser; the shadow records it without showing anything.
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers RESULT_OK with the image URI to the screen's result handler, as the chooser
        // would on a pick.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        idle();
        // Null when the pick opened nothing, as with the blank image in the gallery prompt.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks every shown action button and describes the intents they start. */
    private static List<String> actions(Activity screen) {
        List<String> started = new ArrayList<>();
        // Fixed button order, so the list order matches the expected strings in the test table.
        for (int id : new int[]{R.id.btn_first, R.id.btn_sec, R.id.btn_third, R.id.btn_fourth, R.id.btn_five}) {
            // Hidden buttons are skipped, so a code with two actions gives a list of two.
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) {
                screen.findViewById(id).performClick();
                Intent intent = shadowOf(screen).getNextStartedActivity();
                StringBuilder text = new StringBuilder(intent.getAction() + " " + intent.getDataString());
                for (String key : new String[]{Intent.EXTRA_EMAIL, Intent.EXTRA_SUBJECT, "query", "phone", "sms_body", "title"}) {
                    // Extras may be absent altogether; the null check avoids calling get on a
                    // missing bundle.
                    Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
                    if (value != null) {
                        // EXTRA_EMAIL is a String array, so its first address is shown; every
                        // other value is printed as it is.
                        text.append(' ').append(value instanceof String[] ? ((String[]) value)[0] : value);
                    }
                }
                started.add(text.toString());
            }
        }
        return started;
    }

    /** Clicks a button that acts when its press animation ends; returns what it started. */
    private static Intent animatedClick(Activity screen, int id) {
        View button = screen.findViewById(id);
        button.performClick();
        // At most 20 steps of 16 ms, about 320 ms, stopping early once the animation ends or none
        // is set.
        for (int frame = 0; frame < 20 && button.getAnimation() != null && !button.getAnimation().hasEnded(); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // The animation only advances when the view tree is drawn, so each step draws the root
            // into a spare bitmap.
            button.getRootView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
        idle();
        // Null when the ended animation started nothing, as with the delete button opening a
        // dialog.
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Idles first so the grid has laid out its rows; getChildAt counts laid-out rows, not adapter
     * positions.
     */
    private static View row(HistoryActivity list, int position) {
        idle();
        return ((GridView) list.findViewById(R.id.historyListView)).getChildAt(position);
    }

    /** Clicks a history row and returns the slot its detail screen shows. */
    private static int entryOpened(HistoryActivity list, int position) {
        // A plain click on a row opens the detail screen for that entry.
        row(list, position).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HistoryItemActivity.class.getName(), detail.getComponent().getClassName());
        // Returns -1 when the intent carries no pos extra.
        return detail.getIntExtra("pos", -1);
    }

    /**
     * Order follows the settings rows, so index i is the value behind row i's switch.
     */
    private List<Boolean> switches() {
        return Arrays.asList(preference.getEnableBeep(), preference.getEnableVibrate(), preference.getEnableClipboard(),
                preference.getEnableAuto(), preference.getEnableDuplicate(), preference.getEnableHistory(),
                preference.getEnableFlash());
    }

    /**
     * setup creates, starts and resumes the screen; the idle runs what it posted while doing so.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Positive is the OK or delete button of the last dialog.
     */
    private static void confirm() {
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** Clicks a button of the last dialog, whether the platform's or AppCompat's. */
    private static void answer(int which) {
        // Only the latest dialog is answered, so each step must leave its dialog last before this
        // is called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        idle();
    }

    /**
     * The shadow records the resource ID the drawable was loaded from, so icons are compared by
     * ID.
     */
    private static int flashIcon(Activity dashboard) {
        return shadowOf(((ImageView) dashboard.findViewById(R.id.flash)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the text as a String, so spannable content compares with plain strings.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Null when nothing is on the clipboard, which is how a disabled copy shows.
     */
    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    /**
     * Leaves no primary clip, so a later read returns null until something is copied again.
     */
    private void clipboardClear() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
    }

    /**
     * getDeclaredField looks only at the object's own class, so the name must be declared there
     * and not in a superclass.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Runs every main-looper task due now, without moving the clock forward.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
