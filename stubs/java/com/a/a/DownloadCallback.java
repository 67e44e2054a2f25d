package com.a.a;

/**
 * Stand-in for the download library's callback (the obfuscated com.a.a.b is the same class); every method does
 * nothing unless overridden. Called on the main thread.
 */
public abstract class DownloadCallback {
    public void onStart(int downloadId, long totalBytes) {
    }

    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
