/*
 * A data holder whose public fields carry the server's JSON key names, so Gson maps them without
 * annotations. UserCache stores it as JSON, and the IM login fills in only userId and nickname.
 */
package com.zaldemex.im.account;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The logged-in account as the API's login returns it (Gson fills the fields by name).
 */
public class UserInfo {

    /**
     * A source-only set of allowed strings that lint checks on loginType; it has no effect at run
     * time.
     */
    @StringDef({"xiaomi", "wechat", "phone"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
    }

    public String userId;
    public String key;
    public String nickname;
    public String email;
    /**
     * "male", "female" or "unknown".
     */
    public String gender;
    public String phone;
    public String avatar;
    @LoginType
    public String loginType;
    /**
     * Ints used as flags: UserCache sets phone_isBound to 1 together with a phone and back to 0
     * without one.
     */
    public int phone_isBound;
    public int sign_up_with_phone;
    public int is_first_login;

    @Override
    public String toString() {
        // key is left out, so logging this object does not print it.
        return "UserInfo{userId='" + userId + "', nickname='" + nickname + "', email='" + email
                + "', gender='" + gender + "', phone='" + phone + "', avatar='" + avatar
                + "', loginType='" + loginType + "', phone_isBound=" + phone_isBound
                + ", sign_up_with_phone=" + sign_up_with_phone + ", is_first_login=" + is_first_login + "}";
    }
}
