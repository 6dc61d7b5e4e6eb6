/*
 * An EditText that reads one boolean style attribute from its XML attributes when it is
 * constructed.
 */
package com.fennera.scanner.delete;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.m24apps.camscanner.R;

public class PasswordView extends AppCompatEditText {

    /**
     * Defaults to false, and stays false when the view is created in code without attributes,
     * because init returns early.
     */
    private boolean useStrikeThrough;

    public PasswordView(Context context) {
        super(context);
        init(null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // The theme fills in attribute values that the XML does not set. Passing 0 for both the
        // default style attribute and the default style resource adds no further defaults.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.PasswordView, 0, 0);
        try {
            // Index 0 is the first entry of the PasswordView styleable array. If the attribute is
            // absent, the value is false.
            useStrikeThrough = a.getBoolean(0, false);
        } finally {
            // The recycle call sits in finally so the TypedArray is released even when reading it
            // throws.
            a.recycle();
        }
    }
}
