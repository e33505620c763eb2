package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * 公告板文件工具：缓存目录、大小格式化、文件名与类型。
 */
public class FileUtil {
    private static Context context;
    private static File rootDir;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        rootDir = new File(context.getFilesDir(), "noticeboard");
    }

    /**
     * Creates the notice board's image and file folders.
     */
    public static void cretFile() {
        if (rootDir == null) {
            return;
        }
        new File(rootDir, "image").mkdirs();
        new File(rootDir, "file").mkdirs();
    }

    public static File getRootDir() {
        return rootDir;
    }

    public static String getFormatSize(long size) {
        return getFormatSize((double) size);
    }

    /**
     * Bytes as "B", "KB", "MB", "GB" or "TB" with up to two decimals, e.g. 1536 gives "1.5KB".
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        double value = Math.max(size, 0);
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        BigDecimal rounded = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return rounded.toPlainString() + units[unit];
    }

    /**
     * The part after the last "/" (the whole text when there is none); null for null.
     */
    public static String getPathFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * 1 for JPEG, 2 for PNG, 3 for GIF, 0 for anything else, by the name's extension.
     */
    public static int getFileType(String fileName) {
        if (fileName == null) {
            return 0;
        }
        String lower = fileName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return 1;
        }
        if (lower.endsWith(".png")) {
            return 2;
        }
        if (lower.endsWith(".gif")) {
            return 3;
        }
        return 0;
    }
}
