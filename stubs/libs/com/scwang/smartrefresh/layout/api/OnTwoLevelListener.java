// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), which no registry here serves:
// asked when the second floor (TwoLevelHeader) opens.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface OnTwoLevelListener {

    /** @return true to open the second floor, false to fall back to rest */
    boolean onTwoLevel(@NonNull RefreshLayout refreshLayout);
}
