/*
 * Receives the string response delivered back for a bridge message.
 */
package com.ksyun.livesdk.jsbridge;

public interface CallBackFunction {

	public void onCallBack(String data);
}
