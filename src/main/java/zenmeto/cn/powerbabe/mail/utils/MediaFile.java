/*
 * Reports whether a path names an image by comparing its lower-cased extension with a fixed list.
 */
package zenmeto.cn.powerbabe.mail.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells media files apart by their name's extension.
 */
public class MediaFile {

    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");

    private MediaFile() {
    }

    public static boolean isImageFileType(String path) {
        // A path with no dot has no extension and is not an image; "photo.JPG" is checked as
        // "jpg".
        if (path == null || path.lastIndexOf('.') < 0) {
            return false;
        }
        return IMAGE_TYPES.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }
}
