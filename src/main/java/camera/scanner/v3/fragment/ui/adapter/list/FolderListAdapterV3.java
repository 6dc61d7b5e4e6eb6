/*
 * List-row version of the grid thumbnail logic, using the adapter_list layout. After ListAdapterV3
 * and its parents fill the row, getView shows the cached preview for the file. If there is none,
 * it starts a ThumbTask, given the view and the cache, to produce one. One running task is tracked
 * per thumbnail view.
 */
package camera.scanner.v3.fragment.ui.adapter.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import camera.scanner.v3.delegate.ThumbTask;
import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.FilePreviewCache;
import camera.scanner.v3.utils.ViewHolder;

import com.m24apps.camscanner.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderListAdapterV3 extends ListAdapterV3 {
    private final FilePreviewCache thumbCache;
    /**
     * Keyed by the thumbnail view, because list rows are recycled for other files as the list
     * scrolls.
     */
    private Map<ImageView, ThumbTask> runningTasks = new HashMap<>();
    /**
     * Looked up by file before a new task starts, so an existing task can be rebound to this row's
     * view.
     */
    private Map<File, ThumbTask> prefetchTasks = new HashMap<>();

    
    public FolderListAdapterV3(Context context, List<File> files, FilePreviewCache thumbCache, FileIconResolver fileIconResolver, HomeFragmentImpl homeFragmentImpl) {
        super(context, R.layout.adapter_list, files, fileIconResolver,homeFragmentImpl);
        this.thumbCache = thumbCache;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag();
        File file = getItem(position);
        ImageView thumb = (ImageView) holder.getViewById(R.id.image1);
        // Unbinds the task that was started for this view's previous file, so it no longer points
        // at a row that now shows another file.
        if (this.runningTasks.containsKey(thumb)) {
            this.runningTasks.get(thumb).setImageView(null);
            this.runningTasks.remove(thumb);
        }
        // The task cleanup above has already run before either branch below, so a cache hit leaves
        // no stale task attached to the view.
        Bitmap thumbContainer = this.thumbCache.get(file);
        if (thumbContainer != null) {
            thumb.setImageBitmap(thumbContainer);
        } else {
            ThumbTask cacheThumbTask;
            if (this.prefetchTasks.containsKey(file)) {
                cacheThumbTask = this.prefetchTasks.get(file);
                cacheThumbTask.setImageView(thumb);
                this.runningTasks.put(thumb, cacheThumbTask);
                this.prefetchTasks.remove(cacheThumbTask);
            } else {
                // Runs on the shared thread pool so several rows can load at once, and records the
                // task so a later rebind of this view can detach it.
                cacheThumbTask = (ThumbTask) new ThumbTask(thumb, this.thumbCache).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[]{file});
                this.runningTasks.put(thumb, cacheThumbTask);
            }
        }
        return view;
    }
}
