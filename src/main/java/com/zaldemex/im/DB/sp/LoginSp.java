/*
 * Stores one account and password pair in private preferences. IMLoginManager writes the pair only
 * after the message server accepts a login, and reads it back as an SpLoginIdentity for the next
 * automatic login.
 */
package com.zaldemex.im.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The IM account and password of the last successful login, kept for the next automatic login.
 */
public class LoginSp {

    private static final String PREF_NAME = "sp_im_login";
    private static final String KEY_ACCOUNT = "login_account";
    private static final String KEY_PWD = "login_pwd";

    private final SharedPreferences preferences;

    public LoginSp(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Both values go through one editor, so they are committed together; apply() updates memory at
     * once and returns before the disk write finishes.
     */
    public void setLoginInfo(String account, String pwd) {
        preferences.edit().putString(KEY_ACCOUNT, account).putString(KEY_PWD, pwd).apply();
    }

    /**
     * Null until a login has succeeded once.
     */
    public SpLoginIdentity getLoginIdentity() {
        String account = preferences.getString(KEY_ACCOUNT, null);
        // A missing account and an empty stored account both count as no saved login.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        // The password falls back to an empty string when only the account key is present.
        return new SpLoginIdentity(account, preferences.getString(KEY_PWD, ""));
    }

    /**
     * A snapshot of the stored pair, so a later setLoginInfo call does not change an identity that
     * was already returned.
     */
    public static class SpLoginIdentity {
        private final String account;
        private final String pwd;

        public SpLoginIdentity(String account, String pwd) {
            this.account = account;
            this.pwd = pwd;
        }

        public String getAccount() {
            return account;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
