package camera.scanner.v3.newscan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import camera.scanner.v3.fragment.ui.adapter.RobotoAdapter;
import camera.scanner.v3.utils.FileIconResolver;
import camera.scanner.v3.utils.ViewHolder;

import java.io.File;
import java.util.List;

/**
 * Base of the page adapters: builds each row from the given layout with a ViewHolder as its tag,
 * which the subclasses read to mark selection and show thumbnails.
 */
public class BaseFileAdapter extends RobotoAdapter<File> {
    private final int layoutId;

    public BaseFileAdapter(Context context, int layoutId, List<File> files, FileIconResolver fileIconResolver) {
        super(context, layoutId, files);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            convertView.setTag(new ViewHolder(convertView));
            applyFont(convertView);
        }
        return convertView;
    }
}
