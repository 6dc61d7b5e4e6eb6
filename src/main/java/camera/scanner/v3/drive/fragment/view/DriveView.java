/*
 * Callbacks that carry Drive backup results to the view: temporary backup files, the fetched Drive
 * list, and a completed download by position.
 */
package camera.scanner.v3.drive.fragment.view;

import camera.scanner.v3.model.DriveData;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.List;

public interface DriveView {
    void fetchTempBackUp(AsyncResult<File[]> result);

    void onDriveFetched(List<DriveData> driveFiles);

    void onFileDownloaded(int position);
}
