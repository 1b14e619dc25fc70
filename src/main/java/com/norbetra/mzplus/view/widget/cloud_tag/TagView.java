package com.norbetra.mzplus.view.widget.cloud_tag;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One tag of a TagLayout (its look is in expressreader_widget_tag_view).
 */
public class TagView extends AppCompatTextView {

    /**
     * Tag events of a TagLayout. This TagLayout reports clicks and long clicks; it has no drag
     * and no cross, so the other two never come.
     */
    public interface OnTagClickListener {

        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
