/*
 * Callback that hands a write's result code back to its caller.
 */
package com.zaldemex.library.bluetooth.connect.callback;

/**
 * Result of one characteristic write: code 0 means the device accepted the value.
 */
public interface WriteCallback {
    void onResponse(int code);
}
