/*
 * Keeps the home screen's set of long-clicked files and runs folder operations on it, reporting
 * each outcome through a HomeFragmentImplCallback that most public methods check for null first.
 * Dashboard loads go through FolderFetcher and report whether the grid or list layout applies, and
 * the toggled mode is stored in Prefs. Share, delete, copy, cut, gallery, tag, drive and shortcut
 * actions all read the same longClickedFiles set, so it has to be filled through onLongClickedFile
 * or itemClickOnActiveActionMode before they run. Copy, cut and gallery actions first stage files
 * on the shared Clipboard and then start a FileMoveTask, whose result carries the current view
 * mode.
 */
package camera.scanner.v3.fragment.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.delegate.FolderFetcher;
import camera.scanner.v3.preference.Prefs;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import com.fennera.scanner.MainApplication;
import com.m24apps.camscanner.R;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class HomeFragmentImpl {
  /**
   * Selection shared by every selection action. Because it is a HashSet, a file selected twice is
   * kept once, and iteration order is not the order of selection.
   */
  private HashSet<File> longClickedFiles = new HashSet<>();


  /**
   * Implemented by the presenter. Each method receives the outcome of one operation, and the
   * selection is passed as the live field, not as a copy.
   */
  public interface HomeFragmentImplCallback {
    void onFolderFetched(AsyncResult<File[]> result, boolean isGridView);

    void onFolderClicked(String absolutePath, int position);

    void updateActionMode(HashSet<File> longClickedFiles);

    void finishActionMode(boolean preserveSelection);

    void clearAllSelection(HashSet<File> longClickedFiles);

    void onShareFiles(List<File> fileList, HashSet<File> longClickedFiles);

    void onFoldersDeleted(int count);

    void prepareFoldersDelete(int count);

    void onFileMoved(int actionType, boolean success, boolean isGridView);

    void onFileRenamed(boolean renamed);

    void onTagDone(File file);

    void currentRunningState(boolean isGridView, String filter);

    void onSearchFinished(List<File> files, boolean isGridView);

    void fetchDriveFiles(HashSet<File> longClickedFiles);

    void createHomeShortCut(HashSet<File> longClickedFiles);
  }

  /**
   * Starts as true, so the first toggling fetch flips it to false and reports list mode.
   */
  private boolean isGridView = true;


  /**
   * Always reports grid mode and leaves isGridView and the stored preference untouched, so a later
   * toggling fetch still flips from whatever isGridView held.
   */
  public void fetchGridDashBoardData(HomeFragmentImplCallback callback){
    throwException(callback);
    FolderFetcher folderFetcher = new FolderFetcher(new FolderFetcher.TaskFetcher() {
      @Override
      public void onFetched(AsyncResult<File[]> asyncResult) {
        callback.onFolderFetched(asyncResult, true);
      }
    });
    folderFetcher.executeOnExecutor();
  }

  /**
   * With keepViewMode false, each call toggles isGridView and saves the new value. With keepViewMode
   * true, the current mode is reported unchanged, so rebuilding the view does not flip the layout.
   */
  public void fetchDashBoardData(final HomeFragmentImplCallback callback, boolean keepViewMode) {
    throwException(callback);
    if(!keepViewMode){
      // Switches between grid and list view and stores the new mode
      FolderFetcher folderFetcher = new FolderFetcher(new FolderFetcher.TaskFetcher() {
        @Override
        public void onFetched(AsyncResult<File[]> asyncResult) {
          // The field is updated before the callback runs, so getVisibleView and later move
          // callbacks see the new mode.
          if (!isGridView) {
            isGridView = true;
            callback.onFolderFetched(asyncResult, true);
            Prefs prefs = new Prefs(MainApplication.getContext());
            prefs.setDashBoardStatus(isGridView);
          } else {
            isGridView = false;
            callback.onFolderFetched(asyncResult, false);
            Prefs prefs = new Prefs(MainApplication.getContext());
            prefs.setDashBoardStatus(isGridView);
          }
        }
      });
      folderFetcher.executeOnExecutor();
    } else {
      FolderFetcher folderFetcher = new FolderFetcher(new FolderFetcher.TaskFetcher() {
        @Override
        public void onFetched(AsyncResult<File[]> asyncResult) {
          callback.onFolderFetched(asyncResult, isGridView);
        }
      });
      folderFetcher.executeOnExecutor();
    }

  }

  /**
   * Only directories open; clicking a plain file produces no callback.
   */
  public void validateSeletedFolder(HomeFragmentImplCallback callback, File file, int position) {
    throwException(callback);
    if (file.isDirectory()) {
      callback.onFolderClicked(file.getAbsolutePath(), position);
    }
  }

  public void onLongClickedFile(HomeFragmentImplCallback callback, File file, boolean isLongClicked) {
    throwException(callback);
    if (isLongClicked) {
      longClickedFiles.add(file);
    } else {
      longClickedFiles.remove(file);
    }
    callback.updateActionMode(longClickedFiles);

    // When the last file is deselected, action mode closes with preserveSelection false, after the
    // view has already received the empty set.
    if (longClickedFiles.isEmpty()) {
      callback.finishActionMode(false);
    }

  }

  public void itemClickOnActiveActionMode(HomeFragmentImplCallback callback, File file) {
    throwException(callback);
    // Toggles the file: a selected file is removed and an unselected one is added. Reusing
    // onLongClickedFile means the empty-set check still ends action mode.
    onLongClickedFile(callback, file, !longClickedFiles.contains(file));
  }

  public void clearAlLSelection(HomeFragmentImplCallback callback) {
    throwException(callback);
    // Only hands the set to the view; the set itself is not emptied here.
    callback.clearAllSelection(longClickedFiles);
  }

  public void getShareFiles(HomeFragmentImplCallback callback) {
    throwException(callback);
    // Rebuilds the compress directory empty on every call, so archives from an earlier share are
    // not sent again.
    File mainFile = new File(BaseFragmentV3.CAM_SCANNER_COMPRESS);
    if (mainFile.exists()) {
      AppUtil.deleteRecursive(mainFile);
      mainFile.mkdir();
    } else {
      mainFile.mkdir();
    }
    List<File> fileList;
    // Each selected file or folder becomes one archive named after it, for example folder Receipts
    // gives Receipts.zip inside the compress directory.
    for (File file : longClickedFiles) {
      ZipArchive zipArchive = new ZipArchive();
      zipArchive.zip(file.getPath(), BaseFragmentV3.CAM_SCANNER_COMPRESS + "/" + file.getName() + ".zip", "");
    }
    // Shares whatever the directory now holds and calls back only when at least one archive was
    // written, so an empty selection reports nothing.
    if (mainFile.listFiles().length > 0) {
      fileList = Arrays.asList(mainFile.listFiles());
      callback.onShareFiles(fileList, longClickedFiles);
    }
  }

  public void getShareFilesHomeV3(HomeFragmentImplCallback callback) {
    throwException(callback);
    List<File> fileList = new ArrayList<>();
    // Shares the selected files themselves, without zipping; an empty selection produces no
    // callback.
    if(longClickedFiles.size()>0){
      for(File file:longClickedFiles){
        fileList.add(file);
      }
      callback.onShareFiles(fileList, longClickedFiles);
    }

  }

  public void prepareFoldersDelete(HomeFragmentImplCallback callback) {
    throwException(callback);
    // Reports only the count, so the view can ask for confirmation before deleteFolders runs.
    callback.prepareFoldersDelete(longClickedFiles.size());
  }

  public void deleteFolders(HomeFragmentImplCallback callback) {
    throwException(callback);
    // The count is the selection size taken before deleting. It is not a tally of successful
    // deletions, because deleteRecursive's result is not checked.
    int filesCount = longClickedFiles.size();
    for (File file : longClickedFiles) {
      AppUtil.deleteRecursive(file);
    }

    callback.onFoldersDeleted(filesCount);

  }

  public void setUpCopyFiles(HomeFragmentImplCallback callback, String filesToCopy) {
    throwException(callback);
    // Requires a non-empty selection, since get(0) throws on an empty list. With several files
    // selected, the one used is whichever the HashSet yields first.
    List<File> files = new ArrayList<>(longClickedFiles);
    File file = files.get(0);

    // If that entry is a plain file, the call ends with no callback.
    if (!file.isDirectory()) {
      return;
    }
    // The folder's children, not the folder itself, go on the clipboard as Copy before the task
    // starts.
    HashSet<File> hashSet = new HashSet<>(Arrays.asList(file.listFiles()));

    Clipboard.getInstance(MainApplication.getContext()).addFiles(hashSet, Clipboard.FileAction.Copy);


    FileMoveTask fileMoveTask = new FileMoveTask(new FileMoveTask.TaskFetcher() {
      @Override
      public void onFileMoved(int actionType, boolean status) {
        // Carries the current isGridView so the view can reload in the same layout.
        callback.onFileMoved(actionType, status, isGridView);
      }
    }, FileMoveTask.ACTION_TYPE_COPY, filesToCopy);
    fileMoveTask.executeOnExecutor();


  }

  public void setUpCutFiles(HomeFragmentImplCallback callback, String filesToCut) {
    throwException(callback);
    // Same steps as setUpCopyFiles, except the children are marked Cut and the task runs with
    // ACTION_TYPE_CUT.
    List<File> files = new ArrayList<>(longClickedFiles);
    File file = files.get(0);

    if (!file.isDirectory()) {
      return;
    }
    HashSet<File> hashSet = new HashSet<>(Arrays.asList(file.listFiles()));

    Clipboard.getInstance(MainApplication.getContext()).addFiles(hashSet, Clipboard.FileAction.Cut);

    FileMoveTask fileMoveTask = new FileMoveTask(new FileMoveTask.TaskFetcher() {
      @Override
      public void onFileMoved(int actionType, boolean status) {
        callback.onFileMoved(actionType, status, isGridView);
      }
    }, FileMoveTask.ACTION_TYPE_CUT, filesToCut);
    fileMoveTask.executeOnExecutor();

  }

  public void renameDirectory(HomeFragmentImplCallback callback, final Activity activity) {
    // Renames the first element of the set's array, which with several files selected is whichever
    // the HashSet orders first. An empty selection throws here, before any dialog opens.
    final File mainFile = (File) longClickedFiles.toArray()[0];
    showRenameDialog(R.string.rename_folder, R.string.rename, new OnResultListener<CharSequence>() {
      @Override
      public void onResult(AsyncResult<CharSequence> asyncResult) {
        try {
          String newFileName = asyncResult.getResult().toString();
          // The new file keeps the old parent, so this renames in place rather than moving. Any
          // exception, such as a null result, reports false.
          File file = new File(mainFile.getParentFile(), newFileName);
          if (AppUtil.renameFile(activity, mainFile, file)) {
            callback.onFileRenamed(true);
          } else {
            callback.onFileRenamed(false);
          }
        } catch (Exception e) {
          e.printStackTrace();
          callback.onFileRenamed(false);
        }
      }
    }, mainFile.getName(), mainFile.getName(), activity);



  }

  public void saveToGallery(HomeFragmentImplCallback callback){
    throwException(callback);
    // Unlike copy and cut, the selected files themselves go on the clipboard; the task then runs
    // with ACTION_TYPE_GALLERY and GALLERY_DIRECTORY.
    Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Copy);

    FileMoveTask fileMoveTask = new FileMoveTask(new FileMoveTask.TaskFetcher() {
      @Override
      public void onFileMoved(int actionType, boolean status) {
        callback.onFileMoved(actionType, status, isGridView);
      }
    }, FileMoveTask.ACTION_TYPE_GALLERY, FileMoveTask.GALLERY_DIRECTORY);
    fileMoveTask.executeOnExecutor();

  }

  public void getTagScreen(HomeFragmentImplCallback callback){
    throwException(callback);
    // Tags only one file, the first in the set's array; an empty selection throws at fileArray[0].
    File[] fileArray = new File[longClickedFiles.size()];
    longClickedFiles.toArray(fileArray);
    callback.onTagDone(fileArray[0]);
  }

  public void getVisibleView(HomeFragmentImplCallback callback, String filter){
    throwException(callback);
    // Reports the mode last set by the toggling fetch and passes the filter through unchanged.
    callback.currentRunningState(isGridView, filter);
  }

  public void fetchDataForSearch(HomeFragmentImplCallback callback, List<File> files, boolean status){
    throwException(callback);
    // The status argument is passed through as the view mode; isGridView is not read here.
    callback.onSearchFinished(files, status);
  }

  /**
   * Fails fast with IllegalArgumentException, so a missing callback surfaces at the call rather
   * than later inside an async result.
   */
  private void throwException(HomeFragmentImplCallback callback) {
    if (callback == null) {
      throw new IllegalArgumentException("HomeFragmentImpl.MainImplCallback interface is not initialized in the presenter");
    }
  }

  /**
   * Both the hint and the prefilled text come from the caller. The positive button hands the
   * EditText's current text to the listener, while Cancel closes the dialog with no callback.
   */
  private void showRenameDialog(int title, int positiveButton, final OnResultListener<CharSequence> enteredTextResult, CharSequence hint, CharSequence edittext, Activity activity) {
    LayoutInflater inflater = activity.getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_edittext, (ViewGroup) activity.getWindow().getDecorView(), false);

    final EditText editText = (EditText) view.findViewById(android.R.id.edit);
    editText.setHint(hint);
    editText.setText(edittext);
    editText.setSelectAllOnFocus(true);
    editText.selectAll();

    // Narrows the select-all to the part before the first dot, for example "scan.pdf" selects
    // "scan". A name starting with a dot gives dotIndex 0, so everything stays selected.
    if (!TextUtils.isEmpty(edittext)) {
      int dotIndex = edittext.toString().indexOf('.');
      if (dotIndex > 0) {
        editText.setSelection(0, dotIndex);
      }
    }

    Dialog dialog = new AlertDialog.Builder(activity)
        .setTitle(title)
        .setView(view)
        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            enteredTextResult.onResult(new AsyncResult<>(editText.getText()));
          }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .create();
    dialog.show();
    // Keeps the soft keyboard shown while the dialog is up.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }
  /**
   * Single-result listener that showRenameDialog uses to pass the entered text back, wrapped in an
   * AsyncResult.
   */
  public interface OnResultListener<T> {
    void onResult(AsyncResult<T> result);
  }

  public void shareToDrive(HomeFragmentImplCallback callback){
    throwException(callback);
    callback.fetchDriveFiles(longClickedFiles);
  }

  public void createShortCut(HomeFragmentImplCallback callback){
    throwException(callback);
    callback.createHomeShortCut(longClickedFiles);
  }

  /**
   * Returns the live set, so any change a caller makes alters the selection that every action here
   * uses.
   */
  public HashSet<File> getLongClickedFiles() {
    return longClickedFiles;
  }
}
