/*
 * Declares the callbacks a home screen must answer: progress display, results of folder fetch,
 * rename, delete, move, tag and search, and selection work such as shortcuts, sharing and
 * action-mode updates. Most selection callbacks receive the checked set of files itself, and
 * list-related ones carry a grid-or-list flag so the receiver knows which layout to draw.
 */
package camera.scanner.v3.fragment.view;

import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public interface HomeFragmentView {

    void showProgress();

    void hideProgress();

    void onFolderRenamed(boolean renamed);

    void createHomeShortCut(HashSet<File> mCheckedSelection);

    void clearAllSelection(HashSet<File> mCheckedSelection);

    void updateActionMode(HashSet<File> mCheckedSelection);

    void currentRunningState(boolean isGridView, String filter);

    void finishActionMode(boolean preserveSelection);

    /**
     * The flag tells the view whether to show the folders as a grid or as a list.
     */
    void onFoldersFetched(AsyncResult<File[]> mResult, boolean isGridMode);

    void onFoldersDeleted(int count);

    void onTagDone(File file);

    void onShareFiles(List<File> shareList, HashSet<File> mCheckedSelection);

    void shareToDrive(HashSet<File> mCheckedSelection);

    void onFoldersMoved(int actionType, boolean isSuccess, boolean isGridView);

    void onSearchFinished(List<File> filesList, boolean isGridView);

    void openSelectedFolder(String path, int position);

    void prepareFoldersDelete(int count);
}
