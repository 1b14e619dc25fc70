/*
 * Callbacks MinePresenter uses to hand results to MineFragment, alongside BaseView's loading and
 * toast methods.
 */
package com.norbetra.mzplus.view.mine;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.AppVersion;
import com.norbetra.mzplus.model.bean.LevelInfo;

interface MineView extends BaseView {
    void getUserInfo();

    void getVersionInfo(AppVersion version);

    void logoutFinish();

    void checkLevelInfo(LevelInfo info);

    void checkLevelInfoError(String message);
}
