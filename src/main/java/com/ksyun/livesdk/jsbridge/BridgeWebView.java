package com.ksyun.livesdk.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * WebView with a message bridge to the page. The page sends a message to native code with
 * {@code WebViewJavascriptBridge.send(data)}; it goes to the default handler on the main thread.
 * Native code sends to the page with {@link #send}, which calls the page's
 * {@code WebViewJavascriptBridge_onMessage(data)} and hands its return value to the callback.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler mDefaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JavascriptBridge(), "WebViewJavascriptBridge");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, final CallBackFunction responseCallback) {
        evaluateJavascript("WebViewJavascriptBridge_onMessage(" + JSONObject.quote(data) + ")",
                responseCallback == null ? null : new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        responseCallback.onCallBack(value);
                    }
                });
    }

    /** The object the page sees as {@code WebViewJavascriptBridge}. */
    public class JavascriptBridge {
        @JavascriptInterface
        public void send(final String data) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDefaultHandler != null) {
                        mDefaultHandler.handler(data, null);
                    }
                }
            });
        }
    }
}
