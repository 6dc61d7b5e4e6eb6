/*
 * Drives the barcode screens through Robolectric. The first test flips every switch of the QR
 * settings list and checks that each matching preference flag inverts. It then opens result
 * screens under two flag combinations and checks the shown text, type label, started link,
 * clipboard and stored history. The second test stores a scan with no image path and opens its
 * link from the history fragment. Both start from Older.setUp, which grants the scan permissions
 * and runs AsyncTask background work inline. Result screens in the first test come from show(),
 * which always passes an image path and the QR_CODE format name.
 */
package com.fennera.scanner.activity;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.fennera.scanner.Older;
import com.fennera.scanner.barcode.BarCodeHistoryFragment;
import com.fennera.scanner.barcode.QRSettingActivity;
import com.fennera.scanner.database.BarCodeItem;
import com.fennera.scanner.database.QrCodeDataBase;
import com.fennera.scanner.preference.CamScannerPreference;
import com.m24apps.camscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * QRSettingActivity's six switches set the flags that BarCodeResultActivity obeys when it shows a
 * scan: keep it in the history, open a link, copy the text.
 */
@RunWith(RobolectricTestRunner.class)
public class BarCodeResultActivityTest {

    @Test
    public void settingsSwitchesDecideWhatResultDoes() throws Exception {
        Application app = Older.setUp();
        CamScannerPreference preference = new CamScannerPreference(app);
        QRSettingActivity settings = Robolectric.buildActivity(QRSettingActivity.class).setup().get();
        ListView rows = settings.findViewById(R.id.listView);
        // The list must have exactly six rows, because the loops below index rows 0 to 5 and pair
        // them by position with the six flags read by flags().
        assertEquals(6, rows.getAdapter().getCount());
        // The snapshot is taken before any click, so each switch is checked against its own
        // starting value rather than a fixed default; the defaults themselves are not asserted.
        boolean[] before = flags(preference);
        for (int i = 0; i < 6; i++) {
            // Each row is inflated fresh with a null convertView and its checkbox is clicked once;
            // the assertion below needs the click to write the preference even though the row is
            // never attached to the list.
            rows.getAdapter().getView(i, null, rows).findViewById(R.id.checkbox).performClick();
        }
        boolean[] after = flags(preference);
        for (int i = 0; i < 6; i++) {
            // Row i must toggle flag i of flags(). For example, if getEnableClipboard was false
            // before, row 2 must leave it true; a row that writes the wrong flag fails here with
            // its index in the message.
            assertEquals("switch " + i, !before[i], after[i]);
        }

        // A link with history, auto-open and clipboard on.
        preference.setEnableHistory(true);
        // History, auto-open and clipboard are set explicitly after the toggle loop, so their
        // values no longer depend on what the loop left.
        preference.setEnableAuto(true);
        preference.setEnableClipboard(true);
        BarCodeResultActivity link = show(app, "https://example.org/a");
        assertEquals("https://example.org/a", ((TextView) link.findViewById(R.id.tv_content)).getText().toString());
        // The type label is the intent's format name followed by the content kind in parentheses;
        // a URL gives LINK.
        assertEquals("QR_CODE (LINK)", ((TextView) link.findViewById(R.id.tv_linkType)).getText().toString());
        // With auto-open on, the screen starts an intent whose data is the scanned URL unchanged.
        assertEquals(Uri.parse("https://example.org/a"), shadowOf(link).getNextStartedActivity().getData());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A new database instance reads back what the screen stored: one row for one shown scan,
        // labelled like the type line.
        List<BarCodeItem> history = new QrCodeDataBase(app).getHistory();
        assertEquals(1, history.size());
        assertEquals("QR_CODE (LINK)", history.get(0).mType);

        // Plain text with all three off: no history, nothing opened, no open button; copy on tap.
        preference.setEnableHistory(false);
        preference.setEnableAuto(false);
        preference.setEnableClipboard(false);
        // This is the same flow with history, auto-open and clipboard off; the primary clip still
        // holds the earlier link until the copy button is tapped.
        BarCodeResultActivity text = show(app, "hello");
        assertEquals("QR_CODE (TEXT)", ((TextView) text.findViewById(R.id.tv_linkType)).getText().toString());
        // Text content hides the open button.
        assertEquals(View.GONE, text.findViewById(R.id.openLink).getVisibility());
        assertNull(shadowOf(text).getNextStartedActivity());
        // Still one row: the first scan's row stays, and this scan is not added while history is
        // off.
        assertEquals(1, new QrCodeDataBase(app).getHistory().size());
        text.findViewById(R.id.copyLink).performClick();
        // The copy button works with the clipboard flag off and replaces the earlier link.
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * A scan without an image is shown and kept; the history's open button opens a link that has
     * its scheme as it is.
     */
    @Test
    public void historyOpensLinkOfScanWithoutImage() {
        Application app = Older.setUp();
        CamScannerPreference preference = new CamScannerPreference(app);
        preference.setEnableHistory(true);
        preference.setEnableAuto(false);
        // No _scanned_image_path extra is given, yet with history on the screen must still show
        // the content and store the scan.
        BarCodeResultActivity result = Robolectric.buildActivity(BarCodeResultActivity.class, new Intent(app, BarCodeResultActivity.class)
                .putExtra("_scanned_result", "https://example.org/b")
                .putExtra("_scanned_format_name", "QR_CODE")).setup().get();
        assertEquals("https://example.org/b", ((TextView) result.findViewById(R.id.tv_content)).getText().toString());

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BarCodeHistoryFragment()).commitNow();
        ListView rows = host.findViewById(R.id.mList);
        // Row 0 is expected to be the scan stored just above.
        View open = rows.getAdapter().getView(0, null, rows).findViewById(R.id.openLink);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        // The URL already has its https scheme, so the started intent's data must equal it as
        // parsed, with nothing prepended.
        assertEquals(Uri.parse("https://example.org/b"), shadowOf(host).getNextStartedActivity().getData());
    }

    private static BarCodeResultActivity show(Application app, String content) {
        // The image path names a file that is not there; these tests check only the text, type,
        // link, clipboard and history.
        return Robolectric.buildActivity(BarCodeResultActivity.class, new Intent(app, BarCodeResultActivity.class)
                .putExtra("_scanned_result", content)
                .putExtra("_scanned_image_path", "file:///nowhere/code.png")
                .putExtra("_scanned_format_name", "QR_CODE")).setup().get();
    }

    private static boolean[] flags(CamScannerPreference preference) {
        // The order matches the settings rows as the toggle test pairs them: beep, vibrate,
        // clipboard, auto-open, duplicate, history.
        return new boolean[]{preference.getEnableBeep(), preference.getEnableVibrate(), preference.getEnableClipboard(),
                preference.getEnableAuto(), preference.getEnableDuplicate(), preference.getEnableHistory()};
    }
}
