/*
 * Shrinks a picture file for upload on a background thread. It first reads only the image size,
 * then picks a power-of-two sample factor so the decoded long side is at most 1280 px, decodes,
 * and writes a JPEG at quality 80 to a new temp file in the cache dir. The result file or the
 * exception is posted to the main looper, so listeners run on the main thread. The caller owns the
 * temp file.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Picture compression for uploads: long side at most 1280 px, JPEG quality 80. */
public class PhotoUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public interface OnPictureCompressListener {
        void onSuccess(File file);

        void onError(Throwable e);
    }

    /** Compresses off the main thread into the app's cache dir; the listener is told on the main thread. */
    public static void compressPicture(Context context, String path, OnPictureCompressListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, so several compressions can run at the same time.
        new Thread(() -> {
            try {
                File out = compress(context, path);
                main.post(() -> listener.onSuccess(out));
            } catch (IOException | RuntimeException e) {
                // Unreadable files, decode failures and write failures all end here; Error
                // subclasses such as OutOfMemoryError are not caught.
                main.post(() -> listener.onError(e));
            }
        }, "compress-picture").start();
    }

    private static File compress(Context context, String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated; a file that is not an image leaves them non-positive.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = 1;
        // Ceiling division of the long side by the factor, doubling until it fits; for example,
        // 4000 px gives 4000, then 2000, then 1000 ≤ 1280, so inSampleSize becomes 4.
        while ((longSide + options.inSampleSize - 1) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // Every call creates a file with a distinct name, so earlier results are never
        // overwritten.
        File out = File.createTempFile("compress_", ".jpg", context.getCacheDir());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } finally {
            // recycle runs in finally, so the pixel memory is freed even when the write throws.
            bitmap.recycle();
        }
        return out;
    }
}
