/*
 * Shows saved scan history as a grid of thumbnails that can be filtered by result type and
 * multi-selected for deletion. Entries are read from QRSharedPreferences by slot index up to its
 * counter into historyList. Slots flagged deleted, or whose image file is gone, are skipped.
 * HistoryAdapter shows the list highest index first and tracks checked rows in mCheckStates, while
 * the activity mirrors the selection in totalRecord for the count text and the delete guard. The
 * result-type spinner re-filters a copy of historyList, and onResume reloads everything through
 * LoadHistory when preferences flag an edit or a deletion.
 */
package camera.scanner.v3.z_qrcode.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.z_qrcode.preferences.QRSharedPreferences;
import camera.scanner.v3.z_qrcode.utils.HistoryData;
import camera.scanner.v3.z_qrcode.utils.QRUtils;

import com.m24apps.camscanner.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryActivity extends BaseActivityV3 {
    private HistoryAdapter adapter;
    private QRSharedPreferences preferences;
    private TextView noHistory;
    private Toolbar toolbar;
    private GridView gridView;
    private ImageView back;
    private Button button;
    /**
     * Entries whose image still exists and which are not flagged deleted. Each new HistoryAdapter
     * reverses it in place, so while an adapter built on it is live it is ordered highest slot
     * index first.
     */
    public ArrayList<HistoryData> historyList;
    /**
     * resultTypeLabels is made from resultTypes with toArray, so spinner position i names
     * resultTypes.get(i). Index 0 is always the "All Scanned" entry, because both builders add it
     * first.
     */
    String[] resultTypeLabels;
    ArrayList<String> resultTypes;
    /**
     * Spinner position of the last chosen type, reused to reapply the same filter after a filtered
     * delete.
     */
    private int filterPos = 0;
    /**
     * Set to true by any spinner selection and never cleared in this class. It decides which of
     * the two delete paths runs.
     */
    private boolean filterApplied = false;
    /**
     * Adapter positions of the selected rows, stored as strings. Only its size is shown or tested:
     * the "N selected" text and the delete guard both depend on it.
     */
    private ArrayList<String> totalRecord = new ArrayList<>();
    /**
     * Starts true and is cleared by the first back press in selection mode. No code in this class
     * sets it true again.
     */
    Boolean backValue = true;
    /**
     * count shows either the number of entries or "N selected". ttl is hidden while rows are being
     * selected.
     */
    TextView count, ttl;
    LinearLayout bannerads;

    /**
     * Builds the first history list synchronously from preferences, attaches the adapter and
     * spinner, and wires the delete button. The spinner is set up last, after resultTypes holds
     * every type found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_history);

        bannerads = findViewById(R.id.adsbanner);
        bannerads.addView(getBannerHeader());

        gridView = findViewById(R.id.historyListView);
        toolbar = findViewById(R.id.history_toolbar);
        noHistory = findViewById(R.id.noHistory);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        button = findViewById(R.id.delete);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        preferences = new QRSharedPreferences(this);

        // Only a first guess from the raw counter. updateEmptyState sets the final state once deleted
        // or missing entries have been dropped.
        if (preferences.getCounter(this) != 0) {
            noHistory.setVisibility(View.GONE);
        }
        count = findViewById(R.id.count);
        ttl = findViewById(R.id.ttl);

        historyList = new ArrayList<HistoryData>();
        resultTypes = new ArrayList<>();
        resultTypes.add("All Scanned");
        System.out.println("123 " + "checking counter " + preferences.getCounter(this));
        // Index i is the preference slot, and data.id keeps it even when earlier slots are
        // skipped. An exception while resolving a slot's path drops only that slot. Example:
        // counter 3 with slot 1 flagged deleted yields entries with ids 0 and 2.
        for (int i = 0; i < preferences.getCounter(this); i++) {
            try {
                String uri = QRUtils.getRealPathFromURI(this, Uri.parse(preferences.getHistoryThumbNail(this, i)));
                File file = new File(uri);
                System.out.println("HistoryActivity.onCreate() " + "path " + uri);
                System.out.println("HistoryActivity.onCreate() " + "delete status " + !preferences.getHistoryDelete(i));
                System.out.println("HistoryActivity.onCreate() " + "file status " + file.exists());

                if (!preferences.getHistoryDelete(i) && file.exists()) {
                    HistoryData data = new HistoryData();
                    data.id = i;
                    data.uri = preferences.getHistoryThumbNail(this, i);
                    data.content = preferences.getHistoryContent(this, i);
                    data.date = preferences.getHistoryDate(this, i);
                    data.path = uri;
                    data.resultType = preferences.getHistoryResultType(this, i);
                    data.resultText = preferences.getHistoryResultText(this, i);
                    data.edit = preferences.getHistoryEditType(this, i);
                    data.type = preferences.getHistoryType(this, i);
                    System.out.println("123 " + "checking history content " + preferences.getHistoryContent(this, i));
                    System.out.println("123 " + "checking history date " + preferences.getHistoryDate(this, i));
                    System.out.println("123 " + "checking history uri " + preferences.getHistoryThumbNail(this, i));
                    System.out.println("123 " + "checking result type " + preferences.getHistoryResultType(this, i));
                    System.out.println("123 " + "checking result text " + preferences.getHistoryResultText(this, i));

                    historyList.add(data);
                    // Collects distinct result types in first-seen order, after the "All Scanned"
                    // entry.
                    if (!resultTypes.contains(preferences.getHistoryResultType(this, i))) {
                        resultTypes.add(preferences.getHistoryResultType(this, i));

                    }
                }


            } catch (Exception e) {

            }

        }
        // The constructor reverses historyList in place before the grid first draws it.
        adapter = new HistoryAdapter(this, historyList);
        gridView.setAdapter(adapter);
        updateEmptyState();

        // Deleting needs selection mode (btnVisible, turned on by a long press) and at least one
        // selected position; otherwise only a toast is shown.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.btnVisible == true) {
                    if (totalRecord != null && totalRecord.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this);
                        builder.setTitle(getResources().getString(R.string.delete_image));
                        builder.setMessage(getResources().getString(R.string.photo_delete_msg));

                        builder.setPositiveButton(getResources().getString(app.pnd.adshandler.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Without a filter, adapter positions line up with historyList.
                                // With one, they line up with adapter.filterList, which setList
                                // keeps equal to the shown list.
                                if (filterApplied == false) {

                                    adapter.btnVisible = false;
                                    // Walks from the last position down, so removing entry i does
                                    // not shift the positions still to be visited. Each checked
                                    // row has its file deleted, its preference slot flagged by
                                    // stored id, and its entry removed.
                                    for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                        // mCheckStates is indexed by adapter position, which here
                                        // matches historyList because the adapter was built on that
                                        // same list.
                                        if (adapter.mCheckStates[i] == true) {
                                            File file = new File(historyList.get(i).path);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            preferences.setHistoryDelete(historyList.get(i).id, true);
                                            historyList.remove(i);
                                        }
                                    }
                                    adapter.update(historyList);
                                    // Reversing here and again in the new adapter's constructor
                                    // leaves historyList in its previous order. The fresh adapter
                                    // gets all-false check states sized to the shorter list.
                                    Collections.reverse(historyList);
                                    ttl.setVisibility(View.VISIBLE);
                                    totalRecord.clear();

                                    adapter = new HistoryAdapter(HistoryActivity.this, historyList);
                                    gridView.setAdapter(adapter);
                                    updateEmptyState();

                                } else {
                                    adapter.btnVisible = false;
                                    // Same downward walk, but over the filtered list. historyList
                                    // is not touched here and is rebuilt from preferences below
                                    // instead.
                                    for (int i = adapter.getCount() - 1; i >= 0; i--) {
                                        if (adapter.mCheckStates[i] == true) {
                                            System.out.println("HistoryActivity.onClick " + adapter.mCheckStates[i] + " " + i);
                                            File file = new File(adapter.filterList.get(i).path);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                            preferences.setHistoryDelete(adapter.filterList.get(i).id, true);
                                            adapter.filterList.remove(i);
                                        }
                                    }
                                    // setList copies the survivors and clears the check states.
                                    // The filter then runs asynchronously, and its publishResults
                                    // clears totalRecord and resets the count text.
                                    adapter.setList(adapter.filterList);
                                    adapter.getFilter().filter(resultTypes.get(filterPos));

                                    // Rebuilt with the same skip rules as onCreate, so the next
                                    // spinner selection starts from the current preferences.
                                    historyList = new ArrayList<HistoryData>();

                                    // The rebuild leaves resultTypes alone, so the spinner keeps
                                    // offering types even if they no longer have any entries.
                                    for (int i = 0; i < preferences.getCounter(HistoryActivity.this); i++) {
                                        try {
                                            String uri = QRUtils.getRealPathFromURI(HistoryActivity.this, Uri.parse(preferences.getHistoryThumbNail(HistoryActivity.this, i)));
                                            File file = new File(uri);

                                            if (!preferences.getHistoryDelete(i) && file.exists()) {
                                                HistoryData data = new HistoryData();

                                                data.id = i;
                                                data.uri = preferences.getHistoryThumbNail(HistoryActivity.this, i);
                                                data.content = preferences.getHistoryContent(HistoryActivity.this, i);
                                                data.date = preferences.getHistoryDate(HistoryActivity.this, i);
                                                data.resultType = preferences.getHistoryResultType(HistoryActivity.this, i);
                                                data.resultText = preferences.getHistoryResultText(HistoryActivity.this, i);
                                                data.edit = preferences.getHistoryEditType(HistoryActivity.this, i);
                                                data.type = preferences.getHistoryType(HistoryActivity.this, i);
                                                data.path = uri;
                                                historyList.add(data);

                                            }

                                        } catch (Exception e) {

                                        }

                                    }
                                    // Newest first, as the adapter's constructor orders the first
                                    // load, for the next spinner choice.
                                    Collections.reverse(historyList);
                                }


                                Toast.makeText(HistoryActivity.this, "Image Deleted", Toast.LENGTH_SHORT).show();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(app.pnd.adshandler.R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        Toast.makeText(HistoryActivity.this, "Please Select image", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(HistoryActivity.this, "Please Select image", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // The array is sized first so toArray fills it in place, in resultTypes order.
        resultTypeLabels = new String[resultTypes.size()];

        System.out.println("Total Item is: " + resultTypes.size());
        resultTypeLabels = resultTypes.toArray(resultTypeLabels);
        System.out.println("USERS :" + resultTypes.toArray(resultTypeLabels));

        setUpFilterSpinner();
        // Shows the total number of entries loaded.
        count.setText("" + historyList.size());

    }

    /**
     * Edits and deletions made on other screens are signalled through preference flags. Each flag
     * that is set starts a full reload in LoadHistory and is then cleared, so one change causes
     * one reload.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (preferences.getDeleteItem() == true) {
            new LoadHistory().execute();
            preferences.setDeleteItem(false);
        }
        if (preferences.getEditItem() == true) {
            new LoadHistory().execute();
            preferences.setEditItem(false);

        }
    }

    /**
     * Returns 0; this activity sets its own layout with setContentView in onCreate.
     */
    @Override
    public int getLayoutID() {
        return 0;
    }

    /**
     * Grid adapter over arrayList, the list currently shown. filterList is the list that deletions
     * use while a filter is active. mCheckStates holds one flag per shown position and is
     * recreated whenever the shown list is replaced. btnVisible is the selection-mode flag and is
     * read and written by the activity too.
     */
    public class HistoryAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflate;
        public boolean[] mCheckStates;
        private WeakReference<Context> context;

        public ArrayList<HistoryData> arrayList;
        public ArrayList<HistoryData> filterList;
        public Boolean btnVisible = false;

        public HistoryAdapter(Context context, ArrayList<HistoryData> arrayList) {
            this.context = new WeakReference<Context>(context);

            this.arrayList = arrayList;
            filterList = arrayList;

            // Reverses the caller's list in place, so the activity's historyList becomes newest
            // first too. Both fields share that one list until update or setList replaces
            // them.
            Collections.reverse(this.arrayList);
            inflate = LayoutInflater.from(context);
            // One all-false slot per entry; a position beyond this length would throw on bind.
            mCheckStates = new boolean[this.arrayList.size()];
        }

        /**
         * Swaps in a new shown list and clears every check state, but leaves filterList pointing
         * at the previous list.
         */
        public void update(ArrayList<HistoryData> arrayList) {
            this.arrayList = arrayList;

            mCheckStates = new boolean[this.arrayList.size()];
            notifyDataSetChanged();
        }

        /**
         * Copies the given list into both arrayList and filterList, so later removals or filter
         * results never alter the caller's list, such as historyList passed in from the spinner.
         */
        public void setList(List<HistoryData> filter) {
            filterList = new ArrayList<>(filter);
            arrayList = new ArrayList<>(filter);
            mCheckStates = new boolean[filter.size()];
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        /**
         * Returns the position rather than the entry.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one grid cell: thumbnail, type caption, date, and a checkbox that appears only in
         * selection mode. Click and long-press listeners are set again on every bind, so each
         * listener captures the current position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolderHistory holderHistory;
            if (view == null) {
                inflate = LayoutInflater.from(context.get());
                view = inflate.inflate(R.layout.z_history_row_new, parent, false);
                holderHistory = new ViewHolderHistory();
                holderHistory.relativeLayout = view.findViewById(R.id.relative);
                holderHistory.icon = view.findViewById(R.id.history_Icon);
                holderHistory.content = view.findViewById(R.id.history_Content);
                holderHistory.date = view.findViewById(R.id.history_date);
                holderHistory.cb = view.findViewById(R.id.history_cb);
                holderHistory.edit = view.findViewById(R.id.history_edit);
                view.setTag(holderHistory);
            } else {
                holderHistory = (ViewHolderHistory) view.getTag();
            }
            HistoryData mydata = arrayList.get(position);
            System.out.println("HistoryAdapter.getView " + mydata.uri);
            try {
                // Decodes the full image from its content URI and scales it to 250 by 250 pixels
                // on every bind. A missing file or read error only prints the stack trace.
                Bitmap b = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(context.get().getContentResolver(), Uri.parse(mydata.uri)), 250, 250, false);

                holderHistory.icon.setImageBitmap(b);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The caption shows the result type, not the scanned content.
            holderHistory.content.setText(mydata.resultType);

            if (mydata.edit != "") {
                holderHistory.edit.setText(mydata.edit);
            } else {
                holderHistory.edit.setText(mydata.edit);

            }

            // State and background are taken from mCheckStates on every bind, so a recycled view
            // does not keep another row's check.
            holderHistory.cb.setChecked(mCheckStates[position]);
            if (mCheckStates[position] == true) {
                holderHistory.cb.setBackgroundColor(context.get().getResources().getColor(R.color.colr_black_trans));

            } else {
                holderHistory.cb.setBackgroundColor(context.get().getResources().getColor(R.color.checkbox_trans));

            }
            if (btnVisible == true) {
                holderHistory.cb.setVisibility(View.VISIBLE);
            } else {
                btnVisible = false;
                holderHistory.cb.setVisibility(View.GONE);
            }

            // Ticking a box adds the position string to totalRecord; unticking removes the first
            // equal string. The "N selected" text is taken from totalRecord's size after each
            // change.
            holderHistory.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;

                    mCheckStates[position] = cb.isChecked();
                    ttl.setVisibility(View.GONE);
                    if (cb.isChecked()) {
                        totalRecord.add(position + "");
                        count.setText(totalRecord.size() + " selected");
                        v.setBackgroundColor(context.get().getResources().getColor(R.color.colr_black_trans));

                    } else {
                        totalRecord.remove(position + "");
                        count.setText(totalRecord.size() + " selected");
                        v.setBackgroundColor(context.get().getResources().getColor(R.color.checkbox_trans));

                    }


                }
            });
            // Enters selection mode with this row already checked. notifyDataSetChanged then
            // redraws every cell so that all checkboxes appear.
            holderHistory.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    btnVisible = true;
                    if (btnVisible == true) {
                        mCheckStates[position] = true;
                    } else {
                        mCheckStates[position] = false;
                    }
                    totalRecord.add(position + "");
                    System.out.println("BreakAlertFragment.onResume " + "first" + totalRecord.size());

                    ttl.setVisibility(View.GONE);
                    count.setText(totalRecord.size() + " selected");

                    notifyDataSetChanged();
                    showFullAds();

                    // Consumes the long press, so the row's click handler does not also run.
                    return true;
                }
            });
            // Opens the detail screen with the preference slot id, not the grid position. With
            // entries for ids 0, 1 and 2, the top row is id 2 and passes "pos" = 2.
            holderHistory.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.get().startActivity(new Intent(context.get(), HistoryItemActivity.class).putExtra("pos", arrayList.get(position).id));
                    showFullAds();
                }
            });
            // The stored date must contain at least one space. The first two space-separated parts
            // are joined with " | ", so "a b c" is shown as "a | b".
            String input = mydata.date;
            String[] date = input.split(" ");
            String date1 = date[0] + " | " + date[1];
            holderHistory.date.setText(date1);
            return view;
        }

        /**
         * Each call builds a new Filter over the current arrayList. As usual for
         * android.widget.Filter, performFiltering runs on a worker thread and publishResults runs
         * on the main thread.
         */
        @Override
        public Filter getFilter() {

            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    System.out.println("here is the final 0432 " + constraint);
                    FilterResults results = new FilterResults();
                    ArrayList<HistoryData> filtered = new ArrayList<HistoryData>();


                    // A non-empty constraint keeps entries whose resultType equals it, or every
                    // entry when it is "All Scanned". Matches are copied into new HistoryData
                    // objects. A null or empty constraint passes arrayList through unchanged.
                    if (constraint != null && constraint.length() != 0) {

                        String constraintStr = constraint.toString();

                        for (int i = 0; i < arrayList.size(); i++) {

                            if (arrayList.get(i).resultType.equals(constraintStr)) {
                                HistoryData data = new HistoryData();
                                data.id = arrayList.get(i).id;
                                data.uri = arrayList.get(i).uri;
                                data.content = arrayList.get(i).content;
                                data.date = arrayList.get(i).date;
                                data.resultType = arrayList.get(i).resultType;
                                data.resultText = arrayList.get(i).resultText;
                                data.edit = arrayList.get(i).edit;
                                data.type = arrayList.get(i).type;
                                data.path = arrayList.get(i).path;


                                filtered.add(data);

                            } else if ("All Scanned".equals(constraintStr)) {
                                HistoryData data = new HistoryData();
                                data.id = arrayList.get(i).id;
                                data.uri = arrayList.get(i).uri;
                                data.content = arrayList.get(i).content;
                                data.date = arrayList.get(i).date;
                                data.resultType = arrayList.get(i).resultType;
                                data.resultText = arrayList.get(i).resultText;
                                data.edit = arrayList.get(i).edit;
                                data.type = arrayList.get(i).type;
                                data.path = arrayList.get(i).path;

                                filtered.add(data);

                                System.out.println("here is the final data " + filtered.size());

                            }

                        }

                        results.count = filtered.size();
                        results.values = filtered;
                        System.out.println("here is the final data " + filtered.size());
                    } else {
                        System.out.println("here is the final 0432 " + " if ");
                        results.count = arrayList.size();
                        results.values = arrayList;
                    }
                    return results;
                }

                // Leaves any selection and shows the result count. A non-empty result becomes the
                // shown list through setList, which also resets the check states. Example: five
                // entries, two of them of type X, filtered by "X" give a count of 2 and a two-slot
                // mCheckStates.
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    System.out.println("constraint " + constraint);

                    System.out.println("here if the final result value " + results.values);
                    System.out.println("here is final  result count " + results.count);
                    ttl.setVisibility(View.VISIBLE);

                    totalRecord.clear();
                    count.setText("" + results.count);
                    System.out.println("here is the final count " + results.count);

                    if (results.values != null && results.count > 0) {

                        arrayList = (ArrayList<HistoryData>) results.values;
                        // filterList is appended to before setList replaces it with a fresh
                        // copy of the result.
                        filterList.addAll(arrayList);
                        setList(arrayList);
                    } else {
                        // Both shown callers run setList before filtering, so arrayList is a copy
                        // here and clearing it leaves historyList intact.
                        arrayList.clear();
                        notifyDataSetChanged();
                        System.out.println("here is the final count array " + arrayList.size());

                    }
                }
            };
            return filter;

        }

        /**
         * Keeps one row's child views in the row's tag, so getView looks them up only when it
         * inflates a new row.
         */
        private class ViewHolderHistory {
            private ImageView icon;
            private TextView content, date, edit;
            private RelativeLayout relativeLayout;
            private CheckBox cb;


        }

    }

    /**
     * Reloads entries and result types from preferences with the same skip rules as onCreate,
     * behind a progress dialog. onPostExecute then rebuilds the adapter, empty state and spinner
     * on the main thread.
     */
    private class LoadHistory extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress = null;


        @Override
        protected void onPreExecute() {

            progress = ProgressDialog.show(HistoryActivity.this, null, "Please Wait...");
            super.onPreExecute();
        }

        // This is run in a background thread
        @Override
        protected Void doInBackground(Void... params) {
            // New lists replace the fields instead of editing the lists the current adapter and
            // spinner still hold.
            historyList = new ArrayList<HistoryData>();
            resultTypes = new ArrayList<>();
            resultTypes.clear();

            resultTypes.add("All Scanned");
            for (int i = 0; i < preferences.getCounter(HistoryActivity.this); i++) {
                try {
                    String uri = QRUtils.getRealPathFromURI(HistoryActivity.this, Uri.parse(preferences.getHistoryThumbNail(HistoryActivity.this, i)));
                    File file = new File(uri);

                    if (!preferences.getHistoryDelete(i) && file.exists()) {
                        HistoryData data = new HistoryData();
                        data.id = i;
                        data.uri = preferences.getHistoryThumbNail(HistoryActivity.this, i);
                        data.content = preferences.getHistoryContent(HistoryActivity.this, i);
                        data.date = preferences.getHistoryDate(HistoryActivity.this, i);
                        data.resultType = preferences.getHistoryResultType(HistoryActivity.this, i);
                        data.resultText = preferences.getHistoryResultText(HistoryActivity.this, i);
                        data.edit = preferences.getHistoryEditType(HistoryActivity.this, i);
                        data.type = preferences.getHistoryType(HistoryActivity.this, i);
                        data.path = uri;
                        historyList.add(data);

                        if (!resultTypes.contains(preferences.getHistoryResultType(HistoryActivity.this, i))) {
                            resultTypes.add(preferences.getHistoryResultType(HistoryActivity.this, i));
                        }
                    }

                } catch (Exception e) {

                }

            }
            return null;
        }

        // This is called when doInBackground() is finished
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog opened in onPreExecute is closed before the views are rebuilt.
            progress.dismiss();

            // The new adapter reverses the fresh historyList, and its check states start all
            // false.
            adapter = new HistoryAdapter(HistoryActivity.this, historyList);
            gridView.setAdapter(adapter);
            updateEmptyState();

            resultTypeLabels = new String[resultTypes.size()];

            System.out.println("Total Item is: " + resultTypes.size());
            resultTypeLabels = resultTypes.toArray(resultTypeLabels);
            System.out.println("USERS :" + resultTypes.toArray(resultTypeLabels));
            ttl.setVisibility(View.VISIBLE);
            setUpFilterSpinner();
        }
    }

    /**
     * Outside selection mode the default back action runs, and the checks below then run as well.
     * On the first press while selecting, selection mode is left and the full count is shown
     * again.
     */
    @Override
    public void onBackPressed() {
        if (adapter.btnVisible == false) {
            super.onBackPressed();
        }
        if (backValue) {
            setSelectionMode(false);
            backValue = false;
            ttl.setVisibility(View.VISIBLE);
            totalRecord.clear();
            count.setText("" + adapter.getCount());
        } else {
            totalRecord.clear();
            super.onBackPressed();
        }
    }

    /**
     * Sets the mode, clears every check state within the shown count, and redraws. totalRecord is
     * left for the caller to clear. Returns the mode that was set.
     */
    public boolean setSelectionMode(boolean btnVisible) {
        adapter.btnVisible = btnVisible;

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (adapter.mCheckStates[i] == true) {
                adapter.mCheckStates[i] = false;
            }
        }
        adapter.notifyDataSetChanged();
        return adapter.btnVisible;
    }

    /**
     * Shows the "no history" text and hides the delete button when historyList is empty; otherwise
     * the reverse.
     */
    private void updateEmptyState() {
        if (historyList.size() == 0) {
            button.setVisibility(View.GONE);
            noHistory.setVisibility(View.VISIBLE);
        } else {
            noHistory.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the result-type spinner from resultTypeLabels. Selecting an entry resets the adapter to the full
     * activity list, then filters it by that type.
     */
    private void setUpFilterSpinner() {

        // Position i in the spinner maps to resultTypes.get(i), because the labels come from
        // resultTypes in order.
        Spinner spinner = findViewById(R.id.spinner);
        ArrayAdapter spinnerAdapter = null;

        spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, resultTypeLabels);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spinner.setAdapter(spinnerAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterPos = position;
                // setList copies historyList, so each new choice starts from the full list and
                // filtering never shrinks historyList itself.
                adapter.setList(historyList);
                adapter.getFilter().filter(resultTypes.get(position));
                filterApplied = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

    }

}
