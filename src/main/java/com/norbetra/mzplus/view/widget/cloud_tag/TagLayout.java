/*
 * Builds one TagView per string in setTags and places the views in rows that wrap. Each view's
 * click and long-click handlers capture that tag's index and text, and they read the listener
 * field only when the tag is tapped. onMeasure and onLayout walk the children in the same order
 * with the same gap and the same rule for breaking a row. The measured height is the sum of the
 * row heights, plus one gap between each pair of rows, plus the top and bottom padding.
 */
package com.norbetra.mzplus.view.widget.cloud_tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetra.mzplus.R;
import com.norbetra.mzplus.utils.ScreenUtils;

import java.util.List;

/**
 * Tags laid out in rows that wrap at the layout's width; a tap or long press on a tag goes to the
 * OnTagClickListener with its position and text.
 */
public class TagLayout extends ViewGroup {

    /**
     * The gap is 10 dp converted to pixels once, and it is used both between tags in a row and
     * between rows.
     */
    private final int mSpacing;
    private TagView.OnTagClickListener mOnTagClickListener;

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = ScreenUtils.dip2Px(context, 10);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tags.size(); i++) {
            // The index and text are copied into final locals, so each anonymous handler keeps its
            // own tag's values.
            final int position = i;
            final String text = tags.get(i);
            // Passing this as the parent with attachToRoot false resolves the XML's layout params
            // against this ViewGroup, and addView below then adds the view.
            TagView tagView = (TagView) inflater.inflate(R.layout.expressreader_widget_tag_view, this, false);
            tagView.setText(text);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at tap time, so the listener can be set before or after
                    // setTags; with no listener set, taps are ignored.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(position, text);
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagLongClick(position, text);
                    }
                    // Returning true consumes the long press, so lifting the finger afterwards
                    // does not also fire onClick.
                    return true;
                }
            });
            addView(tagView);
        }
    }

    public void removeAllTags() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, maxWidth becomes Integer.MAX_VALUE and every tag stays on the first
        // row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The lineWidth > 0 test gives a tag wider than maxWidth a row of its own, with no
            // empty row before it. Example with maxWidth 300 and a 20 px gap: tags of 120, 120 and
            // 100 give 120, then 120+20+120=260, then 260+20+100=380>300, so the third tag starts
            // a new row.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxWidth) {
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The loop adds a row's height only when the row breaks, so the last row is added here;
        // with no children the height is the padding alone.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are relative to this view, so the right edge of the content area is the
        // width minus the right padding.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            // left already includes the gap after the previous tag, so this test matches
            // onMeasure's lineWidth + gap + childWidth > maxWidth test.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
            left += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
