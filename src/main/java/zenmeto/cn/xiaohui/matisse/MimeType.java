/*
 * Each constant pairs a MIME name with its lowercase file extensions. ofAll, ofImage and ofVideo
 * return EnumSets of the constants. The static isImage, isVideo and isGif tests work on any MIME
 * string, and a null string gives false. checkType matches a content Uri against one constant.
 */
package zenmeto.cn.xiaohui.matisse;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The media types the picker can offer, with their file extensions. */
public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    THREEGPP2("video/3gpp2", "3g2", "3gpp2"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    TS("video/mp2ts", "ts"),
    AVI("video/avi", "avi");

    private final String mimeTypeName;
    private final Set<String> extensions;

    MimeType(String mimeTypeName, String... extensions) {
        this.mimeTypeName = mimeTypeName;
        // The extensions are copied into a set for the contains lookup in checkType.
        this.extensions = new HashSet<>(Arrays.asList(extensions));
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, THREEGPP2, MKV, WEBM, TS, AVI);
    }

    public static boolean isImage(String mimeType) {
        // This is a prefix test, so "image/heic" counts as an image although no constant exists
        // for it.
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isGif(String mimeType) {
        // The call is made on the constant's name, so a null argument gives false instead of
        // throwing.
        return GIF.mimeTypeName.equals(mimeType);
    }

    public String getMimeTypeName() {
        return mimeTypeName;
    }

    /** Whether the content's type, or else its file extension, is this type. */
    public boolean checkType(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return false;
        }
        String type = resolver == null ? null : resolver.getType(uri);
        if (type != null) {
            // Once the resolver reports a type, the extension is never consulted. For example, a
            // "x.jpg" Uri whose resolver type is "image/png" does not match JPEG.
            return mimeTypeName.equals(type);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // The extension is lowercased first, so "IMG.JPG" matches JPEG through "jpg".
        return extension != null && extensions.contains(extension.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        // Printing a constant or a set of them shows MIME names such as "video/mp4".
        return mimeTypeName;
    }
}
