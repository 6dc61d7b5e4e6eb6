// Stand-in for co.lujun.androidtagview.TagContainerLayout (the served versions tried do not link
// here): tags laid out in wrapping rows, each clickable.
package co.lujun.androidtagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.m24apps.camscanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of tags as chips that wrap onto as many rows as they need. A click, long click or
 * cross click on a tag is reported with the tag's current position.
 */
public class TagContainerLayout extends ViewGroup {

    private final boolean enableCross;
    private final int spacing;
    protected int tagTextColor;
    protected int tagBackgroundColor;
    protected int tagPressedColor;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TagContainerLayout,
                defStyleAttr, 0);
        // Only tag_enable_cross is read from the attributes here. The library's TagContainerLayout
        // also takes tag colours, spacing and other styling from XML attributes, while this stub
        // takes its colours from fixed colour resources and uses a fixed 6 dp gap.
        enableCross = array.getBoolean(R.styleable.TagContainerLayout_tag_enable_cross, false);
        array.recycle();
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics()));
        tagTextColor = ContextCompat.getColor(context, R.color.tagview_text);
        tagBackgroundColor = ContextCompat.getColor(context, R.color.tagview_background);
        tagPressedColor = ContextCompat.getColor(context, R.color.tagview_background_pressed);
    }

    public void addTag(String text) {
        final TagView tag = new TagView(getContext(), text, tagTextColor, tagBackgroundColor,
                tagPressedColor, enableCross);
        tag.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTagClick(indexOfChild(tag), tag.getText());
            }
        });
        tag.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onTagLongClick(indexOfChild(tag), tag.getText());
            }
            return true;
        });
        if (tag.getCross() != null) {
            tag.getCross().setOnClickListener(view -> {
                if (listener != null) {
                    listener.onTagCrossClick(indexOfChild(tag));
                }
            });
        }
        addView(tag);
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            tags.add(((TagView) getChildAt(i)).getText());
        }
        return tags;
    }

    /** Colours the text of the tags shown and of those added later. */
    public void setTagTextColor(int color) {
        tagTextColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setTextColor(color);
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childSpec, childSpec);
            int width = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + spacing + width > maxWidth) {
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + width;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int maxRight = right - left - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + width > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + width, y + child.getMeasuredHeight());
            x += width + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
