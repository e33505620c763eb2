/*
 * Decides from the file name's extension alone whether a path is a GIF, JPEG, PNG or BMP image,
 * ignoring letter case.
 */
package zenmeto.cn.xiaohui.utils;

public class ImageFileter {

    public boolean isGif(String file) {
        // Lower-casing first makes "photo.GIF" match. A null name throws NullPointerException.
        if (file.toLowerCase().endsWith(".gif"))
            return true;
        else
            return false;
    }

    public boolean isJpg(String file) {
        if (file.toLowerCase().endsWith(".jpg"))
            return true;
        else
            return false;
    }

    public boolean isJpeg(String file) {
        if (file.toLowerCase().endsWith(".jpeg"))
            return true;
        else
            return false;
    }

    public boolean isPng(String file) {
        if (file.toLowerCase().endsWith(".png"))
            return true;
        else
            return false;
    }

    public boolean isBmp(String file) {
        if (file.toLowerCase().endsWith(".bmp"))
            return true;
        else
            return false;
    }

    /**
     * Only suffixes are checked, so a file named "x.png" passes whatever its content.
     */
    public boolean accept(String file) {
        return isGif(file) || isJpg(file) || isPng(file) || isBmp(file)
                || isJpeg(file);
    }
}
