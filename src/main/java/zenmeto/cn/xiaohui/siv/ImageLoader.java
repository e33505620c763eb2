/*
 * Builds merged avatars off the main thread and caches them. A load runs on a three-thread pool,
 * which looks in the memory cache, then in the disk folder, and only then merges. Merging asks the
 * URL loader for the member URLs, fetches each through Glide at the cell size, hands the list to a
 * LayoutManager, stores the result in both caches and posts it to the listener on the main thread.
 * Both caches use one name per key and size, so each size is a separate entry.
 */
package zenmeto.cn.xiaohui.siv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;

/**
 * Builds merged group avatars: fetches the member pictures (through Glide), combines them, and
 * keeps the result in a memory cache and on disk, keyed by the group and the picture size.
 */
public class ImageLoader {

    /** Gives the member picture URLs of a merged avatar; called off the main thread. */
    public interface AllUrlsLoader {
        /**
         * Runs on a pool thread inside merge, so it may block; returning null or an empty array
         * makes the load deliver null.
         */
        String[] getUrls();
    }

    /** Told (on the main thread) when a merged avatar is ready. */
    public interface BitmapListener {
        void getBitmap(Bitmap bitmap);
    }

    /**
     * Volatile lets the double-checked lock in getInstance publish a fully built loader.
     */
    private static volatile ImageLoader instance;

    private final Context context;
    /**
     * Bounded at 4 MiB measured by getByteCount; for example a 132x132 ARGB_8888 avatar (69,696
     * bytes) takes about 1/60 of it, and least recently used entries are evicted first.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File diskDir;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
        diskDir = new File(this.context.getCacheDir(), "SImageViewCache");
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * The name both caches share is the MD5 of key_width_height as 32 lowercase hex digits (%032x
     * keeps leading zeros), or the text's hashCode if MD5 is unavailable; key g1 at 100x100 hashes
     * the text g1_100_100.
     */
    private static String cacheName(String key, int width, int height) {
        String text = key + "_" + width + "_" + height;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** The cached merged avatar of this size, or null. */
    public Bitmap getBitmapFromCache(String key, int width, int height) {
        String name = cacheName(key, width, height);
        Bitmap bitmap = memoryCache.get(name);
        // A disk hit is decoded and put back in memory so the next lookup skips the file.
        if (bitmap == null) {
            File file = new File(diskDir, name);
            if (file.isFile()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memoryCache.put(name, bitmap);
                }
            }
        }
        return bitmap;
    }

    /** Drops the merged avatar of this size from both caches, so the next load rebuilds it. */
    public void deleteDiskCache(String key, int width, int height) {
        String name = cacheName(key, width, height);
        memoryCache.remove(name);
        new File(diskDir, name).delete();
    }

    /** Loads (from cache or by merging) the loader's avatar; its listener gets it. */
    public void loadBitmap(MergedBitmapLoader loader) {
        load(loader.getCacheKey(), loader.getWidth(), loader.getHeight(), loader.getAllUrlsLoader(),
                new WeChatLayoutManager(context), loader.getBitmapListener());
    }

    void load(String key, int width, int height, AllUrlsLoader urlsLoader, LayoutManager layoutManager,
              BitmapListener listener) {
        // Everything here, including the blocking Glide fetches in merge, runs on the pool; the
        // result is cached even when listener is null.
        executor.execute(() -> {
            Bitmap bitmap = getBitmapFromCache(key, width, height);
            if (bitmap == null) {
                bitmap = merge(key, width, height, urlsLoader, layoutManager);
            }
            Bitmap result = bitmap;
            if (listener != null) {
                mainHandler.post(() -> listener.getBitmap(result));
            }
        });
    }

    private Bitmap merge(String key, int width, int height, AllUrlsLoader urlsLoader, LayoutManager layoutManager) {
        String[] urls = urlsLoader == null ? null : urlsLoader.getUrls();
        if (urls == null || urls.length == 0 || width <= 0 || height <= 0) {
            return null;
        }
        // Each cell is the longer side divided by the layout's column count (1, 2 or 3): 5 URLs on
        // a 132x132 view give 132 / 3 = 44 pixels.
        int cell = Math.max(1, Math.max(width, height) / (urls.length == 1 ? 1 : urls.length <= 4 ? 2 : 3));
        List<Bitmap> parts = new ArrayList<>();
        // At most nine pictures are fetched; a failed fetch adds null so later pictures keep their
        // positions and the layout leaves that cell empty.
        for (int i = 0; i < urls.length && i < 9; i++) {
            try {
                parts.add(Glide.with(context).asBitmap().load(urls[i]).submit(cell, cell).get());
            } catch (Exception e) {
                parts.add(null);
            }
        }
        Bitmap merged = layoutManager.combine(width, height, parts);
        String name = cacheName(key, width, height);
        memoryCache.put(name, merged);
        // If the folder cannot be made or the write fails, the avatar stays in memory only and is
        // rebuilt after eviction.
        if (diskDir.isDirectory() || diskDir.mkdirs()) {
            try (FileOutputStream out = new FileOutputStream(new File(diskDir, name))) {
                merged.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // memory cache only
            }
        }
        return merged;
    }
}
