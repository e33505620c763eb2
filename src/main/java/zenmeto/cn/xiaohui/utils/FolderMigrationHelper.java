/*
 * Moves app folders left at the external storage root into app-private storage, and hands out
 * app-private folders, with internal storage as the fallback. Migration only runs below Android 10
 * or under legacy storage, where the root can still be reached by path. A migrated folder lands at
 * getExternalFilesDir(null)/<name> or filesDir/<name>, the same two places getFolder later looks
 * in.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class FolderMigrationHelper {
    private static final String TAG ="FolderMigrationHelper";

    private static FolderMigrationHelper sInstance;
    private FolderMigrationHelper() {
    }
    /**
     * Lazy singleton with double-checked locking; the helper holds no state, so every caller
     * shares one stateless instance.
     */
    public static final FolderMigrationHelper getInstance() {
        if (sInstance == null) {
            synchronized (FolderMigrationHelper.class) {
                if (sInstance == null) {
                    sInstance = new FolderMigrationHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 将之前保存的在外部私有目录之外的文件夹移动到应用外部私有目录或应用内部私有目录,
     * 如果私有目录已存在，则不做移动
     */
    public void migrateExternalOuterFolder2Inner(Context context){
        migrateImageViewCacheFolder(context);
        migrateShortVideoFolder(context);
    }
    void migrateImageViewCacheFolder(Context context){
        // isExternalStorageLegacy exists only from API 29, and the short-circuit || calls it only
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy()) {
            moveFolderToAppStorage(context,XiaohuiFolder.SImageViewCache.getName());
        }
    }
    private void migrateShortVideoFolder(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Environment.isExternalStorageLegacy()) {
            moveFolderToAppStorage(context,XiaohuiFolder.ShortVideo.getName());
        }
    }
    /**
     * Nothing happens unless <external root>/<folderName> is an existing directory, and an
     * existing destination is never overwritten or merged. renameTo only moves within one
     * filesystem; its result is just logged, and on false the folder stays at the root.
     */
    private void moveFolderToAppStorage(Context context, String folderName) {
        String pathRoot = Environment.getExternalStorageDirectory().getPath();
        final File imageViewCache = new File(pathRoot, folderName);
        if (!imageViewCache.exists() || !imageViewCache.isDirectory()) {
            return;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File destFile = new File(context.getExternalFilesDir(null) + File.separator + folderName);
            if (!destFile.exists() || !destFile.isDirectory()) {
                boolean b = imageViewCache.renameTo(destFile);
                LogUtils.v(TAG, "MOVE "+folderName + " to app external private foloder:" + b);
            }
        } else {
            File destFile=getInnerCacheFolder(context,folderName);
            if (!destFile.exists() || !destFile.isDirectory()) {
                boolean b = imageViewCache.renameTo(destFile);
                LogUtils.v(TAG, "MOVE "+folderName + " to app inner private folder:" + b);
            }
        }
    }

    public File getInnerCacheFolder(Context context,String folderName){
        return new File(context.getFilesDir() + File.separator + folderName);
    }
    /**
     * 在私有目录下，创建对应名称的文件夹，
     * 如果私有目录创建出错，则会在内部存储中创建文件夹
     * @param folder 文件夹的枚举
     * @return 对应的文件夹
     */
    public File getFolder(Context context,XiaohuiFolder folder){
        // getExternalFilesDir normally creates the directory itself and returns null when external
        // storage is unavailable; the mkdirs branch handles a returned path that is not yet a
        // directory.
        File folderFile =context.getExternalFilesDir(folder.getName());
        boolean needCreate = false;
        if( folderFile==null) {
            needCreate =true;
        }else if (folderFile.exists() && folderFile.isDirectory()){
            needCreate = false;
        }else {
            needCreate = !folderFile.mkdirs();
        }
        // The internal folder is returned even when mkdirs fails; the failure is only logged.
        if(needCreate) {
            folderFile = getInnerCacheFolder(context,folder.getName());
            if(!folderFile.exists() || !folderFile.isDirectory()) {
                boolean result = folderFile.mkdirs();
                LogUtils.v(TAG,"创建目录"+folderFile+"成功："+result);
            }
        }

        return  folderFile;
    }


}
