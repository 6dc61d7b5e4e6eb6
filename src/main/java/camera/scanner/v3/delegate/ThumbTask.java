/*
 * Loads a preview bitmap for one file on a background thread and shows it in an ImageView. It
 * tries the shared FilePreviewCache first and builds a preview with AppUtil only on a miss. The
 * view shows a placeholder while loading and when no bitmap is produced. Any bitmap produced, even
 * by a cancelled task, is stored in the cache under the file it was made for.
 */
package camera.scanner.v3.delegate;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.FilePreviewCache;

import com.m24apps.camscanner.R;

import java.io.File;

public class ThumbTask extends AsyncTask<File, Void, Bitmap> {

    ImageView imageView;
    File file;
    final FilePreviewCache thumbCache;

    public ThumbTask(ImageView mImageView, FilePreviewCache cache) {
        imageView = mImageView;
        thumbCache = cache;
    }


    /**
     * Lets a pending task be rebound to another view. The new view is reset to the placeholder
     * until the result arrives.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
        if (imageView != null)
            imageView.setImageResource(R.drawable.placeholder);

    }

    @Override
    protected Bitmap doInBackground(File... files) {
        // Kept so the completion and cancel callbacks can key the cache by the same file.
        file = files[0];
        Bitmap thumbnail = null;
        try {
            thumbnail = thumbCache.get(file);

            if (thumbnail == null) {
                thumbnail = AppUtil.getPreview(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return thumbnail;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (imageView!=null)
        imageView.setImageResource(R.drawable.placeholder);

    }

    @Override
    protected void onCancelled(Bitmap bitmap) {
        if (bitmap != null)
            thumbCache.put(file, bitmap);
        super.onCancelled(bitmap);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap == null) {
            if (imageView != null)
                imageView.setImageResource(R.drawable.placeholder);
        } else {
            thumbCache.put(file, bitmap);
            if (imageView != null)
                imageView.setImageBitmap(bitmap);
        }
    }
}
