/*
 * Binds a map of section index to MediaData lists to a sectioned RecyclerView, with a date header
 * per section and a cell per item showing thumbnail, name, time, tag and child count. The map is
 * the caller's object and filter rewrites it in place, matching on item tags, while mySearchList
 * keeps the original entries for restoring. A long press starts an action mode and sets
 * mLongClicked, after which taps toggle each item's checked flag; the mode's delete and share
 * entries then walk every section and act on all checked items. A plain tap opens LandingActivity
 * for the item, and each cell also has its own share and delete buttons.
 */
package com.fennera.scanner.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.fennera.scanner.activity.LandingActivity;
import com.fennera.scanner.database.CamScannerDB;
import com.fennera.scanner.fragment.HomeFragment;
import com.fennera.scanner.gallerydata.MediaData;
import com.fennera.scanner.scannerUtil.CamScannerUtils;
import com.m24apps.camscanner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DashboardAdapterGrid extends SectionedRecyclerViewAdapter<DashboardAdapterGrid.MainVH> {

    /**
     * Section index to items, shared with the caller; keys must be 0..n-1 without gaps, because
     * sections are counted by size and looked up by index.
     */
    public HashMap<Integer, List<MediaData>> mGalleryList;
    private Context mContext;
    private HomeFragment homeFragment;

    /**
     * A separate map holding the same lists as the original entries, so filter can clear
     * mGalleryList and rebuild it from here.
     */
    private HashMap<Integer, List<MediaData>> mySearchList;

    private CamScannerDB mDataBase;

    /**
     * Set by the first long press; it switches cells to checkbox selection and makes taps toggle
     * instead of open.
     */
    private boolean mLongClicked;


    public DashboardAdapterGrid(HashMap<Integer, List<MediaData>> mGalleryData, Context mContext, HomeFragment homeFragment) {
        this.mGalleryList = mGalleryData;
        this.mContext = mContext;
        this.homeFragment = homeFragment;
        mDataBase = new CamScannerDB(mContext);
        mySearchList = new HashMap<>();
        mySearchList.putAll(mGalleryList);
    }

    @Override
    public int getSectionCount() {
        return mGalleryList.size();
    }

    @Override
    public int getItemCount(int section) {
        return mGalleryList.get(section).size();
    }

    @Override
    public void onBindFooterViewHolder(final MainVH holder, final int section) {

    }

    public void filter(String charText) {
        // Both the query and each tag are lower-cased with the default locale, so matching ignores
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing in place also changes the map the caller passed in.
        mGalleryList.clear();
        if (charText.length() == 0) {
            mGalleryList.putAll(mySearchList);
        } else {
            // key_count gives the kept sections new keys from 0. Example: with {0:[p,q],1:[r]}
            // where only r's tag contains the query, the result is {0:[r]}; an empty query puts
            // both back.
            int key_count = 0;
            List<List<MediaData>> mediadatalist = new ArrayList<>();
            for (Map.Entry<Integer, List<MediaData>> entry : mySearchList.entrySet()) {
                List<MediaData> mMedialist = entry.getValue();
                mediadatalist.add(mMedialist);
            }
            for (int i = 0; i < mediadatalist.size(); i++) {

                for (int k = 0; k < mediadatalist.get(i).size(); k++) {

                    // Matches the query against item tags, which onBindViewHolder writes onto the
                    // items, so each item carries the tag it had when it was last bound.
                    String name = mediadatalist.get(i).get(k).getTag().toLowerCase(Locale.getDefault());

                    if (name.contains(charText)) {
                        mGalleryList.put(key_count, mediadatalist.get(i));
                        key_count++;
                        // one match is enough to show the whole section once
                        break;
                    }

                }

            }

        }

        // Full refresh, because both the section count and the keys may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindHeaderViewHolder(final MainVH holder, final int section, boolean expanded) {


        // Adds the underline without dropping the other paint flags.
        holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Reads the first item's date, so a section must never be empty when it is bound.
        holder.title.setText(CamScannerUtils.convertDate(mGalleryList.get(section).get(0).getDate()));

    }


    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {

        return super.getItemViewType(section, relativePosition, absolutePosition);

    }

    @Override
    public void onBindViewHolder(MainVH holder, final int section, final int relativePosition, int absolutePosition) {

        // Stores the database tag for this item's path on the model, where filter later matches
        // against it.
        mGalleryList.get(section).get(relativePosition).setTag(mDataBase.fetchTagByPath(mGalleryList.get(section).get(relativePosition).getPath()));
        // Selection mode shows the checkbox and hides the per-cell share and delete buttons.
        if (mLongClicked) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.share.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        }
        holder.totalImage.setText("(" + mGalleryList.get(section).get(relativePosition).getChildCount() + ")");
        // The thumbnail is loaded as a File from the item's child path.
        Picasso.get()
                .load(new File(mGalleryList.get(section).get(relativePosition).getChildPath()))
                .into(holder.image);
        // Restores the checkbox from the model, because holders are recycled between items.
        holder.checkbox.setChecked(mGalleryList.get(section).get(relativePosition).getChecked());
        holder.checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CheckBox checkbox = (CheckBox) v;
                // Stores the new checked state on the item this listener was bound for, so the
                // action mode's delete and share entries see it.
                mGalleryList.get(section).get(relativePosition).setChecked(checkbox.isChecked());

            }
        });

        holder.name.setText(mGalleryList.get(section).get(relativePosition).getName());
        holder.time.setText(CamScannerUtils.convertDateWithTime(mGalleryList.get(section).get(relativePosition).getDate()));
        holder.tag.setText(mDataBase.fetchTagByPath(mGalleryList.get(section).get(relativePosition).getPath()));
        holder.share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CamScannerUtils.shareSingleFile(mContext, "", "Scanned Images:", mGalleryList.get(section).get(relativePosition).getPath());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Are you sure you want to delete this file");
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                File file = new File(Uri.parse(mGalleryList.get(section).get(relativePosition).getPath()).getPath());
                                CamScannerUtils.delete(mContext, file);
                                // The fragment's onResume is called straight from the confirm
                                // click, after the delete.
                                homeFragment.onResume();
                            }
                        });
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialog.show();
            }
        });
    }

    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            ((Activity) mContext).getMenuInflater().inflate(R.menu.menu_delete_share, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports no change to the menu.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                case R.id.action_delete:
                    // Flattens the sections into a list so every section is scanned, whatever its
                    // key.
                    List<List<MediaData>> MediaViewList = new ArrayList<>();
                    for (Map.Entry<Integer, List<MediaData>> entry : mGalleryList.entrySet()) {
                        List<MediaData> mList = entry.getValue();
                        MediaViewList.add(mList);
                    }
                    for (int i = 0; i < MediaViewList.size(); i++) {

                        for (int k = 0; k < MediaViewList.get(i).size(); k++) {

                            // Deletes each checked item's file, with the path taken through
                            // Uri.parse(...).getPath() just as the per-cell delete does.
                            if (MediaViewList.get(i).get(k).getChecked()) {
                                File file = new File(Uri.parse(MediaViewList.get(i).get(k).getPath()).getPath());
                                CamScannerUtils.delete(mContext, file);
                                // onResume runs once per deleted file here, and once more when
                                // mode.finish() below ends the mode.
                                homeFragment.onResume();
                            }
                        }
                    }
                    mode.finish();
                    break;

                case R.id.action_share:
                    // Collects the stored path string of every checked item across all sections.
                    List<List<MediaData>> mediaViewList = new ArrayList<>();
                    ArrayList<Uri> listUri = new ArrayList<>();
                    List<String> imagePath = new ArrayList<>();
                    for (Map.Entry<Integer, List<MediaData>> entry : mGalleryList.entrySet()) {
                        List<MediaData> mList = entry.getValue();
                        mediaViewList.add(mList);
                    }
                    for (int i = 0; i < mediaViewList.size(); i++) {

                        for (int k = 0; k < mediaViewList.get(i).size(); k++) {

                            if (mediaViewList.get(i).get(k).getChecked()) {
                                Uri mediaUri = Uri.parse(mediaViewList.get(i).get(k).getPath());
                                listUri.add(mediaUri);
                                imagePath.add(mediaViewList.get(i).get(k).getPath());
                            }
                        }
                    }
                    // Shares only when at least one item is checked; the mode is finished either
                    // way.
                    if (listUri.size() > 0) {
                        CamScannerUtils.share(mContext, "", "Scanned Images:", imagePath);
                    }
                    mode.finish();
                    break;


            }


            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, whether through a menu action, back or the done button.
            homeFragment.onResume();
        }
    };

    @Override
    public MainVH onCreateViewHolder(ViewGroup parent, int viewType) {

        int layout;

        // -2 is the header type and VIEW_TYPE_FOOTER (-3) the footer type; anything else is an item
        // row.
        switch (viewType) {

            case VIEW_TYPE_HEADER: // header
                layout = R.layout.db_item_header;
                break;

            case VIEW_TYPE_FOOTER: // footer

                layout = R.layout.db_item_footer_grid;
                break;


            default:
                layout = R.layout.list_item_main_bold;
                break;
        }


        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MainVH(v, this);
    }

    static class MainVH extends SectionedViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView time;
        final TextView name;
        final ImageView image;
        final TextView tag;
        final ImageView share;
        final ImageView delete;
        final CheckBox checkbox;
        /**
         * Looked up by id, so it is null in layouts that lack a footer_parent view.
         */
        final RelativeLayout footer_parent;
        final TextView totalImage;
        /**
         * Non-null only on the holder whose long press began the action mode.
         */
        ActionMode mMode;

        final DashboardAdapterGrid adapter;


        public MainVH(View itemView, final DashboardAdapterGrid adapter) {

            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image1);
            time = itemView.findViewById(R.id.time);
            tag = itemView.findViewById(R.id.tagView);
            name = itemView.findViewById(R.id.nameView);
            share = itemView.findViewById(R.id.share);
            delete = itemView.findViewById(R.id.delete);
            checkbox = itemView.findViewById(R.id.checkbox);
            footer_parent = itemView.findViewById(R.id.footer_parent);
            totalImage = itemView.findViewById(R.id.totalImage);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            // The long-press listener is set once per holder, here in the constructor, and reads
            // the adapter's shared selection flag.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // The action mode starts on the first long press only; a later one while
                    // selection mode is on keeps that mode and only adds its row.
                    if (!adapter.mLongClicked) {
                        // mContext must be an AppCompatActivity; the mode is kept on this holder
                        // so that a later plain tap on it can finish it.
                        mMode = ((AppCompatActivity) adapter.mContext).startSupportActionMode(adapter.actionModeCallbacks);
                    }
                    adapter.mLongClicked = true;
                    // Rebinds all cells into the selection layout before this cell's checkbox is
                    // flipped.
                    adapter.notifyDataSetChanged();
                    // performClick flips the box and runs its listener, updating this item's
                    // checked flag in the model.
                    checkbox.performClick();
                    return true;
                }
            });


        }

        @Override
        public void onClick(View v) {

            // Footers and headers ignore taps.
            if (isFooter()) {
                return;
            }
            if (!isHeader()) {
                if (!adapter.mLongClicked) {
                    // Sends the item itself, which must therefore be Parcelable or Serializable,
                    // plus its section and position to LandingActivity.
                    adapter.mContext.startActivity(new Intent(adapter.mContext, LandingActivity.class).putExtra("_selected_image_path_", adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()))
                            .putExtra("section", getRelativePosition().section())
                            .putExtra("relativepos", getRelativePosition().relativePos()));
                    if (mMode != null) {
                        mMode.finish();
                    }
                } else {
                    // While selecting, a tap flips the checkbox just as a long press does.
                    checkbox.performClick();
                }
            }


        }

    }


}
