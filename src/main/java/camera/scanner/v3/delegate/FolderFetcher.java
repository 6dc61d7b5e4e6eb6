/*
 * Lists the app's main scan directory on a pool thread and delivers the entries, or the error,
 * wrapped in an AsyncResult to a TaskFetcher. The no-argument executeOnExecutor fixes the
 * directory, so this fetcher always lists that one folder.
 */
package camera.scanner.v3.delegate;

import android.os.AsyncTask;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.io.FileFilter;

public class FolderFetcher extends AsyncTask<File, Void, AsyncResult<File[]>> {
    private TaskFetcher task;
    private boolean isHidden = true;

    public FolderFetcher(FolderFetcher.TaskFetcher task) {
        if (task == null) new IllegalArgumentException("TaskFetcher interface is null");
        this.task = task;

    }

    @Override
    protected AsyncResult<File[]> doInBackground(File... directory) {
        File[] files;
        try {
            // isHidden stays true, so no filter is applied and hidden entries are listed too.
            FileFilter filter = this.isHidden ? null : AppUtil.DEFAULT_FILE_FILTER;
            files = directory[0].listFiles(filter);
            if (isCancelled()) throw new Exception("Folder Fetcher Task Cancelled");

        } catch (Exception e) {
            return new AsyncResult<>(e);
        }
        return new AsyncResult<>(files);

    }

    @Override
    protected void onPostExecute(AsyncResult<File[]> result) {

        try {
            task.onFetched(result);
            // The log line reads the result after the callback has run. An error result or a null
            // listing therefore throws here and is dropped without reaching the caller again.
            System.out.println("here is the final list size " + result.getResult().length);
        } catch (Exception err) {

        }
    }

    @Override
    protected void onCancelled(AsyncResult<File[]> result) {

    }

    public void executeOnExecutor() {
        super.executeOnExecutor(THREAD_POOL_EXECUTOR, new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY));
    }

    public interface TaskFetcher {
        void onFetched(AsyncResult<File[]> content);
    }
}
