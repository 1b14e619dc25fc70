/*
 * A single callback that receives the new and previous scroll positions as four ints.
 */
package com.norbetra.mzplus.view.widget.web;

public interface OnScrollChangedListener {

    void onScrollChanged(int l, int t, int oldL, int oldT);
}
