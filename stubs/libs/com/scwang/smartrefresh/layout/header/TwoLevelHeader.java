// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), which no registry here serves:
// the "second floor" header. It holds its views from the layout, stays behind the content, and is
// shown when the SmartRefreshLayout around it moves the content down by its whole height.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.OnTwoLevelListener;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class TwoLevelHeader extends FrameLayout implements RefreshHeader {

    private OnTwoLevelListener mTwoLevelListener;

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTwoLevelListener(OnTwoLevelListener listener) {
        mTwoLevelListener = listener;
    }

    /** Opens the second floor; with the listener, only if it agrees. */
    public void openTwoLevel(boolean withOnTwoLevelListener) {
        ((SmartRefreshLayout) getParent()).moveTwoLevel(true, withOnTwoLevelListener ? mTwoLevelListener : null);
    }

    /** Closes the second floor, if it is open. */
    public void finishTwoLevel() {
        ((SmartRefreshLayout) getParent()).moveTwoLevel(false, null);
    }
}
