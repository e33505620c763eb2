/*
 * Decides whether a file name looks like an image by checking whether it ends with one of six
 * fixed extensions.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

public class ImageType {
    private static String[] imageSuffixes = new String[]{".bmp", ".jpg", ".png", ".jpeg", ".webp", ".gif"};
    public static boolean isImage(String filename) {
        // The match is case-sensitive, so "a.JPG" returns false; a null or empty name also returns
        // false.
        if (!TextUtils.isEmpty(filename)) {
            for(String suffix : imageSuffixes) {
                if (filename.endsWith(suffix))
                    return true;
            }
        }
        return false;
    }
}
