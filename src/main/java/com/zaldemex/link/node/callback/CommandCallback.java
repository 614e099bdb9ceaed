/*
 * Generic command result callback: onSuccess gets the typed data, and onError gets an int code
 * marked with a source-only annotation.
 */
package com.zaldemex.link.node.callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CommandCallback<T> {

    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCode {
    }

    void onSuccess(T data);

    void onError(@ErrorCode int errorCode);
}
