/*
 * Completion callback of an MTU request, giving its result code and the MTU.
 */
package com.zaldemex.library.bluetooth.connect.response;

/**
 * End of an MTU request: code 0 with the MTU the link now uses.
 */
public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
