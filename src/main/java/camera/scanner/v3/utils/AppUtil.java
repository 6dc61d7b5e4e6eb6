package camera.scanner.v3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.uvstudio.him.photofilterlibrary.PhotoFilter;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers shared by the document screens: MIME types for sharing, recursive delete and
 * count, renaming, dates and the thumbnails of pages and documents.
 */
public class AppUtil {

    /**
     * Skips hidden entries, for listings that should not show dot-folders.
     */
    public static final FileFilter DEFAULT_FILE_FILTER = file -> !file.isHidden();

    /**
     * Thumbnails are decoded to about this many pixels on their shorter side, enough for a grid
     * cell without holding whole pages in the cache.
     */
    private static final int PREVIEW_SIZE = 300;

    /**
     * Type from the file's extension; a folder or an unknown extension shares as any type.
     */
    public static String getFileMimeType(File file) {
        String type = null;
        if (!file.isDirectory()) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        return type == null ? "*/*" : type;
    }

    /**
     * One type for several files: their common type, else their common group such as "image/*",
     * else any type.
     */
    public static String getCollectiveMimeType(Collection<File> files) {
        String collective = null;
        for (File file : files) {
            String type = getFileMimeType(file);
            if (collective == null || collective.equals(type)) {
                collective = type;
            } else {
                String group = type.substring(0, type.indexOf('/'));
                collective = collective.startsWith(group + "/") ? group + "/*" : "*/*";
            }
        }
        return collective == null ? "*/*" : collective;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Renames in place; refuses a name that is already taken, so no document is overwritten.
     */
    public static boolean renameFile(Context context, File from, File to) {
        return !to.exists() && from.renameTo(to);
    }

    /**
     * Thumbnail of an image, or of a folder's first page (pages are named by the time they were
     * made); null when there is nothing to show.
     */
    public static Bitmap getPreview(File file) {
        if (file.isDirectory()) {
            File[] pages = file.listFiles(child -> child.isFile());
            if (pages == null || pages.length == 0) {
                return null;
            }
            Arrays.sort(pages);
            file = pages[0];
        }
        return decodeFile(file, PREVIEW_SIZE);
    }

    public static String getFileDate(long millis) {
        return new SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Pages in a document folder: its files, not its sub-folders.
     */
    public static int getNumFilesInFolder(File folder) {
        File[] files = folder.listFiles(File::isFile);
        return files == null ? 0 : files.length;
    }

    /**
     * Decodes an image scaled down by powers of two while both sides stay at least requiredSize,
     * so a large photo never loads at full size; null when the file is not an image.
     */
    public static Bitmap decodeFile(File file, int requiredSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int scale = 1;
        while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Files a paste will process: each file counts once and each folder counts the files below
     * it, so progress can be shown as a fraction.
     */
    public static int countFilesIn(Collection<File> files) {
        int count = 0;
        for (File file : files) {
            File[] children = file.listFiles();
            count += children == null ? 1 : countFilesIn(Arrays.asList(children));
        }
        return count;
    }

    /**
     * The edit screen's filter strip in order: position 0 is the image as it is, positions 1 to
     * 15 the filters of PhotoFilter, so a position gives the same look in its preview and on the
     * saved page.
     */
    public static Bitmap getFilter(PhotoFilter photoFilter, Context context, int position, Bitmap bitmap) {
        switch (position) {
            case 1:
                return photoFilter.one(context, bitmap);
            case 2:
                return photoFilter.two(context, bitmap);
            case 3:
                return photoFilter.three(context, bitmap);
            case 4:
                return photoFilter.four(context, bitmap);
            case 5:
                return photoFilter.five(context, bitmap);
            case 6:
                return photoFilter.six(context, bitmap);
            case 7:
                return photoFilter.seven(context, bitmap);
            case 8:
                return photoFilter.eight(context, bitmap);
            case 9:
                return photoFilter.nine(context, bitmap);
            case 10:
                return photoFilter.ten(context, bitmap);
            case 11:
                return photoFilter.eleven(context, bitmap);
            case 12:
                return photoFilter.twelve(context, bitmap);
            case 13:
                return photoFilter.thirteen(context, bitmap);
            case 14:
                return photoFilter.fourteen(context, bitmap);
            case 15:
                return photoFilter.fifteen(context, bitmap);
            default:
                return bitmap;
        }
    }
}
