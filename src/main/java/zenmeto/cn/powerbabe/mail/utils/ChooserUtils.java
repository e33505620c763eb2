/*
 * Launches image and file pickers for a result and turns their result intents back into image
 * items or local files. Images go through the shared ImagePicker instance and its grid screen.
 * Files go through an ARouter route whose extras set up a single-selection picker that starts at
 * external storage. The caller matches the requestCode in onActivityResult and then passes
 * resultCode and the Intent to the matching parse method. For file results, the first segment of
 * the URI path names a root tag, that tag is mapped to "/", and the rest of the path becomes a
 * canonical File.
 */
package zenmeto.cn.powerbabe.mail.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooserUtils {


    public static void startChooseImg(Activity activity, boolean isMulti, int requestCode){
        ImagePicker imagePicker = ImagePicker.getInstance();
        // The picker is one shared instance, so these settings stay in effect for later launches
        // until something changes them.
        imagePicker.setMultiMode(isMulti);

        imagePicker.setSendSourceImg(false);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    public static @Nullable List<ImageItem> parserImgsResult(int resultCode, Intent data){
        // Only RESULT_CODE_ITEMS (1004) counts as a picked-images result. Any other code, or a null
        // intent, gives null rather than an empty list.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            return (List<ImageItem>) data.getSerializableExtra("extra_result_items");
        }else{
            return null;
        }
    }
    /**
     * This single-image variant returns the first item of the same extra. It returns null when the
     * code does not match, when the intent or list is null, or when the list is empty.
     */
    public static @Nullable ImageItem parserImgResult(int resultCode, Intent data){
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            List<ImageItem> imageItemArrayList = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (imageItemArrayList != null && imageItemArrayList.size() > 0) {
                return imageItemArrayList.get(0);
            }
        }
        return null;
    }

    public static void startChooseFile(Activity activity, int requestCode){
        // The extras ask for a single selection, no directory creation, mode 0 and a start path at
        // the external storage root. The result comes back to the activity's onActivityResult
        // under requestCode.
        ARouter.getInstance()
                .build("/fliepicker/FilePickerActivity")
                .withBoolean("android.intent.extra.ALLOW_MULTIPLE", false)
                .withBoolean("nononsense.intent.ALLOW_CREATE_DIR", false)
                .withInt("nononsense.intent.MODE", 0)
                .withString("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath())
                .navigation(activity, requestCode);
    }

    /**
     * A non-OK code or a null intent gives an empty list, never null. Each URI goes through
     * resolveFileFromUri, which throws on an unknown root tag or a path outside the root. Such an
     * entry makes this method throw rather than skip it.
     */
    public static List<File> parserFileResult(int resultCode, Intent intent){
        List<File> files = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK
                && null != intent) {
           List<Uri> dataList =  getUrisFromIntent(intent);
           if(dataList != null){
               for (Uri uri:dataList){
                   File file = resolveFileFromUri(uri);
                   if(file != null){
                       files.add(file);
                   }
               }
           }
        }
        return files;
    }


    /**
     * Example: the encoded path "/root/sdcard/a%20b.txt" gives splitIndex 5, tag "root" and
     * pathAfterTag "sdcard/a b.txt". After canonicalisation the result is the file /sdcard/a
     * b.txt.
     */
    private static File resolveFileFromUri(@NonNull Uri uri) {
        String encodedPath = uri.getEncodedPath();

        // Get "root" id
        // root path is at least 2 char length, as it is something like [a-z]+/
        final int splitIndex = encodedPath.indexOf('/', 1);

        // Use Uri object to resolve contents in removing all escaped characters
        final String tag = Uri.decode(encodedPath.substring(1, splitIndex));

        // Use Uri object to resolve contents in removing all escaped characters
        final String pathAfterTag = Uri.decode(encodedPath.substring(splitIndex + 1));

        // We only support the 'root-path'. Individual roots are not supported.
        final String root;
        if ("root".equalsIgnoreCase(tag)
                || "external_files".equalsIgnoreCase(tag)
                || "external_storage_root".equalsIgnoreCase(tag)) {
            root = "/";
        } else {
            throw new IllegalArgumentException(String.format("Can't decode paths to '%s', only for 'root' paths.", tag));
        }

        // We'll create a File to that we'll later verify with the real root.
        File outFile = new File(root, pathAfterTag);

        // Verify using canonical paths that this path is still under our root.
        File canonicalFile;
        try {
            // Canonicalising resolves "." and ".." segments and symbolic links, so the prefix
            // check below sees the real location.
            canonicalFile = outFile.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + outFile);
        }

        if (!canonicalFile.getPath().startsWith(root)) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return canonicalFile;
    }

    private static List<Uri> getUrisFromIntent(@NonNull Intent intent) {
        List<Uri> uris = new ArrayList<>();
        // EXTRA_ALLOW_MULTIPLE decides the shape of the result. When it is true, the paths come as
        // a string list under nononsense.intent.PATHS. Otherwise the single URI is the intent's
        // data.
        boolean multiple = intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        if (multiple) {
            List<String> paths = intent.getStringArrayListExtra("nononsense.intent.PATHS");
            if (paths != null) {
                for (String path : paths) {
                    uris.add(Uri.parse(path));
                }
            }
        } else {
            uris.add(intent.getData());
        }
        return uris;
    }

}
