package com.norbetra.mzplus.model.local;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norbetra.mzplus.ErApplication;
import com.norbetra.mzplus.model.bean.UserBean;
import com.norbetra.mzplus.utils.SpUtil;

/**
 * The logged-in user with its token, kept in the settings so that it survives a restart. No user
 * means logged out.
 */
public class UserManger {

    private static final String KEY_USER = "userInfo";
    private static final UserManger INSTANCE = new UserManger();
    private final Gson mGson = new Gson();

    private UserManger() {
    }

    public static UserManger builder() {
        return INSTANCE;
    }

    /**
     * A fresh copy of the stored user, or null when logged out.
     */
    public UserBean.UserDataBean getUserInfo() {
        String json = SpUtil.getString(ErApplication.getAppContext(), KEY_USER);
        return TextUtils.isEmpty(json) ? null : mGson.fromJson(json, UserBean.UserDataBean.class);
    }

    /**
     * Stores the user; null logs out.
     */
    public void setUserInfo(UserBean.UserDataBean user) {
        SpUtil.setString(ErApplication.getAppContext(), KEY_USER, user == null ? "" : mGson.toJson(user));
    }

    /**
     * The user's level (1 is the paid level); 0 when logged out.
     */
    public int getLevel() {
        UserBean.UserDataBean user = getUserInfo();
        return user == null ? 0 : user.getLevel();
    }

    public String getToken() {
        UserBean.UserDataBean user = getUserInfo();
        return user == null ? null : user.getToken();
    }

    public void logout() {
        setUserInfo(null);
    }
}
