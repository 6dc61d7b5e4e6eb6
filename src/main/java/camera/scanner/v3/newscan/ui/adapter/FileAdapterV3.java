/*
 * Adapts a list of files into rows, building on the base adapter's row and marking each row whose
 * file is in the long-click selection of the host object passed in. The host is either a
 * FileActivityImpl or a LocalImpl. Selection lives in the host, so the adapter reads it again on
 * every getView. When a selection listener is set, tapping a row's icon reports that file and its
 * list position.
 */
package camera.scanner.v3.newscan.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import camera.scanner.v3.drive.fragment.impl.LocalImpl;
import camera.scanner.v3.newscan.impl.FileActivityImpl;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.ViewHolder;

import com.m24apps.camscanner.R;

import java.io.File;
import java.util.List;

public class FileAdapterV3 extends BaseFileAdapter {

    private OnFileSelectedListener onFileSelectedListener = null;
    private FileActivityImpl fileActivityImpl;
    private LocalImpl localImpl;

    public interface OnFileSelectedListener {
        void onFileSelected(File file, int currentLocation);
    }

    /**
     * The runtime type of objectImpl decides which host selection is read from; any other type
     * leaves both host fields null.
     */
    public FileAdapterV3(Context context, int view, List<File> objects, FileIconResolver fileIconResolver, Object objectImpl) {
        super(context, view, objects, fileIconResolver);
        if (objectImpl instanceof FileActivityImpl) {
            fileActivityImpl = (FileActivityImpl) objectImpl;
        } else if (objectImpl instanceof LocalImpl) {
            localImpl = (LocalImpl) objectImpl;
        }
    }

    public void setOnFileSelectedListener(OnFileSelectedListener onFileSelectedListener) {
        this.onFileSelectedListener = onFileSelectedListener;
    }

    /**
     * Consults the FileActivityImpl host when present, otherwise LocalImpl. A null selection set
     * counts as not selected.
     */
    protected boolean isSelected(File file) {
        if (fileActivityImpl != null) {
            return fileActivityImpl.getLongClickedFiles() != null && fileActivityImpl.getLongClickedFiles().contains(file);
        } else {
            return (localImpl.getLongClickedFiles() != null && localImpl.getLongClickedFiles().contains(file));
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // super.getView returns the row whose tag holds the ViewHolder that the lookups below
        // depend on.
        view = super.getView(position, view, parent);

        File mFile = getItem(position);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        ImageView ivLabelIcon = (ImageView) viewHolder.getViewById(R.id.iv_fileView);
        RelativeLayout relativeLayout = (RelativeLayout) viewHolder.getViewById(app.pnd.adshandler.R.id.rl);

        // Visibility is set in both branches because rows are recycled; a reused row would
        // otherwise keep the overlay of the file it showed before.
        if (isSelected(mFile)) {
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }

        // The icon handler is attached only when a listener exists. The lambda captures position
        // at bind time, so it reports the index the row had when last bound.
        if (onFileSelectedListener != null) {
            ivLabelIcon.setBackgroundResource(R.drawable.cam_scan_icon);
            ivLabelIcon.setOnClickListener(v -> onFileSelectedListener.onFileSelected(mFile, position));
        }

        return view;
    }
}
