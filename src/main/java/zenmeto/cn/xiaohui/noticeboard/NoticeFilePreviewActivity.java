/*
 * Shows a notice attachment and downloads it. showVideo reads the file URL, size, source and
 * creation time from the launching intent and fills the header. showImage then starts a
 * ProgressDownloader into a new timestamped file under the app's external files folder. Progress,
 * success and failure callbacks post their view updates to the UI thread, where they change the
 * status text, progress bar and status button. filePath starts as the remote URL and becomes the
 * local path once a download completes. downloaded records that success for the menu action, and
 * actionIsCancel decides whether the status button cancels or retries.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.utils.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.FileUtil;
import zenmeto.cn.xiaohui.cof.util.TimeUtils;
import zenmeto.cn.xiaohui.downloader.ProgressDownloader;
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody;
import zenmeto.cn.xiaohui.im.AbstractFilePreviewActivity;
import zenmeto.cn.xiaohui.im.FileTypeIconMapping;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClickTimeUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileResponse;

/**
 * 文件预览
 */
@Route(path = "/noticeboard/NoticeFilePreviewActivity")
public class NoticeFilePreviewActivity extends AbstractFilePreviewActivity {
    /**
     * Holds the remote URL until a download finishes, then the local file path; showByFileType,
     * getLocalPath and the menu toast all read it.
     */
    private String filePath;
    private String fileUrl;
    /**
     * -1 means the size is unknown; it is replaced by the intent extra and later by a nonzero
     * downloaded length.
     */
    private long fileSize = -1L;
    private boolean downloaded;
    private ProgressDownloader progressDownloader;
    /**
     * True while the status button means cancel; false after a cancel or a failure, so the next
     * click retries.
     */
    private boolean actionIsCancel = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showVideo must run first because it sets filePath, and showImage hands that value to
        // showByFileType, which calls toLowerCase on it; a missing filePath extra therefore fails
        // here.
        showVideo();
        showImage();
    }


    private void showVideo() {
        Intent intent = getIntent();
        String videoUrl = intent.getStringExtra("filePath");
        fileSize = intent.getLongExtra("fileSize", -1L);
        String spareContentNotice = intent.getStringExtra("source");
        String createTime = intent.getStringExtra("createTime");
        filePath = videoUrl;
        fileUrl = videoUrl;
        fileContainer.setVisibility(View.GONE);
        fl_notice.setVisibility(View.VISIBLE);
        String fileName = FileUtil.getPathFileName(videoUrl);
        tv_notice_fileName.setText(fileName);
        tvDate.setText(TimeUtils.Companion.getCreateTime(createTime));
        tvUserName.setText(spareContentNotice);

        String fileTypeIcon = FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), fileName);
        Glide.with(this).load(fileTypeIcon).into(iv_notice_fileTypeIcon);

        btnStatus.setText(getString(R.string.notice_file_download_cancel));
        btnStatus.setOnClickListener(this::onStatusClick);
    }

    private void onStatusClick(View v) {
        // The click is handled only when ClickTimeUtil.isFastClick() returns true.
        if (ClickTimeUtil.isFastClick()) {
            if (actionIsCancel) {
                //取消下载
                btnStatus.setText(getString(R.string.notice_file_download_retry));
                if (progressDownloader != null) {
                    progressDownloader.pause();
                    progressDownloader = null;
                }
                finish();
            } else {
                //重试
                btnStatus.setText(getString(R.string.notice_file_download_cancel));

                showImage();
            }
            // Flips the button's meaning after either branch; onDownloadFailUi also forces it to
            // false, so after a failure the first click retries instead of cancelling.
            actionIsCancel = !actionIsCancel;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses and releases any download still running when the activity is destroyed.
        if (progressDownloader != null) {
            progressDownloader.pause();
            progressDownloader = null;
        }
    }

    @Override
    protected void onPreviewReady() {
        fileContainer.setVisibility(View.GONE);
        fl_notice.setVisibility(View.VISIBLE);
        btnOpenWithOther2.setVisibility(View.VISIBLE);
    }

    @Override
    public void downloadFinished(boolean finished) {
        btnPreView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.download_file) {
            // After a successful download filePath holds the local path, so the toast names it;
            // otherwise the menu item starts the download again.
            if (downloaded) {
                displayToast("文件已保存至"+filePath+"目录");
            } else {
                showImage();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showLocalHtml() {
        // Wraps the callback-based request in an Observable: the request starts on an io thread,
        // the result or error is delivered on the main thread, and the subscription is kept in
        // compositeDisposable.
        Disposable disposable = Observable.<String>unsafeCreate(this::downloadFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDownloadedFile, this::onDownloadError);
        compositeDisposable.add(disposable);
    }

    private void downloadFile(Observer downloadCallBack) {
        // Both callbacks are set to run off the main thread; the observer chain in showLocalHtml
        // moves their results back to the main thread.
        ChatServerRequest.fileReqBuild()
                .url(filePath)
                .to(XiaohuiFolder.FILES)
                .failOnMainThread(false)
                .successOnMainThread(false)
                .success(response->onDownloadSuccess(downloadCallBack, response))
                .fail(response->onDownloadFail(downloadCallBack, response))
                .downloadRaw();

    }

    private void onDownloadSuccess(Observer observer, FileResponse response) {
        File downloadedFile = response.getDownloadedFile();
        filePath = downloadedFile.getPath();
        long size = downloadedFile.length();
        // A zero-length result keeps the size already known from the intent.
        if (size > 0) {
            fileSize = size;
        }
        Log.e("success", filePath + "===" + downloadedFile.getName());
        downloaded = true;
        // Emits the local path once and then completes, ending the Observable built in
        // showLocalHtml.
        observer.onNext(filePath);
        observer.onComplete();
    }

    private static void onDownloadFail(Observer emitter, FileResponse fileResponse) {
        emitter.onError(new Throwable(fileResponse.message()));
    }

    private void showDownloadedFile(String localPath) throws Exception {
        btnPreView.setVisibility(View.GONE);
        String displayName = FileUtil.getPathFileName(filePath);

        displayFileName(displayName == null ? "未知" : displayName,
                FileUtil.getFormatSize(fileSize), "");
    }

    private void onDownloadError(Throwable e) throws Exception {
        // Clearing the flag makes the menu item start a new download instead of reporting a saved
        // file.
        downloaded = false;
        showToast("文件下载失败");
    }

    private void showImage() {
        // Stops any earlier download before a new one starts, so only the newest downloader is
        // kept in the field.
        if (progressDownloader != null) {
            progressDownloader.pause();
        }
        progressDownloader = null;
        // Each call targets a new timestamped file rather than the file used by an earlier
        // attempt.
        File localFile = showByFileType(filePath);
        String token = UserService.getInstance().getCurrentUserToken();
        long currentAlreadyDownloadSize = -1;
        progressDownloader = new ProgressDownloader(this, token, filePath, currentAlreadyDownloadSize, localFile, new ProgressResponseBody.ProgressListener() {
            long lastProgress = 0;
            // Stays -1 until onPreExecute reports the total; progress is drawn only once the total
            // is positive.
            long totalSize = -1;

            @Override
            public void onPreExecute(long total) {
                totalSize = total;
                // Posts the view update to the UI thread, since the listener may be called from
                // the download thread.
                HandlerThreadUtils.runOnUIThread(this::updateTotalSize);
            }

            private void updateTotalSize() {
                tvSize.setText(FileUtil.getFormatSize(totalSize));
            }

            @Override
            public void update(final long m, final boolean done) {
                HandlerThreadUtils.runOnUIThread(() -> updateProgress(done, localFile, m));
            }

            private void updateProgress(boolean done, File localFile, long m) {
                if (done) {
                    //下载成功，ui切换
                    filePath = localFile.getAbsolutePath();
                    downloaded = true;
                    tvStatus.setText(String.format(getString(R.string.notice_file_download_status_success), "100%"));
                    tvStatus.setTextColor(getResources().getColor(R.color.colorGreen));
                    notice_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pg));
                    btnStatus.setVisibility(View.GONE);
                    displayToastMsg(R.drawable.icon_msg_success, mContext.getString(R.string.common_file_download_success));
                    // The progress layout is hidden only after 400 ms, so the finished state shows
                    // briefly first.
                    HandlerThreadUtils.runOnUIThreadDelay(this::onDownloadSuccessUi, 400);
                } else if (totalSize > 0) {
                    int progress = (int) (m * 100 / totalSize);
                    notice_progressBar.setProgress(progress);
                    tvStatus.setText(String.format(getString(R.string.notice_file_download_status), progress + "%"));
                    // Kept so that a later failure can report how far the download got.
                    lastProgress = progress;
                }
            }

            private void onDownloadSuccessUi() {
                // The delayed call can run after the user has left, so it does nothing once the
                // activity is finishing or destroyed.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                fl_notice.setVisibility(View.GONE);
                displayFileName(filePath, FileUtil.getFormatSize(totalSize), "");
            }

            @Override
            public void onError(String message) {
                HandlerThreadUtils.runOnUIThread(() -> onDownloadFailUi());
            }

            private void onDownloadFailUi() {
                // Makes the next status-button click retry instead of cancel.
                actionIsCancel = false;
                displayToastMsg(R.drawable.icon_msg_failed, mContext.getString(R.string.common_file_download_failed));
                tvStatus.setTextColor(getResources().getColor(R.color.color_failed_red));
                notice_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pg_red));
                tvStatus.setText(String.format(getString(R.string.notice_file_download_status_failed), (lastProgress) + "%"));
                btnStatus.setText(getString(R.string.notice_file_download_retry));
            }
        });
        progressDownloader.download(0);
        // Resets the colours to the in-progress blue, replacing the green or red left by an
        // earlier attempt.
        tvStatus.setTextColor(getResources().getColor(R.color.color_4178FF));
        notice_progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pg_blue));
    }

    private File showByFileType(String filePath) {
        //设置文件路径
        File externalFilesDir = getExternalFilesDir(null);
        String fileName = XiaohuiFolder.FILES.getName();
        // Downloads go into a subfolder of the app-specific external files directory, which is
        // created on first use.
        File downloadFolder = new File(externalFilesDir, fileName);

        //如果文件夹路径不存在，则创建数据文件夹
        if (!(downloadFolder.exists() && downloadFolder.isDirectory())) {
            downloadFolder.mkdirs();
        }
        String fileType = null;
        String lowerFilePath = filePath.toLowerCase();
        int index = lowerFilePath.lastIndexOf(".");
        if (index >= 0 && index > lowerFilePath.lastIndexOf("/")) {
            // The index found in the lowercased copy is applied to the original path, so the
            // suffix keeps its case. For example, "report.PDF" gives ".PDF". A path whose last
            // segment has no dot gives no suffix.
            fileType = filePath.substring(index);
        }
        fileType = (fileType == null ? "" : fileType);

        // The name joins the folder name, the current time in milliseconds and the suffix, so
        // repeated downloads of one URL land in separate files.
        return new File(downloadFolder, fileName + "_" + System.currentTimeMillis() + fileType);
    }

    @Override
    public String getLocalPath() {
        return filePath;
    }

    @Override
    public boolean isLocalFileExists() {
        String localPath = getLocalPath();
        Log.e("isLocalFileExists", localPath + "===" + (!TextUtils.isEmpty(localPath) && new File(localPath).exists()));
        // Returns true for any non-empty path, whether it is the remote URL or a local file; the
        // existence check appears only in the log line.
        return !TextUtils.isEmpty(localPath);
    }

    @Override
    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public boolean canShareFile() {
        // Sharing is turned off for notice files.
        return false;
    }

    @Override
    public String getActualFileName() {
        return "";
    }
}
