/*
 * Callbacks for the local backup screen: listing files, selecting several in an action mode, then
 * opening, sharing, moving or deleting them. Selections are passed as a HashSet of File, so each
 * file appears at most once.
 */
package camera.scanner.v3.drive.fragment.view;

import camera.scanner.v3.utils.AsyncResult;

import java.io.File;
import java.util.HashSet;

public interface LocalView {
    void fetchLocalBackUp(AsyncResult<File[]> result);

    void clearAllSelection(HashSet<File> selectedFiles);

    void updateActionMode(HashSet<File> selectedFiles);

    void finishActionMode(boolean preserveSelection);

    void openSelectedFile(String path, int position);

    void onShareDone(HashSet<File> fileSet);

    void onFileMoved(int actionType, boolean isSuccess);

    void prepareFilesDelete(int size);

    void onFilesDeleted(int count);
}
