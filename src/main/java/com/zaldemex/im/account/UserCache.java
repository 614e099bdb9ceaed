/*
 * Keeps one in-memory UserInfo and mirrors it as Gson JSON under a single preferences key. The
 * constructor loads the saved copy, and every setter changes the object and then rewrites the
 * whole JSON. The setters do nothing while no user is held, so a profile edit never creates a
 * user; only saveUserInfo does that, as IMLoginManager does after a manual login.
 */
package com.zaldemex.im.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zaldemex.library.base.BaseApp;

/**
 * Holds the logged-in user and keeps it in the "sp_user" preferences, so it survives a restart.
 * getUserInfo() is null while nobody is logged in.
 */
public class UserCache {

    private static final String PREF_NAME = "sp_user";
    private static final String KEY_USER_INFO = "user_info";

    /**
     * volatile, so the double-checked creation in instance() hands other threads a fully built
     * cache.
     */
    private static volatile UserCache instance;

    private final Gson gson = new Gson();
    private UserInfo userInfo;

    public static UserCache instance() {
        if (instance == null) {
            synchronized (UserCache.class) {
                if (instance == null) {
                    instance = new UserCache();
                }
            }
        }
        return instance;
    }

    /**
     * Reads through BaseApp's context, so the application must have attached its base context
     * before the first instance() call.
     */
    private UserCache() {
        String json = getPreferences().getString(KEY_USER_INFO, null);
        if (json != null) {
            userInfo = gson.fromJson(json, UserInfo.class);
        }
    }

    private SharedPreferences getPreferences() {
        return BaseApp.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the held object itself, so fields changed directly on it are written to disk only by
     * a later setter or saveUserInfo.
     */
    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public synchronized void saveUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        store();
    }

    /**
     * Binding a phone also sets phone_isBound to 1; clearPhone undoes both, with null and 0.
     */
    public synchronized void setPhone(String phone) {
        if (userInfo != null) {
            userInfo.phone = phone;
            userInfo.phone_isBound = 1;
            store();
        }
    }

    public synchronized void clearPhone() {
        if (userInfo != null) {
            userInfo.phone = null;
            userInfo.phone_isBound = 0;
            store();
        }
    }

    public synchronized void setGender(String gender) {
        if (userInfo != null) {
            userInfo.gender = gender;
            store();
        }
    }

    public synchronized void setAvatar(String avatar) {
        if (userInfo != null) {
            userInfo.avatar = avatar;
            store();
        }
    }

    public synchronized void setNickname(String nickname) {
        if (userInfo != null) {
            userInfo.nickname = nickname;
            store();
        }
    }

    public synchronized void setEmail(String email) {
        if (userInfo != null) {
            userInfo.email = email;
            store();
        }
    }

    /**
     * Removes the key, so the next process start finds no saved user and getUserInfo stays null.
     */
    public synchronized void clear() {
        userInfo = null;
        getPreferences().edit().remove(KEY_USER_INFO).apply();
    }

    private void store() {
        // The whole object is serialised on each change; for a null user, putString with null acts
        // like remove on that key.
        getPreferences().edit().putString(KEY_USER_INFO, userInfo == null ? null : gson.toJson(userInfo)).apply();
    }
}
