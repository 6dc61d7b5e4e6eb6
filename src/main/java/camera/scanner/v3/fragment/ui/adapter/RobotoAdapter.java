/*
 * An array adapter base that gives subclasses a font applicator created on first use. applyFont
 * passes a view to a Fuente instance. getFontApplicator builds that instance from the adapter's
 * context and the current font name, unless one was already supplied through setFontApplicator.
 */
package camera.scanner.v3.fragment.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import camera.scanner.v3.utils.Fuente;

import java.util.List;

public class RobotoAdapter<T> extends ArrayAdapter<T> {
    private Fuente fontApplicator;
    /**
     * Read only when getFontApplicator has to build the applicator itself.
     */
    private String fontName = "roboto_regular.ttf";

    
    public RobotoAdapter(Context context, int resource) {
        super(context, resource);
    }

    
    public RobotoAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    
    public RobotoAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    
    public RobotoAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    
    public RobotoAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    
    public RobotoAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    /**
     * Returns the adapter so the call can be chained after construction. A supplied applicator
     * takes precedence over fontName.
     */
    public RobotoAdapter<T> setFontApplicator(Fuente fontApplicator) {
        this.fontApplicator = fontApplicator;
        return this;
    }

    protected void applyFont(View view) {
        getFontApplicator().applyFont(view);
    }

    /**
     * Has an effect only if called before the first applyFont or getFontApplicator call, because a
     * built applicator is kept and never rebuilt.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Fuente getFontApplicator() {
        if (this.fontApplicator == null) {
            this.fontApplicator = new Fuente(getContext(), this.fontName);
        }
        return this.fontApplicator;
    }
}
