/*
 * Builds each file row for a list or grid. On first use getView inflates a row and stores its
 * child lookups in a ViewHolder tag. It then fills in the file name and last-modified date, plus
 * an optional tag label read from the CamScannerDB database. For folders it also shows the number
 * of files inside. Subclasses choose the layout through getItemLayoutId and add to the row
 * returned by super.getView.
 */
package camera.scanner.v3.fragment.ui.adapter.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import camera.scanner.v3.fragment.ui.adapter.RobotoAdapter;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.ViewHolder;

import com.fennera.scanner.database.CamScannerDB;
import com.m24apps.camscanner.R;

import java.io.File;
import java.util.List;

public class BaseFolderAdapter extends RobotoAdapter<File> {
    /**
     * The row layout resource, which is also passed to ArrayAdapter as its resource.
     */
    protected final int layoutId;
    private final FileIconResolver fileIconResolver;
    private CamScannerDB db;

    protected int getItemLayoutId() {
        return this.layoutId;
    }

    public BaseFolderAdapter(Context context, int layoutId, List<File> fileList, FileIconResolver fileIconResolver) {
        super(context, layoutId, fileList);
        this.layoutId = layoutId;
        this.fileIconResolver = fileIconResolver;
        db = new CamScannerDB(context);
    }

    protected View buildView(ViewGroup parent) {
        // Inflated with attachToRoot false because the AdapterView adds the row itself. The parent
        // is passed only so the layout's own parameters apply.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getItemLayoutId(), parent, false);
        // getView and every subclass read this ViewHolder tag back, so each new row must get it
        // here.
        view.setTag(new ViewHolder(view));
        applyFont(view);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old tag and font, so inflation, tagging and font application
        // happen only here.
        if (convertView == null) {
            convertView = buildView(parent);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        File file = getItem(position);
        TextView nameView = (TextView) holder.getViewById(R.id.nameView);
        TextView lblDate = (TextView) holder.getViewById(butterknife.R.id.time);
        TextView tagView = (TextView) holder.getViewById(R.id.tagView);
        TextView totalImage = (TextView) holder.getViewById(R.id.totalImage);
        RelativeLayout tagParentView = (RelativeLayout) holder.getViewById(R.id.tagParent);

        // The tag is read from the database every time a row is bound, on the calling thread.
        String tag = db.fetchTagByPath(file.getPath());
        nameView.setText(file.getName());
        lblDate.setText(AppUtil.getFileDate(file.lastModified()));

        // When the tag is empty the whole label container is hidden, not just the text.
        if (tag.isEmpty()) {
            // GONE also hides a label left over from a recycled row that had a tag.
            tagParentView.setVisibility(View.GONE);
        } else {
            tagParentView.setVisibility(View.VISIBLE);
            tagView.setText(db.fetchTagByPath(file.getPath()));
        }

        // Non-directory rows clear totalImage, so a recycled row shows no count from a folder it
        // showed earlier.
        if (file.isDirectory())
            totalImage.setText("(" + AppUtil.getNumFilesInFolder(file) + ")");
        else
            totalImage.setText("");

        return convertView;
    }
}
