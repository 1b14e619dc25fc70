/*
 * Screen callbacks that receive a loaded page of travel catalogue data and SKU details.
 */
package com.norbetra.mzplus.view.travel.travel_meta;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.SkuDetail;
import com.norbetra.mzplus.model.bean.TravelMetaData;

public interface TravelMetaView extends BaseView {

    void getTravelMetaData(TravelMetaData travelMetaData);

    void getSkuDetail(SkuDetail skuDetail);
}
