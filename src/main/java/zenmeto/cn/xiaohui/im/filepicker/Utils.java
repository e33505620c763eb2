package zenmeto.cn.xiaohui.im.filepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Helpers for the file picker's results (content Uris of the form content://AUTHORITY/root/PATH)
 * and for turning files and form values into multipart request parts.
 */
public class Utils {
    public static final String EXTRA_PATHS = "nononsense.intent.PATHS";
    private static final String ROOT_TAG = "root";

    private Utils() {
    }

    /**
     * A folder name is valid when it is not empty, holds no path separator and is not "." or "..".
     */
    public static boolean isValidFileName(@Nullable String name) {
        return name != null && !name.trim().isEmpty() && !name.contains("/")
                && !name.equals(".") && !name.equals("..");
    }

    /**
     * The Uri the picker hands back for a file: its absolute path under the "root" tag.
     */
    @NonNull
    public static Uri getUriForFile(@NonNull Context context, @NonNull File file) {
        return new Uri.Builder().scheme("content")
                .authority(context.getPackageName() + ".provider")
                .appendPath(ROOT_TAG)
                .appendEncodedPath(Uri.encode(file.getAbsolutePath().substring(1), "/"))
                .build();
    }

    /**
     * The picked Uris: the path list when the pick allowed several, else the single data Uri.
     */
    @NonNull
    public static List<Uri> getSelectedFilesFromResult(@NonNull Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
            List<String> paths = data.getStringArrayListExtra(EXTRA_PATHS);
            if (paths != null) {
                for (String path : paths) {
                    result.add(Uri.parse(path));
                }
            }
        } else if (data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }

    /**
     * The file a picker Uri points to. Only "root" Uris are understood, and the path may not leave
     * the file system root.
     */
    @NonNull
    public static File getFileForUri(@NonNull Uri uri) {
        String encodedPath = uri.getEncodedPath();
        int splitIndex = encodedPath == null ? -1 : encodedPath.indexOf('/', 1);
        if (splitIndex < 0 || !ROOT_TAG.equals(Uri.decode(encodedPath.substring(1, splitIndex)))) {
            throw new IllegalArgumentException("Can't decode paths of " + uri + ", only 'root' paths.");
        }
        File file = new File("/", Uri.decode(encodedPath.substring(splitIndex + 1)));
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    /**
     * One "files" form part per file, each sent with its own name.
     */
    @NonNull
    public static List<MultipartBody.Part> filesToMultipartBodyParts(@NonNull List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            parts.add(MultipartBody.Part.createFormData("files", file.getName(), body));
        }
        return parts;
    }

    /**
     * Each value as a plain text part under its key; null values are left out.
     */
    @NonNull
    public static Map<String, RequestBody> getRequestBodyMap(@NonNull Map<String, ?> params) {
        Map<String, RequestBody> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                result.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), String.valueOf(entry.getValue())));
            }
        }
        return result;
    }
}
