package com.norbetra.mzplus.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal pager of zoomable pages: a RecyclerView that leaves gestures with more than one
 * finger (pinch zoom) to the page under them.
 */
public class PagerRecyclerView extends RecyclerView {

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getPointerCount() > 1) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
}
