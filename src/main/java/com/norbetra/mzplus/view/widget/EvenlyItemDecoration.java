/*
 * Sets each cell's left and right offsets from its span index so that every column gives up the
 * same total width, and sets vertical space from the grid's span-group index. It reads
 * GridLayoutManager params and its span lookup, so it needs a grid with that manager whose span
 * count matches spanCount.
 */
package com.norbetra.mzplus.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing in a grid: horizontalSpacing between the columns and at both edges,
 * verticalSpacing above the first row and below every row. A row spanning the whole width (the
 * state view) gets none.
 */
public class EvenlyItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private final int mSpanCount;

    public EvenlyItemDecoration(int horizontalSpacing, int verticalSpacing, int spanCount) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() >= mSpanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = params.getSpanIndex();
        // With spacing 30 and 3 columns, column 0 gets left 30 and right 10, column 1 gets 20 and
        // 20, and column 2 gets 10 and 30. Each cell gives up 40, and each gap between columns is
        // 10 + 20 = 30.
        outRect.left = mHorizontalSpacing - column * mHorizontalSpacing / mSpanCount;
        outRect.right = (column + 1) * mHorizontalSpacing / mSpanCount;
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        // A view being removed has no adapter position and is treated as not in the first row.
        boolean firstRow = position != RecyclerView.NO_POSITION
                && layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, mSpanCount) == 0;
        outRect.top = firstRow ? mVerticalSpacing : 0;
        outRect.bottom = mVerticalSpacing;
    }
}
