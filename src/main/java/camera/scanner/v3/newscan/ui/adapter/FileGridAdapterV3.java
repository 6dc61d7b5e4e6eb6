/*
 * Adds thumbnails, loaded off the main thread, to the file rows. Each bind first detaches any
 * ThumbTask still aimed at the recycled ImageView. It then shows a cached bitmap, hands an
 * existing prefetch task for the file to this view, or starts a new task on the shared thread
 * pool. The two maps are the shared state that ties views and files to their tasks.
 */
package camera.scanner.v3.newscan.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import camera.scanner.v3.delegate.ThumbTask;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.FilePreviewCache;
import camera.scanner.v3.utils.ViewHolder;

import com.m24apps.camscanner.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileGridAdapterV3 extends FileAdapterV3 {

    /**
     * Marks a position whose view type has not been worked out yet.
     */
    private static final int VIEW_TYPE_INVALID = -1;

    private final FilePreviewCache thumbCache;
    /**
     * Sized once to the list given at construction, with every slot starting at VIEW_TYPE_INVALID.
     */
    private int viewTypes[];

    /**
     * The task currently meant to fill each ImageView, used to detach it when the view is rebound.
     */
    private Map<ImageView, ThumbTask> runningTasks = new HashMap<>();
    /**
     * Tasks keyed by file that are not yet tied to a view; getView adopts one instead of starting
     * a duplicate.
     */
    private Map<File, ThumbTask> prefetchTasks = new HashMap<>();

    public FileGridAdapterV3(Context context, List<File> objects, FilePreviewCache thumbCache, FileIconResolver fileIconResolver, Object objectImpl) {
        super(context, R.layout.file_view_row, objects, fileIconResolver, objectImpl);
        this.thumbCache = thumbCache;
        viewTypes = new int[objects.size()];
        for (int i = 0; i < viewTypes.length; i++) {
            viewTypes[i] = VIEW_TYPE_INVALID;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = super.getView(position, view, parent);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        File mFile = getItem(position);
        ImageView imageView = (ImageView) viewHolder.getViewById(R.id.iv_fileView);

        // A recycled ImageView may still be the target of the task started for its previous file.
        // Clearing the task's view and dropping the entry detaches that task from this row.
        if (runningTasks.containsKey(imageView)) {
            ThumbTask thumbTask = runningTasks.get(imageView);
            thumbTask.setImageView(null);
            runningTasks.remove(imageView);
        }

        // A cache hit shows the thumbnail at once and starts no task.
        if (thumbCache.get(mFile) != null) {
            imageView.setImageBitmap(thumbCache.get(mFile));
        } else if (prefetchTasks.containsKey(mFile)) {
            ThumbTask thumbTask = prefetchTasks.get(mFile);
            thumbTask.setImageView(imageView);
            runningTasks.put(imageView, thumbTask);
            prefetchTasks.remove(thumbTask);
        } else {
            // THREAD_POOL_EXECUTOR lets several thumbnails load in parallel rather than queueing
            // on AsyncTask's serial default executor.
            ThumbTask thumbTask = new ThumbTask(imageView, thumbCache);
            thumbTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFile);
            runningTasks.put(imageView, thumbTask);
        }
        return view;
    }
}
