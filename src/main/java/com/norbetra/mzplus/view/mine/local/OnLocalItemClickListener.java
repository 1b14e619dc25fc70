package com.norbetra.mzplus.view.mine.local;

/**
 * 分页处理 和 列表点击事件
 */
public interface OnLocalItemClickListener<T> {
    /**
     * 列表的itemclick
     *
     * @param item 点击的数据项
     */
    void onItemClick(T item);

    /**
     * 列表的选中框状态改变之后的回调
     *
     * @param checkedCount 选中的数量
     */
    void onItemChecked(int checkedCount);

    /**
     * 刷新列表
     */
    void onRefresh();
}
