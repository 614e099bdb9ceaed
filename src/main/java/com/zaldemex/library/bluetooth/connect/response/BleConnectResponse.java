/*
 * Completion callback of a connect, delivering a result code together with the discovered GATT
 * profile.
 */
package com.zaldemex.library.bluetooth.connect.response;

import com.zaldemex.library.bluetooth.model.BleGattProfile;

/**
 * End of a connect: code 0 with the discovered services, or a failure code with a null profile.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
