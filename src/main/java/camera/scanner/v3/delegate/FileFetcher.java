/*
 * Lists one directory on a pool thread and returns either its entries or the error that stopped
 * the listing, wrapped in an AsyncResult for a TaskFetcher. The caller passes the directory
 * through executeOnExecutor. Cancellation during the listing becomes an error result instead of a
 * silent stop.
 */
package camera.scanner.v3.delegate;

import android.os.AsyncTask;

import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class FileFetcher extends AsyncTask<File, Void, AsyncResult<File[]>> {
    private TaskFetcher task;
    private boolean isHidden = true;

    public FileFetcher(FileFetcher.TaskFetcher task) {
        if (task == null) new IllegalArgumentException("TaskFetcher interface is null");
        this.task = task;

    }

    @Override
    protected AsyncResult<File[]> doInBackground(File... directory) {
        File[] files;
        try {
            // While isHidden stays true, no filter is used, so every entry is listed, hidden ones
            // included; the default filter applies only when the flag is false.
            FileFilter filter = this.isHidden ? null : AppUtil.DEFAULT_FILE_FILTER;
            files = directory[0].listFiles(filter);
            // A missing folder, or a path that is not one, gives no listing: that is an error too.
            if (files == null) throw new IOException("Cannot list " + directory[0]);
            if (isCancelled()) throw new Exception("Folder Fetcher Task Cancelled");

        } catch (Exception e) {
            return new AsyncResult<>(e);
        }
        return new AsyncResult<>(files);

    }

    @Override
    protected void onPostExecute(AsyncResult<File[]> result) {

        try {
            // If the callback throws, it is called a second time with null, so implementations
            // must accept a null result.
            task.onFetched(result);
        } catch (Exception err) {
            task.onFetched(null);
        }
    }

    @Override
    protected void onCancelled(AsyncResult<File[]> result) {

    }

    public void executeOnExecutor(File parent) {
        super.executeOnExecutor(THREAD_POOL_EXECUTOR, parent);
    }

    public interface TaskFetcher {
        void onFetched(AsyncResult<File[]> content);
    }
}
