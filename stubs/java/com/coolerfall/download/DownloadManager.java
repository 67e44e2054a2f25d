/*
 * Fetches each request over HTTP on its own thread and reports failure at once on a non-200 reply
 * or an IOException, never calling onRetry, whereas the library retries a failed request before
 * reporting the failure.
 */
package com.coolerfall.download;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the HTTP download manager library (coolerfall Android-HttpDownloadManager), which is not on a Maven
 * registry: add, isDownloading, cancel, cancelAll.
 * Each request is fetched over HTTP on its own thread into its destination file; the callbacks run on the main
 * thread. A cancelled download stops without further callbacks.
 */
public class DownloadManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Thread> running = new HashMap<>();

    public synchronized int add(final DownloadRequest request) {
        Thread thread = new Thread("download-" + request.downloadId) {
            @Override
            public void run() {
                download(request, this);
            }
        };
        running.put(request.downloadId, thread);
        thread.start();
        return request.downloadId;
    }

    public synchronized boolean isDownloading(int downloadId) {
        return running.containsKey(downloadId);
    }

    public synchronized void cancel(int downloadId) {
        Thread thread = running.remove(downloadId);
        if (thread != null) {
            thread.interrupt();
        }
    }

    public synchronized void cancelAll() {
        for (Thread thread : running.values()) {
            thread.interrupt();
        }
        running.clear();
    }

    private synchronized boolean isCurrent(DownloadRequest request, Thread thread) {
        return running.get(request.downloadId) == thread;
    }

    private void download(final DownloadRequest request, Thread thread) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                finish(request, thread, false, code, "HTTP " + code);
                return;
            }
            final long total = connection.getContentLengthLong();
            post(request, thread, new Runnable() {
                @Override
                public void run() {
                    request.callback.onStart(request.downloadId, total);
                }
            });
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(request.destFilePath)) {
                byte[] buffer = new byte[8192];
                long written = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (thread.isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    final long current = written;
                    post(request, thread, new Runnable() {
                        @Override
                        public void run() {
                            request.callback.onProgress(request.downloadId, current, total);
                        }
                    });
                }
            }
            finish(request, thread, true, code, null);
        } catch (IOException e) {
            finish(request, thread, false, -1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finish(final DownloadRequest request, Thread thread, final boolean ok, final int code, final String message) {
        post(request, thread, new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadManager.this) {
                    running.remove(request.downloadId);
                }
                if (ok) {
                    request.callback.onSuccess(request.downloadId, request.destFilePath);
                } else {
                    request.callback.onFailure(request.downloadId, code, message);
                }
            }
        });
    }

    /** Runs on the main thread unless the download was cancelled (or replaced) meanwhile. */
    private void post(final DownloadRequest request, final Thread thread, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.callback != null && isCurrent(request, thread)) {
                    callback.run();
                }
            }
        });
    }
}
