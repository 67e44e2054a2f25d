/*
 * Fetches a GIF on one of two shared worker threads, caching it under the cache "gif" folder by
 * the hex hash of its URL, then decodes it and posts the view update and callback to the main
 * thread. A download writes a per-thread part file and renames it into place only after all bytes
 * are written, so the cache name appears only once its bytes are complete.
 */
package com.dalvenor.news.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Loads an animated GIF: downloads it once into the app's cache (the progress bar, when given, shows the share
 * downloaded), plays it in the view and tells the callback the local file on the main thread.
 */
public class GifImageLoader {

    /** Told the result: ok false when the GIF could not be had; path is the local file. */
    public interface GifCallback {
        void onGifLoaded(boolean ok, String path);
    }

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The two unnamed arguments are unused. */
    public void load(Object unused1, final GifImageView view, Object unused2, final String url, Context context,
                     final ProgressBar progress, final GifCallback callback) {
        // A URL whose hashCode is 255 maps to "ff.gif"; URLs with equal hash codes share one cache
        // file.
        final File file = new File(new File(context.getCacheDir(), "gif"), Integer.toHexString(url.hashCode()) + ".gif");
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                // An existing cache file is used without any network access.
                boolean ok = file.exists() || download(url, file, progress);
                // A file that fails to decode gives null, so the callback reports false even for a
                // cached file.
                final GifDrawable gif = ok ? open(file) : null;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gif != null) view.setImageDrawable(gif);
                        // The path is passed even on failure, when the file may not exist.
                        if (callback != null) callback.onGifLoaded(gif != null, file.getAbsolutePath());
                    }
                });
            }
        });
    }

    private static GifDrawable open(File file) {
        try {
            return new GifDrawable(file);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean download(String url, File file, final ProgressBar progress) {
        // The thread id keeps two workers fetching the same URL from writing one part file.
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Creates the gif folder on first use.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            final int total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            int done = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                // 4096 of 8192 bytes gives 50; an unknown length (-1) leaves the bar at 0.
                final int percent = total > 0 ? done * 100 / total : 0;
                if (progress != null) MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setProgress(percent);
                    }
                });
            }
            // Closed before the rename so every byte is on disk; the finally block's second close
            // is harmless.
            out.close();
            in.close();
            return part.renameTo(file);
        } catch (Exception e) {
            // Removes the partial file so a later load downloads again.
            part.delete();
            return false;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) conn.disconnect();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
