package com.norbetra.mzplus;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.norbetra.mzplus.global.ErConstant;
import com.norbetra.mzplus.model.db.ErDatabase;
import com.norbetra.mzplus.model.db.ErDatabaseCreator;
import com.norbetra.mzplus.utils.SpUtil;

/**
 * Keeps the application context for the static helpers and applies the API host chosen in
 * HostConfigDialog (saved as "hostUrl"; empty means the default host).
 */
public class ErApplication extends Application {

    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        String host = SpUtil.getString(this, "hostUrl");
        if (!TextUtils.isEmpty(host)) {
            ErConstant.HOST = host;
        }
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static ErDatabase getErDatabase() {
        return ErDatabaseCreator.create(sAppContext);
    }
}
