/*
 * Callbacks a file screen implements so other code can drive its progress display, its action-mode
 * selection, and the opening, moving, deleting and sharing of files.
 */
package camera.scanner.v3.newscan.view;

import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.HashSet;

public interface FileActivityView {
    void showProgress();

    void hideProgress();

    void updateActionMode(HashSet<File> list);

    void clearAllSelection(HashSet<File> selectionFiles);

    void onFilesFetched(AsyncResult<File[]> matchingFiles);

    void openSelectedFile(String absolutePath, int selectedPosition);

    void prepareFilesDelete(int fileCount);

    /**
     * preserveSelection tells the implementer whether to keep the chosen files after action mode
     * ends.
     */
    void finishActionMode(boolean preserveSelection);

    void onFileMoved(int action, boolean success);

    void onFilesDeleted(int fileCount);

    void shareToDrive(HashSet<File> selectionFiles);

    void onShareDone(HashSet<File> selectionFiles);
}
