package com.norbetra.mzplus.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports a vertical drag over it (once per gesture), while its children still
 * get every touch, e.g. a horizontal page strip keeps scrolling.
 */
public class MoveFrameLayout extends FrameLayout {

    public interface OnMoveEventListener {
        void onMoveEvent();
    }

    private final int mTouchSlop;
    private OnMoveEventListener mOnMoveEventListener;
    private float mDownX, mDownY;
    private boolean mMoveReported;

    public MoveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMoveEventListener(OnMoveEventListener listener) {
        mOnMoveEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoveReported = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (!mMoveReported && dy > mTouchSlop && dy > dx && mOnMoveEventListener != null) {
                    mMoveReported = true;
                    mOnMoveEventListener.onMoveEvent();
                }
                break;
        }
        // The gesture is kept even where no child takes it, so a move anywhere over the layout is
        // seen.
        return super.dispatchTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
