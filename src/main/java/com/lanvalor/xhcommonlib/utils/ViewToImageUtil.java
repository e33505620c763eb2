package com.lanvalor.xhcommonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Draws a view into an image.
 */
public class ViewToImageUtil {
    private static final String TAG = "ViewToImageUtil";

    public interface OnImageSavedCallback {
        /**
         * The saved file's path, or null when saving failed.
         */
        void onFinishCallback(String path);
    }

    /**
     * The view as drawn now, on a transparent background; null for a view without size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the view with padding pixels of bgColor around it, saves it as a JPEG in the app's
     * pictures folder (and tells the media scanner), then calls back on the main thread.
     */
    public static void generateImage(View view, int padding, int bgColor, OnImageSavedCallback callback) {
        String path = null;
        try {
            int p = Math.max(padding, 0);
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth() + 2 * p, view.getHeight() + 2 * p, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(bgColor);
            canvas.translate(p, p);
            view.draw(canvas);
            Context context = view.getContext();
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            bitmap.recycle();
            path = file.getAbsolutePath();
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
        } catch (Exception e) {
            Log.e(TAG, "save image failed", e);
        }
        if (callback != null) {
            String result = path;
            new Handler(Looper.getMainLooper()).post(() -> callback.onFinishCallback(result));
        }
    }
}
