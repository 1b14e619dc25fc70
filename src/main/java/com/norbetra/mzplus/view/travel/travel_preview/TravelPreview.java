/*
 * Screen callback that receives the loaded catalogue entries for the preview.
 */
package com.norbetra.mzplus.view.travel.travel_preview;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.TravelMeta;

import java.util.List;

public interface TravelPreview extends BaseView {
    void getTravelMeta(List<TravelMeta.ListBean> travelMetaList);
}
