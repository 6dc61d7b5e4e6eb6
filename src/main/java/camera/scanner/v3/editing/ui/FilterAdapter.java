/*
 * Shows a fixed list of 16 previews of one bitmap, each a 300x300 thumbnail of the filter whose
 * index is the item position. Tapping a preview sends that index to the OnFilterClicked listener,
 * logs an analytics event and stores it as the selected position. It then rebinds every item so
 * only the selected one shows its frame overlay.
 */
package camera.scanner.v3.editing.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import camera.scanner.v3.FirebaseUtils;
import camera.scanner.v3.utils.AppUtil;

import com.m24apps.camscanner.R;
import com.uvstudio.him.photofilterlibrary.PhotoFilter;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private Uri uri;
    private OnFilterClicked listener;
    /**
     * -1 means nothing has been chosen yet, so no frame is visible until the first tap.
     */
    private int clickedPosition = -1;
    /**
     * Positions 0 to 15 are the only indexes passed to AppUtil.getFilter.
     */
    private static final int TOTAL_FILTER_COUNT = 16;
    private Bitmap bitmap;
    private PhotoFilter photoFilter;
    private Context ctx;

    public FilterAdapter(Bitmap bitmap, Uri imageUri, OnFilterClicked listener, Context ctx) {
        this.uri = imageUri;
        this.listener = listener;
        photoFilter = new PhotoFilter();
        this.bitmap = bitmap;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.demol, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The filter is applied again on every bind, always from the same source bitmap, and the
        // result is scaled and center-cropped to 300x300.
        holder.image.setImageBitmap(ThumbnailUtils.extractThumbnail(AppUtil.getFilter(photoFilter, holder.image.getContext(), position, bitmap), 300, 300));
        // Each branch sets visibility explicitly, because a recycled holder may still carry the
        // frame state of another position.
        if (clickedPosition != -1)
            if (clickedPosition == position)
                holder.frame.setVisibility(View.VISIBLE);
            else
                holder.frame.setVisibility(View.GONE);
        else holder.frame.setVisibility(View.GONE);
        // The lambda keeps the position from bind time; the full rebind after a tap replaces every
        // listener, so the stored value stays current.
        holder.image.setOnClickListener(view -> {
            listener.onEffectClicked(position);
            FirebaseUtils.onClickButtonFirebaseAnalytics(ctx, "AN_EDITPAGE_FILTER_SELECT");
            clickedPosition = position;
            // A full refresh is needed so the previously selected item hides its frame, but it
            // also reapplies the filters for all bound items.
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return TOTAL_FILTER_COUNT;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView frame;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(com.m24apps.camscanner.R.id.iv);
            frame = v.findViewById(com.m24apps.camscanner.R.id.frame);
        }
    }

    public interface OnFilterClicked {
        public void onEffectClicked(int effectId);
    }

}
