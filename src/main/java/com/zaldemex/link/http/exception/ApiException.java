/*
 * An unchecked exception that carries an error message together with a numeric code callers can
 * branch on.
 */
package com.zaldemex.link.http.exception;

/**
 * An error answer of the API (or an OAuth SDK): its message and its code (errno).
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(String msg, int code) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
