/*
 * Shows the scanned images of one bucket, named by the "bucketName" intent extra, in a grid and
 * lets the user select several of them to share, save to the gallery or delete. Each onResume
 * starts FetchData, which loads the images off the main thread and then installs a fresh Adapter,
 * so every reload also clears any selection. A long press on a cell switches the Adapter into
 * selection mode: check boxes appear, the floating button hides and a bottom action bar is
 * inflated. Back or the home arrow in that mode reloads the data instead of leaving, which drops
 * the selection and restores the normal grid.
 */
package com.fennera.scanner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import app.adshandler.AHandler;

import com.fennera.scanner.BaseActivity;
import com.fennera.scanner.gallerydata.EffectManager;
import com.fennera.scanner.gallerydata.MediaData;
import com.fennera.scanner.scannerUtil.CamScannerUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m24apps.camscanner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileViewActivity extends BaseActivity {

    private GridView gridView;
    /**
     * Rebuilt by every FetchData run and null until the first run finishes, which is why back and
     * home handling check it before reading its selection flag.
     */
    private Adapter mAdapter;
    /**
     * Assigned by the Adapter constructor and used by getView to inflate rows.
     */
    private LayoutInflater mInflator;
    /**
     * Host for the bottom action bar; addBottomLayout fills it and removeBottomLayout empties it.
     */
    private LinearLayout layout_bottom;
    /**
     * Visible only outside selection mode; getView sets its visibility for each row it binds.
     */
    private FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(this.getApplicationContext().getResources().getString(R.string.toolbar_title_file_view));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout_bottom = findViewById(R.id.bottom_menu_layout);
        gridView = findViewById(R.id.gv);
        fab = findViewById(R.id.fab);

        // mBucketName is read when the button is tapped, so it carries the bucket loaded by the
        // latest fetchData.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetDialog(mBucketName);
            }
        });
    }

    /**
     * Bucket whose images are shown, refreshed from the intent on every fetchData call.
     */
    private String mBucketName;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here keeps the grid current after returning from another screen and also
        // resets selection mode.
        fetchData();
    }

    /**
     * Rereads the bucket name from the launching intent and starts a new background load; the old
     * adapter stays in place until the load's onPostExecute swaps in a new one.
     */
    private void fetchData() {
        mBucketName = getIntent().getStringExtra("bucketName");
        FetchData fetchData = new FetchData(mBucketName);
        fetchData.execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // In selection mode the up arrow leaves selection by reloading instead of closing, the
        // same as onBackPressed.
        if (id == android.R.id.home) {
            if (mAdapter != null) {
                if (mAdapter.isLongPressed) {
                    fetchData();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_file_view, menu);
        // Returning false means the inflated menu is not displayed.
        return false;
    }

    /**
     * Inflates a fresh bottom action bar each time and replaces any bar already present, so
     * repeated long presses never stack copies; its buttons read the selection of whatever adapter
     * is current when they are tapped.
     */
    private void addBottomLayout() {
        View parentView = LayoutInflater.from(this).inflate(R.layout.bottom_menu_file_view, null, false);
        if (layout_bottom != null) {
            if (layout_bottom.getChildCount() > 0) {
                layout_bottom.removeAllViews();
            }
            layout_bottom.addView(parentView);
        }

        LinearLayout layout_share = parentView.findViewById(R.id.layout_share);
        LinearLayout layout_saveGallery = parentView.findViewById(R.id.layout_saveGallery);
        LinearLayout layout_move = parentView.findViewById(R.id.layout_move);
        LinearLayout layout_copy = parentView.findViewById(R.id.layout_copy);
        LinearLayout layout_menu = parentView.findViewById(R.id.layout_menu);
        // The bar is shared with FileViewActivityV3, which has no such popup and keeps it hidden.
        layout_menu.setVisibility(View.VISIBLE);


        // The overflow button opens a popup whose items act on the checked images.
        layout_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                PopupMenu popup = new PopupMenu(FileViewActivity.this, v);

                MenuInflater menuInflater = popup.getMenuInflater();
                menuInflater.inflate(R.menu.popup_menu_fileview, popup.getMenu());

                // Makes the popup show its item icons.
                CamScannerUtils.setForceShowIcon(popup);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_move:
                                Toast.makeText(FileViewActivity.this, "todo", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.menu_copy:
                                Toast.makeText(FileViewActivity.this, "todo", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.menu_export_to_gallery: {
                                // Gathers the paths of checked rows only; null or false entries in
                                // mBoolean are skipped, so for [null, true, false] just the second
                                // image's path is passed on.
                                ArrayList<String> paths = new ArrayList<>();
                                for (int position = 0; position < mAdapter.mBoolean.size(); position++) {
                                    if (mAdapter.mBoolean.get(position) != null) {
                                        if (mAdapter.mBoolean.get(position)) {
                                            paths.add(mAdapter.mGalleryList.get(position).getPath());
                                        }
                                    }
                                }
                                CamScannerUtils.saveToGallery(FileViewActivity.this, paths);
                                break;
                            }
                            case R.id.menu_delete: {
                                // Deletion asks for confirmation first; nothing is removed unless
                                // OK is pressed.
                                AlertDialog.Builder builder = new AlertDialog.Builder(FileViewActivity.this, R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Delete");
                                builder.setMessage("Are you sure you want to delete this file");

                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                for (int position = 0; position < mAdapter.mBoolean.size(); position++) {
                                                    if (mAdapter.mBoolean.get(position) != null) {
                                                        if (mAdapter.mBoolean.get(position)) {
                                                            File f = new File(mAdapter.mGalleryList.get(position).getPath());
                                                            CamScannerUtils.delete(FileViewActivity.this, f);
                                                            onResume();
                                                        }
                                                    }
                                                }

                                            }
                                        });

                                builder.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();


                                break;
                            }

                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        // Share sends every checked path, or asks the user to select an image when nothing is
        // checked.
        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = new ArrayList<>();
                for (int position = 0; position < mAdapter.mBoolean.size(); position++) {
                    if (mAdapter.mBoolean.get(position) != null) {
                        if (mAdapter.mBoolean.get(position)) {
                            paths.add(mAdapter.mGalleryList.get(position).getPath());
                        }
                    }
                }

                if (paths.size() > 0) {
                    CamScannerUtils.share(FileViewActivity.this, "", "Scanend Images:", paths);
                } else {
                    Toast.makeText(FileViewActivity.this, "Please select any image", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Saves the checked images to the device gallery, collecting paths the same way as share.
        layout_saveGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (int position = 0; position < mAdapter.mBoolean.size(); position++) {
                    if (mAdapter.mBoolean.get(position) != null) {
                        if (mAdapter.mBoolean.get(position)) {
                            paths.add(mAdapter.mGalleryList.get(position).getPath());
                        }
                    }
                }
                CamScannerUtils.saveToGallery(FileViewActivity.this, paths);
            }
        });

        layout_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(FileViewActivity.this, "todo", Toast.LENGTH_SHORT).show();
            }
        });

        layout_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(FileViewActivity.this, "todo", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empties the bottom action bar container; called while rows are bound outside selection mode.
     */
    private void removeBottomLayout() {
        if (layout_bottom != null) {
            if (layout_bottom.getChildCount() > 0) {
                layout_bottom.removeAllViews();
            }
        }
    }


    /**
     * Loads the bucket's images on a background thread and builds the adapter on the main thread
     * when done.
     */
    private class FetchData extends AsyncTask<Void, Void, List<MediaData>> {

        /**
         * Taken when the task is created, so a later change to the activity's field does not
         * affect a load already running.
         */
        private String mBucketName;

        public FetchData(String mBucketName) {
            this.mBucketName = mBucketName;
        }

        @Override
        protected List<MediaData> doInBackground(Void... voids) {
            return EffectManager.getAllGalleryImages(FileViewActivity.this, mBucketName);
        }


        @Override
        protected void onPostExecute(List<MediaData> mediaData) {
            super.onPostExecute(mediaData);
            // A new adapter starts with isLongPressed false and no checked rows, so this is also
            // how selection mode is left.
            mAdapter = new Adapter(mediaData);
            gridView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode by reloading; only a back press outside that mode
        // closes the screen.
        if (mAdapter != null) {
            if (mAdapter.isLongPressed) {
                fetchData();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds each MediaData to a grid cell with thumbnail, size in kilobytes and a check box, and
     * keeps per-position selection in mBoolean, which has the same length as mGalleryList.
     */
    private class Adapter extends BaseAdapter {


        private List<MediaData> mGalleryList;
        // Selection state per item; null means not selected
        private List<Boolean> mBoolean;
        /**
         * True once any cell has been long pressed; stays true until a reload replaces the
         * adapter.
         */
        private boolean isLongPressed = false;

        public Adapter(List<MediaData> mGalleryList) {
            this.mGalleryList = mGalleryList;
            mBoolean = new ArrayList<>();
            // Arrays.asList over a new Boolean array gives a fixed-size list of nulls, one per
            // image, where set works but add and remove would throw.
            mBoolean = Arrays.asList(new Boolean[this.mGalleryList.size()]);
            mInflator = LayoutInflater.from(FileViewActivity.this);
        }

        @Override
        public int getCount() {
            return mGalleryList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the MediaData; callers index mGalleryList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // New rows inflate the layout and cache their child views in a ViewHolder tag;
            // recycled rows reuse the cached holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflator.inflate(R.layout.file_view_row, parent, false);
                viewHolder.mImageView = convertView.findViewById(R.id.iv_fileView);
                viewHolder.tv_size = convertView.findViewById(R.id.tv_size);
                viewHolder.cb = convertView.findViewById(R.id.cb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.cb.setOnCheckedChangeListener(null);

            }
            // The box shows this position's entry, not the one the recycled row showed before.
            viewHolder.cb.setChecked(mBoolean.get(position) != null && mBoolean.get(position));

            // Picasso loads and decodes the image file off the main thread and sets it into the
            // cell when ready.
            Picasso.get().load(new File(mGalleryList.get(position).getPath())).into(viewHolder.mImageView);

            // The click listener is rebound on every call so it writes to the position this view
            // currently shows; the box's state after the click becomes that position's entry.
            viewHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        mBoolean.set(position, true);
                    } else {
                        mBoolean.set(position, false);
                    }
                }
            });


            // Every bound row sets the shared floating button and bottom bar to match the mode, so
            // after notifyDataSetChanged the whole screen reflects isLongPressed.
            if (isLongPressed) {
                viewHolder.cb.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
            } else {
                viewHolder.cb.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);

                removeBottomLayout();
            }


            // A long press enters selection mode: notifyDataSetChanged redraws all rows with check
            // boxes, performClick toggles this cell's box and records it through the click
            // listener above, and the bottom action bar is added.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isLongPressed = true;
                    viewHolder.cb.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                    viewHolder.cb.performClick();
                    addBottomLayout();
                    return true;
                }
            });


            // Size is shown in whole kilobytes by integer division, so 2,560,000 bytes shows as
            // 2500 kb and any file under 1024 bytes as 0 kb.
            File file = new File(mGalleryList.get(position).getPath());
            long length = file.length();
            length = length / 1024;
            int sizeKb = Integer.parseInt(String.valueOf(length));
            viewHolder.tv_size.setText(sizeKb + " kb");

            // Outside selection mode a tap opens the image in LandingActivity_V3; inside it the
            // tap toggles the row's check box like a direct click on it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isLongPressed) {
                        startActivity(new Intent(FileViewActivity.this, LandingActivity_V3.class)
                                .putExtra("_selected_image_path_", mGalleryList.get(position).getPath()));
                    }else{
                        viewHolder.cb.performClick();
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Holds a row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView mImageView;
        private TextView tv_size;
        private CheckBox cb;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onDestroy() {
        // Lets AHandler release its resources before the activity itself is torn down.
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
    }


    @Override
    public int setContentView() {
        return R.layout.file_view_activity;
    }


}
