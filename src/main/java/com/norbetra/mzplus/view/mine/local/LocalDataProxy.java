/*
 * A single callback that switches edit mode on or off on the host screen.
 */
package com.norbetra.mzplus.view.mine.local;

import com.norbetra.mzplus.base.BaseView;

public interface LocalDataProxy extends BaseView {
    void setEditable(boolean editable);
}
