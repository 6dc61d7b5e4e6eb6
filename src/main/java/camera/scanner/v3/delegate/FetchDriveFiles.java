/*
 * Turns a buffer of Drive metadata into DriveData entries on a pool thread and hands the list to a
 * TaskFetcher on the main thread. Only entries whose title contains the app prefix are kept. Each
 * kept entry is paired with a local File of the same name under the drive storage folder, so a
 * caller can match a remote item with its local copy.
 */
package camera.scanner.v3.delegate;

import android.os.AsyncTask;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.model.DriveData;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FetchDriveFiles extends AsyncTask<MetadataBuffer, Void, List<DriveData>> {
    private TaskFetcher callback;

    public FetchDriveFiles(TaskFetcher callback) {
        this.callback = callback;
    }

    private File getCloudFilesStorage() {
        return new File(BaseFragmentV3.CAM_SCANNER_DRIVE);
    }


    @Override
    protected List<DriveData> doInBackground(MetadataBuffer... metadataBuffers) {
        List<DriveData> data = new ArrayList<>();
        File cloudFilePath = getCloudFilesStorage();
        for (Metadata file : metadataBuffers[0]) {
            String name = file.getTitle();
            if (!name.contains(BaseFragmentV3.CAM_SCANNER_PREFIX)) {
                continue;
            }
            DriveData driveData = new DriveData();
            // The File is only a path; nothing is created or checked on disk here.
            driveData.file = new File(cloudFilePath, name);
            driveData.metadata = file;
            data.add(driveData);
        }

        return data;
    }

    @Override
    protected void onPostExecute(List<DriveData> files) {
        super.onPostExecute(files);
        if (files != null) callback.onFetched(files);
    }

    public void executeOnExecutor(MetadataBuffer parent) {
        super.executeOnExecutor(THREAD_POOL_EXECUTOR, parent);
    }

    public interface TaskFetcher {
        void onFetched(List<DriveData> files);
    }
}
