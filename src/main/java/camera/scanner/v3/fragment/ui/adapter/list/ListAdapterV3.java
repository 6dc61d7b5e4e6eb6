/*
 * Marks selected list rows and can add a click target to each row. getView takes the row built by
 * the base list adapter and colours it according to whether the file is among the fragment's
 * long-clicked files. When a listener has been set, it also makes the total-image icon report that
 * row's file.
 */
package camera.scanner.v3.fragment.ui.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.pnd.adshandler.R;

import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.ViewHolder;

import java.io.File;
import java.util.List;

public class ListAdapterV3 extends BaseListAdapter {
    /**
     * Package-private with no setter here. While it is null, the icon gets neither a click handler
     * nor a selector background.
     */
    OnFileSelectedListener onFileSelectedListener = null;
    private List<File> filelist;
    private HomeFragmentImpl fragmentImpl;

    public ListAdapterV3(Context context, int layout, List<File> filelist, FileIconResolver iconResolver, HomeFragmentImpl fragmentImpl) {
        super(context, layout, filelist, iconResolver);
        // Kept so getFilelist can return the list the adapter was created with.
        this.filelist = filelist;
        this.fragmentImpl = fragmentImpl;
    }


    /**
     * A null long-clicked collection means nothing is selected, so every row is painted white.
     */
    protected boolean isSelected(File file) {
        return fragmentImpl.getLongClickedFiles() != null && fragmentImpl.getLongClickedFiles().contains(file);
    }


    public List<File> getFilelist() {
        return filelist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView1 = super.getView(position, convertView, parent);
        File file = getItem(position);
        ViewHolder holder = (ViewHolder) convertView1.getTag();
        // The id rl is taken from the ads library's R class, while the other ids and colours use
        // the app's own R class.
        RelativeLayout rlMain = (RelativeLayout) holder.getViewById(R.id.rl);
        ImageView ivTotalImage = (ImageView) holder.getViewById(com.m24apps.camscanner.R.id.iv_total_image);
        if (isSelected(file)) {
            rlMain.setBackgroundColor(ContextCompat.getColor(parent.getContext(), com.m24apps.camscanner.R.color.selection_color));
        } else {
            rlMain.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
        }
        if (onFileSelectedListener != null) {
            ivTotalImage.setBackgroundResource(com.m24apps.camscanner.R.drawable.selector_list_item);
            // The lambda captures this position's file and is set again on every bind, so a
            // recycled row reports the file it now shows.
            ivTotalImage.setOnClickListener(v -> {
                onFileSelectedListener.onFileSelected(file);
            });
        }
        return convertView1;
    }

    public interface OnFileSelectedListener {
        void onFileSelected(File file);
    }

}
