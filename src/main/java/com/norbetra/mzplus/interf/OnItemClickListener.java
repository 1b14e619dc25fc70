package com.norbetra.mzplus.interf;

/**
 * An item tapped in a list, and a tap on the list's state view asking for a reload.
 */
public interface OnItemClickListener<T> {

    void onItemClick(T data);

    void onRefresh();
}
