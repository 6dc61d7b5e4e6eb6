/*
 * Shows the files of one directory, named by the launching intent's "_seclected_dir" extra, as a
 * grid, and sends every user action to a FileActivityPresenter that does the file work and calls
 * back through the FileActivityView methods. onResume, pull-to-refresh and every completed delete,
 * move, copy or save ask the presenter to fetch the files again. onFilesFetched then rebuilds the
 * adapter in reverse order, or closes the screen when the directory is empty. A long press starts
 * a support action mode; while it is active, taps toggle selection through the presenter, which
 * reports back to updateActionMode to refresh the title, share intent and bottom bar. Ending the
 * action mode clears the presenter's selection unless finishActionMode asked to preserve it.
 */
package camera.scanner.v3.newscan.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adshandler.AHandler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.FirebaseUtils;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.drive.ui.GoogleDriveActivity;
import camera.scanner.v3.filechooserdialog.ChooserV3Dialog;
import camera.scanner.v3.landing.ui.LandingActivityV3;
import camera.scanner.v3.landing.ui.ShareDetails;
import camera.scanner.v3.newscan.impl.FileActivityImpl;
import camera.scanner.v3.newscan.presenter.FileActivityPresenter;
import camera.scanner.v3.newscan.ui.adapter.FileAdapterV3;
import camera.scanner.v3.newscan.ui.adapter.FileGridAdapterV3;
import camera.scanner.v3.newscan.view.FileActivityView;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;
import camera.scanner.v3.utils.FilePreviewCache;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m24apps.camscanner.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileViewActivityV3 extends BaseActivityV3 implements FileActivityView, ActionMode.Callback {

    @BindView(R.id.gv)
    GridView gridView;
    @BindView(R.id.bottom_menu_layout)
    LinearLayout layout_bottom;
    @BindView(R.id.pBar)
    AVLoadingIndicatorView progressBar;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    private FileActivityPresenter mPresenter;
    /**
     * Directory being shown; it stays null when the intent lacks a usable extra, and onResume and
     * onFilesDeleted then skip fetching.
     */
    private File currentDir = null;
    private FileAdapterV3 fileAdapter;
    /**
     * Non-null exactly while selection mode is active; onItemClick uses it to choose between
     * opening a file and toggling its selection, and onDestroyActionMode resets it.
     */
    private ActionMode actionMode = null;
    /**
     * Read by onDestroyActionMode: when true, the presenter's selection survives the action mode
     * ending; it is reset to false each time a new action mode is created.
     */
    private boolean preserveSelection = false;
    /**
     * Created on the first non-empty fetch and handed to every later adapter, so previews are
     * reused across refreshes.
     */
    private FilePreviewCache thumbCache;
    /**
     * Exists only between onCreateActionMode and onDestroyActionMode, which is why
     * updateActionMode checks it for null.
     */
    private ShareActionProvider shareActionProvider;
    private LinearLayout adsBanner;
    @BindView(R.id.fab)
    public FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before any view field is touched below; it fills gridView,
        // layout_bottom, progressBar, swipeRefresh and fab through FileViewActivityV3_ViewBinding.
        ButterKnife.bind(this);

        adsBanner = findViewById(R.id.adsbanner);
        adsBanner.addView(getBannerHeader());

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // new File throws when the extra is missing, and the catch below then leaves
                // currentDir and mPresenter null, so the toolbar, fab and refresh listener are not
                // set up either.
                currentDir = new File(intent.getExtras().getString("_seclected_dir"));
                mPresenter = new FileActivityPresenter(this, new FileActivityImpl(), currentDir);

                setUpToolBar(R.id.mToolBar, currentDir.getName(), true);
                // Must follow the assignment of currentDir, because the fab listener is built from
                // its path.
                handleFloatingActionButton();

                // Pull-to-refresh reloads the same directory; onFilesFetched turns the spinner off
                // again.
                swipeRefresh.setOnRefreshListener(
                        () -> mPresenter.fetchFiles(currentDir)
                );

            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the grid after returning from other screens; a
        // directory that no longer exists is not fetched.
        if (currentDir != null) {
            if (currentDir.exists()) {
                if (mPresenter != null) {
                    mPresenter.fetchFiles(currentDir);
                }
            }
        }
    }

    private void handleFloatingActionButton() {
        fab.setOnClickListener(new FloatingMenuListener(OPEN_SLIDING, INTENT_FROM_FILE, currentDir.getPath()));
    }

    /**
     * Outside action mode a tap opens the file through the presenter; inside it the tap toggles
     * the file's selection and redraws the grid so the cells reflect the change. Items that are
     * not File objects are ignored.
     */
    @OnItemClick(R.id.gv)
    void onItemClick(AdapterView<?> parent, int position) {
        Object objAt = parent.getItemAtPosition(position);
        if (objAt instanceof File) {
            if (actionMode == null) {
                mPresenter.onFileClicked((File) objAt, position);
            } else {
                mPresenter.activeActionMode((File) objAt);
                fileAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only a long press made while no action mode is active starts one, with the pressed file
     * marked as selected; later long presses do nothing. Returning true consumes the press so it
     * does not also fire onItemClick.
     */
    @OnItemLongClick(R.id.gv)
    boolean onItemLongClick(AdapterView<?> parent, int position) {
        if (actionMode == null) {
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            actionMode = startSupportActionMode(FileViewActivityV3.this);
            mPresenter.onFileLongClicked((File) parent.getItemAtPosition(position), true);
            FirebaseUtils.onClickButtonFirebaseAnalytics(FileViewActivityV3.this, "AN_FILEVIEW_LONGCLICK");
            fileAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Called by the presenter with the current selection. The share intent depends on the count:
     * none for an empty set, ACTION_SEND with that file's MIME type for one file,
     * ACTION_SEND_MULTIPLE for several. For example, two images plus one folder give a two-entry
     * URI list, because directories are dropped only in the multiple case.
     */
    @Override
    public void updateActionMode(HashSet<File> files) {
        if (actionMode != null) {
            actionMode.invalidate();
            int selectionCount = files.size();
            actionMode.setTitle(getString(R.string._d_selection, selectionCount));
            if (shareActionProvider != null) {
                Intent shareIntent;
                if (files.isEmpty()) {
                    shareIntent = null;
                } else if (files.size() == 1) {
                    // toArray()[0] takes the only element of the one-element set.
                    File file = (File) files.toArray()[0];
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(AppUtil.getFileMimeType(file));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, BaseFragmentV3.FILE_PROVIDER, file));
                } else {
                    ArrayList<Uri> uris = new ArrayList<>(files.size());
                    for (File file : files) {
                        if (!file.isDirectory()) {
                            uris.add(FileProvider.getUriForFile(this, BaseFragmentV3.FILE_PROVIDER, file));
                        }
                    }
                    shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    shareIntent.setType(AppUtil.getCollectiveMimeType(files));
                }
                // A null intent leaves the provider with nothing to share.
                shareActionProvider.setShareIntent(shareIntent);
            }
            updateBottomMode(files, false);
        }
    }

    /**
     * With updateToDefault true, the bar is handed to removeLayout and files is never read, which
     * is why callers pass null. Otherwise a fresh bottom_menu_file_view is inflated on every
     * selection change and replaces any earlier one. Its share, gallery and delete buttons call
     * the presenter, and its move and copy buttons open the folder chooser.
     */
    private void updateBottomMode(HashSet<File> files, boolean updateToDefault) {
        if (updateToDefault) {
            removeLayout(layout_bottom);
        } else {
            View v = LayoutInflater.from(this).inflate(R.layout.bottom_menu_file_view, null, false);
            if (layout_bottom != null) {
                if (layout_bottom.getChildCount() > 0) {
                    layout_bottom.removeAllViews();
                }
                layout_bottom.addView(v);
            }

            LinearLayout shareLayout = v.findViewById(R.id.layout_share);

            LinearLayout galleryLayout = v.findViewById(R.id.layout_saveGallery);

            LinearLayout moveLayout = v.findViewById(R.id.layout_move);

            LinearLayout copyLayout = v.findViewById(R.id.layout_copy);

            LinearLayout deleteLayout = v.findViewById(R.id.layout_delete);


            shareLayout.setOnClickListener(v1 -> {
                FirebaseUtils.onClickButtonFirebaseAnalytics(FileViewActivityV3.this, "AN_FILEVIEW_SHARE");
                mPresenter.getShareFiles();
            });

            galleryLayout.setOnClickListener(v1 -> {
                FirebaseUtils.onClickButtonFirebaseAnalytics(FileViewActivityV3.this, "AN_FILEVIEW_SAVE_GALLERY");
                mPresenter.saveToGallery();
            });

            moveLayout.setOnClickListener(v1 -> {
                FirebaseUtils.onClickButtonFirebaseAnalytics(FileViewActivityV3.this, "AN_FILEVIEW_MOVE");
                fileCutTask();
            });

            copyLayout.setOnClickListener(v1 -> {
                FirebaseUtils.onClickButtonFirebaseAnalytics(FileViewActivityV3.this, "AN_FILEVIEW_COPY");
                fileCopyTask();
            });

            deleteLayout.setOnClickListener(v1 -> {
                        FirebaseUtils.onClickButtonFirebaseAnalytics(FileViewActivityV3.this, "AN_FILEVIEW_DELETE");
                        mPresenter.getDeleteFiles();
                    }
            );
        }
    }


    /**
     * Opens a folder chooser that starts at currentDir and lets the user create a folder; the
     * chosen directory is passed to the presenter's getCopyFiles.
     */
    private void fileCopyTask() {
        new ChooserV3Dialog()
                .with(FileViewActivityV3.this)
                .withFilter(true, true, new String[0])
                .openScannerDir()
                .setCurrentDirectory(currentDir)
                .canCreateFolder()
                .withChosenListener((dir, dirFile) -> mPresenter.getCopyFiles(dir))
                .build()
                .show();
    }

    /**
     * Same chooser as fileCopyTask, but the chosen directory goes to getCutFiles.
     */
    private void fileCutTask() {
        new ChooserV3Dialog()
                .with(FileViewActivityV3.this)
                .withFilter(true, true, new String[0])
                .openScannerDir()
                .setCurrentDirectory(currentDir)
                .canCreateFolder()
                .withChosenListener((dir, dirFile) -> mPresenter.getCutFiles(dir))
                .build()
                .show();
    }


    /**
     * Builds a popup menu whose export, copy, move and delete items map to the same presenter
     * calls and chooser dialogs as the bottom bar.
     */
    private void menuEventPopup(View v) {
        PopupMenu popupMenu = new PopupMenu((this), v);

        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu_fileview, popupMenu.getMenu());
        setForceShowIcon(popupMenu);
        popupMenu.setOnMenuItemClickListener((item) -> {

            switch (item.getItemId()) {
                case R.id.menu_export_to_gallery: {
                    mPresenter.saveToGallery();
                    break;
                }
                case R.id.menu_copy: {

                    fileCopyTask();
                    break;
                }
                case R.id.menu_move: {

                    fileCutTask();
                    break;
                }
                case R.id.menu_delete: {
                    mPresenter.getDeleteFiles();
                    break;
                }

            }
            return true;
        });
    }

    /**
     * Confirmation step: the presenter reports how many files are selected, and only the positive
     * button calls deleteFiles, so cancelling leaves the files untouched.
     */
    @Override
    public void prepareFilesDelete(int size) {

        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage(getString(R.string._d_dialog_selection, size))
                .setPositiveButton(R.string.delete, (dialog, which) -> mPresenter.deleteFiles())
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * After deletion the grid is fetched again, KEY_FILES_MOVED is posted, and action mode ends
     * without preserving selection, so the presenter's selection is cleared.
     */
    @Override
    public void onFilesDeleted(int fileCount) {
        Toast.makeText(this, fileCount + " files deleted successfully", Toast.LENGTH_SHORT).show();

        if (currentDir != null) {
            if (currentDir.exists()) {
                if (mPresenter != null) {
                    mPresenter.fetchFiles(currentDir);
                }
            }
        }

        // A sticky post is also delivered to subscribers that register after this call.
        EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FILES_MOVED));
        finishActionMode(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onShareDone(HashSet<File> files) {
        ArrayList<String> shareList = new ArrayList<>();
        for (File file : files) {
            file.setReadable(true, false);
            Uri uri = Uri.fromFile(file);
            shareList.add(uri.toString());
        }
        Intent i = new Intent(this, ShareDetails.class);
        i.putExtra("shareList", shareList);
        i.putExtra("hashset", files);
        i.putExtra("title", "Share as");
        startActivity(i);
    }

    /**
     * actiontype picks the message: 1 for move, 2 for copy, 3 for save to gallery, and a false
     * state shows the already-exists message. Each of the three cases fetches the directory again
     * and posts KEY_FILES_MOVED; any other value only shows the progress indicator. hideProgress
     * is the only method that hides that indicator again.
     */
    @Override
    public void onFileMoved(int actiontype, boolean state) {
        System.out.println("actiontype is the  " + actiontype);
        showProgress();
        switch (actiontype) {
            case FileMoveTask.ACTION_TYPE_CUT:


                if (state) {
                    Toast.makeText(this, "Files Moved sccessfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "File already exists", Toast.LENGTH_SHORT).show();
                }

                mPresenter.fetchFiles(currentDir);


                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FILES_MOVED));
                break;

            case FileMoveTask.ACTION_TYPE_COPY:


                if (state)
                    Toast.makeText(this, "Files copied successfully", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "File already exists", Toast.LENGTH_SHORT).show();

                mPresenter.fetchFiles(currentDir);
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FILES_MOVED));
                break;

            case FileMoveTask.ACTION_TYPE_GALLERY:

                if (state)
                    Toast.makeText(this, "Saved to Gallery successfully", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "File already exists", Toast.LENGTH_SHORT).show();

                mPresenter.fetchFiles(currentDir);
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FILES_MOVED));
                break;
        }
    }

    /**
     * The flag is stored before finish(), because finishing the mode runs onDestroyActionMode,
     * which reads it. When no mode is active, only the flag changes.
     */
    @Override
    public void finishActionMode(boolean preserveSelection) {
        this.preserveSelection = preserveSelection;
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * A new ShareActionProvider is attached to the share item each time the mode starts, and
     * updateActionMode fills it. preserveSelection is reset so that an earlier preserve request
     * does not carry over.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        setActionbarVisible(true);
        getMenuInflater().inflate(R.menu.actionv3_file_view, menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        shareActionProvider = new ShareActionProvider(this);
        MenuItemCompat.setActionProvider(shareItem, shareActionProvider);
        preserveSelection = false;
        return true;
    }

    /**
     * Clearing actionMode makes taps open files again. Unless preservation was requested, the
     * presenter clears its selection, and the bottom bar is reset in either case.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        shareActionProvider = null;
        if (!preserveSelection) {
            mPresenter.onClearSelection();
        }
        updateBottomMode(null, true);
    }

    /**
     * Takes the leftover selection from the presenter and empties that set in place, after
     * switching the grid out of multiple-choice mode. Nothing happens at all when gridView is
     * null.
     */
    @Override
    public void clearAllSelection(HashSet<File> files) {
        if (gridView != null) {
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            gridView.clearChoices();
            files.clear();
            if (fileAdapter != null) {
                fileAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens LandingActivityV3 with the file's path under the same extra key this screen reads,
     * plus the current folder's name. On Lollipop and later, the tapped grid cell is used as a
     * shared element for the transition, with its transition name taken from a string resource.
     */
    @Override
    public void openSelectedFile(String absolutePath, int position) {
        Intent intent = new Intent(this, LandingActivityV3.class);
        intent.putExtra("_seclected_dir", absolutePath);
        intent.putExtra("_selected_folder_name", currentDir.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle optionsBundle = ActivityOptions.makeSceneTransitionAnimation(
                    this, getViewByPosition(position, gridView),
                    getString(com.wang.avi.R.string.app_name)
            ).toBundle();
            startActivity(intent, optionsBundle);
        } else {
            startActivity(intent);
        }
    }


    /**
     * The spinner is stopped first, so it also stops when the code below throws; a folder that
     * could not be listed, for example, makes getResult throw, and the exception is swallowed.
     * An empty result posts KEY_CACHE_REFRESH and finishes the screen with RESULT_OK.
     */
    @Override
    public void onFilesFetched(AsyncResult<File[]> response) {
        swipeRefresh.setRefreshing(false);
        try {
            List<File> mList = Arrays.asList(response.getResult());
            if (mList.isEmpty()) {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_CACHE_REFRESH));
                this.setResult(RESULT_OK);
                this.finish();
            } else {
                // Arrays.asList is backed by the result array, so reversing the list reverses that
                // array too; files a, b, c are shown as c, b, a.
                Collections.reverse(mList);
                if (thumbCache == null) {
                    thumbCache = new FilePreviewCache();
                }
                // A new adapter replaces the old one on every fetch and shares thumbCache and the
                // presenter's impl.
                FileGridAdapterV3 adapterV3 = new FileGridAdapterV3(this, mList, thumbCache, null, mPresenter.getImpl());
                adapterV3.setFontApplicator(getFontApplicator());
                setListAdapter(adapterV3);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Keeps the adapter so that selection changes can call notifyDataSetChanged on it.
     */
    private void setListAdapter(FileAdapterV3 listAdapter) {
        this.fileAdapter = listAdapter;
        if (gridView != null) {
            gridView.setAdapter(listAdapter);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.file_view_activity_v3;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.v3_menu_file_view, menu);
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    /**
     * Passes the selected set as a Serializable extra to GoogleDriveActivity.
     */
    @Override
    public void shareToDrive(HashSet<File> files) {
        Intent driveIntent = new Intent(this, GoogleDriveActivity.class);
        driveIntent.putExtra("PARAM_EXTRA_LIST", files);
        startActivity(driveIntent);
    }

    /**
     * Home finishes the screen. action_more builds a popup whose move, copy, rename and export
     * entries post sticky events 6 to 9 and then dismiss it. Every item, handled or not, reports
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            showToast("clicked finish");
            FileViewActivityV3.this.finish();
            return true;
        }
        if (id == R.id.action_more) {

            final PopupWindow popupwindow = new PopupWindow(this);
            LayoutInflater layoutInflater1 = LayoutInflater.from(this);
            View menuView = layoutInflater1.inflate(R.layout.home_menu_layout, null);
            LinearLayout move = menuView.findViewById(R.id.db_move);
            LinearLayout copy = menuView.findViewById(R.id.db_copy);
            LinearLayout rename = menuView.findViewById(R.id.db_rename);
            LinearLayout expGal = menuView.findViewById(R.id.db_exportGallery);
            LinearLayout shortcut = menuView.findViewById(R.id.db_shortcut);

            move.setOnClickListener(v -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_MOVE));
                popupwindow.dismiss();
            });
            copy.setOnClickListener(v -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_COPY));
                popupwindow.dismiss();
            });
            rename.setOnClickListener(v -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_RENAME));
                popupwindow.dismiss();
            });


            expGal.setOnClickListener(v -> {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_EXPORT_TO_GALLERY));
                popupwindow.dismiss();
            });
            shortcut.setOnClickListener(v -> {
                Toast.makeText(FileViewActivityV3.this, "to-do", Toast.LENGTH_SHORT).show();
            });
            popupwindow.setFocusable(true);
            popupwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupwindow.setBackgroundDrawable(null);
            popupwindow.setContentView(menuView);
            // The gravity overload of showAsDropDown needs API 19; older devices anchor the popup
            // to the bottom bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                popupwindow.showAsDropDown(getToolbar(), 0, 0, Gravity.END);
            } else {
                popupwindow.showAsDropDown(layout_bottom);
            }
        }
        return true;
    }

    @Override
    public void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.show();
    }

    @Override
    public void hideProgress() {
        this.progressBar.hide();
    }


    @Override
    protected void onDestroy() {
        // The ad handler is notified first. The presenter is released after the activity's own
        // teardown, and it can be null when onCreate could not read the directory.
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the bottom bar before the default back handling runs.
        updateBottomMode(null, true);
        super.onBackPressed();
    }
}
