/*
 * Adds thumbnails to the folder grid rows. getView lets the parent classes fill the row first. It
 * then shows the cached bitmap for the file, or starts a ThumbTask to produce one. runningTasks
 * records which task is bound to which thumbnail view, so a recycled view can be detached from the
 * task it had before.
 */
package camera.scanner.v3.fragment.ui.adapter.grid;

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

public class FolderGridAdapterV3 extends GridAdapterV3 {
    private final FilePreviewCache thumbCache;
    /**
     * Keyed by the ImageView, because the same view is reused for different files as the grid
     * scrolls.
     */
    private Map<ImageView, ThumbTask> runningTasks = new HashMap<ImageView, ThumbTask>();
    /**
     * Checked before a new task starts, so an existing task for the file is reused for this thumb
     * instead of starting a second load.
     */
    private Map<File, ThumbTask> prefetchTasks = new HashMap<File, ThumbTask>();

    
    public FolderGridAdapterV3(Context context, List<File> fileList, FilePreviewCache thumbCache, FileIconResolver fileIconResolver, HomeFragmentImpl homeFragmentImpl) {
        super(context, R.layout.adapter_grid, fileList, fileIconResolver, homeFragmentImpl);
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
        // Detaches the view from the task that was loading the row's previous file, so that task
        // no longer refers to this view.
        if (this.runningTasks.containsKey(thumb)) {
            this.runningTasks.get(thumb).setImageView(null);
            this.runningTasks.remove(thumb);
        }
        // On a cache hit the bitmap is shown at once and no task is started.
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
                // THREAD_POOL_EXECUTOR lets thumbnails load in parallel. Plain execute would queue
                // every AsyncTask on a single serial executor.
                cacheThumbTask = (ThumbTask) new ThumbTask(thumb, this.thumbCache).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[]{file});
                this.runningTasks.put(thumb, cacheThumbTask);
            }
        }
        return view;
    }
}
