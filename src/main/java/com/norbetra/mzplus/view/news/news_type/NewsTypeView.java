package com.norbetra.mzplus.view.news.news_type;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.HotSpot;

import java.util.List;

public interface NewsTypeView extends BaseView {

    /**
     * 获取新闻列表
     * @param pageTotal  总页数
     * @param list       新闻数据
     */
    void getNewsList(int pageTotal, List<HotSpot.ListBean> list);
}
