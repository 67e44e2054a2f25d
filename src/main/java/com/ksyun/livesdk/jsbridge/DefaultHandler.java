/*
 * Fallback bridge handler that answers every message with a fixed reply and ignores its data.
 */
package com.ksyun.livesdk.jsbridge;

public class DefaultHandler implements BridgeHandler {

	String TAG = "DefaultHandler";

	@Override
	public void handler(String data, CallBackFunction function) {
		// With no callback there is nothing to answer, so the call does nothing.
		if(function != null){
			function.onCallBack("DefaultHandler response data");
		}
	}

}
