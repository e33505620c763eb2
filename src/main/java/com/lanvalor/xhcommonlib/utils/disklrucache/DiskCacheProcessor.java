/*
 * Caches Java-serialized objects on disk through Glide's DiskLruCache, using one process-wide
 * instance and one value file per entry. Every public method first turns the caller's key into a
 * 32-character hex MD5, so any text maps to a usable cache key. put writes through an Editor and
 * commits; get deserializes the file that the value points to. Read and write errors are logged
 * and swallowed: get returns null, and a failed put is aborted.
 */
package com.lanvalor.xhcommonlib.utils.disklrucache;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Disk cache of serializable objects (Java serialization) in the app's cache folder, up to 20 MB,
 * least recently used first out. Keys may be any text; they are stored by their MD5.
 */
public class DiskCacheProcessor {
    private static final String TAG = "DiskCacheProcessor";
    private static final long MAX_SIZE = 20L * 1024 * 1024;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DiskCacheProcessor instance;
    private final DiskLruCache cache;

    private DiskCacheProcessor(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "xh_object_cache");
        // valueCount 1 gives each key exactly one file, which is why reads and writes use index 0.
        cache = DiskLruCache.open(dir, 1, 1, MAX_SIZE);
    }

    /**
     * Only the first successful call's context chooses the folder. If open throws, instance stays
     * null and the next call tries again.
     */
    public static DiskCacheProcessor getInstance(Context context) throws IOException {
        if (instance == null) {
            synchronized (DiskCacheProcessor.class) {
                if (instance == null) {
                    // The application context is used, so the singleton holds no activity.
                    instance = new DiskCacheProcessor(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The stored object, or null when there is none or it cannot be read back.
     */
    public Object get(String key) {
        try {
            DiskLruCache.Value value = cache.get(hash(key));
            if (value == null) {
                return null;
            }
            try (InputStream in = new java.io.FileInputStream(value.getFile(0));
                 ObjectInputStream ois = new ObjectInputStream(in)) {
                // The stored class must still deserialize; if it no longer does, readObject throws
                // and get returns null.
                return ois.readObject();
            }
        } catch (Exception e) {
            Log.e(TAG, "read " + key, e);
            return null;
        }
    }

    /**
     * Stores a serializable object under the key; anything else is ignored.
     */
    public void put(String key, Object value) {
        if (!(value instanceof Serializable)) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another edit of the same key is open, and the put is then
            // skipped.
            editor = cache.edit(hash(key));
            if (editor == null) {
                return;
            }
            try (OutputStream out = new java.io.FileOutputStream(editor.getFile(0));
                 ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.writeObject(value);
            }
            editor.commit();
            // commit publishes the entry; flush then writes the cache's journal to disk.
            cache.flush();
        } catch (Exception e) {
            Log.e(TAG, "write " + key, e);
            if (editor != null) {
                // Aborting releases the key so later edits of it can go ahead.
                editor.abortUnlessCommitted();
            }
        }
    }

    public void remove(String key) {
        try {
            cache.remove(hash(key));
        } catch (IOException e) {
            Log.e(TAG, "remove " + key, e);
        }
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so a digest starting with byte 0x0a still yields 32
            // characters beginning "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // This fallback is a shorter hex of hashCode, so keys with equal hash codes share one
            // entry.
            return Integer.toHexString(key.hashCode());
        }
    }
}
