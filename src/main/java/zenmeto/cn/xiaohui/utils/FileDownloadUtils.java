/*
 * Resolves a remote URL or an inline base64 data string to a local file path, handing the path to
 * a FilePathListener and errors to a BizFailListener. Each public lookup first consults
 * urlMappingDao, a persistent map from source string to absolute path, and answers at once when
 * the mapped file still exists on disk. On a miss, URLs are fetched through ChatServerRequest into
 * a folder, and the resulting path is stored back in the map before the listener runs. Base64
 * strings are instead decoded on an io thread and written to a new .png-named file, with the
 * result delivered on the main thread. fileHasDownloaded applies the same cache test without
 * fetching anything.
 */
package zenmeto.cn.xiaohui.utils;

import android.util.Base64;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileResponse;

import org.jetbrains.annotations.NotNull;

public class FileDownloadUtils {

    private static FileDownloadUtils instance;

    /**
     * Keyed by the exact source string passed to a lookup. A mapping whose file is gone counts as
     * a miss, and the next successful download replaces it through save.
     */
    private final KeyValueDao urlMappingDao = KeyValueDao.getDao("url2FileMapping");

    /**
     * Lazily creates the one shared instance, so every caller reads and writes the same
     * urlMappingDao. The second null check inside the lock stops two threads that both passed the
     * first check from each creating an instance.
     */
    public static FileDownloadUtils getInstance(){
        if (instance == null){
            synchronized (FileDownloadUtils.class){
                if (instance == null){
                    instance = new FileDownloadUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Same flow as getImageFileLocalPath: a cache lookup, then a download into the IMAGE folder.
     */
    public void getImageLocalPath(String url, FilePathListener listener, BizFailListener failListener){
        downloadToFolder(url, XiaohuiFolder.IMAGE, listener, failListener);

    }

    private void downloadToFolder(String url, XiaohuiFolder folder,
                                  FilePathListener pathListener,
                                  BizFailListener failListener) {
        // A blank mapping and a missing file both fall through to a fresh download. A hit calls
        // the listener synchronously on the caller's thread, whereas the download callbacks are
        // requested on the main thread.
        String filePath = urlMappingDao.get(url);
        if (StringUtils.isNotBlank(filePath) && new File(filePath).exists()){
            pathListener.callback(filePath);
            return;
        }
        ChatServerRequest.fileReqBuild().url(url).to(folder)
                         .successOnMainThread(false)
                         .success(response -> onDownloadSuccess(url, pathListener, response))
                         .fail(response -> onDownloadFailure(failListener, response))
                         .successOnMainThread(true)
                         .failOnMainThread(true)
                         .download();
    }

    /**
     * Records the mapping before notifying, so a listener that calls fileHasDownloaded for the
     * same URL already sees true.
     */
    private void onDownloadSuccess(String url, FilePathListener listener, FileResponse response) {
        String filePath = response.getDownloadedFile().getAbsolutePath();
        urlMappingDao.save(url, filePath);
        listener.callback(filePath);
    }

    private static void onDownloadFailure(BizFailListener listener, FileResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * Media downloads land in the FILES folder but share urlMappingDao with images, so one URL
     * maps to one path, whichever method fetched it first.
     */
    public void getMediaFileLocalPath(String url, FilePathListener listener, BizFailListener failListener) {
        String filePath = urlMappingDao.get(url);
        if (StringUtils.isNotBlank(filePath) && new File(filePath).exists()){
            listener.callback(filePath);
            return;
        }
        ChatServerRequest.fileReqBuild().url(url).to(XiaohuiFolder.FILES)
                .success(response -> onMediaDownloadSuccess(url, listener, response))
                .fail(response -> onMediaDownloadFailure(failListener, response))
                .successOnMainThread(true)
                .failOnMainThread(true)
                .download();
    }

    private void onMediaDownloadSuccess(String url, FilePathListener listener, FileResponse response) {
        String filePath = response.getDownloadedFile().getAbsolutePath();
        urlMappingDao.save(url, filePath);
        listener.callback(filePath);
    }

    private static void onMediaDownloadFailure(BizFailListener listener, FileResponse response) {
        listener.callback(response.code(), response.message());
    }

    public void getImageFileLocalPath(String url, FilePathListener listener, BizFailListener failListener) {
        String filePath = urlMappingDao.get(url);
        if (StringUtils.isNotBlank(filePath) && new File(filePath).exists()){
            listener.callback(filePath);
            return;
        }
        ChatServerRequest.fileReqBuild().url(url).to(XiaohuiFolder.IMAGE)
                .success(response -> onImageDownloadSuccess(url, listener, response))
                .fail(response -> onImageDownloadFailure(failListener, response))
                .successOnMainThread(true)
                .failOnMainThread(true)
                .download();
    }

    private void onImageDownloadSuccess(String url, FilePathListener listener, FileResponse response) {
        String filePath = response.getDownloadedFile().getAbsolutePath();
        urlMappingDao.save(url, filePath);
        listener.callback(filePath);
    }

    private static void onImageDownloadFailure(BizFailListener listener, FileResponse response) {
        listener.callback(response.code(), response.message());
    }

    /**
     * The data string itself is passed as url, and it doubles as the cache key for the lookup
     * below.
     */
    public void getBase64FileLocalPath(
            String url,
            FilePathListener listener,
            BizFailListener failListener) {
        String filePath = urlMappingDao.get(url);
        if (StringUtils.isNotBlank(filePath) && new File(filePath).exists()){
            listener.callback(filePath);
            return;
        }
        // unsafeCreate hands the raw observer to decodeBase64ToFile, which emits at most one path
        // or one error and never onComplete. subscribeOn(io) keeps decoding and the disk write off
        // the caller's thread, and observeOn delivers both callbacks on the main thread.
        Observable.unsafeCreate((ObservableSource<String>)
                                 observer -> decodeBase64ToFile(url, observer))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Observer<String>(){
                      @Override
                      public void onSubscribe(@NotNull Disposable d) {
                      }

                      @Override
                      public void onNext(@NotNull String value) {
                          listener.callback(value);
                      }

                      @Override
                      public void onError(@NotNull Throwable e) {
                          failListener.callback(e.hashCode(), e.getLocalizedMessage());
                      }

                      @Override
                      public void onComplete() {
                      }
                  });
    }

    /**
     * Input must hold a comma; only the text between the first and second comma is decoded, so a
     * data URI header such as "data:image/png;base64," is dropped. Malformed input or an
     * IOException from writing reaches onError; its message is kept but its cause is not.
     */
    private void decodeBase64ToFile(String base64Data, Observer<? super String> observer) {
        try {
            String[] parts = base64Data.split(",");
            String imageDataBytes = parts[1];
            byte[] imageBytes = Base64.decode(imageDataBytes, 0);
            File imageFile = writeBytesToFile(imageBytes);
            observer.onNext(imageFile.getAbsolutePath());
        } catch (IOException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            observer.onError(new Throwable(e.getMessage()));
        }
    }

    /**
     * Creates a timestamp-named file through newImageFile and copies data into it 1024 bytes at a
     * time; empty data yields an empty file. The FileOutputStream is closed in finally so a failed
     * write still releases the handle, and the IOException then propagates to decodeBase64ToFile.
     */
    public File writeBytesToFile(byte[] data) throws IOException {
        // 创建目标文件
        File file = newImageFile();
        InputStream is;

        // 将字节数组写入到输出流
        OutputStream outputStream = new FileOutputStream(file);
        is = new ByteArrayInputStream(data);

        int len;
        byte[] buf = new byte[1024];
        try {
            while ((len = is.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } finally {
            outputStream.close();
        }
        is.close();
        return file;
    }

    /**
     * Places files under the app-specific external files directory, in a subfolder named after
     * XiaohuiFolder.IMAGE. The file name repeats that folder name plus the current millisecond,
     * giving <name>_<millis>.png.
     */
    private File newImageFile(){
        File dir = Utils.getApp().getExternalFilesDir(null);
        String folderName = XiaohuiFolder.IMAGE.getName();
        File folder = new File(dir, folderName);
        if (!folder.exists() || !folder.isDirectory()){
            folder.mkdirs();
        }
        return new File(folder, folderName + "_" + System.currentTimeMillis() + ".png");
    }

    /**
     * Uses the same existence test as the lookups, so true means a lookup for this URL will answer
     * from cache without a request.
     */
    public boolean fileHasDownloaded(String url) {
        String filePath = urlMappingDao.get(url);
        return StringUtils.isNotBlank(filePath) && new File(filePath).exists();
    }

    public interface FilePathListener{
        void callback(String filePath);
    }
}
