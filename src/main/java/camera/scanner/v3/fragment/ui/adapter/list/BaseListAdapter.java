package camera.scanner.v3.fragment.ui.adapter.list;

import android.content.Context;

import camera.scanner.v3.fragment.ui.adapter.grid.BaseFolderAdapter;
import camera.scanner.v3.utils.FileIconResolver;

import java.io.File;
import java.util.List;

/**
 * List twin of the grid's BaseFolderAdapter: a list row shows the same name, date, tag and page
 * count, so it binds them the same way.
 */
public class BaseListAdapter extends BaseFolderAdapter {

    public BaseListAdapter(Context context, int layoutId, List<File> fileList, FileIconResolver fileIconResolver) {
        super(context, layoutId, fileList, fileIconResolver);
    }
}
