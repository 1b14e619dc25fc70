/*
 * Callback through which the presenter hands the loaded issue, possibly null, to the screen.
 */
package com.norbetra.mzplus.view.magazine.magazine_detail;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.IssueUnit;

public interface MagazineDetailView extends BaseView {
    void getIssueUnit(IssueUnit bean);
}
