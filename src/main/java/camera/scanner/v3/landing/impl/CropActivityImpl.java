package camera.scanner.v3.landing.impl;

import java.io.File;

/**
 * Holds the file being edited between prepareLanding and saveImageRotation; there is no other
 * state.
 */
public class CropActivityImpl {
    private File mFile;

    /*
     * remembers the file the view is working on
     * */
    public void prepareLanding(CropImplCallBack mCallBack, File file) {
        // The callback is ignored here; only the file is kept.
        this.mFile = file;
    }

    /*
     * removes the old file and calls back to the view to save the rotated image under its name
     * */
    public void saveImageRotation(CropImplCallBack mCallBack) {
        // Fails fast with IllegalArgumentException before touching the file when no callback is
        // supplied.
        throwException(mCallBack);
        if (mFile != null) {
            if (mFile.exists()) {
                // The name is read before delete so the callback can reuse it for the replacement
                // file.
                String mFileName = mFile.getName();
                mFile.delete();
                // Only reached when the file existed; a null or missing file produces no callback
                // at all.
                mCallBack.saveRotatedBitmap(mFileName);
            }
        }
    }

    /*
     * captures any mistakes that could have happened during the implementaion
     * and throws an exception whenever found
     * */
    private void throwException(CropImplCallBack mCallBack) {
        if (mCallBack == null)
            throw new IllegalArgumentException("CropActivityImpl.CropImplCallBack interface is not initialized in the presenter");
    }

    public interface CropImplCallBack {
        void saveRotatedBitmap(String fileName);
    }
}
