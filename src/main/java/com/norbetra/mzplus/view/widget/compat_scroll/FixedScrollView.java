/*
 * A ScrollView whose height is capped at half the screen height, so taller content scrolls inside
 * that cap. Every constructor calls init to read the screen height once, and onMeasure then
 * replaces whatever height spec the parent passed.
 */
package com.norbetra.mzplus.view.widget.compat_scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.norbetra.mzplus.utils.ScreenUtils;

public class FixedScrollView extends ScrollView {

    /**
     * Screen height in pixels. It is set only in init, so it keeps the value read at construction.
     */
    private int mHeightPixels;

    public FixedScrollView(Context context) {
        super(context);
        init(context);
    }

    public FixedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FixedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mHeightPixels = ScreenUtils.getScreenHeight(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent's height spec is discarded. With a 1920 px screen the view may be at most
            // 960 px tall, or shorter if its content is.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeightPixels / 2, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
