/*
 * Shows the scanned-document folders as a sectioned list or grid, and acts on the folders the user
 * has checked. Each load runs LoadFoldersTask: its background step builds a map of day sections
 * through getSortedMap, and its main-thread step installs a new adapter for the current mode.
 * onResume, every mode toggle and every deletion start such a load. Commands arrive as
 * MessageEvent posts on EventBus while the fragment is started. Share, delete and export read the
 * check marks from whichever adapter is on screen.
 */
package com.fennera.scanner.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import camera.scanner.v3.dashboard.ui.MainActivityV3;

import com.fennera.scanner.dashboard.DashboardAdapter;
import com.fennera.scanner.dashboard.DashboardAdapterGrid;
import com.fennera.scanner.eventbug.MessageEvent;
import com.fennera.scanner.gallerydata.EffectManager;
import com.fennera.scanner.gallerydata.MediaData;
import com.fennera.scanner.scannerUtil.CamScannerUtils;
import com.m24apps.camscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {
    /**
     * Starts false, so the first load shows the list layout; the toggle flips it and each task
     * copies it when created.
     */
    public boolean isGridView;
    private RecyclerView recyclerView;
    /**
     * Passed to both adapters on each load; nothing here changes it.
     */
    private boolean showFooters = true;
    /**
     * Replaced by a new instance on each list-mode load; shownGalleryList and the search branch
     * tell the modes apart by comparing this reference with the RecyclerView's current adapter.
     */
    public DashboardAdapter adapterList;
    /**
     * Replaced on each grid-mode load and may still hold an older grid adapter after a switch to
     * list mode, which is why the code checks the RecyclerView's adapter rather than whether this
     * field is set.
     */
    public DashboardAdapterGrid adapterGrid;
    /**
     * Never assigned here, so it stays false when handed to shouldShowHeadersForEmptySections.
     */
    private boolean hideEmpty;
    /**
     * Empty-state image, shown only when a load finds no sections.
     */
    private ImageView iv_lets_start;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no root; the two views found below are kept for the load task, which fills
        // the list and toggles the empty-state image.
        View view = inflater.inflate(R.layout.homefragment,null);
        recyclerView = view.findViewById(R.id.recycler_View);
        iv_lets_start = view.findViewById(R.id.iv_lets_start);
        return view;
    }

    /**
     * Flips the layout mode and reloads the folders from storage rather than reusing the current
     * map, so the new adapter starts from a fresh scan.
     */
    public void toggleDashBoardViews(){
        if (!isGridView){
            isGridView = true;
                new LoadFoldersTask(isGridView).execute();
        }
        else {
            isGridView = false;
                new LoadFoldersTask(isGridView).execute();
        }
    }

    /**
     * Asks other subscribers through EventBus to show the bottom menu; this fragment's own handler
     * has no branch for that key and ignores it.
     */
    public void showBottomMenu(){
        System.out.println("showBottomMenu 02 checks");
        EventBus.getDefault().post(new MessageEvent(MessageEvent.KEY_SHOW_BOTTOM_MENU));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers the latest sticky MessageEvent at once, so a command posted while
        // the fragment was stopped still runs here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The sticky event is removed after unregistering so the same command does not run again
        // on the next onStart.
        EventBus.getDefault().unregister(this);
        MessageEvent stickyEvent = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * Runs on the main thread because every branch touches views, dialogs or adapters; action
     * types with no branch are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event){
        if (event.getActionType() == MessageEvent.KEY_TOGGLE_DASHBOARD_VIEW){
            toggleDashBoardViews();
        }else if (event.getActionType() == MessageEvent.KEY_SHARE){
            List<List<MediaData>> mainList = new ArrayList<>();
            Map<Integer,List<MediaData>> imageList = new HashMap<>();
            // Flattens the sections on screen into one list of folder lists so each folder's check
            // mark can be tested.
            for(Map.Entry<Integer, List<MediaData>> entry : shownGalleryList().entrySet()) {
                mainList.add(entry.getValue());
            }
            for (int i = 0; i < mainList.size();i++){
                List<MediaData> listmain = mainList.get(i);
                for (int j = 0; j < listmain.size();j++) {
                    MediaData mdata = listmain.get(j);
                    if (mdata.getChecked() == true) {
                        System.out.println("fetching folders with check marks " + mdata.getName());
                        // Each checked folder's images are fetched by folder name; using the map
                        // size as the key numbers them 0, 1, 2 in the order found.
                        imageList.put(imageList.size(),EffectManager.getAllGalleryImages(getActivity(),mdata.getName()));
                    }
                }
            }
            List<List<MediaData>> mtotalImageList = new ArrayList<>();
            ArrayList<String> mImageList = new ArrayList<>();
            for(Map.Entry<Integer, List<MediaData>> entry : imageList.entrySet()) {
                mtotalImageList.add(entry.getValue());
            }
            System.out.println("calculating size of selected images value "+mtotalImageList.size());
            // With nothing checked the path list stays empty and is still passed to share.
            if (mtotalImageList.size() > 0){
                for (int i = 0; i < mtotalImageList.size();i++){
                    List<MediaData> mdata = mtotalImageList.get(i);
                    for (int j = 0; j < mdata.size();j++){
                        MediaData m = mdata.get(j);
                        System.out.println("printing me the data for uris of selected files "+m.getName());
                        mImageList.add(m.getPath());
                    }
                }
            }
            // Shares the file path of every image in the checked folders, newest first within each
            // folder.
            CamScannerUtils.share(getActivity(),"","Scanend Images:",mImageList);
        }else if (event.getActionType() == MessageEvent.KEY_DELETE){
            // Deletion waits for confirmation; the check marks are read when OK is pressed, not
            // when the event arrives.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure you want to delete this file");
            builder.setPositiveButton("OK", (dialog, which) -> {
                List<List<MediaData>> mainList = new ArrayList<>();
                for(Map.Entry<Integer, List<MediaData>> entry : shownGalleryList().entrySet()) {
                    mainList.add(entry.getValue());
                }
                System.out.println("get me the mList "+mainList.size());
                for (int i = 0; i < mainList.size();i++){
                    List<MediaData> listmain = mainList.get(i);
                    for (MediaData mdata: listmain) {
                        if (mdata.getChecked() == true) {
                            // Deletes the whole folder from disk and starts a reload after each
                            // one, so three checked folders start three reload tasks.
                            CamScannerUtils.deleteDirectory(mdata.getPath());
                                new LoadFoldersTask(isGridView).execute();
                        }
                    }
                }
            });
            // Cancel dismisses the dialog and leaves every folder in place.
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
            builder.show();
        }else if (event.getActionType() == MessageEvent.KEY_EXPORT_TO_GALLERY){
            // Same collection as the share branch, without the logging: every image path in each
            // checked folder.
            List<List<MediaData>> mainList = new ArrayList<>();
            Map<Integer,List<MediaData>> imageList = new HashMap<>();
            for(Map.Entry<Integer, List<MediaData>> entry : shownGalleryList().entrySet()) {
                mainList.add(entry.getValue());
            }
            for (int i = 0; i < mainList.size();i++){
                List<MediaData> listmain = mainList.get(i);
                for (int j = 0; j < listmain.size();j++) {
                    MediaData mdata = listmain.get(j);
                    if (mdata.getChecked() == true) {
                        imageList.put(imageList.size(),EffectManager.getAllGalleryImages(getActivity(),mdata.getName()));
                    }
                }
            }
            List<List<MediaData>> mtotalImageList = new ArrayList<>();
            ArrayList<String> mImageList = new ArrayList<>();
            for(Map.Entry<Integer, List<MediaData>> entry : imageList.entrySet()) {
                mtotalImageList.add(entry.getValue());
            }
            if (mtotalImageList.size() > 0){
                for (int i = 0; i < mtotalImageList.size();i++){
                    List<MediaData> mdata = mtotalImageList.get(i);
                    for (int j = 0; j < mdata.size();j++){
                        MediaData m = mdata.get(j);
                        mImageList.add(m.getPath());
                    }
                }
            }
            // Hands the collected paths to saveToGallery; an empty list is passed when nothing is
            // checked.
            CamScannerUtils.saveToGallery(getActivity(),mImageList);
        }else if (event.getActionType() == MessageEvent.KEY_SHORTCUT){
            // Only shows a confirmation toast after 800 ms; this handler creates no shortcut
            // itself.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(),"created",Toast.LENGTH_SHORT).show();
                }
            },800);
        }else if (event.getActionType() == MessageEvent.KEY_SEARCH){
            System.out.println("let me print it the test "+ event.getSearch());
            // Filters whichever adapter is displayed, so a search applies to the current mode
            // only.
            if (recyclerView.getAdapter() == adapterGrid) {
                adapterGrid.filter(event.getSearch());
            } else {
                adapterList.filter(event.getSearch());
            }
        }
    }


    /**
     * The folders and their checks in the adapter on screen, grid or list.
     */
    private Map<Integer, List<MediaData>> shownGalleryList() {
        // Compares references, not types, so it picks the live adapter even when the other field
        // still holds an old instance.
        return recyclerView.getAdapter() == adapterGrid ? adapterGrid.mGalleryList : adapterList.mGalleryList;
    }

    public ArrayList<String> getSelectedFolderPath(){
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so folders added or removed while the fragment was away appear
        // on return.
        new LoadFoldersTask(isGridView).execute();
        ((MainActivityV3)getActivity()).removeLayout();
    }

    /**
     * Loads the folder sections off the main thread and installs them. The mode is fixed at
     * construction, so a toggle while a task runs does not change that task's layout. execute()
     * runs tasks one after another, so the task started last installs its adapter last.
     */
    private class LoadFoldersTask extends AsyncTask<Void, Void, HashMap<Integer ,List<MediaData>>> {

        /**
         * Copy of the outer flag taken when the task is made; it shadows the fragment field.
         */
        private boolean isGridView;

        public LoadFoldersTask(boolean isGridView) {
            this.isGridView = isGridView;
        }

        @Override
        protected HashMap<Integer,List<MediaData>> doInBackground(Void... voids) {
            // Runs the storage walk and the MediaStore queries away from the main thread.
            return getSortedMap();
        }

        @Override
        protected void onPostExecute(HashMap<Integer ,List<MediaData>> map) {
            super.onPostExecute(map);
            // The fragment may have left while the scan ran; it then has no activity to show in.
            if (getActivity() == null) {
                return;
            }
            System.out.println("here is the final size "+map.size());
            // An empty map means no non-empty folders were found, so the empty-state image is
            // shown.
            if (map.size() != 0) {
                iv_lets_start.setVisibility(View.GONE);
            }else {
                iv_lets_start.setVisibility(View.VISIBLE);
            }
            if (!isGridView) {
             // A new adapter and layout manager are built on every load, and the adapter is given
             // the same layout manager the RecyclerView uses.
             adapterList = new DashboardAdapter(map, getActivity(),HomeFragment.this);
            // The column count comes from resources, so it can differ by screen configuration.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.dashboard_list_span));
            recyclerView.setLayoutManager(mLayoutManager);
            adapterList.setLayoutManager(mLayoutManager);
            adapterList.shouldShowHeadersForEmptySections(hideEmpty);
            adapterList.shouldShowFooters(showFooters);
            recyclerView.setAdapter(adapterList);
        }else {
            // Grid mode mirrors the list branch with its own adapter class and span resource.
            adapterGrid = new DashboardAdapterGrid(map, getActivity(),HomeFragment.this);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.dashboard_grid_span));
            recyclerView.setLayoutManager(mLayoutManager);
            adapterGrid.setLayoutManager(mLayoutManager);
            adapterGrid.shouldShowHeadersForEmptySections(hideEmpty);
            adapterGrid.shouldShowFooters(showFooters);
            recyclerView.setAdapter(adapterGrid);
        }
        }
    }

    /**
     * Builds the dashboard's day sections: one MediaData per non-empty scan folder, grouped into
     * sections keyed from 0.
     */
    private HashMap<Integer, List<MediaData>> getSortedMap(){


        ArrayList<File> externalList = EffectManager.getFolderData();
        List<MediaData> mainList = new ArrayList<>();
        HashMap<Integer,List<MediaData>> map = new HashMap<>();
        for(File f: externalList){
            MediaData data = new MediaData();
            data.setName(f.getName());
            // Stored as epoch milliseconds in text form, which isSameDay compares below.
            data.setDate(Long.toString(f.lastModified()));
            data.setPath(f.getPath());
            // listFiles() returns null for a path that is not a readable directory, which would
            // throw here; getFolderData hands over directories only.
            data.setChildCount(f.listFiles().length);
            // Thumbnail source is the first MediaStore image in a bucket with the folder's name,
            // which is the newest because results are sorted by DATE_TAKEN descending; a folder
            // with no indexed images gets no child path.
            List<MediaData> folderImages = EffectManager.getAllGalleryImages(getActivity(),f.getName());
            if (folderImages.size() > 0){
                data.setChildPath(folderImages.get(0).getPath());
            }
            // Folders with no entries on disk are dropped and never reach a section.
            if (f.listFiles().length>0) {
                mainList.add(data);
            }
        }
        // group consecutive folders modified on the same day into sections
        String compareDataBefore = Long.toString(System.currentTimeMillis());
        // Section keys run 0, 1, 2 in the order sections are closed.
        Integer position = 0;
        List<MediaData> sectionList = new ArrayList<>();
        for (int i = 0; i<mainList.size();i++){
            // Each folder is compared with the date of the folder that opened the current section,
            // or with the present time before any section is opened. For example, folders dated
            // today, today and yesterday give section 0 with two folders and section 1 with one.
            if (CamScannerUtils.isSameDay(compareDataBefore,mainList.get(i).getDate())){
                sectionList.add(mainList.get(i));
            }else {
                // If the first folder is not from today, this stores an empty section 0 and that
                // folder opens section 1.
                map.put(position,sectionList);
                position = position + 1;
                sectionList = new ArrayList<>();
                sectionList.add(mainList.get(i));
                compareDataBefore = mainList.get(i).getDate();
            }
            // The last section is stored when the final folder is reached; with no folders the
            // loop never runs and the map is empty.
            if (i == mainList.size()-1){
                map.put(position,sectionList);
            }
        }
        return map;
    }


}
