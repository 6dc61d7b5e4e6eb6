package camera.scanner.v3.editing.view;

import java.io.File;

/**
 * Callback the presenter calls on the edit screen once the edited page is written.
 */
public interface EditView {

    /**
     * @param documentFolder the document (folder) that now holds the page
     */
    void onPageSaved(File documentFolder);
}
