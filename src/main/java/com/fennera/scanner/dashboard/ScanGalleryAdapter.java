/*
 * Shows scanned images grouped into sections in a sectioned RecyclerView, with share and delete on
 * each row and a long-press selection mode for sharing or deleting many at once. The map from
 * section index to its list of MediaData is the shared state: binding reads it, checkbox clicks
 * write each item's checked flag, and the action-mode callbacks walk every list to act on checked
 * items. A long press sets the adapter-wide selection flag and starts the action mode, which makes
 * every rebound row show its checkbox. Ending the mode resets the flag and all checks, then
 * redraws.
 */
package com.fennera.scanner.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import java.util.Map;

public class ScanGalleryAdapter extends SectionedRecyclerViewAdapter<ScanGalleryAdapter.MainVH> {

    /**
     * Keys are looked up with get(section), so they must run from 0 to size minus 1; a missing key
     * makes get return null and the count or bind calls throw NullPointerException.
     */
    private HashMap<Integer, List<MediaData>> mGalleryList;
    private HomeFragment homeFragment;
    private Context mContext;
    /**
     * Opened per adapter and used only while binding, to look up each row's tag by file path.
     */
    private CamScannerDB mDataBase;

    public ScanGalleryAdapter(HashMap<Integer, List<MediaData>> map, Context context) {
        this.mGalleryList = map;
        this.mContext = context;
        // This assigns the field to itself, so homeFragment stays null; a single delete drops its
        // row from the list itself instead.
        this.homeFragment = homeFragment;
        mDataBase = new CamScannerDB(context);
    }

    @Override
    public int getSectionCount() {
        // Each map entry is one section, so the section count is the entry count.
        return mGalleryList.size();
    }

    @Override
    public int getItemCount(int section) {
        // The section index doubles as the map key here.
        return mGalleryList.get(section).size();
    }

    /**
     * Adapter-wide selection flag, set by a long press on any row and cleared, with every check,
     * when the action mode ends.
     */
    private boolean mLongClicked;
    private int mLongPosition;

    @Override
    public void onBindHeaderViewHolder(MainVH holder, int section, boolean expanded) {
        // OR-ing the underline flag keeps the view's other paint flags, and rebinding the same
        // holder leaves the result unchanged.
        holder.title.setPaintFlags(holder.title.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
        // The header date comes from the section's first item, so a section must hold at least one
        // item when its header is bound.
        holder.title.setText(CamScannerUtils.convertDate(mGalleryList.get(section).get(0).getDate()));
    }

    @Override
    public void onBindViewHolder(@NonNull MainVH holder, final int section, final int relativePosition, int absolutePosition) {
        System.out.println("on child called");
        // Shows the checkbox in selection mode, share and delete outside it.
        if(mLongClicked){
            System.out.println("on child called 1");
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.share.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
            holder.share.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
        }
        // Holders are recycled, so the check state is restored from the model on every bind;
        // otherwise a reused row would show the previous item's check.
        holder.checkbox.setChecked(mGalleryList.get(section).get(relativePosition).getChecked());
        // The listener copies the box's new state into the model item at the section and position
        // captured at bind time.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                mGalleryList.get(section).get(relativePosition).setChecked(checkBox.isChecked());
                for(int i=0; i < mGalleryList.get(section).size();i++){
                }
            }
        });
        System.out.println("checking logs " + section + " " + relativePosition + " " + absolutePosition);
        // fit() makes Picasso wait until the ImageView is measured and scale the file to its size.
        Picasso.get().load(new File(mGalleryList.get(section).get(relativePosition).getPath())).fit().into(holder.image);
        System.out.println("here is the name of the file " + mGalleryList.get(section).get(relativePosition).getName());
        holder.name.setText(mGalleryList.get(section).get(relativePosition).getName());
        holder.time.setText(CamScannerUtils.convertDateWithTime(mGalleryList.get(section).get(relativePosition).getDate()));

        // The tag is read from the database on the main thread each time the row is bound.
        holder.tag.setText(mDataBase.fetchTagByPath(mGalleryList.get(section).get(relativePosition).getPath()));
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CamScannerUtils.shareSingleFile(mContext, "", "Scanned Images:", mGalleryList.get(section).get(relativePosition).getPath());
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setup the alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete this file");

                // add the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // user clicked OK
                        String path = mGalleryList.get(section).get(relativePosition).getPath();
                        File fdelete = new File(Uri.parse(path).getPath());
                        CamScannerUtils.delete(mContext, fdelete);
                        // Removing the item shifts later positions in the section, so the whole
                        // list is redrawn rather than one row.
                        mGalleryList.get(section).remove(relativePosition);
                        notifyDataSetChanged();
                        if (homeFragment != null) {
                            homeFragment.onResume();
                        }
                    }

                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only dismisses the dialog; nothing is deleted.
                        dialog.cancel();
                    }
                });

                // create and show the alert dialog
                builder.show();

            }
        });
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    @NonNull
    @Override
    public MainVH onCreateViewHolder(@NonNull ViewGroup parent, int layoutType) {
        final int layout;
        switch (layoutType) {
            // -2 and VIEW_TYPE_FOOTER (-3) are the header and footer view types from
            // SectionedRecyclerViewAdapter. Any other value is a normal item.
            case VIEW_TYPE_HEADER:
                layout = R.layout.db_item_header;
                break;
            case VIEW_TYPE_FOOTER:
                layout = R.layout.db_item_footer_list;
                break;
            default:
                layout = R.layout.list_item_main_bold;
                break;
        }
        // Passing the parent with attach set to false lets layout params come from the parent
        // while RecyclerView does the attaching.
        final View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MainVH(view, ScanGalleryAdapter.this, layoutType);
    }

    /**
     * Footers show only what their layout holds; nothing is bound.
     */
    @Override
    public void onBindFooterViewHolder(MainVH holder, int section) {
    }

    /**
     * One holder type serves headers, footers and items; each lookup below runs for every layout,
     * so an id missing from the inflated layout leaves that field null.
     */
    static class MainVH extends SectionedViewHolder implements View.OnClickListener {
        final TextView title;
        final ImageView image;
        final TextView time;
        final TextView tag;
        final TextView name;
        final ImageView share;
        final ImageView delete;
        final ScanGalleryAdapter adapter;
        final CheckBox checkbox;
        /**
         * Set only on the holder whose long press started selection mode; other holders keep null.
         */
        ActionMode mMode;

        public MainVH(@NonNull View itemView, ScanGalleryAdapter adapter, int layoutType) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image1);
            time = itemView.findViewById(R.id.time);
            tag = itemView.findViewById(R.id.tagView);
            name = itemView.findViewById(R.id.nameView);
            share = itemView.findViewById(R.id.share);
            delete = itemView.findViewById(R.id.delete);
            checkbox = itemView.findViewById(R.id.checkbox);
            this.adapter = adapter;
            // Row taps go to onClick below, which opens the image or toggles selection depending
            // on the adapter flag.
            itemView.setOnClickListener(this);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Requires mContext to be an AppCompatActivity, or the cast throws
                    // ClassCastException. A long press while selection mode is on keeps the
                    // running mode and only adds its row.
                    if(!adapter.mLongClicked){
                        mMode = ((AppCompatActivity)adapter.mContext).startSupportActionMode(adapter.actionModeCallbacks);
                    }
                    // The flag is set before redrawing so every rebound row switches to its
                    // checkbox.
                    adapter.mLongClicked = true;
                    adapter.notifyDataSetChanged();
                    // Clicking the box toggles it and fires the bind-time listener, so the pressed
                    // row's item becomes checked in the model.
                    checkbox.performClick();
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Header and footer rows ignore taps.
            if (isFooter()) {
                return;
            }
            if (isHeader()) {
                return;
            }

            if(!adapter.mLongClicked){
                // The item is sent as a Parcelable extra with its section and position, so
                // MediaData must implement Parcelable for the cast to succeed.
                adapter.mContext.startActivity(new Intent(adapter.mContext, LandingActivity.class).putExtra("_selected_image_path_", (Parcelable)adapter.mGalleryList.get(getRelativePosition().section()).get(getRelativePosition().relativePos())).putExtra("section",  getRelativePosition().section()).putExtra("relativepos",  getRelativePosition().relativePos()));
                if(mMode!=null){
                    mMode.finish();
                }
            } else {
                // In selection mode a row tap acts like tapping its checkbox.
                checkbox.performClick();
            }

        }
    }

    /**
     * Shared by every holder; the framework calls create, then prepare, then item clicks, and
     * finally destroy when the mode ends.
     */
    private ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            ((Activity)mContext).getMenuInflater().inflate(R.menu.menu_delete_share, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_share:
                    // Only paths are shared; the Uri list serves just to count the selection. With
                    // two sections of 3 and 2 items and one checked in each, uris holds 2 and two
                    // paths are shared.
                    List<Object> allLists = new ArrayList<>();
                    ArrayList<Uri> uris = new ArrayList<>();
                    List<String> paths = new ArrayList<>();
                    for (Map.Entry<Integer, List<MediaData>> entry : mGalleryList.entrySet()) {
                        allLists.add(entry.getValue());
                    }
                    for (int i = 0; i < allLists.size(); i++) {
                        List<MediaData> data = (List<MediaData>) allLists.get(i);
                        for (int j = 0; j < data.size(); j++) {
                            MediaData item = data.get(j);
                            if (item.getChecked()) {
                                Uri uri = Uri.parse(item.getPath());
                                uris.add(uri);
                                paths.add(item.getPath());
                            }
                        }
                    }
                    System.out.println("ding ding ding " + uris.size());
                    if (uris.size() > 0) {
                        CamScannerUtils.share(mContext, "", "Scanned Images:", paths);
                    }
                    // Finishing the mode runs onDestroyActionMode, which clears the checks and
                    // redraws.
                    mode.finish();
                    break;

                case R.id.action_delete:
                    List<Object> allListsDelete = new ArrayList<>();
                    for (Map.Entry<Integer, List<MediaData>> entry : mGalleryList.entrySet()) {
                        allListsDelete.add(entry.getValue());
                    }
                    for (int i = 0; i < allListsDelete.size(); i++) {
                        List<MediaData> data = (List<MediaData>) allListsDelete.get(i);
                        // After a removal j is stepped back, so the item that slides into slot j
                        // is still checked. With checked items at 1 and 2, removing 1 moves the
                        // second into 1, and j returns to 1 to delete it.
                        for (int j = 0; j < data.size(); j++) {
                            MediaData item = data.get(j);
                            if (item.getChecked()) {
                                String path = item.getPath();
                                File fdelete = new File(Uri.parse(path).getPath());
                                CamScannerUtils.delete(mContext, fdelete);
                                // Drops the deleted row; ending the mode below redraws the list.
                                data.remove(j--);
                            }
                        }
                    }
                    mode.finish();
                    break;
            }
            // Returns true for any item id, including ones the switch does not handle.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Leaves selection mode: clears the flag and every check, then redraws the rows.
            mLongClicked = false;
            // Checks are cleared in every section, not only those where something was selected.
            for (List<MediaData> data : mGalleryList.values()) {
                for (MediaData item : data) {
                    item.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    };
}
