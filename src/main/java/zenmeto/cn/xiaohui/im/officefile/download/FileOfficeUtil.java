/*
 * Static helpers for local files. They decrypt a downloaded body with AES and save it under the
 * app's external files directory, and they create uniquely or identically named files there. They
 * also copy a stream to a path, delete files, and save a bitmap as JPEG to shared storage.
 * agentPath is shared state: newFileName and onlyCreateFileSameName set it to the file they
 * create, and both deleteFile methods clear it. The no-argument deleteFile therefore removes the
 * most recently created file. decryptData calls decrypt and then saveFile, which calls
 * newFileName.
 */
package zenmeto.cn.xiaohui.im.officefile.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.StringsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;

public final class FileOfficeUtil {
    private static final String TAG = "FileOfficeUtil";

    private FileOfficeUtil() {
        // no instance
    }

    /**
     * Absolute path of the last file created by newFileName or onlyCreateFileSameName; null after
     * either deleteFile call.
     */
    public static String agentPath;

    /**
     * 解密后调用存储
     *
     * @param bytes
     */
    public static File saveFile(byte[] bytes, String fileName, String fullFileName) {
        // newFileName has already created an empty file, so the exists check below deletes it
        // before writing. With null bytes, the empty file is returned.
        File file = FileOfficeUtil.newFileName(fileName, fullFileName);
        if (bytes != null) {
            if (file.exists()) {
                file.delete();
            }
            try {
                // Write failures are only printed; the File is returned whether or not the bytes
                // reached it.
                FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return file;
    }




    /**
     * 解密后，存储文件的方法
     *
     * @param bytes
     */
    public static File decryptData(byte[] bytes, String cipher, String fileName, String fullFileName) {
        File file = null;
        try {
            // Any failure, such as a wrong key, a wrong key length or bad padding, is printed and
            // leaves file null.
            byte[] data = decrypt(bytes, cipher);
            if (data != null) {
                file = saveFile(data, fileName, fullFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private static byte[] decrypt(byte[] encrypted, String cipher) throws
            NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
        // The key is the UTF-8 bytes of the cipher string, so the string must encode to 16, 24 or
        // 32 bytes, or init throws InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(cipher.getBytes(Charset.forName("UTF-8")), "AES");
        // ECB with PKCS5 padding: the encrypted length must be a multiple of 16 bytes, and doFinal
        // strips the padding from the result.
        Cipher cipher2 = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher2.init(Cipher.DECRYPT_MODE, skeySpec);

        // decrypt the message
        byte[] original = cipher2.doFinal(encrypted);
        return original;
    }

    public static File newFileName(String fileName, String fileNameHandler) {
        Context context = XiaohuiApp.getApp().getBaseContext();
        File dir = context.getExternalFilesDir(null);
        // Files live in a "files" subdirectory of the app's external files directory, which is
        // created on demand.
        File appFile = new File(dir, "files");
        if (!appFile.exists() || !appFile.isDirectory()) {
            Log.d(TAG, "make files dir: " + appFile.mkdirs());
            LogUtils.i(TAG, "make  agentPath: " + agentPath);
        }
        String suffix = "";
        // Example: fileNameHandler "docs/report.v2.docx" gives the suffix ".docx", taken from the
        // last dot. The new name is then the base name from getActualFileName, an underscore, the
        // current millis and ".docx". With no dot, the suffix is empty.
        int suffixIndex = fileNameHandler.lastIndexOf(".");
        if (suffixIndex >= 0) {
            //取出文件名后缀名
            suffix = fileNameHandler.substring(suffixIndex);
        }
        // The millisecond timestamp keeps repeated saves of the same document from sharing a name.
        String newFileName = getActualFileName(fileName) + "_" + System.currentTimeMillis() + suffix;
        File file = new File(appFile, newFileName);
        try {
            boolean newFile = file.createNewFile();
            Log.i(TAG, "createNewFile " + file.getAbsolutePath() + " file:" + newFile);
            // Recorded even when createNewFile returned false because the file already existed.
            agentPath = file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return file;
    }

    public static File onlyCreateFileSameName(String fileNameHandler) {
        Context context = XiaohuiApp.getApp().getBaseContext();
        File dir = context.getExternalFilesDir(null);
        File appFile = new File(dir, "files");
        if (!appFile.exists() || !appFile.isDirectory()) {
            Log.d(TAG, "make files dir: " + appFile.mkdirs());
            LogUtils.i(TAG, "make  agentPath: " + agentPath);
        }
        // Only the last path segment is kept and no timestamp is added, so an existing file of
        // that name is returned untouched.
        File f = new File(fileNameHandler);
        String newFileName = f.getName();
        File file = new File(appFile, newFileName);
        boolean newFile = false;
        try {
            newFile = file.createNewFile();
            LogUtils.v(TAG, "createNewFile " + file.getAbsolutePath() + " file:" + newFile);
            agentPath = file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return file;
    }

    private static String getActualFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            // An empty or null name gives "", so the name built in newFileName then starts with
            // the underscore.
            return "";
        }
        return StringsKt.getFileNameWithoutSuffix(path);
    }




    public static File writeFile(String fileName, InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        File file = new File(fileName);
        // Both streams close when the block ends, including the caller's input stream.
        try (FileOutputStream fos = new FileOutputStream(file);
             InputStream inStream = inputStream) {
            byte[] buf = new byte[1024];
            int readLen;
            // Copies in 1024-byte chunks until read returns -1 at end of stream. On an I/O error,
            // the returned File may hold partial data or none.
            while ((readLen = inStream.read(buf)) != -1) {
                fos.write(buf, 0, readLen);

            }
            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 删除文件
     *
     * @param filePath
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        file.delete();
        // agentPath is cleared whatever path was deleted, so the no-argument deleteFile does
        // nothing afterwards.
        agentPath = null;
        // Logs whether the file still exists, so false means the delete worked.
        LogUtils.i(TAG, "deleteFile: " + file.exists());
    }

    /**
     * Deletes the file last created by newFileName or onlyCreateFileSameName, if there is one, and
     * forgets its path.
     */
    public static void deleteFile() {
        if (!TextUtils.isEmpty(agentPath)) {
            LogUtils.i(TAG, "true  agentPath: " + agentPath);

            File file = new File(agentPath);
            if (file.exists()) {
                file.delete();
                LogUtils.i(TAG, "deleteFile: " + file.exists());
            }
            agentPath = null;
        } else {
            LogUtils.i(TAG, "false  agentPath: " + agentPath);
        }
    }

    /**
     * Deletes everything inside the given directory depth-first, children before their parent, but
     * keeps the directory itself. File.delete reports failure by returning false, so entries that
     * cannot be deleted are left without notice.
     */
    public static void deleteAllFiles(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {

                    }
                } else {
                    if (f.exists()) {
                        // For a plain file, listFiles returns null, so this call does nothing and
                        // the delete below removes the file.
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }


    public static void saveJPGFile(Activity context, Bitmap bitmap) {
        // Writes to a "xiaohui" folder at the root of shared external storage, not to the
        // app-specific directory used above.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaohui/";
        OutputStream outputStream;
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                Log.d(TAG, "make saveJPGFile dir: " + dirFile.mkdirs());
            }
            // Named by the current millis; quality 100 is the highest JPEG setting.
            File file = new File(dirFile, System.currentTimeMillis() + ".jpg");
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            Uri uri = Uri.fromFile(file);
            //保存图片后发送广播通知更新数据库
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            // The media scanner broadcast lets the gallery pick up the new image. Any failure up
            // to this point is only printed.
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
