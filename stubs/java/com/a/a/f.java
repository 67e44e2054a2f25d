package com.a.a;

/**
 * Stand-in for the download library's request (obfuscated com.a.a.f), with the names the SDK calls:
 * a(int) download id, a(String) url, b(String) destination file, a(DownloadCallback) callback.
 */
public class f {
    int downloadId;
    String url;
    String destFilePath;
    DownloadCallback callback;

    public f a(int downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public f a(String url) {
        this.url = url;
        return this;
    }

    public f b(String destFilePath) {
        this.destFilePath = destFilePath;
        return this;
    }

    public f a(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }
}
