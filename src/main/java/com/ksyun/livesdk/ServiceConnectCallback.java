/*
 * Two no-argument callbacks, one for connection success and one for failure.
 */
package com.ksyun.livesdk;

public interface ServiceConnectCallback{
    void onConnectSuccess();
    void onConnectFail();
}
