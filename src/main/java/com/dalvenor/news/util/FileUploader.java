/*
 * Streams a local file by HTTP PUT to the server URL plus "upload/", the bucket and the remote
 * path, on a new thread per call. The result is true only for response code 200, and the message
 * is empty on success and a fixed failure text otherwise. Both are posted to the main looper, so
 * the listener may touch views. The file, the stream and the connection are closed in finally
 * whatever happens.
 */
package com.dalvenor.news.util;

import android.os.Handler;
import android.os.Looper;

import com.dalvenor.news.net.NewsRequest;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a file into a bucket of the image store (on the news server, "upload/<bucket><path>"); the listener
 * hears the result on the main thread.
 */
public class FileUploader {

    public interface UploadListener {
        void onUploaded(boolean ok, String message);
    }

    public static void upload(final String bucket, final String remotePath, final String localPath,
                              final UploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                String message;
                HttpURLConnection conn = null;
                OutputStream out = null;
                InputStream in = null;
                try {
                    conn = (HttpURLConnection) new URL(NewsRequest.serverUrl() + "upload/" + bucket
                            + remotePath).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("PUT");
                    out = conn.getOutputStream();
                    in = new FileInputStream(localPath);
                    byte[] buf = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at end of file; for example, a
                    // 20000-byte file goes out as writes of 8192, 8192 and 3616 bytes.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                    out.close();
                    // Reading the response code completes the request. Any status other than 200,
                    // even another 2xx, counts as failure.
                    ok = conn.getResponseCode() == 200;
                    message = ok ? "" : "上传失败";
                } catch (Exception e) {
                    ok = false;
                    message = "上传失败";
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    if (conn != null) conn.disconnect();
                }
                final boolean result = ok;
                final String text = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploaded(result, text);
                    }
                });
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
