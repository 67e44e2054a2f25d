/*
 * Contract for handling a bridge message's data and answering through a callback.
 */
package com.ksyun.livesdk.jsbridge;

public interface BridgeHandler {

	public abstract void handler(String data, CallBackFunction function);

}
