// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout), which no registry here serves:
// the header handed to onHeaderMoving.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
