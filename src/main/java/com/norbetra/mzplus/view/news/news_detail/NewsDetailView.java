/*
 * Callbacks the presenter uses to hand the detail content and favorite state to the screen.
 */
package com.norbetra.mzplus.view.news.news_detail;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.NewsUnit;

public interface NewsDetailView extends BaseView {

    void getNewsDetail(NewsUnit newsUnit);

    void setNewsFavorState(boolean isFavor, int errCode);
}
