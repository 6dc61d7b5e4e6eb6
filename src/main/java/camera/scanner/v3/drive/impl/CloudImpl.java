/*
 * Builds the two-tab backup pager and resets the download folder. setUpFragments first rejects a
 * null callback. It then hands the callback an adapter with the Drive tab at index 0 and the local
 * tab at index 1. Finally it deletes and recreates the folder at BaseFragmentV3.CAM_SCANNER_DRIVE,
 * so each setup starts with an empty folder.
 */
package camera.scanner.v3.drive.impl;

import androidx.fragment.app.FragmentManager;

import cam.scanner.v2.adapter.MyDocsAdapter;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.drive.fragment.ui.DriveBackUpFragment;
import camera.scanner.v3.drive.fragment.ui.LocalBackUpFragment;

import java.io.File;

public class CloudImpl {

    /**
     * The adapter reaches the callback before the folder is cleared, so the folder is reset only
     * after the callback returns.
     */
    public void setUpFragments(CloudImplCallback mCallback, FragmentManager supportFragmentManager) {
        throwException(mCallback);
        mCallback.onFragmentSetUpDone(setupViewPager(supportFragmentManager));
        // Start with an empty drive download folder
        File parent = new File(BaseFragmentV3.CAM_SCANNER_DRIVE);
        if (parent.exists()) {
            deleteRecursive(parent);
            // mkdir creates only the last path element; if a parent directory is missing it
            // returns false and no folder is made.
            parent.mkdir();
        } else {
            parent.mkdir();
        }
    }

    /**
     * Works depth-first, deleting children before their directory, because File.delete fails on a
     * non-empty directory; a plain file goes straight to delete.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory()) {
            if (file != null && file.listFiles() != null) {
                for (File child : file.listFiles()) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    private Object setupViewPager(FragmentManager supportFragmentManager) {
        MyDocsAdapter adapter = new MyDocsAdapter(supportFragmentManager);
        // Tab order matters: CloudRetrieveActivity treats index 1 as the local tab and casts it to
        // LocalBackUpFragment.
        adapter.addFrag(new DriveBackUpFragment(), "Google Drive");
        adapter.addFrag(new LocalBackUpFragment(), "Local Storage");
        return adapter;
    }

    private void throwException(CloudImplCallback mCallback) {
        if (mCallback == null) {
            throw new IllegalArgumentException("CloudImpl.CloudImplCallback interface is not initialized in the presenter");
        }
    }

    public interface CloudImplCallback {
        void onFragmentSetUpDone(Object object);
    }
}
