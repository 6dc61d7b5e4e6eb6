package camera.scanner.v3.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * Thumbnails by file, measured in bytes so the cache holds at most an eighth of the heap however
 * large the pages are.
 */
public class FilePreviewCache extends LruCache<File, Bitmap> {

    public FilePreviewCache() {
        super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(File key, Bitmap value) {
        return value.getByteCount();
    }
}
