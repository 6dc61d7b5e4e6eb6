package camera.scanner.v3.drive.fragment.presenter;

import camera.scanner.v3.drive.fragment.impl.DriveImpl;
import camera.scanner.v3.drive.fragment.view.DriveView;
import camera.scanner.v3.model.DriveData;
import camera.scanner.v3.utils.AsyncResult;

import com.google.android.gms.drive.MetadataBuffer;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 *  present drive backUp MVP
 *
 */
public class DriveFragmentPresenter  implements DriveImpl.DriveImplCallback {

    /**
     * Cleared by onDestroy, so callbacks that arrive after the view is destroyed are dropped.
     */
    private DriveView mView;
    private DriveImpl impl;

    /**
     * Only the view is checked for null; a null impl fails later, on the first fetch or download
     * call.
     */
    public DriveFragmentPresenter(DriveView mView, DriveImpl impl) {
        if (mView == null){
            throw new IllegalStateException("View must implement DriveView interface");
        }
        this.mView = mView;
        this.impl = impl;
    }
    /**
     * The result comes back asynchronously through onDriveFilesFetched, not as a return value.
     */
    public void fetchDriveFiles(MetadataBuffer metadataBuffer)
    {
        impl.fetchDriveFiles(this,metadataBuffer);
    }

    @Override
    public void onDriveFilesFetched(List<DriveData> driveArrayList) {
        if (mView != null) {
            mView.onDriveFetched(driveArrayList);
        }
    }

    public void fetchTempFiles()
    {
        impl.fetchTempFiles(this);
    }


    @Override
    public void fetchTempBackUp(AsyncResult<File[]> asyncResult) {
        if (mView != null) {
            mView.fetchTempBackUp(asyncResult);
        }
    }

    public void downloadFileToInternal(Collection<File> downloadFiles)
    {
        impl.downloadFile(this,downloadFiles);
    }

    @Override
    public void onFileDownloaded(int result) {
        if (mView != null) {
            mView.onFileDownloaded(result);
        }
    }

    /**
     * Only the view reference is dropped; impl stays and may still call back into this presenter,
     * which then does nothing.
     */
    public void onDestroy() {
        this.mView = null;
    }
}
