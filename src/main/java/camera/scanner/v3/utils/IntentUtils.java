package camera.scanner.v3.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import camera.scanner.v3.SplashActivity_V3;

import com.m24apps.camscanner.R;

import java.io.File;

/**
 * Intents the document screens hand to the launcher.
 */
public class IntentUtils {

    /**
     * Pins a home-screen shortcut that opens the folder through the splash screen, which reads
     * "_seclected_dir" and goes straight to that document. The folder path is the shortcut's id,
     * so pinning the same document twice updates one shortcut.
     */
    public static void createShortcutForAndAboveOreo(Activity activity, File folder) {
        Intent intent = new Intent(activity, SplashActivity_V3.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("_seclected_dir", folder.getPath());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, folder.getPath())
                .setShortLabel(folder.getName())
                .setIcon(IconCompat.createWithResource(activity, R.drawable.cam_scan_icon))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }
}
