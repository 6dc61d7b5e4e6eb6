/*
 * Supplies images for cropping. It prepares a camera capture file or a gallery pick, loads the
 * result with EXIF rotation or downsampling, and saves a cropped bitmap as a JPEG whose file Uri
 * it passes on. Every result goes back through a CroppingImplCallback given to each call, and four
 * of the six public methods reject a null callback with IllegalArgumentException. The camera path
 * keeps mTempFile between calls, so handleUserPreference(OPEN_CAMERA) must run before
 * onCameraActivityResult and deleteTempFile. Decode and write failures are mostly caught and
 * printed, which leaves the callback uncalled; the gallery path instead passes null.
 */
package camera.scanner.v3.cropper.impl;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.utils.AppUtil;

import com.fennera.scanner.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CroppingImpl {

    /**
     * Capture target Pictures/.CamScannerTemp/scanner.png. It stays null until the camera choice
     * has been handled.
     */
    private File mTempFile;

    public void handleUserPreference(CroppingImplCallback callback, int preference) {
        throwException(callback);
        switch (preference) {
            // The camera starts with a fixed temp file, the media choice opens the gallery; any
            // other value is ignored.
            case BaseActivityV3.OPEN_CAMERA:
                File dir =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".CamScannerTemp");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // The file name is always the same, so each capture reuses this path and replaces
                // the previous file.
                mTempFile = new File(dir,"scanner.png");
                callback.onCameraIntent(mTempFile);
                break;
            case BaseActivityV3.OPEN_MEDIA:
                callback.onGalleryIntent();
                break;
        }
    }
    /**
     * Reloads an image from a path at full size and turns it upright from its EXIF orientation.
     * For example, ROTATE_90 gives 90 degrees, so an image stored as 4000x3000 comes back as
     * 3000x4000. Other orientation values, including flips, leave rotate at 0. If the file does
     * not decode or any exception occurs, onRetake is not called.
     */
    public void handleRetakeImage(CroppingImplCallback callback, String path) {
        throwException(callback);
        File imageFile = new File(path);
        try {
            int rotate = 0;
            ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(),null);
            if (null != bitmap) {
                // The rotated bitmap replaces the decoded one; width and height swap for 90 and
                // 270.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                callback.onRetake(bitmap);
            }
        } catch (Exception e) {
            System.out.println("exception handle retake image " + e);
        }
    }
    /* ==========================================
    * Loads the captured camera image, rotated by its EXIF orientation
    * ==========================================*/
    public void onCameraActivityResult(CroppingImplCallback callback) {
        // Depends on handleUserPreference with OPEN_CAMERA having run first on this instance;
        // otherwise mTempFile is null and the call throws.
        try {
            int rotate = 0;
            // Only IOException is caught here, and the callback is not checked, so a null callback
            // fails only once a bitmap has decoded.
            ExifInterface exifInterface = new ExifInterface(mTempFile.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap bitmap = BitmapFactory.decodeFile(mTempFile.getPath(),null);
            if (null != bitmap) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                callback.getCameraResult(bitmap);
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the capture file. If no capture was prepared this does nothing, because
     * deletePermenant returns false for null.
     */
    public void deleteTempFile() {
        deletePermenant(mTempFile);
    }
    /* ======================================================================
    * Deletes a file or, recursively, a directory
    * ======================================================================
    * */
    private boolean deletePermenant(File targetDirectory) {
        System.out.println("");
        // Returns false for a null or missing target; otherwise it returns true only if every
        // delete in the tree succeeded. Because &= does not short-circuit, a folder with two files
        // where one delete fails still attempts the other file and the folder itself, then yields
        // false.
        if (targetDirectory != null && targetDirectory.exists()) {
            boolean result = true;
            if (targetDirectory.isDirectory()) {
                for(File childFile : targetDirectory.listFiles()) {
                    result &= deletePermenant(childFile);
                }
                result &= targetDirectory.delete();
                return result;
            }
            if (targetDirectory.isFile()) {
                return result & targetDirectory.delete();
            }
            // Reached only for something that exists but is neither a file nor a directory; it
            // reports true without deleting anything.
            return result;
        }
        return false;
    }
    /* ==========================================
     * Loads the image picked from the gallery
     * ==========================================*/
    public void onGalleryActivityResult(CroppingImplCallback callback, Intent data) {
        throwException(callback);
        // data must be non-null; its Uri is queried through the content resolver for the image's
        // file path.
        Uri selectedImage = data.getData();
        // _ID is requested, but only the DATA column, the second entry here, is read.
        String[] filePathColumn = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = MainApplication.getContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            String picturePath;
            // The first row is read without checking that one exists; the cursor is closed even
            // when that read throws.
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[1]);
                picturePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
            // Decoded through AppUtil.decodeFile with 512 as its size argument. Unlike the camera
            // and retake paths, no EXIF rotation is applied.
            Bitmap mBitmap = getBitmap(picturePath);
            // getBitmap returns null on any decode failure, and that null is still passed to the
            // callback.
            callback.getGalleryResult(mBitmap);
        }
    }
    private Bitmap getBitmap(String path) {
        try {
            return AppUtil.decodeFile(new File(path), 512);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Saves the bitmap as a JPEG at quality 90 under Pictures/.CamScannerCrop, named by the
     * current time in milliseconds (for example 1234567890123.jpg), then hands its file Uri to
     * getCroppedImage.
     */
    public void prepareBitmapTransition(CroppingImplCallback callback, Bitmap bitmap) {
        throwException(callback);
        File file;
        String root= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir=new File(root + "/.CamScannerCrop");
        myDir.mkdirs();
        String fname="" + System.currentTimeMillis() + ".jpg";
        file = new File(myDir, fname);

        // An existing file is found only by a second save within the same millisecond, and it is
        // then replaced.
        if (file.exists ()) file.delete ();
        try {
            // Any exception while writing is printed, and getCroppedImage is not called.
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            Uri uriPath = Uri.fromFile(file);
            callback.getCroppedImage(uriPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives every result of CroppingImpl; each of its methods calls at most one of these per
     * invocation.
     */
    public interface CroppingImplCallback {
        void onCameraIntent(File mTempFile);
        void onGalleryIntent();

        void getCameraResult(Bitmap mBitmap);
        void getGalleryResult(Bitmap mBitmap);
        void getCroppedImage(Uri uriPath);
        void onRetake(Bitmap mBitmap);
    }

    /**
     * Called first in four entry points, so a missing callback fails before any file work starts.
     */
    private void throwException (CroppingImplCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("CroppingImpl.CroppingImplCallback interface is not initialized in the presenter");
        }
    }

}
