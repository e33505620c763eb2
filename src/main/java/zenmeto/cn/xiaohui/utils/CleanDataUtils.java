package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * Cache sizes and clearing: the app's internal and external cache dirs, given paths, and the
 * size of internal storage.
 */
public class CleanDataUtils {

    /** Empties the internal cache dir; true when everything in it was deleted. */
    public static boolean cleanInternalCache(Context context) {
        return deleteFilesByDirectory(context.getCacheDir());
    }

    /** Empties the external cache dir; true when it is mounted and everything in it was deleted. */
    public static boolean cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return deleteFilesByDirectory(context.getExternalCacheDir());
        }
        return false;
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            deleteFilesByDirectory(file);
        }
        return file.delete();
    }

    private static boolean deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return false;
        }
        File[] children = directory.listFiles();
        if (children == null) {
            return false;
        }
        boolean deleted = true;
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFilesByDirectory(child);
            }
            deleted &= child.delete();
        }
        return deleted;
    }

    /** Bytes in the app's cache dirs plus the given paths. */
    public static long getTotalCacheSizeWithBytePath(Context context, List<String> paths) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    size += getFolderSize(new File(path));
                }
            }
        }
        return size;
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long getTotalInternalMemSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableInternalMemSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String getFormatSize(long size) {
        return getFormatSize((double) size);
    }

    /** Bytes as "0B", "12.5KB", "3.2MB", "1.01GB", "2TB"... with up to two decimals. */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
