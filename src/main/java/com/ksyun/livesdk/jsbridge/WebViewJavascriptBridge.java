/*
 * Sends string data over the bridge, optionally with a callback for the response.
 */
package com.ksyun.livesdk.jsbridge;

public interface WebViewJavascriptBridge {

	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);
}
