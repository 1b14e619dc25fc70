package com.norbetra.mzplus.view.magazine.magazine_preview;

import com.norbetra.mzplus.base.BaseView;

/**
 * The page viewer, told whether the user has the issue among the favourites.
 */
interface MagazinePreview extends BaseView {

    void getMazIssueFavor(boolean favorFlag);
}
