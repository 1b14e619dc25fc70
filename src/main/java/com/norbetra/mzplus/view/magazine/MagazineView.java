package com.norbetra.mzplus.view.magazine;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.Magazine;

import java.util.List;

public interface MagazineView extends BaseView {

    /**
     *  获取品牌列表
     * @param totalPage  总页数 (不大于当前页时没有更多数据)
     * @param lists      品牌数据
     */
    void getBrandList(int totalPage, List<Magazine.ListBean> lists);

    /**
     * Signals a brand focus change; the fragment then reloads page 1.
     */
    void brandFocusChanged();
}
