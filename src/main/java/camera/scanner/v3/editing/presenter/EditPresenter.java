package camera.scanner.v3.editing.presenter;

import android.graphics.Bitmap;

import camera.scanner.v3.editing.impl.EditImpl;
import camera.scanner.v3.editing.view.EditView;

import java.io.File;
import java.io.IOException;

/**
 * Presenter between the edit screen and EditImpl: hands the page to the impl and relays its
 * answer to the view.
 */
public class EditPresenter implements EditImpl.EditImplCallback {

    private EditView view;
    private EditImpl impl;

    public EditPresenter(EditView view, EditImpl impl) {
        this.view = view;
        this.impl = impl;
    }

    public void savePage(Bitmap page, String intentFrom, String filePath) throws IOException {
        impl.savePage(this, page, intentFrom, filePath);
    }

    @Override
    public void onPageSaved(File documentFolder) {
        view.onPageSaved(documentFolder);
    }
}
