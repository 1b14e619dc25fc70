/*
 * A view contract that the home presenter calls back into, adding user, expiry and version-update
 * hooks on top of BaseView.
 */
package com.norbetra.mzplus.view.home;

import com.norbetra.mzplus.base.BaseView;
import com.norbetra.mzplus.model.bean.AppVersion;

public interface HomeProxy extends BaseView {

    void userInfoChanged();

    void checkExpireMsgDialog();

    void showVersionUpdateDialog(AppVersion appVersioninfo);

    AppVersion getAppVersion();
}
