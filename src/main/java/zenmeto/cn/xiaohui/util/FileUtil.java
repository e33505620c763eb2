/*
 * Static helpers for file setup: creating a directory tree, reading a whole asset file as UTF-8
 * text, and copying an asset to an absolute file path in 1024-byte chunks. The methods share no
 * state and can be called in any order.
 */
package zenmeto.cn.xiaohui.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static boolean makeDir(String dirPath){
        File file = new File(dirPath);
        if (!file.exists()){
            // Returns true when the path already exists; otherwise it returns the result of
            // mkdirs, which is false if any part of the tree could not be created.
            return file.mkdirs();
        }
        return true;
    }

    /**
     * @param assetsFileName assets目录下的文件名
     */
    public static String getContentFromAssetsFile(AssetManager assetManager,String assetsFileName){
        String content = "";
        try (InputStream inputStream = assetManager.open(assetsFileName)) {
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            content = new String(buffer, "utf8");
        }catch (IOException e){
            // On IOException the trace is printed and the empty string is returned, so callers
            // cannot tell a failed read from an empty asset.
            e.printStackTrace();
        }
        return content;
    }


    public static boolean copyFromAssets(AssetManager assetManager,String appAssetPath, String absolutePath, boolean isCover)
            throws IOException {
        File cacheFile = new File(absolutePath);
        if(!isCover&&isCover || !isCover &&cacheFile.exists()){
            return false;
        }
        InputStream is = null;
        FileOutputStream fos = null;
        boolean copyIsFinish = false;
        try {
            is = assetManager.open(appAssetPath);
            fos = new FileOutputStream(absolutePath);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp, 0, temp.length)) >= 0) {
                fos.write(temp, 0, i);
            }
            copyIsFinish = true;
        }finally {
            // Closes the output first, then the input even if that close throws. An exception from
            // open, read or write still propagates, so the method returns true after a finished
            // copy and false only from the existing-file check.
            try {
                if (fos != null) {
                    fos.close();
                }
            }finally {
                if(is != null)
                    is.close();
            }
        }
        return copyIsFinish;
    }


}
