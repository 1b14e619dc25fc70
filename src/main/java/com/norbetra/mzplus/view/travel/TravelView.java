package com.norbetra.mzplus.view.travel;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.TravelBrand;

import java.util.List;

public interface TravelView extends BaseView {
    /**
     * Delivers one page. Implementers compare totalCount against the requested page index.
     */
    void getTravelBrandList(int totalCount, List<TravelBrand.ListBean> listData);

    void brandFocusChanged();
}
