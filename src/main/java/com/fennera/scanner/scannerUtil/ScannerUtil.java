package com.fennera.scanner.scannerUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Bitmap and file helpers of the older scan screen, and the id that tells this device's scans from
 * those shared by other devices.
 */
public class ScannerUtil {

    /**
     * Writes the bitmap to a file in the app's cache and returns its file Uri, so the image can be
     * read back after the bitmap is recycled.
     */
    public static Uri getUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "scan_" + System.currentTimeMillis() + ".jpg");
        return writeJpeg(bitmap, file) ? Uri.fromFile(file) : null;
    }

    public static Bitmap getBitmap(Context context, Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    }

    /**
     * Saves a scan as SCAM_[device id]_[millis].jpg into the older screens' gallery folder, the one
     * LandingActivity_V3 exports into; the device id in the name is how ScanGalleryActivity leaves
     * this device's own scans out of the shared ones.
     */
    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "mToolScanner");
        folder.mkdirs();
        File file = new File(folder, "SCAM_" + getIMEI(context) + "_" + System.currentTimeMillis() + ".jpg");
        if (!writeJpeg(bitmap, file)) {
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        return Uri.fromFile(file);
    }

    /**
     * The system's id of this device; where it has none, an id made once and kept in the app's
     * preferences, so the same value comes back on every call.
     */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("scanner_device", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
