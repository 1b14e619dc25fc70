// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), which no registry here serves:
// the footer shown under the content while it loads more ("載入中…"), or when pulled up with no
// more data (the text its layout gives, else "沒有更多了").
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsFooter extends TextView {

    private final CharSequence mTextNothing;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mTextNothing = TextUtils.isEmpty(getText()) ? "沒有更多了" : getText();
        setText(mTextNothing);
    }

    /** Told by SmartRefreshLayout of each state change. */
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        setText(newState == RefreshState.Loading ? "載入中…" : mTextNothing);
    }
}
