/*
 * Reads the installed app's version name from PackageManager and sends it to the server's version
 * check, returning the request wrapped by ApiClient.checked.
 */
package com.norbetra.mzplus.model.remote;

import android.content.Context;
import android.content.pm.PackageManager;

import com.norbetra.mzplus.ErApplication;
import com.norbetra.mzplus.base.BaseModel;
import com.norbetra.mzplus.model.bean.AppVersion;

import io.reactivex.Observable;

public class AppVersionModuleFactory {

    /**
     * Sends the installed version name; the answer tells whether a newer version exists.
     */
    public static Observable<BaseModel<AppVersion>> checkAppVersion() {
        Context context = ErApplication.getAppContext();
        String version;
        try {
            // Looks up the app's own package with no extra flags; only NameNotFoundException is
            // caught.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Unlike ManifestUtils, a failed lookup leaves null here, so Retrofit drops the
            // version parameter entirely.
            version = null;
        }
        return ApiClient.checked(ApiClient.api().checkAppVersion(version));
    }
}
