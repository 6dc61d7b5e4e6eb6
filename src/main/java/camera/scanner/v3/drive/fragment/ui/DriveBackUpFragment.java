/*
 * Shows the Drive back-up as a grid of images. scanFiles queries the host activity's Drive client
 * for image/jpg files, newest first, and the presenter turns the metadata into DriveData.
 * onDriveFetched then starts a download of each entry and asks for the temp files, which
 * fetchTempBackUp puts in the grid or reports as none. Tapping a cell hands that single file to
 * downloadFileToInternal. The scan reruns on swipe-to-refresh and on a sticky drive back-up
 * MessageEventV3 received while the fragment is started.
 */
package camera.scanner.v3.drive.fragment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;
import camera.scanner.v3.drive.fragment.impl.DriveImpl;
import camera.scanner.v3.drive.fragment.presenter.DriveFragmentPresenter;
import camera.scanner.v3.drive.fragment.view.DriveView;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.model.DriveData;
import camera.scanner.v3.utils.AsyncResult;
import camera.scanner.v3.utils.FilePreviewCache;

import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.m24apps.camscanner.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriveBackUpFragment extends BaseFragmentV3 implements DriveView {


    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.noBackUp)
    TextView noBackUp;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    /**
     * Made anew in onCreateView, so a recreated view gets a fresh presenter and a fresh DriveImpl.
     */
    private DriveFragmentPresenter mPresenter;

    /**
     * Reused across taps: each tap clears it and adds only the tapped file, so a request carries
     * just that one file.
     */
    private ArrayList<File>downloadList=new ArrayList<>();
    private FilePreviewCache thumbCache;

    public DriveBackUpFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View view= inflater.inflate(R.layout.drive_backup_fragment, container, false);
        ButterKnife.bind(this,view);
        mPresenter=new DriveFragmentPresenter(this,new DriveImpl());


        // A swipe reruns the whole scan, including the progress dialog.
        swipeRefresh.setOnRefreshListener(this::scanFiles);
        scanFiles();
        return view;
    }

    private void scanFiles()
    {
        showProgressDialog();
        // Sorting by modified date descending puts the newest file first; the filter keeps only
        // files whose MIME type equals the given string exactly.
        SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.MODIFIED_DATE).build();
        Query query = new Query.Builder()
                .setSortOrder(sortOrder)
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, "image/jpg"))
                .build();

        // The host is cast to CloudRetrieveActivity. A null Drive client is taken as not signed
        // in, so the user is told and the activity is closed instead of querying.
        if (((CloudRetrieveActivity)getActivity()).getDriveResourceClient()!=null) {
            ((CloudRetrieveActivity) getActivity()).getDriveResourceClient()
                .query(query)
                .addOnSuccessListener(getActivity(),
                       (MetadataBuffer metadataBuffer) -> mPresenter.fetchDriveFiles(metadataBuffer))
                .addOnFailureListener(getActivity(), e -> {
                    // On failure the dialog and the swipe spinner are both stopped.
                    hideProgressDialog();
                    swipeRefresh.setRefreshing(false);
                });
        } else{
            showToast("Please sign-in first ");
            getActivity().finish();
        }
    }

    @Override
    public void onDriveFetched(List<DriveData> driveArrayList) {
        hideProgressDialog();
        // One download is started per fetched entry, from its Drive id into its local file,
        // through the host activity; the temp listing is requested only after every entry has been
        // started.
        for (int i=0;i<driveArrayList.size();i++)
        {

            ((BaseCloudActivityV3) getActivity()).singleFileDownload(driveArrayList.get(i).metadata.getDriveId().asDriveFile(),driveArrayList.get(i).file,false);

        }
        mPresenter.fetchTempFiles();
    }

    @Override
    public void fetchTempBackUp(AsyncResult<File[]> asyncResult) {
        // The swipe spinner is stopped here on the success path; onDriveFetched only hides the
        // progress dialog.
        if (swipeRefresh!=null){
            swipeRefresh.setRefreshing(false);
        }
        try {
            // A null result array throws here; the catch below then shows no backups.
            List<File> imageBackUp = Arrays.asList(asyncResult.getResult());
            // An empty result still gets an adapter below, just an empty one, next to the visible
            // no-backup text.
            if (imageBackUp.isEmpty()){
                noBackUp.setVisibility(View.VISIBLE);
            }else {
                noBackUp.setVisibility(View.GONE);
            }

            gridView.setAdapter(new DriveAdapter(imageBackUp));
        }catch (Exception e){
            e.printStackTrace();
            noBackUp.setVisibility(View.VISIBLE);
            gridView.setAdapter(null);
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter drops its view here, so later callbacks are dropped.
        mPresenter.onDestroy();
    }

    @Override
    public void onFileDownloaded(int result) {
        // The count goes into the text, e.g. 2 reads "2 document downloaded successfully".
        showToast(result+" document downloaded successfully");
    }



    /**
     * Kept in the row's tag so a recycled row reuses its ImageView without another findViewById.
     */
    private class DriveHolder {
        private ImageView imageView;
    }

    private class DriveAdapter extends BaseAdapter {
        private List<File> mList;
        private LayoutInflater inflater;

        /**
         * Keeps the list passed in; from fetchTempBackUp it is an Arrays.asList view over the
         * result array.
         */
        public DriveAdapter(List<File> imageBackUp) {
            this.mList = imageBackUp;
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids stay the same only while the list does.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DriveHolder holder;
            final File file = mList.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.file_view_row, parent, false);
                holder = new DriveHolder();
                holder.imageView = convertView.findViewById(R.id.iv_fileView);
                convertView.setTag(holder);
            } else {
                holder = (DriveHolder) convertView.getTag();
            }
            // fit() sizes the image to the cell once it is laid out, and centerCrop fills the
            // cell, trimming the overflow.
            Picasso.get().load(file).fit().centerCrop().into(holder.imageView);
            // Set again on every bind, so a recycled row downloads its current file, not the one
            // it first showed.
            holder.imageView.setOnClickListener(v -> {
                downloadList.clear();
                downloadList.add(file);
                mPresenter.downloadFileToInternal(downloadList);
            });
            return convertView;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart and removal in onStop mean events are handled only while
        // started; on registration, a stored sticky event is delivered at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

        super.onStop();
        EventBus.getDefault().unregister(this);
        // Any stored MessageEventV3, whatever its action type, is dropped on stop, so the same
        // event does not rerun the scan on the next start.
        MessageEventV3 stickyEvent = EventBus.getDefault().getStickyEvent(MessageEventV3.class);
        if(stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }




    /**
     * The MAIN thread mode lets scanFiles touch views and dialogs directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventV3 messageEvent) {
        // 28: request to fetch the drive back-up again
        if (messageEvent.getActionType()==MessageEventV3.KEY_LOAD_DRIVE_BACKUP){
            scanFiles();
        }
    }
}
