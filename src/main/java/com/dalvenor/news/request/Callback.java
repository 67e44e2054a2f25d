package com.dalvenor.news.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the reply of a request on the main thread: onStart when it is sent, then onSuccess (message.arg1 1,
 * obj the reply) or onFailure (obj the error text). reqId tells the requests of one sender apart.
 */
public abstract class Callback extends Handler {

    public Callback() {
        super(Looper.getMainLooper());
    }

    public void onStart(long reqId) {
    }

    public abstract void onSuccess(long reqId, Message message);

    public abstract void onFailure(long reqId, Message message);
}
