package com.xiaomi.account.openauth;

/**
 * Stand-in for the phone maker's OAuth SDK: the outcome of an authorization, either a code or an
 * error.
 */
public class XiaomiOAuthResults {

    private final String code;
    private final int errorCode;
    private final String errorMessage;

    private XiaomiOAuthResults(String code, int errorCode, String errorMessage) {
        this.code = code;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    static XiaomiOAuthResults withCode(String code) {
        return new XiaomiOAuthResults(code, 0, null);
    }

    public boolean hasError() {
        return code == null;
    }

    public String getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
