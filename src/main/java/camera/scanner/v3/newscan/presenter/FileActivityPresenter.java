package camera.scanner.v3.newscan.presenter;

import camera.scanner.v3.newscan.impl.FileActivityImpl;
import camera.scanner.v3.newscan.view.FileActivityView;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.HashSet;

/**
 * Bridges the file screen and FileActivityImpl, passing each callback straight on to the view.
 */
public class FileActivityPresenter implements FileActivityImpl.FileActivityImplCallback {

    private FileActivityView activityView;

    private FileActivityImpl impl;

    public FileActivityPresenter(FileActivityView mView, FileActivityImpl mImpl,File initialFolder) {
        // A view is required because the constructor uses it at once to show progress.
        if (mView == null)
            throw new IllegalStateException("View must implement FileActivityView interface");
        activityView = mView;
        impl = mImpl;
        // Loading starts as soon as the presenter is built, so the view must be ready for
        // callbacks.
        fetchFiles(initialFolder);
    }

    /**
     *  fetches the files of the provided folder
     */
    public void fetchFiles(File directory) {
        // Progress is shown here and hidden only in onFilesFetched, so each fetch must report
        // back.
        activityView.showProgress();
        impl.fetchFilesofFolder(this,directory);
    }

    @Override
    public void onFilesFetched(AsyncResult<File[]> result) {
        activityView.onFilesFetched(result);
        // The result goes to the view before the progress indicator is hidden.
        activityView.hideProgress();
    }

    /**
     *  called on clicked Item
     *  @param file : file that was clicked
     */
    public void onFileClicked(File file,int position) {
        impl.onClickedFile(this,file,position);
    }

    /**
     *  on file clicked , open api call from impl
     */
    @Override
    public void onFileOpened(String absolutePath,int position) {
        activityView.openSelectedFile(absolutePath,position);
    }

    /**
     *  file clicked long clicked
     */
    public void onFileLongClicked(File file,boolean hasTicked) {
        impl.onLongClickedFile(this,file,hasTicked);
    }

    /**
     *  show updation of Action Mode
     */
    @Override
    public void updateActionMode(HashSet<File> longClickedItems) {
        activityView.updateActionMode(longClickedItems);
    }

    /**
     * finishes the Action Mode
     */
    @Override
    public void finishActionMode(boolean preserveSelection) {
        activityView.finishActionMode(preserveSelection);
    }

    /**
     * onClick on item when Action mode is active
     * @param file - file that is going to to be selected
     */
    public void activeActionMode(File file) {
        impl.itemClickOnActiveActionMode(this,file);
    }

    public void onClearSelection() {
        impl.clearAlLSelection(this);
    }

    /**
     *  clear selection
     * @param longClickedFiles - longClickedFiles in the mode
     */
    @Override
    public void clearAllSelection(HashSet<File> longClickedFiles) {
        activityView.clearAllSelection(longClickedFiles);
    }

    /**
     *  shares the selected files
     */
    public void getShareFiles(){
        impl.setUpShare(this);
    }

    /**
     *  on share is prepared
     */
    @Override
    public void onShareDone(HashSet<File> longClickedFiles) {
        activityView.onShareDone(longClickedFiles);
    }

    /**
     *  saved to gallery
     */
    public void saveToGallery(){
        impl.savedToGallery(this);
    }


    public void getCutFiles(String path){
        impl.setUpCutFiles(this,path);
    }

    public void getCopyFiles(String path){
        impl.setUpCopyFiles(this,path);
    }

    @Override
    public void onFileMoved(int actionType, boolean success) {
        activityView.onFileMoved(actionType,success);
        // Moves hide progress too, though this class never shows it for them; the view shows it
        // before starting.
        activityView.hideProgress();
    }

    public void getDeleteFiles(){
        impl.prepareFilesDelete(this);
    }

    @Override
    public void prepareFilesDelete(int size) {
        activityView.prepareFilesDelete(size);
    }

    public void deleteFiles(){
        impl.deleteFiles(this);
    }

    @Override
    public void onFilesDeleted(int deletedSize) {
        activityView.onFilesDeleted(deletedSize);
    }

    public void shareToDrive(){
        impl.shareToDrive(this);
    }

    @Override
    public void fetchDriveFiles(HashSet<File> files){
        activityView.shareToDrive(files);
    }

    /**
     * Drops the view reference; any callback that arrives afterwards will throw a
     * NullPointerException.
     */
    public void onDestroy(){
        activityView = null;
    }

    public FileActivityImpl getImpl() {
        return impl;
    }
}
