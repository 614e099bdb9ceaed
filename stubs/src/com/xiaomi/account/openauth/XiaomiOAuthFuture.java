package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

/**
 * Stand-in for the phone maker's OAuth SDK: the pending result of an authorization.
 */
public interface XiaomiOAuthFuture<V> {

    V getResult() throws OperationCanceledException, IOException;
}
