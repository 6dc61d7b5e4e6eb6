// Stand-in for co.lujun.androidtagview.TagContainerLayoutWithWhiteBackGround (the served versions
// tried do not link here): a tag container on white, with dark-on-pale tags.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.m24apps.camscanner.R;

/**
 * A TagContainerLayout drawn on white, whose tags are pale chips with dark text.
 */
public class TagContainerLayoutWithWhiteBackGround extends TagContainerLayout {

    public TagContainerLayoutWithWhiteBackGround(Context context) {
        this(context, null);
    }

    public TagContainerLayoutWithWhiteBackGround(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayoutWithWhiteBackGround(Context context, AttributeSet attrs,
                                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(ContextCompat.getColor(context, R.color.tagview_white_container));
        tagTextColor = ContextCompat.getColor(context, R.color.tagview_white_text);
        tagBackgroundColor = ContextCompat.getColor(context, R.color.tagview_white_background);
        tagPressedColor = ContextCompat.getColor(context, R.color.tagview_white_background_pressed);
    }
}
