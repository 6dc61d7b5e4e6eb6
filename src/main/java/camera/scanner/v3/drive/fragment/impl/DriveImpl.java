/*
 * Starts the drive-screen background tasks for a presenter and forwards each result to a
 * DriveImplCallback. Every method rejects a null callback before starting work. fetchDriveFiles
 * filters Drive metadata into DriveData, fetchTempFiles lists the local drive folder, and
 * downloadFile copies chosen files into the cloud folder. downloadFile loads the shared Clipboard
 * first and then runs a FileMoveTask, an order the task depends on because it pastes from that
 * Clipboard.
 */
package camera.scanner.v3.drive.fragment.impl;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.delegate.FetchDriveFiles;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.delegate.LocalCloudDataFetcher;
import camera.scanner.v3.model.DriveData;
import camera.scanner.v3.utils.AsyncResult;

import com.fennera.scanner.MainApplication;
import com.google.android.gms.drive.MetadataBuffer;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 *  Helper class that runs the drive related tasks for the presenter
 *  and reports the results through {@link DriveImplCallback}.
 * */
public class DriveImpl {

    public void fetchDriveFiles(DriveImplCallback callback, MetadataBuffer buffer) {
        throwException(callback);
        new FetchDriveFiles(driveDataList -> callback.onDriveFilesFetched(driveDataList)).executeOnExecutor(buffer);
    }

    public void fetchTempFiles(DriveImplCallback callback) {
        throwException(callback);
        // A throw from the presenter's handler is printed here, so it does not escape into the
        // fetcher.
        new LocalCloudDataFetcher(content -> {
            try {
                callback.fetchTempBackUp(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).executeOnExecutor(BaseFragmentV3.CAM_SCANNER_DRIVE);
    }

    public void downloadFile(DriveImplCallback callback, Collection files) {
        throwException(callback);
        Clipboard.getInstance(MainApplication.getContext()).addFiles(files, Clipboard.FileAction.Copy);
        // onFileDownloaded receives the constant 1 for both outcomes of the move.
        new FileMoveTask((actionType, status) -> callback.onFileDownloaded(1), FileMoveTask.ACTION_TYPE_COPY, BaseFragmentV3.CAM_SCANNER_CLOUD).executeOnExecutor();

    }

    private void throwException(DriveImplCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("DriveImpl.DriveImplCallback interface is not initialized in the presenter");
    }

    // interface will be used to alert Presenter class of happening events in DriveImpl helper class
    public interface DriveImplCallback {
        void onFileDownloaded(int status);

        void onDriveFilesFetched(List<DriveData> fileList);

        void fetchTempBackUp(AsyncResult<File[]> content);

    }

}
