// Stand-in for co.lujun.androidtagview.TagView (the served versions tried do not link here): one
// tag chip, its text and, if enabled, a cross.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m24apps.camscanner.R;

/**
 * A tag shown by a TagContainerLayout, which reports its clicks with the tag's position.
 */
public class TagView extends LinearLayout {

    /** Told of clicks on a tag of a container, by the tag's position in it. */
    public interface OnTagClickListener {

        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    private final TextView label;
    private final TextView cross;

    TagView(Context context, String text, int textColor, int backgroundColor,
            int pressedColor, boolean enableCross) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(dp(12), padding / 2, enableCross ? padding / 2 : dp(12), padding / 2);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, chip(pressedColor));
        background.addState(new int[]{}, chip(backgroundColor));
        setBackground(background);

        label = new TextView(context);
        label.setText(text);
        addView(label);
        if (enableCross) {
            cross = new TextView(context);
            cross.setText(R.string.tagview_cross);
            cross.setPadding(padding, 0, padding, 0);
            addView(cross);
        } else {
            cross = null;
        }
        setTextColor(textColor);
    }

    public String getText() {
        return label.getText().toString();
    }

    /** The cross, or null when the container's tags have none. */
    TextView getCross() {
        return cross;
    }

    void setTextColor(int color) {
        label.setTextColor(color);
        if (cross != null) {
            cross.setTextColor(color);
        }
    }

    private GradientDrawable chip(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(16));
        return drawable;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
