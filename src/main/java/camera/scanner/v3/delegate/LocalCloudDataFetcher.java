/*
 * Lists a directory given by path on a pool thread and hands the entries, or the exception raised,
 * in an AsyncResult to a TaskFetcher. DriveImpl and LocalImpl use it for the drive and cloud
 * backup folders. A folder that cannot be listed gives a result built from a null array rather
 * than from an exception, so callbacks must check the array before using it.
 */
package camera.scanner.v3.delegate;

import android.os.AsyncTask;

import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.io.FileFilter;

public class LocalCloudDataFetcher extends AsyncTask<File, Void, AsyncResult<File[]>> {
    private TaskFetcher task;
    private boolean isHidden = true;

    public LocalCloudDataFetcher(LocalCloudDataFetcher.TaskFetcher task) {
        if (task == null) new IllegalArgumentException("TaskFetcher interface is null");
        this.task = task;

    }

    @Override
    protected AsyncResult<File[]> doInBackground(File... directory) {
        File[] files;
        try {
            FileFilter filter = this.isHidden ? null : AppUtil.DEFAULT_FILE_FILTER;
            files = directory[0].listFiles(filter);
            // Cancellation becomes an error result. Because AsyncTask then calls the empty
            // onCancelled instead of onPostExecute, the callback is not called at all.
            if (isCancelled()) throw new Exception("Folder Fetcher Task Cancelled");

        } catch (Exception e) {
            return new AsyncResult<>(e);
        }
        return new AsyncResult<>(files);

    }

    @Override
    protected void onPostExecute(AsyncResult<File[]> result) {

        try {
            // A throw from the callback or from reading the result (an error, or no listing) is
            // only printed, so the callback fires once.
            task.onFetched(result);
            System.out.println("here is the final list size " + result.getResult().length);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    protected void onCancelled(AsyncResult<File[]> result) {

    }

    public void executeOnExecutor(String path) {
        super.executeOnExecutor(THREAD_POOL_EXECUTOR, new File(path));
    }

    public interface TaskFetcher {
        void onFetched(AsyncResult<File[]> content);
    }
}
