package com.gartelin.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache of Serializable objects, one file per key under the app's cache dir, each with an optional expiry.
 * It holds the bid response under its ad id and the queue of unsent report URLs under CommonUtil.REPORTS.
 */
public class ACache {
    private static ACache sInstance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            sInstance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return sInstance;
    }

    /**
     * Keeps the value with no expiry.
     */
    public void put(String key, Serializable value) {
        write(key, value, -1);
    }

    /**
     * Keeps the value for saveTime seconds.
     */
    public void put(String key, Serializable value, int saveTime) {
        write(key, value, System.currentTimeMillis() + saveTime * 1000L);
    }

    /**
     * Returns a fresh copy of the value, or null when there is none or it has expired (the file is then removed).
     */
    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expiry = in.readLong();
            if (expiry >= 0 && System.currentTimeMillis() > expiry) {
                in.close();
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            LogHelper.e("ACache", "read " + key + ": " + e);
            return null;
        }
    }

    private synchronized void write(String key, Serializable value, long expiry) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expiry);
            out.writeObject(value);
        } catch (Exception e) {
            LogHelper.e("ACache", "write " + key + ": " + e);
        }
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
