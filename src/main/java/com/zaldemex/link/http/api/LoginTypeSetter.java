/*
 * RxJava mapping step that writes the login type fixed at construction into each UserInfo it
 * receives.
 */
package com.zaldemex.link.http.api;

import android.support.annotation.NonNull;

import com.zaldemex.im.account.UserInfo;

import io.reactivex.functions.Function;

public class LoginTypeSetter implements Function<UserInfo, UserInfo> {

    @UserInfo.LoginType
    private String loginType;

    @Override
    public UserInfo apply(UserInfo userInfo) throws Exception {
        return attachLoginType(userInfo);
    }

    public LoginTypeSetter(@NonNull String loginType) {
        this.loginType = loginType;
    }

    public UserInfo attachLoginType(UserInfo userInfo) {
        // Changes and returns the same instance, so no copy is made.
        userInfo.loginType = loginType;
        return userInfo;
    }
}
