package com.gartelin.yitu.data.callback;

/**
 * Answer of a data request. Callers override the methods they need, under one of the name sets in use:
 * onBegin/onStart, onDataSuccess/onSuccess, onDataEmpty/onEmpty, onDataFailed/onError, onNetError, onFinish.
 * Loaders call every set, so either one hears the answer.
 */
public abstract class DataCallback<T> {
    public void onBegin() {
    }

    public void onStart() {
    }

    public void onDataSuccess(T data) {
    }

    public void onSuccess(T data) {
    }

    public void onDataEmpty() {
    }

    public void onEmpty() {
    }

    public void onDataFailed(String message) {
    }

    public void onError(String message) {
    }

    public void onNetError() {
    }

    public void onFinish() {
    }

    /** Hands a request's start to both name sets. */
    public final void begin() {
        onBegin();
        onStart();
    }

    public final void success(T data) {
        onDataSuccess(data);
        onSuccess(data);
        onFinish();
    }

    public final void empty() {
        onDataEmpty();
        onEmpty();
        onFinish();
    }

    public final void failed(String message) {
        onDataFailed(message);
        onError(message);
        onFinish();
    }

    public final void netError() {
        onNetError();
        onError(null);
        onFinish();
    }
}
