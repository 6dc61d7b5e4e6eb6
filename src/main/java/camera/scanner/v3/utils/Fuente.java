package camera.scanner.v3.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies one font from assets/fonts to whole view trees, so screens and rows share a typeface
 * without each layout naming it.
 */
public class Fuente {
    private final Typeface typeface;

    public Fuente(Context context, String fontName) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    /**
     * Sets the font on the view and every TextView below it; returns itself so it can be kept
     * right after construction.
     */
    public Fuente applyFont(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
        return this;
    }
}
