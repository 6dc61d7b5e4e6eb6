/*
 * Pastes whatever the shared Clipboard holds into a target folder on a pool thread, publishing
 * progress as the fraction of files done. It then reports success or failure to a TaskFetcher.
 * Callers fill the Clipboard first and then call executeOnExecutor, which always pastes from the
 * application's Clipboard instance. The action type does not choose between cut and copy; that
 * comes from the Clipboard's own file action, and the type is only echoed back to the callback.
 */
package camera.scanner.v3.delegate;

import android.os.AsyncTask;
import android.os.Environment;

import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.clipboard.FileOperationListener;
import camera.scanner.v3.utils.AppUtil;

import com.fennera.scanner.MainApplication;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileMoveTask extends AsyncTask<Clipboard, Float, Exception> {
    private TaskFetcher mCallback;
    private String mTargetDirectory = null;
    private int actionType = -1;

    public static final int ACTION_TYPE_CUT = 1;
    public static final int ACTION_TYPE_COPY = 2;
    public static final int ACTION_TYPE_GALLERY = 3;
    /**
     * Resolved once, when the class loads, under the shared Pictures folder.
     */
    public static final String GALLERY_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Cam Scanner";

    public FileMoveTask(TaskFetcher mCallback, @ACTION_TYPE int actionType, String mTargetDirectory) {
        if (mCallback == null)
            new IllegalStateException("TaskFetcher interface is null. Presenter must implement.");
        this.mCallback = mCallback;
        this.actionType = actionType;
        this.mTargetDirectory = mTargetDirectory;
    }

    @Override
    protected Exception doInBackground(Clipboard... clipboards) {
        try {
            final int total = AppUtil.countFilesIn(clipboards[0].getFiles());
            // A one-element array lets the anonymous listener increment the counter. For 4 files,
            // progress goes 0.25, 0.5, 0.75, 1.0.
            final int[] finished = {0};
            clipboards[0].paste(new File(mTargetDirectory), new FileOperationListener() {
                @Override
                public void onFileProcessed(String sourceFile) {
                    publishProgress((float) ++finished[0] / total);
                }

                @Override
                public boolean isOperationCancelled() {
                    // Lets the paste stop between files once the task is cancelled.
                    return isCancelled();
                }
            });
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        if (exception == null) {
            mCallback.onFileMoved(actionType, true);
        } else {
            mCallback.onFileMoved(actionType, false);
        }
    }

    public void executeOnExecutor() {
        super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Clipboard.getInstance(MainApplication.getContext()));
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ACTION_TYPE {
    }

    public interface TaskFetcher {
        void onFileMoved(int actionType, boolean status);
    }
}
