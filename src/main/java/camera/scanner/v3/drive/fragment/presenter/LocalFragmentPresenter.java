/*
 * Passes a local back-up screen's requests to a LocalImpl and passes its results back to a
 * LocalView. Each public action method hands itself to impl as the callback. Each overridden
 * callback forwards straight to mView. Only the two references are held, and mView is never
 * cleared here, so every callback reaches the view the presenter was built with.
 */
package camera.scanner.v3.drive.fragment.presenter;

import camera.scanner.v3.drive.fragment.impl.LocalImpl;
import camera.scanner.v3.drive.fragment.view.LocalView;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.HashSet;

/**
 *  present local backUp MVP
 *
 */
public class LocalFragmentPresenter implements LocalImpl.LocalImplCallback {
    private LocalView mView;
    private LocalImpl impl;

    /**
     * A null view is rejected here, which is what lets every callback below use mView without a
     * check; impl is stored as given.
     */
    public LocalFragmentPresenter(LocalView mView, LocalImpl impl) {
        if (mView == null){
            throw new IllegalStateException("View must implement DriveView interface");
        }
        this.mView = mView;
        this.impl = impl;
    }
    /**
     * Starts the listing; the view only hears of the result through the
     * fetchLocalBackUp(AsyncResult) callback below.
     */
    public void fetchLocalBackUp()
    {
        impl.fetchLocalBackUp(this);
    }

    @Override
    public void fetchLocalBackUp(AsyncResult<File[]> asyncResult) {
        mView.fetchLocalBackUp(asyncResult);
    }

    public void onFileClicked(File file,int position){
        impl.onClickedFile(this,file,position);
    }

    @Override
    public void onFileOpened(String path,int position) {
        mView.openSelectedFile(path,position);
    }


    /**
     * The fragment passes active as true, and only when it is starting its action mode with this
     * long-clicked file.
     */
    public void onFileLongClicked(File file, boolean active){
        impl.onLongClickedFile(this,file,active);
    }

    @Override
    public void updateActionMode(HashSet<File> files) {
        mView.updateActionMode(files);
    }

    public void activeActionMode(File file){
        impl.itemClickOnActiveActionMode(this,file);
    }

    @Override
    public void finishActionMode(boolean preserveSelection) {
        mView.finishActionMode(preserveSelection);
    }

    public void onClearSelection(){
        impl.clearAlLSelection(this);
    }
    @Override
    public void clearAllSelection(HashSet<File> files) {
        mView.clearAllSelection(files);
    }

    public void getShareFiles(){
        impl.setUpShare(this);
    }

    @Override
    public void onShareDone(HashSet<File> files) {
        mView.onShareDone(files);
    }

    public void saveToGallery(){
        impl.savedToGallery(this);
    }

    /**
     * targetPath is the directory picked in the fragment's chooser dialog; copy below takes the
     * same kind of path.
     */
    public void getCutFiles(String targetPath) {
        impl.setUpCutFiles(this,targetPath);
    }
    public void getCopyFiles(String targetPath) {
        impl.setUpCopyFiles(this,targetPath);
    }

    @Override
    public void onFileMoved(int actionType,boolean status) {
        mView.onFileMoved(actionType,status);
    }

    /**
     * First half of a two-step delete: the view gets a count through prepareFilesDelete and calls
     * deleteFiles only if its dialog is confirmed.
     */
    public void getDeleteFiles() {
        impl.prepareFilesDelete(this);
    }

    @Override
    public void prepareFilesDelete(int fileSize) {
        mView.prepareFilesDelete(fileSize);
    }

    public void deleteFiles() {
        impl.deleteFiles(this);
    }

    @Override
    public void onFilesDeleted(int count) {
        mView.onFilesDeleted(count);
    }

    public void startSelector(File file){
        impl.startSelector(this,file);
    }

    /**
     * Exposed so the fragment's grid adapter is built on the same LocalImpl instance that this
     * presenter calls.
     */
    public LocalImpl getImpl() {
        return impl;
    }
}
