package com.coolerfall.download;

/**
 * Stand-in for the HTTP download manager library's request (coolerfall Android-HttpDownloadManager, not on a Maven
 * registry): download id, url, destination file and callback.
 */
public class DownloadRequest {
    int downloadId;
    String url;
    String destFilePath;
    DownloadCallback callback;

    public DownloadRequest setDownloadId(int downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setDestFilePath(String destFilePath) {
        this.destFilePath = destFilePath;
        return this;
    }

    public DownloadRequest setDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }
}
