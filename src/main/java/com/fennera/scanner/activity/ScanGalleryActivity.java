/*
 * Shows shared scan images in a grid, grouped into sections by calendar day. Each onResume starts
 * LoadSharedImagesTask. The task lists images through EffectManager on the UI thread behind a
 * progress dialog, filters them by name in the background and groups the remaining images with
 * getSortedMap. It then builds a ScanGalleryAdapter over the grouped map and attaches it to the
 * RecyclerView, so the adapter is rebuilt on every resume.
 */
package com.fennera.scanner.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennera.scanner.dashboard.ScanGalleryAdapter;
import com.fennera.scanner.gallerydata.EffectManager;
import com.fennera.scanner.gallerydata.MediaData;
import com.fennera.scanner.scannerUtil.ScannerUtil;
import com.m24apps.camscanner.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ScanGalleryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * hideEmpty is never assigned in this class, so false always goes to
     * shouldShowHeadersForEmptySections.
     */
    private boolean hideEmpty;
    private List<MediaData> list;
    private boolean showFooters = true;
    private ScanGalleryAdapter adapterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.shared_with_me));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, which installs the toolbar as the action bar this call
        // configures.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler_View);
    }


    @Override
    public void onResume() {
        super.onResume();
        new LoadSharedImagesTask().execute();
    }




    /**
     * Splits the list into runs of consecutive items on the same calendar day, keyed 0, 1, 2 in
     * order. Same-day items that are not adjacent land under different keys, so the list's order
     * decides the grouping. Each getDate must be epoch milliseconds as a decimal string, or
     * parsing throws. An empty list gives an empty map.
     */
    private HashMap<Integer, List<MediaData>> getSortedMap(List<MediaData> mList) {
        System.out.println("here is the mList " + mList.size());
        HashMap<Integer, List<MediaData>> mDateHashMap = new HashMap<>();
        // The first item is compared against the current time. With dates today, today, yesterday
        // the result is {0: [a, b], 1: [c]}; with yesterday, yesterday, key 0 receives an empty
        // list and both items go to key 1.
        String mNewDate = Long.toString(System.currentTimeMillis());
        String mOldDate;
        Integer mListKey = 0;
        List mValueList = new ArrayList<MediaData>();
        for (int i = 0; i < mList.size(); i++) {
            mOldDate = mNewDate;
            mNewDate = mList.get(i).getDate();
            if (isSameDay(mOldDate, mNewDate)) {
                mValueList.add(mList.get(i));
            } else {
                mDateHashMap.put(mListKey, mValueList);
                mListKey++;
                mValueList = new ArrayList<MediaData>();
                mValueList.add(mList.get(i));
                mOldDate = mNewDate;
            }
            // The last run is stored here because the loop only stores a run when the next run
            // starts.
            if (i == mList.size() - 1) {
                mDateHashMap.put(mListKey, mValueList);
            }
        }
        return mDateHashMap;
    }

    /**
     * Compares year and day-of-year in the device's default time zone, so items minutes apart
     * across local midnight count as different days.
     */
    private boolean isSameDay(String mOldDate, String mNewDate) {
        Date oldDate = new Date(Long.parseLong(mOldDate));
        Date newDate = new Date(Long.parseLong(mNewDate));
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        mOldDate = mSimpleDateFormat.format(oldDate);
        mNewDate = mSimpleDateFormat.format(newDate);
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(oldDate);
        cal2.setTime(newDate);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    private class LoadSharedImagesTask extends AsyncTask<Void, Integer, HashMap<Integer, List<MediaData>>> {
        private ProgressDialog mDialog;
        private List<MediaData> mData = new ArrayList<MediaData>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("512 checking log 1");
            // Queried on the UI thread before the dialog is built, so the dialog's maximum can be
            // set to the number of images found.
            list = EffectManager.searchForSharedImage(ScanGalleryActivity.this);
            mDialog = new ProgressDialog(ScanGalleryActivity.this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setMax(list.size());
            mDialog.show();
            System.out.println("512 checking log 2 "+list.size());
        }

        @Override
        protected HashMap<Integer, List<MediaData>> doInBackground(Void... voids) {
            System.out.println("512 checking log 3");
            for (int i = 0; i < list.size(); i++) {
                publishProgress(i);
                // Keeps only names that contain SCAM_ and do not contain the string returned by
                // ScannerUtil.getIMEI; other names are only logged.
                if(list.get(i).getName().contains("SCAM_")){
                    System.out.println("512 checking log 4");
                    if (!list.get(i).getName().contains(ScannerUtil.getIMEI(ScanGalleryActivity.this))) {
                        mData.add(list.get(i));
                    }
                }else{
                    System.out.println("512 checking log 5");
                }

            }

            return getSortedMap(mData);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List<MediaData>> sorted) {
            super.onPostExecute(sorted);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
            adapterList = new ScanGalleryAdapter(sorted, ScanGalleryActivity.this);

            // The span comes from the dashboard_list_span integer resource, and the adapter is
            // given the same layout manager that the RecyclerView uses.
            GridLayoutManager layoutManager = new GridLayoutManager(ScanGalleryActivity.this, getResources().getInteger(R.integer.dashboard_list_span));
            recyclerView.setLayoutManager(layoutManager);
            adapterList.setLayoutManager(layoutManager);
            adapterList.shouldShowHeadersForEmptySections(hideEmpty);
            adapterList.shouldShowFooters(showFooters);

            recyclerView.setAdapter(adapterList);
        }
    }
}
