// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), which no registry here serves:
// called when a refresh starts.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
