/*
 * Does the work behind the dashboard presenter. It builds the two-tab pager adapter, downloads a
 * profile image on a background thread, reports the stored login flag, and empties the drive
 * folder. Each method that takes a MainImplCallback first rejects a null callback, and then
 * reports its result through that callback. The image download finishes later, on the main thread,
 * through onUserImageLoad.
 */
package camera.scanner.v3.dashboard.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;

import cam.scanner.v2.adapter.MyDocsAdapter;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.fragment.ui.HomeFragmentV3;
import camera.scanner.v3.preference.Prefs;
import camera.scanner.v3.z_qrcode.ui.fragment.QRFragmentV3;

import com.fennera.scanner.MainApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class MainImpl {
    //setup view for fragments

    public void setUpFragments(MainImplCallback callback, FragmentManager supportFragmentManager) {
        // A null callback fails fast with IllegalArgumentException before any fragments are built.
        throwException(callback);
        callback.onDashBoardSetupDone(setupViewPager(supportFragmentManager));
    }

    /**
     * @param manager FragmentManager
     * @return fragmentPagAdapter
     */
    private Object setupViewPager(FragmentManager manager) {
        MyDocsAdapter adapter = new MyDocsAdapter(manager);
        // Tab order is fixed: the document scanner tab is page 0 and the QR/barcode tab is page 1,
        // and each string is that page's title.
        adapter.addFrag(new HomeFragmentV3(), "Scan Document");
        adapter.addFrag(new QRFragmentV3(), "Scan QR/Bar Code");
        return adapter;
    }

    public void loadUserImage(MainImplCallback implCallback, String url) {
        throwException(implCallback);

        ImageTask task = new ImageTask(implCallback);
        // The thread-pool executor lets this download run alongside other tasks instead of waiting
        // in AsyncTask's default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    public void isAlreadyLoggedIn(MainImplCallback implCallback) {
        throwException(implCallback);

        Prefs mPrefs = new Prefs(MainApplication.getContext());

        // The flag is read fresh from preferences on each call, so it reflects the latest stored
        // login state.
        if (mPrefs.isLoggedIn()) {
            implCallback.isAlreadyLoggedIn(true);
        } else {
            implCallback.isAlreadyLoggedIn(false);
        }

    }

    public void clearDriveFolder() {
        // An existing folder is deleted together with the folder itself, so it is left absent.
        // Only a missing folder is created here, and mkdir creates just the last path level.
        File folder = new File(BaseFragmentV3.CAM_SCANNER_DRIVE);
        if (folder.exists()) {
            deletePermenant(folder);
        } else {
            folder.mkdir();
        }
    }

    /**
     * Returns true only if every file and directory under f was deleted. A null or nonexistent f
     * returns false.
     */
    private boolean deletePermenant(File f) {
        boolean bln = true;
        if (f != null && f.exists()) {
            if (f.isDirectory()) {
                // Children are removed first because File.delete fails on a directory that is not
                // empty.
                for (File child : f.listFiles())
                    bln &= deletePermenant(child);
                // The &= operator does not short-circuit, so every entry is still attempted after
                // a failure. For example, if one of three children fails, the other two are still
                // deleted and the result is false.
                bln &= f.delete();
            } else if (f.isFile()) {
                bln &= f.delete();
            }
        } else {
            bln = false;
        }
        return bln;
    }

    public interface MainImplCallback {
        void onDashBoardSetupDone(Object object);

        void onUserImageLoad(Bitmap image, boolean status);

        void isAlreadyLoggedIn(boolean loggedIn);
    }

    private void throwException(MainImplCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("MainImpl.MainImplCallback interface is not initialized in the presenter");
    }


    /**
     * The class is static so the task holds no reference to MainImpl, only to its callback.
     */
    private static class ImageTask extends AsyncTask<String, Void, Bitmap> {

        private MainImplCallback callback;

        public ImageTask(MainImplCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Only the first argument is used as the URL.
            String url = strings[0];
            Bitmap bmp = null;

            // A failure leaves bmp null, which onPostExecute reports as the one failed load.
            try (InputStream in = new URL(url).openStream()) {
                bmp = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // The status is true only for a decoded bitmap. A failed connection and an undecodable
            // stream both report null and false.
            callback.onUserImageLoad(bitmap, bitmap != null);
        }
    }

}
