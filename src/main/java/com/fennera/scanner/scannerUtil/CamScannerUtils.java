package com.fennera.scanner.scannerUtil;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.utils.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * File, share and date helpers of the older screens, static so that activities, fragments and
 * adapters share one copy.
 */
public class CamScannerUtils {

    /**
     * Popup menus hide item icons by default; the older screens' menus rely on them.
     */
    public static void setForceShowIcon(PopupMenu popupMenu) {
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            ((MenuBuilder) popupMenu.getMenu()).setOptionalIconsVisible(true);
        }
    }

    /**
     * Copies each image into the public gallery folder that the v3 screens export to, under its own
     * name, and hands the copies to the media scanner, so that gallery apps list them.
     */
    public static void saveToGallery(Context context, List<String> paths) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Cam Scanner");
        folder.mkdirs();
        List<String> saved = new ArrayList<>();
        for (String path : paths) {
            File source = new File(Uri.parse(path).getPath());
            File target = new File(folder, source.getName());
            // An image that already lives in the gallery folder stays as it is.
            if (target.equals(source)) {
                continue;
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                saved.add(target.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MediaScannerConnection.scanFile(context, saved.toArray(new String[0]), null, null);
        Toast.makeText(context, "Exported To Gallery", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the MediaStore row whose DATA column matches the absolute path. Returns true only if
     * the file is gone afterwards. Whether deleting the row also removes the file depends on the
     * provider.
     */
    public static boolean delete(final Context context, final File file) {
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");

        contentResolver.delete(filesUri, where, selectionArgs);

        // Retries once when the file still exists after the first delete.
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return !file.exists();
    }

    public static void share(Context context, String subject, String message, List<String> paths) {
        Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
        email.setType("image/jpeg");
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        //convert from paths to Android friendly Parcelable Uri's
        for (String path : paths) {
            File fileIn = new File(path);
            Uri u = FileProvider.getUriForFile(context, BaseFragmentV3.FILE_PROVIDER, fileIn);
            uris.add(u);
        }
        email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(email, "Send mail..."));
    }

    /**
     * Takes a single file path and still sends it as a one-element ACTION_SEND_MULTIPLE.
     */
    public static void shareSingleFile(Context context, String subject, String message, String path) {
        Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
        email.setType("image/jpeg");
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, message);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        //convert from paths to Android friendly Parcelable Uri's
        File fileIn = new File(path);
        Uri u = FileProvider.getUriForFile(context, BaseFragmentV3.FILE_PROVIDER, fileIn);
        uris.add(u);
        email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(email, "Send mail..."));
    }

    /**
     * Deletes a scan folder with everything in it, for the dashboard's delete of whole folders.
     */
    public static void deleteDirectory(String path) {
        AppUtil.deleteRecursive(new File(path));
    }

    //Only checks year and day of year, not hour/min
    public static boolean isSameDay(String date1, String date2) {

        Date da1 = new Date(Long.parseLong(date1));
        Date da2 = new Date(Long.parseLong(date2));
        SimpleDateFormat simple = new SimpleDateFormat("MMM dd, yyyy HH:mm");

        // These format results are discarded and have no effect on the comparison.
        simple.format(da1);
        simple.format(da2);

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(da1);
        cal2.setTime(da2);
        // Compares in the default time zone, so an item is "Today" only if it falls on the local
        // day.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&

                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);

    }

    /**
     * Returns "Today" when the epoch-millis string falls on the current calendar day. Otherwise it
     * returns dd/MM/yyyy, for example 0 gives "01/01/1970" in UTC. A non-numeric string throws
     * NumberFormatException.
     */
    public static String convertDate(String date) {
        String finalDate = null;
        boolean result = isSameDay(Long.toString(System.currentTimeMillis()), date);
        if (result) {
            finalDate = "Today";
        } else {
            Long time = Long.parseLong(date);
            finalDate = DateFormat.format("dd/MM/yyyy", time).toString();
        }
        return finalDate;
    }

    public static String convertDateWithTime(String date) {
        String finalDate = null;
        Long time = Long.parseLong(date);
        // "hh" is the 12-hour clock with no AM/PM marker, so 13:05 and 01:05 print the same.
        finalDate = DateFormat.format("dd/MM/yyyy hh:mm", time).toString();
        return finalDate;
    }
}
