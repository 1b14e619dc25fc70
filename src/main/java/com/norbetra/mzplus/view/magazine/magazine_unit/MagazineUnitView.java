/*
 * Callbacks through which MagazineUnitPresenter delivers a fetched issue and a page of reviews;
 * error reporting uses methods inherited through BaseView.
 */
package com.norbetra.mzplus.view.magazine.magazine_unit;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.IssueLite;
import com.norbetra.mzplus.model.bean.MagazineReview;

/**
 * 一刊
 */
public interface MagazineUnitView extends BaseView {
    void getIssueLite(IssueLite issueLite);

    void getReviewList(MagazineReview magazineReview);
}
