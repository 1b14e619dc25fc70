package com.norbetra.mzplus.view.travel;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.TravelBrand;

import java.util.List;

public interface TravelView extends BaseView {
    /**
     * Delivers one page. Implementers compare pageTotal against the requested page index.
     */
    void getTravelBrandList(int pageTotal, List<TravelBrand.ListBean> listData);

    void brandFocusChanged();
}
