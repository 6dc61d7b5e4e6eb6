/*
 * Keeps the set of files selected in the local backup list and turns the presenter's user actions
 * into callback events or background tasks. Selection changes go through onLongClickedFile, which
 * adds or removes a file, reports the set and ends action mode once the set is empty. Share,
 * gallery save, cut, copy and delete all act on that same set. The move actions load it into the
 * shared Clipboard with the matching action before a FileMoveTask pastes it.
 */
package camera.scanner.v3.drive.fragment.impl;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.delegate.LocalCloudDataFetcher;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import com.fennera.scanner.MainApplication;

import java.io.File;
import java.util.HashSet;

/**
 *  Helper class that handles the local backup files and their selection
 *  for the presenter and reports the results through {@link LocalImplCallback}.
 * */
public class LocalImpl {

    /**
     * The same set instance is passed to callbacks and returned by getLongClickedFiles, so changes
     * made through any of them are seen by all.
     */
    private HashSet<File> longClickedFiles = new HashSet<>();

    public void fetchLocalBackUp(LocalImplCallback callback) {
        throwException(callback);
        new LocalCloudDataFetcher(content -> {
            try {
                callback.fetchLocalBackUp(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).executeOnExecutor(BaseFragmentV3.CAM_SCANNER_CLOUD);
    }

    public void onClickedFile(LocalImplCallback callback, File file, int position) {
        throwException(callback);
        // Directories are ignored; only files are reported as opened.
        if (!file.isDirectory()) {
            callback.onFileOpened(file.getAbsolutePath(), position);
        }
    }

    /**
     * Adding a file already present, or removing one that is absent, leaves the set unchanged but
     * still reports it. For example, selecting A, then B, then deselecting both gives sizes 1, 2,
     * 1, 0, and only the last call finishes action mode.
     */
    public void onLongClickedFile(LocalImplCallback callback, File file, boolean isSelected) {
        throwException(callback);
        if (isSelected)
            longClickedFiles.add(file);
        else
            longClickedFiles.remove(file);
        callback.updateActionMode(longClickedFiles);
        if (longClickedFiles.isEmpty()) {
            callback.finishActionMode(false);
        }
    }

    public void startSelector(LocalImplCallback callback, File file) {
        // Only checks the callback; the selection does not change.
        throwException(callback);
    }

    public void itemClickOnActiveActionMode(LocalImplCallback callback, File file) {
        throwException(callback);
        // Toggles the file: a selected file is removed and any other file is added.
        onLongClickedFile(callback, file, !longClickedFiles.contains(file));
    }

    public void clearAlLSelection(LocalImplCallback callback) {
        throwException(callback);
        callback.clearAllSelection(longClickedFiles);
    }

    public void setUpShare(LocalImplCallback callback) {
        throwException(callback);
        callback.onShareDone(longClickedFiles);
    }

    public void savedToGallery(LocalImplCallback callback) {
        throwException(callback);
        // Copy rather than cut, so the originals stay in place. The task reports
        // ACTION_TYPE_GALLERY back to the callback.
        Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Copy);
        new FileMoveTask((actionType, status) -> callback.onFileMoved(actionType, status), FileMoveTask.ACTION_TYPE_GALLERY, FileMoveTask.GALLERY_DIRECTORY).executeOnExecutor();
    }

    public void setUpCutFiles(LocalImplCallback callback, String targetDirectory) {
        throwException(callback);
        // The Clipboard is filled before the task starts because the task pastes whatever the
        // Clipboard holds when it runs.
        Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Cut);
        new FileMoveTask((actionType, status) -> callback.onFileMoved(actionType, status), FileMoveTask.ACTION_TYPE_CUT, targetDirectory).executeOnExecutor();
    }

    public void setUpCopyFiles(LocalImplCallback callback, String targetDirectory) {
        throwException(callback);
        Clipboard.getInstance(MainApplication.getContext()).addFiles(longClickedFiles, Clipboard.FileAction.Copy);
        new FileMoveTask((actionType, status) -> callback.onFileMoved(actionType, status), FileMoveTask.ACTION_TYPE_COPY, targetDirectory).executeOnExecutor();
    }

    public void prepareFilesDelete(LocalImplCallback callback) {
        throwException(callback);
        callback.prepareFilesDelete(longClickedFiles.size());
    }

    public void deleteFiles(LocalImplCallback callback) {
        throwException(callback);
        // The size is read before deleting. The set is not cleared here, so its entries stay in it
        // after this call.
        int fileCount = longClickedFiles.size();
        for (File file : longClickedFiles) {
            AppUtil.deleteRecursive(file);
        }
        callback.onFilesDeleted(fileCount);
    }

    private void throwException(LocalImplCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("DriveImpl.DriveImplCallback interface is not initialized in the presenter");
    }

    // interface will be used to alert Presenter class of happening events in LocalImpl helper class
    public interface LocalImplCallback {
        void onShareDone(HashSet<File> filePaths);

        void onFileMoved(int actionType, boolean status);

        void onFileOpened(String filePath, int position);

        void updateActionMode(HashSet<File> files);

        void clearAllSelection(HashSet<File> files);

        void prepareFilesDelete(int count);

        void onFilesDeleted(int count);

        void fetchLocalBackUp(AsyncResult<File[]> content);

        void finishActionMode(boolean clear);
    }

    public HashSet<File> getLongClickedFiles() {
        return longClickedFiles;
    }
}
