package com.xiaomi.account.openauth;

import android.app.Activity;

import java.security.SecureRandom;

/**
 * Stand-in for the phone maker's OAuth SDK (not served by a registry): no login screen is
 * shown and no server is asked. startGetOAuthCode hands back a future whose result is a fresh
 * random authorization code, which the app then exchanges with its own API.
 */
public class XiaomiOAuthorize {

    private static final SecureRandom RANDOM = new SecureRandom();

    private long appId;
    private String redirectUrl;
    private int[] scopes;
    private boolean keepCookies;
    private Class<?> authorizeActivityClass;

    public XiaomiOAuthorize() {
    }

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scopes) {
        this.scopes = scopes;
        return this;
    }

    public XiaomiOAuthorize setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        return this;
    }

    public XiaomiOAuthorize setCustomizedAuthorizeActivityClass(Class<?> authorizeActivityClass) {
        this.authorizeActivityClass = authorizeActivityClass;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder code = new StringBuilder();
        for (byte b : bytes) {
            code.append(String.format("%02x", b));
        }
        final XiaomiOAuthResults results = XiaomiOAuthResults.withCode(code.toString());
        return () -> results;
    }
}
