/*
 * getItemOffsets reserves dividerHeight pixels below each row, and onDraw paints a rectangle into
 * that gap for each attached child. The line spans the list's width minus its padding and the
 * inset on each side. Drawing in onDraw puts the line beneath the rows.
 */
package com.norbetra.mzplus.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of the given colour and height under each row of a vertical list, inset from both sides.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mDividerHeight;
    private final int mInset;

    public DividerItemDecoration(int color, int dividerHeight, int inset) {
        mPaint.setColor(color);
        mDividerHeight = dividerHeight;
        mInset = inset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only a bottom offset is set, so the last row gets a gap too.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With width 1080, no padding and an inset of 32, the line runs from x 32 to 1048.
        int left = parent.getPaddingLeft() + mInset;
        int right = parent.getWidth() - parent.getPaddingRight() - mInset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts at the row's bottom plus its bottom margin and follows translationY, so the
            // line moves with a row while it animates.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
