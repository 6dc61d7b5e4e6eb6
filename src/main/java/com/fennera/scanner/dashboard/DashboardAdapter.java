/*
 * Feeds a sectioned RecyclerView from a map of section index to a list of MediaData, drawing a
 * date header per section and a row per item with thumbnail, name, time, tag and child count. The
 * map is the caller's own object, and filter rewrites it in place, restoring or narrowing it from
 * searchList, which holds its original entries. A long press on a row starts an action mode and
 * sets mLongClicked, which turns every row into a checkbox row; from then on taps toggle each
 * item's checked flag instead of opening FileViewActivity. Each row also has share and delete
 * buttons for its one file, and a confirmed delete makes the home fragment run onResume.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.fennera.scanner.activity.FileViewActivity;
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

/**
 * Class to display the images in Home Fragment.
 */
public class DashboardAdapter extends SectionedRecyclerViewAdapter<DashboardAdapter.MainVH> {

    /**
     * Section index to that section's items; keys must run 0..n-1 with no gaps, since
     * getSectionCount uses the map's size while getItemCount and the binders look sections up by
     * index.
     */
    public HashMap<Integer, List<MediaData>> mGalleryList;
    private Context mContext;

    private HomeFragment homeFragment;
    private CamScannerDB mDataBase;
    /**
     * True once any row was long-pressed; while set, rows show checkboxes instead of share and
     * delete, and taps toggle selection.
     */
    private boolean mLongClicked;

    /**
     * A separate map holding the same list objects as the original entries, so clearing
     * mGalleryList in filter does not lose them.
     */
    private HashMap<Integer, List<MediaData>> searchList;

    /**
     * Constructor.. initialises the global variables..
     */
    public DashboardAdapter(HashMap<Integer, List<MediaData>> mGalleryData, Context mContext, HomeFragment homeFragment) {
        this.mGalleryList = mGalleryData;
        this.mContext = mContext;
        this.homeFragment = homeFragment;
        mDataBase = new CamScannerDB(mContext);
        searchList = new HashMap<>();
        searchList.putAll(mGalleryList);
    }

    private int mLongPosition;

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

    //Method to filter the search list according to the user input..
    public void filter(String charText) {
        // Lower-casing both the query and each name with the same locale makes the match ignore
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the shared map in place, so the caller's map changes too.
        mGalleryList.clear();
        if (charText.length() == 0) {
            mGalleryList.putAll(searchList);
        } else {
            // j numbers the kept sections from 0, so the result keeps gap-free keys. Example:
            // sections {0:[a,b],1:[c],2:[d]} with a query that only c's name contains give
            // {0:[c]}; an empty query restores all three.
            int j = 0;
            List<List<MediaData>> mediadatalist = new ArrayList<>();
            // Sections are visited in the copy's iteration order, which sets their new numbering.
            for (Map.Entry<Integer, List<MediaData>> entry : searchList.entrySet()) {
                List<MediaData> mMedialist = entry.getValue();
                mediadatalist.add(mMedialist);
            }
            for (int i = 0; i < mediadatalist.size(); i++) {

                for (int k = 0; k < mediadatalist.get(i).size(); k++) {

                    // Matches on item names, with the query found anywhere in the name.
                    String name = mediadatalist.get(i).get(k).getName().toLowerCase(Locale.getDefault());

                    if (name.contains(charText)) {
                        mGalleryList.put(j, mediadatalist.get(i));
                        j++;
                        // one match is enough to show the whole section once
                        break;
                    }

                }

            }

        }

        // Redraws all rows, since the section count and the numbering may both have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindHeaderViewHolder(final MainVH holder, final int section, boolean expanded) {


        // ORs in the underline flag so the existing paint flags are kept.
        holder.title.setPaintFlags(holder.title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The header shows the date of the section's first item, so every section must hold at
        // least one item.
        holder.title.setText(CamScannerUtils.convertDate(mGalleryList.get(section).get(0).getDate()));

    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {

        return super.getItemViewType(section, relativePosition, absolutePosition);

    }

    @Override
    public void onBindViewHolder(MainVH holder, final int section, final int relativePosition, int absolutePosition) {

        // Looks up the tag for the item's path and stores it on the item before drawing; the row's
        // tag text below does the same lookup again.
        mGalleryList.get(section).get(relativePosition).setTag(mDataBase.fetchTagByPath(mGalleryList.get(section).get(relativePosition).getPath()));
        // In selection mode the row shows its checkbox and hides the single-file share and delete
        // buttons.
        if (mLongClicked) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.share.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        }
        holder.totalImage.setText("(" + mGalleryList.get(section).get(relativePosition).getChildCount() + ")");
        // Restores the box from the model flag, because a recycled holder may still show another
        // item's state.
        holder.checkbox.setChecked(mGalleryList.get(section).get(relativePosition).getChecked());
        holder.checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                System.out.println("here is the section number "+""+""+section+" "+""+relativePosition);
                System.out.println("on item view clicked in here checkbox onCLICK");

                CheckBox checkbox = (CheckBox) v;
                // Writes the user's toggle back to the model; section and relativePosition are
                // captured at this bind, and each bind replaces the listener, so it targets the
                // item this holder last bound.
                mGalleryList.get(section).get(relativePosition).setChecked(checkbox.isChecked());

            }
        });



        // Any exception thrown while building or starting the image load is dropped, so the rest
        // of the row still binds.
        try {
            Picasso.get()
                    .load(new File(mGalleryList.get(section).get(relativePosition).getChildPath()))
                    .into(holder.image);
        }catch (Exception e){}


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
                                // After the delete, the fragment's onResume is called directly
                                // from within the dialog's click.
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

    /**
     * Action mode..
     */
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            ((Activity) mContext).getMenuInflater().inflate(R.menu.menu_delete_share, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                case R.id.action_delete:

                    break;

                case R.id.action_share:

                    break;


            }


            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the action mode closes, whether by back, the done button or
            // mMode.finish().
            homeFragment.onResume();
        }
    };

    @Override
    public MainVH onCreateViewHolder(ViewGroup parent, int viewType) {

        int layout;

        // The sectioned adapter passes -2 for headers and VIEW_TYPE_FOOTER (-3) for footers; other
        // values are item rows.
        switch (viewType) {

            case VIEW_TYPE_HEADER: // header
                layout = R.layout.db_item_header;
                break;

            case VIEW_TYPE_FOOTER: // footer

                layout = R.layout.db_item_footer_list;
                break;

            default:
                layout = R.layout.list_item_main_bold;
                break;
        }


        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MainVH(v, this, viewType);
    }

    /**
     * A view holder for main items; both single item sections and items inside a section are this.
     */
    static class MainVH extends SectionedViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView title;
        final TextView time;
        final TextView name;
        final ImageView image;
        final TextView tag;
        final ImageView share;
        final ImageView delete;
        final CheckBox checkbox;
        final TextView totalImage;
        /**
         * Set only on the holder whose long press started the action mode; other holders keep it
         * null.
         */
        ActionMode mMode;
        final DashboardAdapter adapter;


        public MainVH(View itemView, final DashboardAdapter adapter, int viewType) {

            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image1);
            time = itemView.findViewById(R.id.time);
            tag = itemView.findViewById(R.id.tagView);
            name = itemView.findViewById(R.id.nameView);
            share = itemView.findViewById(R.id.share);
            delete = itemView.findViewById(R.id.delete);
            checkbox = itemView.findViewById(R.id.checkbox);
            totalImage = itemView.findViewById(R.id.totalImage);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {

            // Starts the action mode on the first long press only; a later one while selection
            // mode is on keeps that mode and only adds its row.
            if (!adapter.mLongClicked) {
                // mContext must be an AppCompatActivity; the returned mode is kept so that a later
                // tap on this holder can finish it.
                mMode = ((AppCompatActivity) adapter.mContext).startSupportActionMode(adapter.actionModeCallbacks);
            }

            System.out.println("showBottomMenu 01 checks");
            adapter.homeFragment.showBottomMenu();
            adapter.mLongClicked = true;
            // Rebinds every row so they all show checkboxes before this row's box is toggled.
            adapter.notifyDataSetChanged();
            // performClick flips this row's checkbox and runs its listener, so the pressed item's
            // checked flag in the model changes with it.
            checkbox.performClick();
            System.out.println("ding logger log 02 size is "+adapter.mGalleryList.size());
            // Returning true consumes the long press, so no click follows it to toggle the row back.
            return true;
        }

        @Override
        public void onClick(View v) {

            System.out.println("on item view clicked in here onCLICK");

            // Footer and header taps are ignored; only item rows respond.
            if (isFooter()) {
                return;
            }
            if (!isHeader()) {
                if (!adapter.mLongClicked) {
                    // Passes the MediaData itself as an extra, which requires it to be Parcelable
                    // or Serializable, along with its section, position and name.
                    adapter.mContext.startActivity(new Intent(adapter.mContext, FileViewActivity.class)
                            .putExtra("_selected_image_path_", adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()))
                            .putExtra("section", getRelativePosition().section())
                            .putExtra("relativepos", getRelativePosition().relativePos())
                            .putExtra("bucketName", adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos()).getName()));
                    System.out.println("anonther log in here "+getRelativePosition().section());
                    if (mMode != null) {
                        mMode.finish();
                    }
                } else {
                    // In selection mode a tap on the row acts like a tap on its checkbox.
                    checkbox.performClick();
                }
            }


        }


    }

}
