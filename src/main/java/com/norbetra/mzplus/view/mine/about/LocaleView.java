/*
 * Callbacks for a view that receives a list of LCID entries and the result of a locale change.
 */
package com.norbetra.mzplus.view.mine.about;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.LCID;

import java.util.List;

public interface LocaleView extends BaseView {
    void getLCID(List<LCID> list);

    void onLocaleConfigChanged(boolean result);
}
