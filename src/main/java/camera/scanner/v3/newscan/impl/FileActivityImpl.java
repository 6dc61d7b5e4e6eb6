/*
 * Keeps the set of selected files for a file browser and runs actions on it. Each call reports
 * back through the FileActivityImplCallback passed in. Selection changes go through
 * onLongClickedFile, which pushes the updated set to the callback and ends action mode once the
 * set is empty. Share, delete and Drive read the same set. Copy, cut and gallery save first load
 * it into the shared Clipboard, then start a FileMoveTask that reports to onFileMoved. Every
 * public method except the constructor and getLongClickedFiles first rejects a null callback with
 * IllegalArgumentException.
 */
package camera.scanner.v3.newscan.impl;

import camera.scanner.v3.clipboard.Clipboard;
import camera.scanner.v3.delegate.FileFetcher;
import camera.scanner.v3.delegate.FileMoveTask;
import camera.scanner.v3.utils.AppUtil;
import camera.scanner.v3.utils.AsyncResult;

import com.fennera.scanner.MainApplication;

import java.io.File;
import java.util.HashSet;

public class FileActivityImpl {

    /**
     * A HashSet keeps one entry per file, so selecting the same file twice adds nothing.
     */
    private HashSet<File> longClickedFiles;

    public FileActivityImpl() {
        longClickedFiles = new HashSet<>();
    }

    public void fetchFilesofFolder(FileActivityImplCallback mCallback, File folder) {
        throwException(mCallback);
        // The fetch result reaches the callback through a method reference to onFilesFetched.
        FileFetcher fileFetcher = new FileFetcher(mCallback::onFilesFetched);
        fileFetcher.executeOnExecutor(folder);
    }

    public void onClickedFile(FileActivityImplCallback mCallback, File file, int position) {
        throwException(mCallback);
        // Directories are ignored here; only non-directory files are opened, along with their list
        // position.
        if (!file.isDirectory())
            mCallback.onFileOpened(file.getAbsolutePath(), position);
    }

    public void onLongClickedFile(FileActivityImplCallback mCallback, File file, boolean longclick) {
        throwException(mCallback);

        if (longclick) {
            longClickedFiles.add(file);

        } else {
            longClickedFiles.remove(file);
        }
        // The callback gets the set after every add or remove, even when removing a file that was
        // not selected.
        mCallback.updateActionMode(longClickedFiles);

        // finishing Action mode
        if (longClickedFiles.isEmpty())
            mCallback.finishActionMode(false);
    }

    public void startSelector(FileActivityImplCallback mCallback, File file) {
        throwException(mCallback);
    }

    public void itemClickOnActiveActionMode(FileActivityImplCallback mCallback, File file) {
        throwException(mCallback);
       // Toggles the file: if it is already selected, false is passed and it is removed; otherwise
       // true is passed and it is added.
       onLongClickedFile(mCallback,file,!longClickedFiles.contains(file));
    }

    public void clearAlLSelection(FileActivityImplCallback mCallback){
        throwException(mCallback);
        // This does not empty the set; it only hands the set to the callback.
        mCallback.clearAllSelection(longClickedFiles);
    }

    public void setUpShare(FileActivityImplCallback mCallback){
        throwException(mCallback);
        mCallback.onShareDone(longClickedFiles);
    }

    public void savedToGallery(FileActivityImplCallback mCallback){
        throwException(mCallback);
        Clipboard clipboard = Clipboard.getInstance(MainApplication.getContext());
        // The clipboard is filled before the task starts. The task itself receives only a
        // callback, an action type and a target directory.
        clipboard.addFiles(longClickedFiles, Clipboard.FileAction.Copy);
        new FileMoveTask(mCallback::onFileMoved,FileMoveTask.ACTION_TYPE_GALLERY,FileMoveTask.GALLERY_DIRECTORY).executeOnExecutor();
    }

    public void setUpCutFiles(FileActivityImplCallback mCallback,String path){
        throwException(mCallback);
        Clipboard clipboard = Clipboard.getInstance(MainApplication.getContext());
        clipboard.addFiles(longClickedFiles, Clipboard.FileAction.Cut);
        // Same flow as the gallery save, but staged as a Cut and moved to the given path.
        new FileMoveTask(mCallback::onFileMoved,FileMoveTask.ACTION_TYPE_CUT,path).executeOnExecutor();
    }

    public void setUpCopyFiles(FileActivityImplCallback mCallback,String path){
        throwException(mCallback);
        Clipboard clipboard = Clipboard.getInstance(MainApplication.getContext());
        clipboard.addFiles(longClickedFiles, Clipboard.FileAction.Copy);
        new FileMoveTask(mCallback::onFileMoved,FileMoveTask.ACTION_TYPE_COPY,path).executeOnExecutor();
    }

    public void prepareFilesDelete(FileActivityImplCallback mCallback){
        throwException(mCallback);
        mCallback.prepareFilesDelete(longClickedFiles.size());
    }

    public void deleteFiles(FileActivityImplCallback mCallback){
        throwException(mCallback);

        // The count is read before the loop, so the number reported is the selection size, not a
        // tally of successful deletions.
        int count = longClickedFiles.size();
        for (File file : longClickedFiles) {
            AppUtil.deleteRecursive(file);
        }
        mCallback.onFilesDeleted(count);
    }

    public void shareToDrive(FileActivityImplCallback mCallback){
        throwException(mCallback);
        mCallback.fetchDriveFiles(longClickedFiles);
    }

    private void throwException(FileActivityImplCallback mCallback) {
        // Rejecting a null callback here stops any action from running without a receiver for its
        // result.
        if (mCallback == null)
            throw new IllegalArgumentException("FileActivityImpl.MainImplCallback interface is not initialized in the presenter");
    }

    /**
     * Returns the live set rather than a copy, so changes made by callers alter the selection.
     */
    public HashSet<File> getLongClickedFiles() {
        return longClickedFiles;
    }


    public interface FileActivityImplCallback {

        void onFilesFetched(AsyncResult<File[]> result);

        void updateActionMode(HashSet<File> longClickedFiles);

        void finishActionMode(boolean preserveSelection);

        void clearAllSelection(HashSet<File> longClickedFiles);

        void onShareDone(HashSet<File> longClickedFiles);

        void onFileMoved(int actionType, boolean success);

        void prepareFilesDelete(int size);

        void onFilesDeleted(int deletedSize);

        void fetchDriveFiles(HashSet<File> files);

        void onFileOpened(String absolutePath, int position);
    }

}
