package com.coolerfall.download;

/**
 * Stand-in for the HTTP download manager library's callback (coolerfall Android-HttpDownloadManager, not on a Maven
 * registry); every method does nothing unless overridden. Called on the main thread.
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
