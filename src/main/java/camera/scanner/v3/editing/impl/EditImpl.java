package camera.scanner.v3.editing.impl;

import android.graphics.Bitmap;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an edited page into its document: the open document when the scan started from one,
 * else a new document under the scanner folder.
 */
public class EditImpl {

    /**
     * New documents are named after the moment they are made, e.g. Doc_20240131_154502, so their
     * names sort by date.
     */
    private static final String NEW_DOCUMENT_NAME = "'Doc_'yyyyMMdd_HHmmss";

    /**
     * Saves the page as &lt;millis&gt;.jpg and answers with the folder it went into.
     *
     * @param intentFrom "_from_file" to add to filePath, "_from_folder" to start a new document
     * @param filePath   the open document's folder, or "NA"
     */
    public void savePage(EditImplCallback callback, Bitmap page, String intentFrom, String filePath) throws IOException {
        throwException(callback);
        File folder;
        if (BaseActivityV3.INTENT_FROM_FILE.equals(intentFrom)) {
            folder = new File(filePath);
        } else {
            String name = new SimpleDateFormat(NEW_DOCUMENT_NAME, Locale.US).format(new Date());
            folder = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY, name);
        }
        // The scanner folder itself may not exist yet on a first scan.
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        callback.onPageSaved(folder);
    }

    private void throwException(EditImplCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("EditImpl.EditImplCallback interface is not initialized in the presenter");
        }
    }

    public interface EditImplCallback {
        void onPageSaved(File documentFolder);
    }
}
