/*
 * Adds selection highlighting to grid rows. After the base adapter fills a row, its parent layout
 * gets the selection colour if the file is among the fragment's long-clicked files, and white
 * otherwise.
 */
package camera.scanner.v3.fragment.ui.adapter.grid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.ViewHolder;

import com.m24apps.camscanner.R;

import java.io.File;
import java.util.List;

public class GridAdapterV3 extends BaseFolderAdapter {
    private HomeFragmentImpl homeFragmentImpl;

    public GridAdapterV3(Context context, int layout, List<File> filelist, FileIconResolver iconResolver, HomeFragmentImpl homeFragmentImpl) {
        super(context, layout, filelist, iconResolver);
        this.homeFragmentImpl = homeFragmentImpl;

    }
    /**
     * A null long-clicked collection means nothing is selected. Membership is decided by contains
     * on the fragment's collection.
     */
    protected boolean isSelected(File file) {
        return homeFragmentImpl.getLongClickedFiles() != null && homeFragmentImpl.getLongClickedFiles().contains(file);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView1 = super.getView(position, convertView, parent);
        File file = getItem(position);

        ViewHolder holder = (ViewHolder) convertView1.getTag();
        RelativeLayout rlMain = (RelativeLayout) holder.getViewById(R.id.parent);

        // Both branches set a colour, so a recycled row never keeps the highlight from the file it
        // showed before.
        if (isSelected(file)) {
            rlMain.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.selection_color));
        } else {
            rlMain.setBackgroundColor(ContextCompat.getColor(parent.getContext(), android.R.color.white));
        }
        return convertView1;
    }
}
