/*
 * Lists local back-up files in a grid and runs a multi-select action mode over them. Clicks and
 * long clicks go to LocalFragmentPresenter, whose LocalImpl calls back into the LocalView methods
 * here. Those callbacks open a file, refresh the action mode title and share intent, confirm and
 * report deletes, and report moves, copies and gallery saves. Share, delete, move, copy and
 * save-to-gallery commands arrive as sticky MessageEventV3 events while the fragment is started;
 * move and copy first ask for a target folder. The host must be a CloudRetrieveActivity, whose
 * bottom layout is shown during the action mode and removed when it ends.
 */
package camera.scanner.v3.drive.fragment.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.drive.fragment.impl.LocalImpl;
import camera.scanner.v3.drive.fragment.presenter.LocalFragmentPresenter;
import camera.scanner.v3.drive.fragment.view.LocalView;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.filechooserdialog.ChooserV3Dialog;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.newscan.ui.adapter.FileAdapterV3;
import camera.scanner.v3.newscan.ui.adapter.FileGridAdapterV3;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;
import camera.scanner.v3.utils.FilePreviewCache;

import com.m24apps.camscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalBackUpFragment extends BaseFragmentV3 implements LocalView, ActionMode.Callback {


    @BindView(R.id.gridView)
    GridView gridView;

    @BindView(R.id.noBackUp)
    TextView noBackUp;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    /**
     * Non-null only between the long click that starts the mode and onDestroyActionMode; item
     * clicks are routed by whether it is set.
     */
    private ActionMode actionMode = null;
    /**
     * Read by onDestroyActionMode to decide whether the selection is cleared; finishActionMode
     * sets it and onCreateActionMode resets it to false.
     */
    private boolean preserveSelection = false;
    /**
     * The adapter currently on the grid, kept so selection changes can call notifyDataSetChanged
     * on it.
     */
    private FileAdapterV3 fileAdapter;

    /**
     * Created on the first listing that succeeds, then reused across refreshes, so later listings
     * share one preview cache.
     */
    private FilePreviewCache thumbCache;
    /**
     * Exists only while an action mode does: made in onCreateActionMode and nulled in
     * onDestroyActionMode.
     */
    private ShareActionProvider shareActionProvider;

    private LocalFragmentPresenter mPresenter;

    public LocalBackUpFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.drive_backup_fragment, container, false);
        ButterKnife.bind(this,view);
        mPresenter=new LocalFragmentPresenter(this,new LocalImpl());
        swipeRefresh.setOnRefreshListener(this::fetchBackUpFiles);
        fetchBackUpFiles();
        return view;
    }

    public void fetchBackUpFiles()
    {
        // Creates the presenter on demand if this runs before onCreateView has made one.
        if (mPresenter==null){
            mPresenter=new LocalFragmentPresenter(this,new LocalImpl());
        }
        mPresenter.fetchLocalBackUp();
    }

    @OnItemClick(R.id.gridView)
    void onItemClick(AdapterView<?> parent, int position) {
        Object item = parent.getItemAtPosition(position);
        // Only File items are handled. Outside action mode the file is opened; inside it, the file
        // goes to the selection logic and the grid is redrawn to show the change.
        if (item instanceof File) {
            if (actionMode == null) {
                mPresenter.onFileClicked((File) item,position);
            } else {
                mPresenter.activeActionMode((File) item);
                fileAdapter.notifyDataSetChanged();
            }
        }
    }
    @OnItemLongClick(R.id.gridView)
    boolean onItemLongClick(AdapterView<?> parent, int position) {
        // A long click starts the mode only if none is active. actionMode is assigned before the
        // presenter calls, so any updateActionMode they trigger finds it set. Returning true in
        // every case consumes the long click.
        if (actionMode == null) {
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
            mPresenter.onFileLongClicked((File) parent.getItemAtPosition(position),true);
            mPresenter.startSelector((File) parent.getItemAtPosition(position));
            fileAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void fetchLocalBackUp(AsyncResult<File[]> asyncResult) {
        swipeRefresh.setRefreshing(false);
        try {
            // A null result array throws here, and the catch below then shows no backups.
            List<File> imageBackUp = Arrays.asList(asyncResult.getResult());
            if (imageBackUp.isEmpty()){
                noBackUp.setVisibility(View.VISIBLE);
            }else {
                noBackUp.setVisibility(View.GONE);
            }
            if (thumbCache == null) {
                thumbCache = new FilePreviewCache();
            }
            // The adapter gets the presenter's own LocalImpl, so grid and presenter work on one
            // instance; null is passed through for the fourth argument.
            setListAdapter(new FileGridAdapterV3(getActivity(), imageBackUp, thumbCache, null, mPresenter.getImpl()));
        }catch (Exception e){
            // No listing (the folder is missing, or the fetch failed) shows as no backups, not as
            // the last grid.
            e.printStackTrace();
            noBackUp.setVisibility(View.VISIBLE);
            setListAdapter(null);
        }
    }

    /**
     * The field is updated even when gridView is null, so it tracks the last adapter asked for.
     */
    private void setListAdapter(FileAdapterV3 fileAdapter) {
        this.fileAdapter = fileAdapter;
        if (gridView != null) {
            gridView.setAdapter(fileAdapter);

        }
    }

    @Override
    public void openSelectedFile(String path,int position) {
        Intent intent = new Intent(getActivity(), LandingActivityV3.class);
        intent.putExtra("_seclected_dir", path);
        // The folder name is the current time in milliseconds written as digits, so each open gets
        // a new name.
        intent.putExtra("_selected_folder_name", String.valueOf(System.currentTimeMillis()));
        startActivity(intent);

    }



    @Override
    public void updateActionMode(HashSet<File> selectedFiles) {
        if (actionMode != null) {
            // The title shows the selection count, e.g. three selected files format
            // R.string._d_selection with 3.
            actionMode.invalidate();
            int count = selectedFiles.size();
            actionMode.setTitle(getString(R.string._d_selection, count));

            // The share intent follows the count: none when nothing is selected, ACTION_SEND with
            // the file's own MIME type for one, and ACTION_SEND_MULTIPLE with a combined type for
            // more. FileProvider URIs plus the read grant let the receiving app open the files.
            if (shareActionProvider != null) {
                Intent shareIntent = null;
                if (selectedFiles.isEmpty()) {
                    shareIntent = null;
                } else if (selectedFiles.size() == 1) {
                    File firstFile = (File) selectedFiles.toArray()[0];
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(AppUtil.getFileMimeType(firstFile));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, firstFile));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else  {
                    // Directories are left out here, so the shared list can be shorter than the
                    // selection count.
                    ArrayList<Uri> files = new ArrayList<Uri>(selectedFiles.size());
                    for (File file : selectedFiles) {
                        if (!file.isDirectory()) {
                            files.add(FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, file));
                        }
                    }
                    shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    shareIntent.setType(AppUtil.getCollectiveMimeType(selectedFiles));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                shareActionProvider.setShareIntent(shareIntent);

            }
            updateBottomMode(false);
        }
    }


    @Override
    public void finishActionMode(boolean preserveSelection) {
        // Stored before finish(), because finish triggers onDestroyActionMode, which reads this
        // flag.
        this.preserveSelection = preserveSelection;
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void clearAllSelection(HashSet<File> mSelectedItems) {
        // The set passed in is emptied in place, so the caller's own set is cleared too; nothing
        // happens while gridView is unbound.
        if (gridView != null) {
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            gridView.clearChoices();
            mSelectedItems.clear();
            if (fileAdapter != null) {
                fileAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onShareDone(HashSet<File> files) {

        ArrayList<String> shareList = new ArrayList<String>();
        for (File f: files) {
            f.setReadable(true, false);
            final Uri uri = Uri.fromFile(f);
            shareList.add(uri.toString());
        }
        Intent shareIntent = new Intent(getActivity(), ShareDetails.class);
        shareIntent.putExtra("shareList", shareList);
        shareIntent.putExtra("hashset", files);
        shareIntent.putExtra("title", "Share as");
        startActivity(shareIntent);
    }


    @Override
    public void onFileMoved(int actionType,boolean result) {
        // Only a successful cut reloads the list, since the files have left this folder. A false
        // result reads as "File already exists" for all three actions, and other action types show
        // nothing.
        switch (actionType){
            case FileMoveTask.ACTION_TYPE_CUT:
                if (result){
                    Toast.makeText(getActivity(),"Files Moved sccessfully",Toast.LENGTH_SHORT).show();
                    mPresenter.fetchLocalBackUp();
                }else{
                    Toast.makeText(getActivity(),"File already exists",Toast.LENGTH_SHORT).show();
                }
                break;
            case FileMoveTask.ACTION_TYPE_COPY:
                if (result){
                    Toast.makeText(getActivity(),"Files copied successfully",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"File already exists",Toast.LENGTH_SHORT).show();
                }
                break;
            case FileMoveTask.ACTION_TYPE_GALLERY:
                if (result){
                    Toast.makeText(getActivity(),"Saved to Gallery successfully",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"File already exists",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void prepareFilesDelete(int size) {
        // Only the positive button goes on to mPresenter.deleteFiles; size fills the message, e.g.
        // 4 selected files format R.string._d_dialog_selection with 4.
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete")
                .setMessage(getString(R.string._d_dialog_selection,size))
                .setPositiveButton(R.string.delete, (dialogInterface, i) -> {

                    mPresenter.deleteFiles();
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())

                .show();
    }

    @Override
    public void onFilesDeleted(int count) {

            // Reloads the list, then ends the mode with preserveSelection false, so
            // onDestroyActionMode clears the selection as well.
            Toast.makeText(getActivity(),count+" files deleted successfully",Toast.LENGTH_SHORT).show();
            mPresenter.fetchLocalBackUp();
            finishActionMode(false);

    }



    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        ((BaseActivityV3) getActivity()).setActionbarVisible(true);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.actionv3_file_view, menu);


        // A new ShareActionProvider is attached to the share item each time a mode starts;
        // updateActionMode later sets its intent.
        MenuItem menuItem = menu.findItem(R.id.action_share);
        shareActionProvider = new ShareActionProvider(getActivity());
        MenuItemCompat.setActionProvider(menuItem, shareActionProvider);
        // Each new mode starts out clearing its selection on exit unless finishActionMode says
        // otherwise.
        preserveSelection = false;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells the action mode the menu was not changed; item clicks are likewise
        // not handled here.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Fields are reset first so click routing is back to normal mode. The selection is then
        // cleared unless preserved, and the host's bottom layout is removed.
        this.actionMode = null;
        this.shareActionProvider = null;
        if (!preserveSelection) {
            mPresenter.onClearSelection();

        }
        updateBottomMode(true);
    }


    private void updateBottomMode(boolean hideLayout)
    {
        if (hideLayout)
            ((CloudRetrieveActivity)getActivity()).removeLayout();
        else
            ((CloudRetrieveActivity) getActivity()).updateLayout();
    }

    private void fileCopyTask() {
        // The chooser opens at CAM_SCANNER_CLOUD, and the picked directory path goes to the
        // presenter as the copy target; fileCutTask below differs only in calling getCutFiles.
        new ChooserV3Dialog().with(getActivity()).withFilter(true,true).openScannerDir()
                .setCurrentDirectory(new File(CAM_SCANNER_CLOUD))
                .withChosenListener((dir, dirFile) -> {

                    mPresenter.getCopyFiles(dir);


                })
                .build()
                .show();
    }

    private void fileCutTask() {
        new ChooserV3Dialog().with(getActivity()).withFilter(true,true).openScannerDir()
                .setCurrentDirectory(new File(CAM_SCANNER_CLOUD))
                .withChosenListener((dir, dirFile) -> {

                    mPresenter.getCutFiles(dir);


                })
                .build()
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

        super.onStop();
        // As in onStart and onStop elsewhere, any stored MessageEventV3 is removed on stop, so a
        // command is not replayed on the next start.
        EventBus.getDefault().unregister(this);
        MessageEventV3 stickyEvent = EventBus.getDefault().getStickyEvent(MessageEventV3.class);
        if(stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }




    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventV3 messageEvent) {
        // Action types other than these five are ignored.
        switch (messageEvent.getActionType()) {
            case MessageEventV3.LOCAL_SHARE:
                mPresenter.getShareFiles();
                break;
            case MessageEventV3.LOCAL_DELETE:
                mPresenter.getDeleteFiles();
                break;
            case MessageEventV3.LOCAL_MOVE:
                fileCutTask();
                break;
            case MessageEventV3.LOCAL_COPY:
                fileCopyTask();
                break;
            case MessageEventV3.LOCAL_SAVE_TO_GALLERY:
                mPresenter.saveToGallery();
                break;
        }
    }



}
