/*
 * Finds where mail attachments live on the device and hands them to other apps. getDownloadPath
 * maps an attachment address to a file in the app's mail folder, and downloadFileExist checks for
 * that file. getFile turns a picked uri back into a File, copying the content when no path is
 * known. The open and share methods build an intent, wrap the file as a content uri through uriOf,
 * and launch it through start, which grants read access and swallows launch failures.
 */
package zenmeto.cn.powerbabe.mail.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Mail attachments on the device: where a downloaded attachment is kept (one file per attachment
 * address, in the app's mail download folder), its MIME type, and opening or sharing it.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    /** The local path of the attachment at url: its last path segment in the mail download folder. */
    public static String getDownloadPath(String url) {
        Context context = Cxt.get();
        File base = context.getExternalFilesDir("mail");
        // Falls back to internal storage when external storage is unavailable.
        if (base == null) {
            base = new File(context.getFilesDir(), "mail");
        }
        base.mkdirs();
        // Keeps only the last path segment, so two addresses ending in the same name share one
        // file. For an address without '/', lastIndexOf gives -1 and the whole address is used.
        return new File(base, url.substring(url.lastIndexOf('/') + 1)).getPath();
    }

    public static boolean downloadFileExist(String url) {
        return new File(getDownloadPath(url)).exists();
    }

    /** The file behind a content or file uri; content without a file path is copied to the cache. */
    public static File getFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Asks the provider for the DATA column. A provider without it throws or returns no value,
        // and the code falls through to the copy.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0));
            }
        } catch (Exception ignored) {
            // no file path column: copied below
        }
        // The copy always gets a .jpg name, whatever the content is, and the name is taken from
        // the current time in milliseconds.
        File out = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partial copy so that no broken file is returned.
            out.delete();
            return null;
        }
        return out;
    }

    private static Uri uriOf(Context context, File file) {
        try {
            // The authority is the package name plus ".fileprovider". A file the provider cannot
            // map throws IllegalArgumentException, and a plain file uri is used instead.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK lets start work with a non-activity context such as Cxt.get(), and the read
        // grant lets the receiving app open a content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAndroidFile(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, file), getMIMEType(file));
        start(context, intent);
    }

    public static void shareImage(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(activity, new File(path)));
        start(activity, Intent.createChooser(intent, "分享图片"));
    }

    public static void shareFile(String path) {
        Context context = Cxt.get();
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMIMEType(file));
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file));
        start(context, Intent.createChooser(intent, "分享文件"));
    }

    /** Shares the attachment's address as text, with its name, type and size. */
    public static void shareLink(String name, String type, String url, long size) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        // The type and size part appears only when type is non-null, for example "a.pdf
        // (application/pdf, 2048B)", with the address on the next line.
        intent.putExtra(Intent.EXTRA_TEXT, name + (type == null ? "" : " (" + type + ", " + size + "B)") + "\n" + url);
        start(Cxt.get(), Intent.createChooser(intent, "分享文件"));
    }
}
