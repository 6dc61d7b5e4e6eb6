/*
 * Connects the home screen view to HomeFragmentImpl. Each user-action method forwards to the impl
 * with this presenter as the callback, and the overridden callback methods pass the results on to
 * HomeFragmentView. Construction requires a view and immediately starts a dashboard fetch, showing
 * progress that onFolderFetched hides when the result arrives. Folder clicks make a round trip:
 * they enter as a File and come back through the String overload only for directories. The view
 * reference is held until onDestroy clears it.
 */
package camera.scanner.v3.fragment.presenter;

import android.app.Activity;

import camera.scanner.v3.fragment.impl.HomeFragmentImpl;
import camera.scanner.v3.fragment.view.HomeFragmentView;
import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class HomeFragmentPresenter implements HomeFragmentImpl.HomeFragmentImplCallback {
    private HomeFragmentView homeFragmentView;
    private HomeFragmentImpl impl;


    /**
     * A null view throws IllegalStateException before any fetch starts. keepViewMode goes straight
     * to the first fetch, so true reuses the impl's current mode and false toggles it.
     */
    public HomeFragmentPresenter(HomeFragmentView view, HomeFragmentImpl  mainImpl, boolean keepViewMode) {
        if(view != null)
            this.homeFragmentView = view;
        else
            throw new IllegalStateException("View must implement HomeFragmentView interface");

        impl = mainImpl;

        fetchDataForDashBoard(keepViewMode);

    }

    public void fetchDataForDashBoard(boolean keepViewMode){
        homeFragmentView.showProgress();
        impl.fetchDashBoardData(this, keepViewMode);

    }

    /**
     * Shows progress and loads in grid mode regardless of the toggled state.
     */
    public void fetchDataForGridDashBoard(){
        homeFragmentView.showProgress();
        impl.fetchGridDashBoardData(this);

    }


    @Override
    public void onFolderFetched(AsyncResult<File[]> asyncResult, boolean isGridView) {
        // Results arriving after onDestroy are dropped here. Progress is hidden only after the
        // folders have been handed over.
        if (homeFragmentView == null)
            return;
        homeFragmentView.onFoldersFetched(asyncResult, isGridView);
        homeFragmentView.hideProgress();
    }

    /**
     * Entry point from the view; the impl calls the String overload below only when the file is a
     * directory.
     */
    public void onFolderClicked(File file, int position) {
        impl.validateSeletedFolder(this, file, position);
    }

    @Override
    public void onFolderClicked(String absolutePath, int position) {
        homeFragmentView.openSelectedFolder(absolutePath, position);
    }

    public void onFileLongClicked(File file, boolean isLongClicked) {
        impl.onLongClickedFile(this, file, isLongClicked);
    }

    @Override
    public void updateActionMode(HashSet<File> longClickedFiles) {
        homeFragmentView.updateActionMode(longClickedFiles);
    }

    @Override
    public void finishActionMode(boolean preserveSelection) {
        homeFragmentView.finishActionMode(preserveSelection);
    }

    public void onClearSelection() {
        impl.clearAlLSelection(this);
    }

    @Override
    public void clearAllSelection(HashSet<File> longClickedFiles) {
        homeFragmentView.clearAllSelection(longClickedFiles);
    }

    /**
     * Used while action mode is active: a tap toggles the file in the selection instead of opening
     * it.
     */
    public void activeActionMode(File mainFile) {
        impl.itemClickOnActiveActionMode(this, mainFile);
    }

    /**
     * Zips each selected entry before sharing, whereas getShareFilesHomev3 shares the selected
     * files as they are.
     */
    public void getShareFiles() {
        impl.getShareFiles(this);
    }

    public void getShareFilesHomev3(){
        impl.getShareFilesHomeV3(this);
    }

    @Override
    public void onShareFiles(List<File> fileList, HashSet<File> longClickedFiles) {
        homeFragmentView.onShareFiles(fileList, longClickedFiles);
    }

    /**
     * First step of deleting: asks the view to confirm, using the selection count. deleteFolders
     * does the actual removal.
     */
    public void getDeleteFolders() {
        impl.prepareFoldersDelete(this);
    }

    @Override
    public void prepareFoldersDelete(int count) {
        homeFragmentView.prepareFoldersDelete(count);
    }

    public void deleteFolders() {
        impl.deleteFolders(this);
    }

    @Override
    public void onFoldersDeleted(int count) {
        homeFragmentView.onFoldersDeleted(count);
    }

    /**
     * filesToCopy is handed to the impl unchanged and from there to FileMoveTask.
     */
    public void getCopyFiles(String filesToCopy) {
        impl.setUpCopyFiles(this, filesToCopy);
    }

    public void getCutFiles(final String filesToCut) {
        impl.setUpCutFiles(this, filesToCut);
    }

    @Override
    public void onFileMoved(int actionType, boolean status, boolean isGridView) {
        if (homeFragmentView != null)
            homeFragmentView.onFoldersMoved(actionType, status, isGridView);
    }

    public void renameDirectory(final Activity activity) {
        impl.renameDirectory(this, activity);

    }

    @Override
    public void onFileRenamed(boolean renamed) {
        homeFragmentView.onFolderRenamed(renamed);
    }

    public void saveToGallery() {
        impl.saveToGallery(this);
    }

    public void getTagScreen(){
        impl.getTagScreen(this);
    }

    @Override
    public void onTagDone(File file) {
        homeFragmentView.onTagDone(file);
    }

    public void getVisibleView(String filter){
        impl.getVisibleView(this, filter);
    }

    @Override
    public void currentRunningState(boolean isGridView, String filter) {
        homeFragmentView.currentRunningState(isGridView, filter);
    }

    /**
     * status reaches the view as its isGridView argument.
     */
    public void fetchdataForSearch(List<File> files, boolean status){
        impl.fetchDataForSearch(this, files, status);

    }

    @Override
    public void onSearchFinished(List<File> files, boolean isGridView) {
        homeFragmentView.onSearchFinished(files, isGridView);
    }

    public void shareToDrive(){
        impl.shareToDrive(this);
    }

    @Override
    public void fetchDriveFiles(HashSet<File> longClickedFiles) {
        homeFragmentView.shareToDrive(longClickedFiles);
    }

    public void createShortCut(){
        impl.createShortCut(this);
    }

    @Override
    public void createHomeShortCut(HashSet<File> longClickedFiles) {
        homeFragmentView.createHomeShortCut(longClickedFiles);
    }

    public void onDestroy() {
        // A background fetch or move that reports after this finds no view and is dropped; delete
        // and rename report at once, from dialogs that close with the screen.
        homeFragmentView = null;
    }

    /**
     * Gives callers access to the impl and, through it, to state such as the selection set.
     */
    public HomeFragmentImpl getImpl() {
        return impl;
    }
}
