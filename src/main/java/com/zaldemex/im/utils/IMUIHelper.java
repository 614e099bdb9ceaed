/*
 * Maps login and socket failure events to string resources. Wrong credentials and a failed
 * message-server connection each get their own message, and everything else gets a generic one.
 */
package com.zaldemex.im.utils;

import android.support.annotation.StringRes;

import com.zaldemex.im.imservice.event.LoginEvent;
import com.zaldemex.im.imservice.event.SocketEvent;
import com.zaldemex.link.R;

/**
 * The message shown for each failed IM login or connection.
 */
public class IMUIHelper {

    @StringRes
    public static int getLoginErrorTip(LoginEvent event) {
        switch (event) {
            case LOGIN_AUTH_FAILED:
                return R.string.login_failed;
            case LOGIN_INNER_FAILED:
            // Any other LoginEvent, success events included, falls through to the retry message.
            default:
                return R.string.login_failed_pls_retry;
        }
    }

    @StringRes
    public static int getSocketErrorTip(SocketEvent event) {
        switch (event) {
            case CONNECT_MSG_SERVER_FAILED:
                return R.string.connect_fail;
            case REQ_MSG_SERVER_ADDRS_FAILED:
            // Through the default, any constant without its own case shows the network message.
            default:
                return R.string.network_error;
        }
    }
}
