/*
 * Shows a file's card, downloads the file into the app's files folder with a resumable offset, and
 * then displays it in place or hands it to another app. Subclasses supply the URL, local path,
 * size and name. displayFileName fills the card and, when a local copy exists and needReload is
 * false, shows it at once. Otherwise the preview button calls startDownload, which picks the
 * target path, stores it in downloadingFile and starts a ProgressDownloader with this activity as
 * its listener. onPreExecute, update and onError then drive the progress bar on the UI thread, and
 * update stores the bytes reached under a preferences key built from the URL so that a later
 * startDownload can resume from them.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.downloader.ProgressDownloader;
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.widget.XhReadViewProxy;
import zenmeto.com.xhbizlib.utils.PhotoViewPro;
import zenmeto.com.xhbizlib.utils.SPUtils;

/**
 * The preview of a file (sent in a chat, posted on the notice board...): its name, size and time,
 * a download that resumes where it stopped, then the file shown in place (pictures in a zoomable
 * view, documents in the X5 reader) or opened with another app. Subclasses say where the file is
 * (getFileUrl, getLocalPath) and what it is called; they may share it and mark it (watermark) just
 * before it is shown.
 */
public abstract class AbstractFilePreviewActivity extends BaseNeedLoginBizActivity implements ProgressResponseBody.ProgressListener {

    private static final String TAG = "AbstractFilePreviewActivity";
    /**
     * Prefix of the preferences key that records how many bytes of a URL have been written. The
     * URL is appended to it, so each URL has its own resume point.
     */
    private static final String BREAK_POINT_KEY = "file_preview_break_point_";

    // ---- views bound by AbstractFilePreviewActivity_ViewBinding
    RelativeLayout rlPreviewContainer;
    protected TextView titleTxt;
    protected ImageView ivFileTypeIcon;
    protected TextView tvFileName;
    protected TextView tvFileDescription;
    protected TextView tvFileTime;
    protected Button btnOpenWithOther;
    protected Button btnPreView;
    protected View divider;
    protected ProgressBar progressBar;
    protected RelativeLayout fileContainer;
    protected WebView webView;
    protected FrameLayout flWebView;
    protected PhotoViewPro photoViewPro;
    protected FrameLayout fl_notice;
    protected TextView tv_notice_fileName;
    protected TextView tvUserName;
    protected TextView tvDate;
    protected TextView tvSize;
    protected TextView tvStatus;
    protected Button btnStatus;
    protected ProgressBar notice_progressBar;
    protected ImageView iv_notice_fileTypeIcon;
    protected Button btnOpenWithOther2;

    /** The chat file shown, when it is one. */
    protected SIMFileContent fileContent;
    /** Where the download goes (and stays once done). */
    protected String downloadingFile;
    /** Hides the share and open-with actions (files that must stay in the app). */
    protected boolean hideActions;
    /** Downloads the file again rather than showing a copy already here. */
    protected boolean needReload = true;

    /**
     * Kept so that onDestroy can pause a running download. It is replaced each time startDownload
     * runs.
     */
    private ProgressDownloader downloader;
    /**
     * Created by the first showFile call for a file that is not a picture, then reused for later
     * documents. It is stopped in onDestroy.
     */
    private TbsReaderView readerView;
    private Unbinder unbinder;

    public abstract String getLocalPath();

    public abstract boolean isLocalFileExists();

    public abstract String getFileUrl();

    public abstract long getFileSize();

    /** The file name without its extension. */
    public abstract String getActualFileName();

    public boolean canShareFile() {
        return false;
    }

    public void share() {
    }

    /** Just before the file shows (watermarks). */
    protected void onBeforeDisplay() {
    }

    /** Just before the screen goes back. */
    protected void onBeforeBack() {
    }

    /** The file is on screen. */
    protected void onPreviewReady() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        unbinder = ButterKnife.bind(this);
        // The progress bar, the document and picture views, the notice card and the second
        // open-with button start hidden. showFile and the download callbacks reveal what is
        // needed.
        progressBar.setVisibility(View.GONE);
        flWebView.setVisibility(View.GONE);
        photoViewPro.setVisibility(View.GONE);
        fl_notice.setVisibility(View.GONE);
        btnOpenWithOther2.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so a subclass that sets hideActions after onCreate still has
        // the button hidden once the screen shows.
        btnOpenWithOther.setVisibility(hideActions ? View.GONE : View.VISIBLE);
    }

    /** Called when the screen goes away; the preview keeps no screenshot watch of its own. */
    protected void stopScreenShotListen() {
    }

    @Override
    protected void onDestroy() {
        // The partial file and its stored byte count are not removed here, so getBreakPoint can
        // resume from them on a later visit.
        if (downloader != null) {
            downloader.pause();
        }
        if (readerView != null) {
            readerView.onStop();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When hideActions is set the share menu is never inflated, so onOptionsItemSelected never
        // receives share_file.
        if (!hideActions) {
            getMenuInflater().inflate(R.menu.file_preview, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        onBeforeBack();
        super.onBackPressed();
    }

    // ------------------------------------------------------------------ file card

    public void displayFileName(String fileName) {
        displayFileName(fileName, null, null);
    }

    /** Fills the file card: name, icon by type, description (size, sender) and time. */
    public void displayFileName(String fileName, String description, String time) {
        // A null name becomes an empty string, so the title, the file name and the icon lookup all
        // get a string.
        String name = fileName == null ? "" : fileName;
        titleTxt.setText(name);
        tvFileName.setText(name);
        com.bumptech.glide.Glide.with(this).load(FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), name)).into(ivFileTypeIcon);
        tvFileDescription.setText(description == null ? "" : description);
        tvFileTime.setText(time == null ? "" : time);
        btnPreView.setVisibility(View.VISIBLE);
        // An existing copy is shown straight away only when the subclass does not require a fresh
        // download.
        if (isLocalFileExists() && !needReload) {
            showFile(getLocalPath());
        }
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == com.lc.library.R.id.llBack) {
            onBackPressed();
        } else if (id == com.yunbiaoju.online.R.id.btnPreview) {
            // Same rule as in displayFileName. Otherwise the file is fetched, resuming from a
            // stored break point if one matches.
            if (isLocalFileExists() && !needReload) {
                showFile(getLocalPath());
            } else {
                startDownload();
            }
        } else if (id == R.id.btnOpenWithOther || id == R.id.btnOpenWithOther2) {
            openWithOther();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // share runs only when the subclass allows it. Otherwise the item falls through to the
        // default handling.
        if (item.getItemId() == R.id.share_file && canShareFile()) {
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------------------ download

    /** The bytes of a file already downloaded before, to resume from; null when there are none. */
    protected Long getBreakPoint(String fileUrl) {
        // Without a URL or a target path there is nothing to check the stored count against.
        if (TextUtils.isEmpty(fileUrl) || downloadingFile == null) {
            return null;
        }
        File partial = new File(downloadingFile);
        long saved = SPUtils.getLong(this, BREAK_POINT_KEY + fileUrl, -1L);
        // The stored count is used only when it is positive and equals the partial file's current
        // length. For example, a saved 40960 with a 40960-byte file resumes at 40960, but a
        // 30000-byte file or a missing file gives null.
        return saved > 0 && partial.isFile() && partial.length() == saved ? saved : null;
    }

    private void startDownload() {
        String url = getFileUrl();
        if (TextUtils.isEmpty(url)) {
            displayToast(R.string.office_file_error);
            return;
        }
        // The target is the name plus its extension inside the app's external FILES folder. The
        // same name therefore always maps to the same path, which lets getBreakPoint find an
        // earlier partial file.
        File folder = getExternalFilesDir(XiaohuiFolder.FILES.getName());
        String name = getActualFileName();
        String extension = extensionOf(url);
        // When a chat file with a name is shown, the extension is taken from that name instead of
        // from the URL.
        if (fileContent != null && fileContent.getFileName() != null) {
            extension = extensionOf(fileContent.getFileName());
        }
        // With no name, the URL's hashCode is used: a URL hashing to 12345 that ends in .pdf is
        // saved as 12345.pdf.
        File target = new File(folder, (TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name) + extension);
        // Set before the download starts, so that update and openWithOther know where the bytes
        // go.
        downloadingFile = target.getAbsolutePath();
        Long breakPoint = getBreakPoint(url);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        // Disabled until update reports done or onError runs, so a second tap cannot start a
        // parallel download.
        btnPreView.setEnabled(false);
        downloader = new ProgressDownloader(this, UserService.getInstance().getCurrentUserToken(), url,
                getFileSize(), target, this);
        // A null break point means starting at byte 0.
        downloader.download(breakPoint == null ? 0 : breakPoint);
    }

    /**
     * Returns the last extension, dot included and lower-cased, or an empty string. A dot before
     * the last slash belongs to a folder, so "a.b/file" gives "", while "dir/Report.PDF" gives
     * ".pdf". With neither a dot nor a slash, both indexes are -1 and the result is "".
     */
    private static String extensionOf(String name) {
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash && dot >= 0 ? name.substring(dot).toLowerCase(Locale.ROOT) : "";
    }

    @Override
    public void onPreExecute(long contentLength) {
        // The bar counts whole kilobytes and its maximum is at least 1, so it is never zero. For
        // example, a 2,500,000-byte file gives a maximum of 2441, the same unit update uses.
        HandlerThreadUtils.runOnUIThread(() -> progressBar.setMax((int) Math.max(1, contentLength / 1024)));
    }

    @Override
    public void update(long totalBytes, boolean done) {
        // The count is saved on the calling thread before each UI update, so a stop partway
        // through leaves the last size reached for getBreakPoint.
        SPUtils.putLong(this, BREAK_POINT_KEY + getFileUrl(), totalBytes);
        HandlerThreadUtils.runOnUIThread(() -> {
            progressBar.setProgress((int) (totalBytes / 1024));
            if (done) {
                // Removing the key on completion means a later download of the same URL is not
                // resumed at the full length. downloadFinished then hears of the success before
                // the file is shown.
                SPUtils.remove(this, BREAK_POINT_KEY + getFileUrl());
                progressBar.setVisibility(View.GONE);
                btnPreView.setEnabled(true);
                downloadFinished(true);
                showFile(downloadingFile);
            }
        });
    }

    @Override
    public void onError(String errorInfo) {
        // The stored byte count is kept on failure, so tapping preview again resumes from it.
        LogUtils.e(TAG, "download failed: " + errorInfo);
        HandlerThreadUtils.runOnUIThread(() -> {
            progressBar.setVisibility(View.GONE);
            btnPreView.setEnabled(true);
            displayToast(R.string.common_file_download_failed);
            downloadFinished(false);
        });
    }

    /** The download ended (true when the whole file is here). */
    public void downloadFinished(boolean isSuccess) {
    }

    // ------------------------------------------------------------------ showing

    /** Shows the downloaded file in place: pictures zoomable, documents in the X5 reader. */
    protected void showFile(String path) {
        // Nothing happens for an empty path or for one that is not a regular file.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        // Subclass marking runs before any view shows the file, and the file card is then hidden.
        onBeforeDisplay();
        fileContainer.setVisibility(View.GONE);
        // Pictures are chosen by the type XhReadViewProxy reports for the path. Anything else goes
        // to the document reader.
        String type = XhReadViewProxy.getFileType(path);
        if (type != null && (type.equals("jpg") || type.equals("jpeg") || type.equals("png") || type.equals("gif")
                || type.equals("bmp") || type.equals("webp"))) {
            photoViewPro.setVisibility(View.VISIBLE);
            photoViewPro.setImage(new File(path));
            onPreviewReady();
            return;
        }
        flWebView.setVisibility(View.VISIBLE);
        if (readerView == null) {
            // Added at index 0 so that it sits beneath the other children of flWebView.
            readerView = new TbsReaderView(this, (code, arg, result) -> LogUtils.v(TAG, "reader action " + code));
            flWebView.addView(readerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // If the reader reports the type as unsupported, the card comes back together with the
        // open-with button, unless actions are hidden. onPreviewReady below runs as soon as
        // displayFile returns, without waiting for this result.
        XhReadViewProxy.Companion.displayFile(this, readerView, webView, path, String.valueOf(getFileUrl()), result -> {
            if (result == XhReadViewProxy.RESULT_NOT_SUPPORTED) {
                flWebView.setVisibility(View.GONE);
                fileContainer.setVisibility(View.VISIBLE);
                btnOpenWithOther.setVisibility(hideActions ? View.GONE : View.VISIBLE);
            }
        });
        onPreviewReady();
    }

    /** Hands the downloaded file to another app that can open it. */
    protected void openWithOther() {
        // A local copy from the subclass is preferred; otherwise the file this screen downloaded
        // is used.
        String path = isLocalFileExists() ? getLocalPath() : downloadingFile;
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            displayToast(R.string.office_file_error);
            return;
        }
        // The file is passed as a content URI from the app's FileProvider, with read permission
        // granted to the chosen app. The MIME type comes from the content resolver.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getContentResolver().getType(uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.file_preview_open_with)));
        } catch (android.content.ActivityNotFoundException e) {
            displayToast(R.string.office_file_error);
        }
    }
}
