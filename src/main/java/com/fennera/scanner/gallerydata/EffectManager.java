/*
 * Builds MediaData lists from two sources: MediaStore image queries, and direct listings of
 * scanner folders under Pictures on external storage. Every query method uses projectionImage and
 * reads its first four columns by index. Each walks the cursor from the first row for getCount()
 * rows, newest DATE_TAKEN first, and the row index becomes each item's key id. Query failures are
 * caught and printed; the method then returns whatever it had collected, and the cursor is closed
 * in finally. HomeFragment uses getFolderData for the dashboard folders and getAllGalleryImages by
 * name for each folder's images.
 */
package com.fennera.scanner.gallerydata;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EffectManager {
    /**
     * Column order matters: the readers take _ID, DISPLAY_NAME, DATA and DATE_TAKEN as indexes 0
     * to 3, and the remaining columns are requested but not read.
     */
    public static String[] projectionImage = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
    };

    /**
     * Lists every image MediaStore holds on external storage, with no folder filter.
     */
    public static List<MediaData> searchForSharedImage(Context context) {
        List<MediaData> tempImageList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context
                    .getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projectionImage, null, null,
                            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            // iterate cursor
            if (cursor != null) {
                int count = cursor.getCount();
                // On an empty result moveToFirst finds no row, but count is 0, so the loop never
                // reads and the list stays empty.
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    MediaData image = new MediaData();
                    image.setKey_id(i);
                    image.setId(cursor.getString(0));
                    image.setName(cursor.getString(1));
                    image.setPath(cursor.getString(2));
                    image.setDate(cursor.getString(3));
                    tempImageList.add(image);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            System.out.println("exception is pick data "+e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tempImageList;
    }

    public static ArrayList<File> getFolderData(){
        ArrayList<File> folderList = new ArrayList<>();
        // Each folder in this directory is one scanned-document folder; scans saved straight into
        // it are files and are left out. A missing directory yields an empty list.
        File folderImg = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/" + "mToolScanner");
        File fileList[] = folderImg.listFiles();
       if (fileList != null && fileList.length != 0){
            for (int i = 0; i<fileList.length;i++){
                File mFile = fileList[i];
                if (mFile.isDirectory()) {
                    folderList.add(mFile);
                }
            }
        }
        System.out.println("here is the final size "+folderList.size());
        return folderList;
    }

    /**
     * Selects images by MediaStore bucket id, passed as a bound argument, newest first.
     */
    public static List<MediaData> onFolderClick(Context context,String bucketId){
        Cursor cursor = null;
        List<MediaData> imageList = new ArrayList<>();
        try {
            cursor = context
                    .getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projectionImage,
                            MediaStore.Images.Media.BUCKET_ID + " = ?",
                            new String[]{bucketId},
                            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            // No null check on the cursor here; a null result throws, and the catch prints it and
            // returns whatever was collected, which is an empty list.
            cursor.moveToFirst();
            System.out.println("<<cursor count1=" + cursor.getCount());
            for (int i = 0; i < cursor.getCount(); i++) {
                MediaData image = new MediaData();
                image.setKey_id(i);
                image.setId(cursor.getString(0));
                image.setName(cursor.getString(1));
                image.setPath(cursor.getString(2));
                image.setDate(cursor.getString(3));
                imageList.add(image);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageList;
    }

    /**
     * Matches by bucket display name, which is the folder's own name, so images from any folder of
     * that name on external storage come back together; the name is bound as an argument.
     */
    public static List<MediaData> getAllGalleryImages(Context context,String mName) {
        Cursor cursor = null;
        List<MediaData> imageList = new ArrayList<>();
        try {
            cursor = context
                    .getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionImage,
                           MediaStore.Images.Media.BUCKET_DISPLAY_NAME+"=?", new String[]{mName}, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            // iterate cursor
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    MediaData image = new MediaData();
                    image.setKey_id(i);
                    image.setId(cursor.getString(0));
                    image.setName(cursor.getString(1));
                    image.setPath(cursor.getString(2));
                    image.setDate(cursor.getString(3));
                    // The tag is set to an empty string here and in the one-argument overload; the
                    // other readers leave it unset.
                    image.setTag("");
                    imageList.add(image);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            System.out.println("exception is pick data " +e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageList;
    }

    /**
     * Same read as the named overload, with the scanner folder name written into the selection
     * instead of bound.
     */
    public static List<MediaData> getAllGalleryImages(Context context) {
        Cursor cursor = null;
        List<MediaData> imageList = new ArrayList<>();
        try {
            cursor = context
                    .getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionImage,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME+"='" + "mToolScanner" + "'", null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            // iterate cursor
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    MediaData image = new MediaData();
                    image.setKey_id(i);
                    image.setId(cursor.getString(0));
                    image.setName(cursor.getString(1));
                    image.setPath(cursor.getString(2));
                    image.setDate(cursor.getString(3));
                    image.setTag("");
                    imageList.add(image);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            System.out.println("exception is pick data " +e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageList;
    }

    /**
     * Lists every entry of the hidden scanner folder, files and subfolders alike, with a display
     * date instead of epoch text; no MediaStore query is made, so id and child fields are not set
     * here.
     */
    public static List<MediaData> getValues() {
        List<MediaData> mList = new ArrayList<>();
        // Dotted, hidden folder under Pictures; listFiles() returns null if it is absent or
        // unreadable, and the list then stays empty.
        String targetPath = Environment.getExternalStorageDirectory().toString()+"/Pictures/"+".mToolScanner";
        File targetDirectory = new File(targetPath);
        File[] files = targetDirectory.listFiles();
        if (files == null) {
            return mList;
        }
        for (int i = 0; i < files.length; i++) {
            MediaData m = new MediaData();
            m.setKey_id(i);
            m.setName(files[i].getName());
            m.setPath(files[i].getPath());
            // A formatter is made per file; the pattern gives the month abbreviation, day, year,
            // hour and minute in the device's default locale.
            final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
            String date = sdf.format(new Date(files[i].lastModified()));
            m.setDate(date);
            mList.add(m);
        }
        return mList;
    }

    /**
     * Returns the same rows as the one-argument getAllGalleryImages, but leaves tags unset.
     */
    public static List<MediaData> getAppScannedImages(Context context) {
        Cursor cursor = null;
        List<MediaData> imageList = new ArrayList<>();
        try {
                cursor = context
                        .getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionImage,
                               MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "='mToolScanner'",
                               null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");


            System.out.println("1026  check number 1");
            // A null cursor skips the loop and an empty list is returned.
            if (cursor != null) {
                System.out.println("1026  check number 2");
                cursor.moveToFirst();
                int count = cursor.getCount();
                System.out.println("1026  check number 3 count "+count);
                for (int i = 0; i < count; i++) {
                    MediaData image = new MediaData();
                    image.setKey_id(i);
                    image.setId(cursor.getString(0));
                    image.setName(cursor.getString(1));
                    image.setPath(cursor.getString(2));
                    image.setDate(cursor.getString(3));
                    imageList.add(image);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageList;
    }
}
