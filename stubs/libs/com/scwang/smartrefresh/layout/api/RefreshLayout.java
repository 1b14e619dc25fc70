// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), which no registry here serves:
// what the listeners receive; only the member the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {

    /** The refresh layout as a view. */
    ViewGroup getLayout();
}
