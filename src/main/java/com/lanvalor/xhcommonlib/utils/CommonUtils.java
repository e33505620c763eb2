package com.lanvalor.xhcommonlib.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;
import okio.Buffer;

/**
 * 通用工具：集合判空、颜色解析、对话框关闭、剪贴板、流关闭等。
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(Collection<?> list) {
        return !isListEmpty(list);
    }

    /**
     * Parses "#RRGGBB" or "#AARRGGBB" (and the colour names Color.parseColor knows); surrounding
     * blanks are ignored. Throws IllegalArgumentException for anything else.
     */
    public static int parseColor(String color) {
        if (color == null) {
            throw new IllegalArgumentException("color is null");
        }
        if (color.trim().isEmpty()) {
            throw new IllegalArgumentException("color is empty");
        }
        return Color.parseColor(color.trim());
    }

    /**
     * True when parseColor accepts the text.
     */
    public static boolean isColorValid(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Dismisses a showing dialog; null or an already closed dialog is left alone, and a dialog whose
     * window is gone is only logged.
     */
    public static void dimissDialog(DialogWrapper dialog) {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismiss dialog failed", e);
        }
    }

    public static void dimissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            if (!(dialog instanceof android.app.Dialog) || ((android.app.Dialog) dialog).isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismiss dialog failed", e);
        }
    }

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copy(Context context, String text) {
        if (context == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * The part before the last separator, e.g. ("@", "user@domain") gives "user"; text without the
     * separator comes back unchanged.
     */
    public static String subStringDomain(String separator, String text) {
        int index = text.lastIndexOf(separator);
        return index == -1 ? text : text.substring(0, index);
    }

    public static void closeSafe(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }

    /**
     * The clockwise rotation (0, 90, 180 or 270) that the image file's EXIF orientation asks for;
     * 0 when the file has none or cannot be read.
     */
    public static int getRotateDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "read exif failed", e);
            return 0;
        }
    }

    /**
     * True when the view, drawn into a bitmap, shows one single colour (or has no size yet).
     */
    public static boolean isBlankScreen(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return true;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            view.draw(new Canvas(bitmap));
            int first = bitmap.getPixel(0, 0);
            int width = bitmap.getWidth();
            int[] row = new int[width];
            for (int y = 0; y < bitmap.getHeight(); y++) {
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                for (int pixel : row) {
                    if (pixel != first) {
                        return false;
                    }
                }
            }
            return true;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * One "name: value" line per header, in order.
     */
    public static String headersToString(Headers headers) {
        return headers == null ? "" : headers.toString();
    }

    /**
     * The request body as UTF-8 text; "" for a request without body or one that cannot be written.
     */
    public static String bodyToString(Request request) {
        if (request == null || request.body() == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * True when a service with this class name runs in the app.
     */
    public static boolean isServiceRunning(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
