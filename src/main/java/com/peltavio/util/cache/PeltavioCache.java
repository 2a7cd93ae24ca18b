package com.peltavio.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps the last loaded lists (messages, diaries, feeds, users, message counts) so that a screen can
 * show them at once, also offline and after a restart. Each key is one file in the app's cache
 * directory holding the Java-serialized value, so values must be Serializable.
 */
public class PeltavioCache {
    private static final String CACHE_FOLDER = "peltavio_cache";
    private static PeltavioCache mPeltavioCache;

    private final File mCacheDir;

    private PeltavioCache(Context context) {
        mCacheDir = new File(context.getCacheDir(), CACHE_FOLDER);
    }

    public static synchronized PeltavioCache getInstance(Context context) {
        if (mPeltavioCache == null) {
            mPeltavioCache = new PeltavioCache(context.getApplicationContext());
        }
        return mPeltavioCache;
    }

    /**
     * Replaces the value stored under key. A null value removes it.
     */
    public synchronized void putDataToCache(String key, Object data) {
        File file = getCacheFile(key);
        if (data == null) {
            file.delete();
            return;
        }
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The value stored under key, or null when nothing is stored or it cannot be read.
     */
    public synchronized Object getDataFromCache(String key) {
        File file = getCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private File getCacheFile(String key) {
        String name;
        try {
            name = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            name = String.valueOf(key.hashCode());
        }
        return new File(mCacheDir, name);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
