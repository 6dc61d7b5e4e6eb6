/*
 * Shows the scanned folders as a list or a grid and runs selection, sharing, moving, copying,
 * renaming, deleting and tagging through a HomeFragmentPresenter, which calls back into the
 * HomeFragmentView methods here. Each load or search result becomes a new folder adapter over one
 * shared thumbnail cache, placed in the swipe-refresh container for the current mode. Commands
 * from the host arrive as sticky MessageEventV3 posts, received only between onStart and onStop. A
 * long press starts a support action mode, and while actionMode is non-null, taps toggle selection
 * instead of opening folders. Flags set before a fetch make onFoldersFetched request further
 * loads.
 */
package camera.scanner.v3.fragment.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.dashboard.ui.MainActivityV3;
import camera.scanner.v3.drive.ui.GoogleDriveActivity;
import camera.scanner.v3.filechooserdialog.ChooserV3Dialog;
import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.fragment.presenter.HomeFragmentPresenter;
import camera.scanner.v3.fragment.ui.adapter.grid.FolderGridAdapterV3;
import camera.scanner.v3.fragment.ui.adapter.grid.GridAdapterV3;
import camera.scanner.v3.fragment.ui.adapter.list.FolderListAdapterV3;
import camera.scanner.v3.fragment.ui.adapter.list.ListAdapterV3;
import camera.scanner.v3.fragment.view.HomeFragmentView;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.model.FolderView;
import camera.scanner.v3.newscan.ui.FileViewActivityV3;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;
import camera.scanner.v3.utils.FilePreviewCache;
import camera.scanner.v3.utils.IntentUtils;

import com.fennera.scanner.activity.AddTagActivity;
import com.m24apps.camscanner.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentV3 extends BaseFragmentV3 implements HomeFragmentView, ActionMode.Callback {

    /**
     * Request codes let onActivityResult tell a return from the folder view (633) from a return
     * from the tag screen (635).
     */
    private static final int REQUEST_CODE_FILE_ACTIVITY = 633;
    private static final int REQUEST_CODE_TAG_ACTIVITY = 635;
    @BindView(R.id.grid)
    GridView gridView;
    @BindView(R.id.list)
    ListView listView;
    @BindView(R.id.progressBar)
    AVLoadingIndicatorView progressBar;
    @BindView(R.id.swipeRefreshList)
    SwipeRefreshLayout swipeRefreshList;
    @BindView(R.id.swipeRefreshGrid)
    SwipeRefreshLayout swipeRefreshGrid;
    @BindView(R.id.noItemFound)
    TextView noItemFound;
    @BindView(R.id.iv_lets_start)
    ImageView iv_lets_start;
    /***
     * {@link ShareActionProvider} instance for providing sharing
     * intent to action bar
     */
    private ShareActionProvider shareActionProvider;
    /**
     * Shared by every adapter built here. It is created lazily on the first load or search,
     * emptied on cache-refresh events, low memory and destroy, and set to null after a files-moved
     * event so the next load builds a fresh one.
     */
    private FilePreviewCache thumbCache;
    /**
     * Holds the FolderListAdapterV3 last passed to setHomeAdapter in list mode; click handlers
     * redraw it after a selection change.
     */
    private ListAdapterV3 listAdapter;
    /**
     * Holds the FolderGridAdapterV3 last passed to setHomeAdapter in grid mode. After an empty
     * load it is replaced only if it already exists.
     */
    private GridAdapterV3 folderAdapter;
    /***
     * {@link ActionMode} instance for toggling
     * action mode on item long click.
     */
    private ActionMode actionMode = null;
    /***
     * {@link Boolean} instance for state management
     * on selection clear
     */
    private boolean preserveSelection = false;
    /**
     * Set after a successful return from the folder view or after a list-mode move. The next
     * onFoldersFetched that reaches it requests two more loads and clears it.
     */
    private boolean refreshTwice = false;
    /**
     * Checked before refreshTwice in onFoldersFetched. When set, it triggers one more load and
     * returns early, so after a folder-view return refreshTwice is only handled on the following
     * callback.
     */
    private boolean isLastFileDeleted = false;
    /**
     * Set by a grid-mode move. The delayed task in onFoldersFetched then issues one more load with
     * false and clears it.
     */
    private boolean isGridViewBug=false;
    /**
     * Records the mode flag passed to the latest onFoldersFetched.
     */
    private boolean mGridView;
    /**
     * The newest-first folders from the latest successful onFoldersFetched. Searches filter this
     * list, so a search result is never itself narrowed again.
     */
    private List<File> allFiles = new ArrayList<>();
    private HomeFragmentPresenter mPresenter;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_v2, container, false);
        // Binding must come before the listeners below, because the swipe layouts are bound fields
        // and are null until then.
        ButterKnife.bind(this, view);
        mPresenter = new HomeFragmentPresenter(this, new HomeFragmentImpl(), false);
        // A list pull calls fetchDataForDashBoard(true) and a grid pull calls
        // fetchDataForGridDashBoard. Both spinners are stopped in onFoldersFetched.
        swipeRefreshList.setOnRefreshListener(() -> mPresenter.fetchDataForDashBoard(true));
        swipeRefreshGrid.setOnRefreshListener(() -> mPresenter.fetchDataForGridDashBoard());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnItemClick(R.id.grid)
    void onItemClick(AdapterView<?> parent, int position) {
        // The ad hook runs on every tap, before the click is dispatched.
        showFullAds();
        Object object = parent.getItemAtPosition(position);
        // Items that are not File are ignored.
        if (object instanceof File) {
            File file = (File) object;
            // Outside action mode a tap opens the folder. Inside it the file is toggled in the
            // presenter's selection, and the grid is redrawn so its mark changes.
            if (actionMode == null) {
                mPresenter.onFolderClicked(file, position);
            } else {
                mPresenter.activeActionMode(file);
                folderAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnItemLongClick(R.id.grid)
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first long press starts action mode; later ones are consumed and do nothing.
        // Returning true stops a click from also firing.
        if (actionMode == null) {
            // The choice mode is set on the list even though the press came from the grid;
            // clearAllSelection resets both views.
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            actionMode = activity.startSupportActionMode(HomeFragmentV3.this);
            mPresenter.onFileLongClicked((File) parent.getItemAtPosition(position), true);
            folderAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @OnItemClick(R.id.list)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showFullAds();
        Object object = parent.getItemAtPosition(position);
        // Same dispatch as the grid tap: open the folder when no action mode is active, otherwise
        // toggle the selection and redraw the list.
        if (object instanceof File) {
            File file = (File) object;
            if (actionMode == null) {
                mPresenter.onFolderClicked(file, position);
            } else {
                mPresenter.activeActionMode(file);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnItemLongClick(R.id.list)
    boolean onItemLongClick(AdapterView<?> parent, int position) {
        if (actionMode == null) {
            // Mirrors the grid long press, setting the grid's choice mode and starting the action
            // mode with this fragment as the callback.
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            final AppCompatActivity activity = (AppCompatActivity) getActivity();
            actionMode = activity.startSupportActionMode(HomeFragmentV3.this);
            mPresenter.onFileLongClicked((File) parent.getItemAtPosition(position), true);
            listAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Called on change in selection.
     * <p>
     * This updates the action mode view, the share intent
     * and re-prepares the menu
     */
    @Override
    public void updateActionMode(HashSet<File> selectedFiles) {
        if (actionMode != null) {
            // Invalidating re-runs onPrepareActionMode. The sticky event picks the host menu: more
            // than one selected gives the multiple menu, and zero or one gives the single menu.
            actionMode.invalidate();
            EventBus.getDefault().postSticky(new MessageEventV3(selectedFiles.size() > 1 ? MessageEventV3.MAIN_V3_MULTIPLE_MENU : MessageEventV3.MAIN_V3_SINGLE_MENU));
            final int itemCount = selectedFiles.size();
            // The title shows the selection count, for example 3 selected files give the
            // _d_selection string formatted with 3.
            actionMode.setTitle(getString(R.string._d_selection, itemCount));
            if (shareActionProvider != null) {
                Intent shareIntent = null;
                // An empty selection clears the share intent. One file is sent with ACTION_SEND,
                // its own MIME type and a FileProvider content URI. Several files use
                // ACTION_SEND_MULTIPLE with a collective type.
                if (selectedFiles.isEmpty()) {
                    shareIntent = null;
                } else if (selectedFiles.size() == 1) {
                    // The set holds exactly one element here, so index 0 is that file.
                    File shareFile = (File) selectedFiles.toArray()[0];
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(AppUtil.getFileMimeType(shareFile));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, shareFile));
                } else {
                    final ArrayList<Uri> arrayList = new ArrayList<>(selectedFiles.size());
                    for (File file : selectedFiles) {
                        // Only non-directory entries get a URI, so two folders plus one image give
                        // a list with one element.
                        if (!file.isDirectory())
                            arrayList.add(FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, file));
                    }
                    shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
                    shareIntent.setType(AppUtil.getCollectiveMimeType(selectedFiles));
                }
                shareActionProvider.setShareIntent(shareIntent);
            }
            // Shows the host's bottom layout for the current selection.
            updateBottomMode(false);
        }
    }

    /**
     * true calls removeLayout and false calls updateLayout on the host. The host must be a
     * MainActivityV3 or the cast throws.
     */
    private void updateBottomMode(boolean isRemove) {
        if (isRemove) {
            removeBottomMode();
        } else {
            updateBottomMode();
        }
    }

    private void updateBottomMode() {
        ((MainActivityV3) getActivity()).updateLayout();
    }

    private void removeBottomMode() {
        ((MainActivityV3) getActivity()).removeLayout();
    }

    /**
     * Finishes action mode, optionally keeping
     * the current selection.
     */
    @Override
    public void finishActionMode(boolean preserveSelection) {
        // The flag is stored before finishing because onDestroyActionMode reads it to decide
        // whether to clear the selection. The bottom layout is removed even when no action mode is
        // active.
        this.preserveSelection = preserveSelection;
        if (actionMode != null)
            actionMode.finish();
        removeBottomMode();
    }

    @Override
    public void openSelectedFolder(String folderPath, int currentFragmentPosition) {
        // The folder path is passed under "_seclected_dir"; currentFragmentPosition is not used. A
        // RESULT_OK return is handled in onActivityResult under code 633.
        startActivityForResult(new Intent(getActivity(), FileViewActivityV3.class)
                .putExtra("_seclected_dir", folderPath), REQUEST_CODE_FILE_ACTIVITY);
    }

    @Override
    public void showProgress() {
        // The indicator is made visible, then animate() is called on its view.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();
    }

    @Override
    public void hideProgress() {
        progressBar.hide();
    }

    @Override
    public void onFoldersFetched(AsyncResult<File[]> fileAsyncResult, boolean isGridMode) {
        mGridView = isGridMode;

        // Both spinners are stopped whichever mode loaded, since either pull may have started this
        // fetch.
        if (swipeRefreshList != null) {
            swipeRefreshList.setRefreshing(false);
        }
        if (swipeRefreshGrid != null) {
            swipeRefreshGrid.setRefreshing(false);
        }

        if (thumbCache == null) {
            thumbCache = new FilePreviewCache();
        }
        try {
            // A null result makes Arrays.asList throw, which lands in the catch below. Otherwise
            // the fixed-size list wraps the result array, and sorting reorders that array.
            List<File> files = Arrays.asList(fileAsyncResult.getResult());
            // Newest first: folders modified at times 200 and 100 end up in the order [200, 100].
            Collections.sort(files, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
            allFiles = files;
            // An empty result replaces the adapter only if one already exists for that mode, then
            // shows the lets-start image. It returns early, so the deleted, twice and grid flags
            // wait for a non-empty load.
            if (files.isEmpty()) {
                if (!isGridMode) {
                    if (listAdapter != null) {
                        FolderListAdapterV3 adapter = new FolderListAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                        adapter.setFontApplicator(getFontApplicator());
                        setHomeAdapter(adapter, isGridMode);
                    }
                } else {
                    if (folderAdapter != null) {
                        FolderGridAdapterV3 adapter = new FolderGridAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                        adapter.setFontApplicator(getFontApplicator());
                        setHomeAdapter(adapter, isGridMode);
                    }
                }
                iv_lets_start.setVisibility(View.VISIBLE);
                return;
            } else {
                // A non-empty load hides both empty-state views and ends any action mode, dropping
                // the selection, because the new adapter no longer reflects the old marks.
                iv_lets_start.setVisibility(View.GONE);
                if (!isGridMode) {
                    FolderListAdapterV3 adapter = new FolderListAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                    adapter.setFontApplicator(getFontApplicator());
                    setHomeAdapter(adapter, isGridMode);
                } else {
                    FolderGridAdapterV3 adapter = new FolderGridAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                    adapter.setFontApplicator(getFontApplicator());
                    setHomeAdapter(adapter, isGridMode);
                }
                noItemFound.setVisibility(View.GONE);
                finishActionMode(false);
            }
        } catch (Exception e) {
            // On failure only the lets-start image is shown; the adapters keep their earlier data
            // and the flag handling below still runs.
            e.printStackTrace();
            iv_lets_start.setVisibility(View.VISIBLE);
        }
        System.out.println("Checks logs of this is grid " + isGridMode);
        // Return from the folder view: one reload in the current mode, then stop. refreshTwice,
        // set at the same time, is handled on the next callback.
        if (isLastFileDeleted) {
            if (isGridMode) {
                mPresenter.fetchDataForGridDashBoard();
            } else {
                mPresenter.fetchDataForDashBoard(true);
            }
            isLastFileDeleted = false;
            return;
        }
        // Issues two requests: one in the current mode and one more fetchDataForDashBoard(true). A
        // grid pass therefore starts both a grid load and a dashboard load.
        if (refreshTwice) {
            if (isGridMode) {
                System.out.println("rx logs is grid");
                mPresenter.fetchDataForGridDashBoard();
            } else {
                mPresenter.fetchDataForDashBoard(true);
            }
            mPresenter.fetchDataForDashBoard(true);
            refreshTwice = false;
        }
        // Runs 100 ms later on this thread's looper. It is skipped unless a grid-mode move set the
        // flag in the meantime.
        new Handler().postDelayed(() -> {
            if (isGridViewBug) {
                mPresenter.fetchDataForDashBoard(false);
                isGridViewBug=false;
            }

        }, 100);

    }

    /**
     * The adapter must be a FolderListAdapterV3 for list mode or a FolderGridAdapterV3 for grid
     * mode, or the cast throws. The field is stored even when the view is not bound, and only the
     * matching container is made visible.
     */
    private void setHomeAdapter(Object adapter, boolean isGridMode) {
        if (!isGridMode) {
            listAdapter = (FolderListAdapterV3) adapter;
            if (listView != null) {
                swipeRefreshList.setVisibility(View.VISIBLE);
                swipeRefreshGrid.setVisibility(View.GONE);
                listView.setAdapter(listAdapter);
            }
        } else {
            folderAdapter = (FolderGridAdapterV3) adapter;
            if (gridView != null) {
                swipeRefreshGrid.setVisibility(View.VISIBLE);
                swipeRefreshList.setVisibility(View.GONE);
                gridView.setAdapter(folderAdapter);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // With a view present on API 17 or later, the cache is trimmed to 1024 * 1024 = 1048576 in
        // its own size units; otherwise it is emptied.
        if (thumbCache != null)
            if (getView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                thumbCache.trimToSize(1024 * 1024);
            } else {
                thumbCache.evictAll();
            }
    }

    @Override
    public void onSearchFinished(List<File> files, boolean isGridView) {
        try {
            // The "no item" text is shown only for an empty result; the lets-start image is left
            // as it was.
            if (files.isEmpty()) {
                noItemFound.setVisibility(View.VISIBLE);
            } else {
                noItemFound.setVisibility(View.GONE);
            }
            if (thumbCache == null) {
                thumbCache = new FilePreviewCache();
            }
            if (!isGridView) {
                FolderListAdapterV3 adapter = new FolderListAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                adapter.setFontApplicator(getFontApplicator());
                setHomeAdapter(adapter, false);
            } else {
                FolderGridAdapterV3 adapter = new FolderGridAdapterV3(getActivity(), files, thumbCache, null, mPresenter.getImpl());
                adapter.setFontApplicator(getFontApplicator());
                setHomeAdapter(adapter, true);
            }
        } catch (Exception e) {
            iv_lets_start.setVisibility(View.VISIBLE);
            noItemFound.setVisibility(View.GONE);
        }

    }

    /**
     * Search always filters every folder of the last load, in either mode, so a wider query
     * brings back what a narrower one hid. Each file is matched case-insensitively by name or by
     * its stored tag, and j keeps the matches in their original order. An empty filter reloads
     * the full dashboard instead.
     */
    @Override
    public void currentRunningState(boolean isGridView, String filter) {
        List<File> fileList = new ArrayList<>();
        List<FolderView> folderViews = new ArrayList<>();
        List<File> files = allFiles;
        for (File file : files) {
            FolderView folderView = new FolderView();
            folderView.setFile(file);
            // The tag is looked up in the database for every file on every search, so each search
            // costs one lookup per loaded folder.
            folderView.setTag(mDataBase.fetchTagByPath(file.getPath()));
            folderViews.add(folderView);
        }
        if (filter.length() != 0) {
            int j = 0;
            for (FolderView folderView : folderViews) {
                // For example, the filter "rec" matches a folder named "Receipt_01" and a folder
                // tagged "Bank RECEIPTS".
                if (folderView.getFile().getName().toLowerCase().contains(filter.toLowerCase()) || folderView.getTag().toLowerCase().contains(filter.toLowerCase())) {
                    fileList.add(j, folderView.getFile());
                    j = j + 1;
                } else {
                    System.out.println("RxLogs Not coming");
                }
            }
            // The result is rendered in the mode the caller passed, not the mode of the last load.
            if (!isGridView) {
                onSearchFinished(fileList, false);
            } else {
                onSearchFinished(fileList, true);
            }
        } else {
            mPresenter.fetchDataForDashBoard(true);
        }
    }

    /**
     * Handles the action events posted on the event bus.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventV3 messageEvent) {
        // Sticky delivery means the last MessageEventV3 posted while unregistered arrives when
        // onStart registers. onStop removes it so it does not arrive twice.
        switch (messageEvent.getActionType()) {
            case MessageEventV3.KEY_TOGGLE_DASHBOARD_VIEW:
                mPresenter.fetchDataForDashBoard(false);
                break;
            case MessageEventV3.KEY_SEARCH:
                String filter = messageEvent.getSearch();
                // The filter is handed to the presenter, which decides which view to search.
                mPresenter.getVisibleView(filter);
                break;
            case MessageEventV3.CLICK_SHARE:
                mPresenter.getShareFilesHomev3();
                break;
            case MessageEventV3.CLICK_NOTE:
                mPresenter.getTagScreen();
                showFullAds();
                break;
            case MessageEventV3.CLICK_DELETE:
                mPresenter.getDeleteFolders();
                break;
            case MessageEventV3.MENU_MOVE:
                // Opens a folder chooser in the shared Pictures directory that can create folders.
                // The chosen path goes to getCutFiles.
                new ChooserV3Dialog()
                        .with(getActivity())
                        .withFilter(true, true, new String[]{})
                        .openScannerDir()
                        .setCurrentDirectory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()))
                        .withChosenListener((path, folder) -> mPresenter.getCutFiles(path))
                        .canCreateFolder()
                        .build()
                        .show();
                break;
            case MessageEventV3.MENU_COPY:
                // Same chooser as the move command, but the chosen path goes to getCopyFiles.
                new ChooserV3Dialog()
                        .with(getActivity())
                        .withFilter(true, true, new String[]{})
                        .openScannerDir()
                        .setCurrentDirectory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()))
                        .withChosenListener((path, folder) -> mPresenter.getCopyFiles(path))
                        .canCreateFolder()
                        .build()
                        .show();
                break;
            case MessageEventV3.MENU_RENAME:
                mPresenter.renameDirectory(getActivity());

                break;
            case MessageEventV3.MENU_EXPORT_TO_GALLERY:
                mPresenter.saveToGallery();
                break;
            case MessageEventV3.MENU_SHORTCUT:
                mPresenter.createShortCut();
                break;
            case MessageEventV3.CHECK_LONG_PRESS:
                // Answers with a sticky IS_LONG_PRESSED event that carries whether an action mode
                // is active.
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.IS_LONG_PRESSED, actionMode != null));
                break;
            case MessageEventV3.KEY_CACHE_REFRESH:
                System.out.println("check tada data value 000 " + messageEvent.getSearch());
                // Empties the cache but keeps the instance, so current adapters go on using it.
                if (thumbCache != null) {
                    thumbCache.evictAll();
                }
                break;
            case MessageEventV3.KEY_FETCH_FOLDERS:
                mPresenter.fetchDataForDashBoard(true);
                break;
            case MessageEventV3.KEY_OPEN_FILEVIEW_FROM_MAINVIEW:
                // For this event the search field carries the folder path to open.
                openSelectedFolder(messageEvent.getSearch(), 0);
                break;
            case MessageEventV3.KEY_FILES_MOVED:
                // The cache is dropped entirely, so the next load creates a new one and gives it
                // to the new adapters.
                if (thumbCache != null) {
                    thumbCache.evictAll();
                    thumbCache = null;
                }
                mPresenter.fetchDataForDashBoard(true);
                break;
        }
    }

    @Override
    public void createHomeShortCut(HashSet<File> selectFiles) {
        // Only the first element in the set's iteration order gets a shortcut. An empty set makes
        // get(0) throw.
        List<File> files = new ArrayList<>(selectFiles);
        IntentUtils.createShortcutForAndAboveOreo(getActivity(), files.get(0));
    }

    @Override
    public void shareToDrive(HashSet<File> selectFiles) {
        Intent intent = new Intent(getActivity(), GoogleDriveActivity.class);
        // The HashSet is passed as a serializable extra under "PARAM_EXTRA_LIST".
        intent.putExtra("PARAM_EXTRA_LIST", selectFiles);
        startActivity(intent);
    }

    @Override
    public void onTagDone(File folder) {
        // A load is requested right away and another one after a RESULT_OK return under code 635.
        startActivityForResult(new Intent(getActivity(), AddTagActivity.class).putExtra("_path", folder.getPath()), REQUEST_CODE_TAG_ACTIVITY);
        mPresenter.fetchDataForDashBoard(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK on these two codes are ignored.
        if (requestCode == REQUEST_CODE_TAG_ACTIVITY && resultCode == Activity.RESULT_OK) {
            mPresenter.fetchDataForDashBoard(true);
        } else if (requestCode == REQUEST_CODE_FILE_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // Both flags cause extra loads in onFoldersFetched after this fetch. The cache is
            // cleared so thumbnails from files changed in the file view are not shown again; a
            // fragment made again while the file view was open has none until its first load.
            refreshTwice = true;
            isLastFileDeleted = true;
            if (thumbCache != null)
                thumbCache.evictAll();
            // Passing true reloads in the mode stored by the last onFoldersFetched, grid or list.
            mPresenter.fetchDataForDashBoard(true);
        }
    }

    @Override
    public void onFoldersMoved(int moveType, boolean isCheck, boolean isGridMode) {
        // isCheck picks the success toast for the move type; false always shows "File already
        // exists". Unknown types show no toast.
        switch (moveType) {
            case FileMoveTask.ACTION_TYPE_CUT:
                if (isCheck) {
                    Toast.makeText(getActivity(), "Moved successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "File already exists", Toast.LENGTH_SHORT).show();
                }
                break;
            case FileMoveTask.ACTION_TYPE_COPY:
                if (isCheck) {
                    Toast.makeText(getActivity(), "Copied successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "File already exists", Toast.LENGTH_SHORT).show();
                }
                break;
            case FileMoveTask.ACTION_TYPE_GALLERY:
                if (isCheck) {
                    Toast.makeText(getActivity(), "Saved to Gallery successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "File already exists", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        System.out.println("checking file moved  " + isGridMode);
        // List mode reloads, sets refreshTwice and ends action mode at once. Grid mode leaves the
        // action mode to the next non-empty onFoldersFetched and sets isGridViewBug, so that fetch
        // is followed by one more load with false 100 ms later.
        if (!isGridMode) {
            refreshTwice = true;
            mPresenter.fetchDataForDashBoard(true);
            finishActionMode(false);
        } else {
            isGridViewBug = true;
            mPresenter.fetchDataForDashBoard(false);
        }
    }

    @Override
    public void onFolderRenamed(boolean isCheck) {
        // The dashboard reloads and the selection is dropped whether or not the rename worked.
        if (isCheck) {
            Toast.makeText(getActivity(), "Folder renamed successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "Failed to rename folder", Toast.LENGTH_SHORT).show();
        }
        mPresenter.fetchDataForDashBoard(true);
        finishActionMode(false);
    }

    @Override
    public void prepareFoldersDelete(int folderCount) {
        // Only the positive button deletes; the count fills _d_dialog_selection, and cancel just
        // dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete")
                .setMessage(getString(R.string._d_dialog_selection, folderCount))
                .setPositiveButton(R.string.delete, (dialog, which) -> mPresenter.deleteFolders())
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onFoldersDeleted(int folderCount) {
        // The toast uses the presenter's count, for example "2 folders deleted successfully", then
        // the list reloads and the selection is dropped.
        Toast.makeText(getActivity(), folderCount + " folders deleted successfully", Toast.LENGTH_SHORT).show();
        mPresenter.fetchDataForDashBoard(true);
        finishActionMode(false);
    }

    @Override
    public void onShareFiles(List<File> files, HashSet<File> selectFiles) {
        ArrayList<String> listOfFiles = new ArrayList<>();
        for (File file : files) {
            File path = new File(file.getAbsolutePath());
            // Only the direct children of each folder are listed. listFiles returns null for a
            // non-directory or an I/O error, and the loop below would then throw.
            File listAllFiles[] = path.listFiles();
            path.setReadable(true, false);

            for (File f1 : listAllFiles) {
                listOfFiles.add(Uri.fromFile(f1).toString());
            }
        }

        Intent intent = new Intent(getActivity(), ShareDetails.class);
        intent.putExtra("shareList", listOfFiles);
        intent.putExtra("hashset", selectFiles);
        intent.putExtra("title", "Share as");
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        // The cache is emptied before the superclass teardown, and the presenter is released
        // afterwards.
        if (thumbCache != null)
            thumbCache.evictAll();
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while stopped wait as sticky events
        // until the next start.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Only the most recent sticky MessageEventV3 is removed, so it is not redelivered on the
        // next onStart.
        MessageEventV3 messageEvent = EventBus.getDefault().getStickyEvent(MessageEventV3.class);
        if (messageEvent != null) {
            EventBus.getDefault().removeStickyEvent(messageEvent);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Created Action Menu show/hiding state and initialise action provider
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        ((MainActivityV3) getActivity()).setActionbarVisible(true);
        // A new share provider is attached to action_share for each action mode; updateActionMode
        // fills its intent.
        getActivity().getMenuInflater().inflate(R.menu.actionv3_file_view, menu);
        shareActionProvider = new ShareActionProvider(getActivity());
        MenuItemCompat.setActionProvider(menu.findItem(R.id.action_share), shareActionProvider);
        // Reset so that a newly started mode clears the selection on exit unless finishActionMode
        // asks otherwise.
        preserveSelection = false;
        return true;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Prepares changing of status bar color on action mode
     * initialisation
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Runs on every invalidate from updateActionMode. On API 21 and later it drops the
        // translucent status flag so the status bar colour applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(app.pnd.adshandler.R.color.colorPrimaryDark));
        }
        return true;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Clears the selection unless it is preserved, releases the action mode
     * references and removes the bottom layout
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // With actionMode null, item taps open folders again and long presses can start a new
        // mode.
        actionMode = null;
        shareActionProvider = null;
        if (!preserveSelection) {
            mPresenter.onClearSelection();
        }
        // Removes the host's bottom layout whether or not the selection was kept.
        updateBottomMode(true);
    }

    @Override
    public void clearAllSelection(HashSet<File> fileHashSet) {
        // Nothing is reset unless the grid is bound. Otherwise both choice modes and checked
        // states are reset, the given set is emptied in place, and any existing adapter is
        // redrawn.
        if (gridView != null) {
            gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
            if (listView != null) {
                listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
            gridView.clearChoices();
            listView.clearChoices();
            fileHashSet.clear();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            if (folderAdapter != null) {
                folderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning false leaves all action-item taps unhandled by this callback.
        return false;
    }
}
