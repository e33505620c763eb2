/*
 * Shows one chat image message full-screen, with controls to fetch the original, save the image to
 * the gallery and forward the message. newInstance puts the message and send flag in the arguments
 * and keeps the two listeners in fields. onCreateView reads the arguments back, and initView
 * builds the views and decides from the send flag, the seven-rate URL and the image size whether
 * the original-image branch applies. The host calls showOriginImage, which either shows the image
 * at once or waits through showOriginPending until onViewCreated. Downloads run through
 * downloadOriginImage and are tracked until onDestroy, and a successful one replaces localPath so
 * a later save copies the downloaded file.
 */
package zenmeto.cn.xiaohui.im;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.ImageForwardDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.utils.PhotoViewPro;

/**
 * 显示会话界面的img的fragment
 */
public class ChatImageFragment extends Fragment {

    public static final String IMAGE_CONTENT_KEY = "imageContent";
    public static final String IS_SEND_KEY = "isSend";
    private static final String TAG = "ChatImageFragment";
    PhotoViewPro photoView;
    ProgressBar loadingProgress;
    /**
     * Set only by newInstance and never restored from the arguments, so a fragment the system
     * recreates through the empty constructor has this and forwardListener null, and the click
     * handlers then only log an error.
     */
    View.OnClickListener imageClickListener;
    ImageView saveImageView;
    ImageView forwardView;
    RelativeLayout rootView;
    ForwardListener forwardListener;
    /**
     * Starts as the content's local path and becomes the downloaded file's path after a successful
     * download; saveToGallery always copies whatever this points to.
     */
    private String localPath;
    private String localOriImgUrls;
    /**
     * Fixed once in initView and selects between the original-image branch and the plain branch in
     * initView, showImage and onOriginDownloaded.
     */
    private boolean hasOriginImage;
    private String localThumbnailPath;
    private IMImageContent imageContent;
    /**
     * Remembers a showOriginImage call made before the view existed, so onViewCreated can replay
     * it.
     */
    private boolean showOriginPending;
    private TextView sizeTextView;
    private RelativeLayout footView;
    private View toolbar;
    private TextView titleView;
    private ViewPagerFixed viewPager;
    private AbstractIMMessage message;
    ImageForwardDialog forwardDialog = null;
    /**
     * Read by showOriginImage to choose between showing now and deferring; it becomes true only in
     * onViewCreated.
     */
    private volatile boolean viewCreated = false;

    /**
     * Holds every download subscription so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The message and send flag go into the arguments bundle, which Fragment keeps across
     * recreation, while the listeners live only in fields of this instance.
     */
    public static ChatImageFragment newInstance(AbstractIMMessage imMessage, boolean isSend, View.OnClickListener imageClickListener,ForwardListener forwardListener) {
        ChatImageFragment fragment = new ChatImageFragment();
        fragment.imageClickListener = imageClickListener;
        fragment.forwardListener = forwardListener;
        Bundle args = new Bundle();
        args.putSerializable(IMAGE_CONTENT_KEY, imMessage);
        args.putBoolean(IS_SEND_KEY, isSend);
        fragment.setArguments(args);
        LogUtils.v("AbstractChatActivity", "newInstance....");

        return fragment;
    }

    public ChatImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();
        // Assertions are normally off on Android, so a missing bundle surfaces as a
        // NullPointerException on the next line instead.
        assert args != null;

        message = (AbstractIMMessage) args.getSerializable(IMAGE_CONTENT_KEY);
        // A null content falls back to Fragment's default view, so initView never runs,
        // this.imageContent stays null and showImage returns early.
        IMImageContent imageContent = (IMImageContent) message.getContent();
        LogUtils.v("AbstractChatActivity", "onCreateView....imageContent="
                + imageContent);
        if (null == imageContent) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return initView(inflater, imageContent, args.getBoolean(IS_SEND_KEY));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // From here on showOriginImage shows directly; a request made earlier is replayed just
        // below.
        viewCreated = true;
        if (showOriginPending) {
            showImage();
        }

        LogUtils.v("AbstractChatActivity", "onViewCreated....isShowingWithoutView=" + showOriginPending);
    }

    private RelativeLayout initView(LayoutInflater inflater, IMImageContent imageContent, boolean isSend) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_chat_image, null, false);
        photoView = rootView.findViewById(R.id.fragment_chat_image);
        // The cast to RelativeLayout.LayoutParams holds only while the photo view is a direct
        // child of the RelativeLayout root.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        // Moves the image below the status bar by that bar's height.
        params.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        photoView.setLayoutParams(params);
        sizeTextView = rootView.findViewById(R.id.tv_size);
        loadingProgress = rootView.findViewById(
                R.id.pb_loading);
        saveImageView = rootView.findViewById(
                R.id.iv_saveImg);
        forwardView = rootView.findViewById(
                R.id.iv_forward);
        footView = rootView.findViewById(R.id
                .rl_footview);
        toolbar = rootView.findViewById(com.lc.library.R.id.toolbar);
        ImageView leftView = rootView.findViewById(R.id.iv_left);
        titleView = rootView.findViewById(R.id.conTitle);
        // The builder is completed further down with statusBarColor and init, and only init
        // applies the accumulated settings.
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .titleBarMarginTop(toolbar)
                .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f); //设置浸入式状态栏和底部导航栏的颜色

        // Clearing FLAG_SECURE allows screenshots and screen recording of this window; the
        // activity is skipped when it is finishing or already destroyed.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.imageContent = imageContent;
        localPath = imageContent.getLocalPath();
        localOriImgUrls = imageContent.getSevenRateImgUrl();
        localThumbnailPath = imageContent.getLocalThumbnailPath();
        toolbar.setVisibility(View.GONE);
        immersionBar.statusBarColor(R.color.black_overlay);
        immersionBar.init();

        LogUtils.v("devtag", "initView: " + localOriImgUrls+imageContent.getImageSize());
        // For example, a received message with a non-blank URL and a size of 204800 takes the
        // original branch, while a sent message, a blank URL, the literal text "null" or a size of
        // 0 takes the plain branch.
        hasOriginImage = !isSend && StringUtils.isNotBlank(localOriImgUrls) && !"null"
                .equals(localOriImgUrls) && imageContent.getImageSize() != 0;
        if (hasOriginImage) {
            // The label shows the original's formatted size; tapping it only downloads the
            // original, while the save button downloads first and then saves.
            sizeTextView.setText(getString(R.string.sourceimg_sizestr, FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(imageContent.getImageSize())));
            sizeTextView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            View.OnClickListener sizeTxtListener = v -> onSizeTextClick(imageContent, v);
            View.OnClickListener saveImgListener = v -> onSaveImageClick(imageContent, v);
            saveImageView.setOnClickListener(saveImgListener);
            sizeTextView.setOnClickListener(sizeTxtListener);
        } else {
            sizeTextView.setVisibility(View.GONE);
            // With no original to fetch, save copies the current localPath file straight away.
            saveImageView.setOnClickListener(createSaveListener());
        }
        forwardView.setOnClickListener(v->onForwardClick(v));

        photoView.setOnClickListener(this::onImageClick);
        return rootView;
    }

    private void onSizeTextClick(IMImageContent imageContent, View v) {
        downloadOrigin(imageContent, false);
    }

    private void onSaveImageClick(IMImageContent imageContent, View v) {
        downloadOrigin(imageContent, true);
    }
    private void onForwardClick(View v){
        if (forwardListener != null) {
            forwardListener.forward(message);
        } else {
            Log.e(TAG, "forwardListener not found!");
        }
    }
    private void onImageClick(View v) {
        if (imageClickListener != null) {
            imageClickListener.onClick(v);
        } else {
            Log.e(TAG, "imageClickListener not found!");
        }
    }

    /**
     * The buttons are made unclickable and the progress is shown, so taps do nothing until
     * onOriginLoaded runs after the download finishes.
     */
    private void downloadOrigin(IMImageContent imageContent, boolean needSave) {
        saveImageView.setClickable(false);
        sizeTextView.setClickable(false);
        loadingProgress.setVisibility(View.VISIBLE);
        downloadOriginImage(imageContent, () -> onOriginLoaded(needSave));
    }

    /**
     * isVisible is false once the fragment is hidden or off screen, and then the controls are left
     * as they are; the requested save still runs either way.
     */
    private void onOriginLoaded(boolean saveAfterLoad) {
        if (isVisible()) {
            saveImageView.setClickable(true);
            sizeTextView.setClickable(true);
            loadingProgress.setVisibility(View.GONE);
        }
        if (saveAfterLoad)
            saveToGallery();
    }

    private View.OnClickListener createSaveListener() {
        return this::onSaveButtonClick;
    }

    private void onSaveButtonClick(View v) {
        saveToGallery();
    }

    /**
     * Does nothing when localPath is empty or its file is missing; otherwise it copies the file
     * into the gallery folder and registers the copy with the media system.
     */
    private void saveToGallery() {
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                String filePath = file.getAbsolutePath();

                // idx > 0 rejects names without a dot and names whose only dot comes first, which
                // keep .jpg; for example a.png gives .png and .hidden gives .jpg.
                int idx = file.getName().lastIndexOf(".");
                String ext = ".jpg";
                if (idx > 0) {
                    ext = file.getName().substring(idx);
                }

                String dirPath = FileUtil.getGalleryPath();
                // The name is the current time in milliseconds plus the kept extension, so saving
                // the same image twice produces two separate files.
                File targetFile = new File(dirPath, System.currentTimeMillis() + ext);
                boolean copySuccess = FileUtils.copy(filePath, targetFile.getAbsolutePath());
                ContentValues values = new ContentValues();
                values.put("_data", targetFile.getAbsolutePath());

                // The MIME type follows the extension's ending: png, jpg and gif map to their
                // image types, and any other ending, such as .webp, is recorded as image/png.
                if (ext.endsWith("png")) {
                    values.put("mime_type", "image/png");
                } else if (ext.endsWith("jpg")) {
                    values.put("mime_type", "image/jpeg");
                } else if (ext.endsWith("gif")) {
                    values.put("mime_type", "image/gif");
                } else {
                    values.put("mime_type", "image/png");
                }

                // The media-store insert, both scan requests, the toast and hiding the save button
                // happen only when the copy succeeded; a failed copy shows the failure toast.
                if (copySuccess) {
                    XiaohuiApp context = XiaohuiApp.getApp();
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                            + targetFile.getAbsolutePath())));
                    MediaScannerConnection.scanFile(XiaohuiApp.getApp().getApplicationContext(),
                            new String[]{targetFile.getAbsolutePath()}, null, null);
                    ToastUtils.showLong(R.string.saveimg_suc);
                    // Save stays hidden until showImage or a later download makes it visible
                    // again.
                    saveImageView.setVisibility(View.GONE);
                } else {
                    ToastUtils.showLong(R.string.saveimg_suc_failt);
                }
            }
        }
    }

    /**
     * Returns without drawing once the fragment is detached; the logged time covers only the
     * setImage call.
     */
    private void showLocalImage(File localFile) {
        long start = System.currentTimeMillis();

        if (isDetached())
            return;
        LogUtils.v("AbstractChatActivity", "displayImage....localFile=" + localFile.getAbsolutePath());
        photoView.setImage(localFile);

        LogUtils.v("ChatImageFragment", "decodeToBitmap:" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * 显示原图。
     */
    public void showOriginImage() {
        // The host may call this before the view exists, and in that case the request is stored
        // instead of touching views that are still null.
        LogUtils.v("AbstractChatActivity", "showOriginImage....isViewCreated=" + viewCreated);
        if (viewCreated) {
            showImage();
        } else {
            showOriginPending = true;
        }
    }

    private void showImage() {
        Bundle extras = getArguments();
        if (extras == null)
            return;
        if (imageContent == null)
            return;
        // In the original branch a full local file wins and hides the size label. Otherwise a
        // preview is shown from the local thumbnail path, then the seven-rate URL, then the
        // content's image URL, and the original is fetched only when the user taps.
        if (hasOriginImage) {
            loadingProgress.setVisibility(View.GONE);
            File localFile = null;
            if (localPath != null) {
                localFile = new File(localPath);
                if (localFile.exists()) {
                    sizeTextView.setVisibility(View.GONE);
                    showLocalImage(localFile);
                    return;
                }
            }

            if (isDetached())
                return;

            if (!TextUtils.isEmpty(localThumbnailPath)) {
                photoView.setImage(localThumbnailPath);
            } else if (!TextUtils.isEmpty(localOriImgUrls)) {
                photoView.setImage(localOriImgUrls);
            } else {
                if (!TextUtils.isEmpty(imageContent.getImageURL())) {
                    photoView.setImage(imageContent.getImageURL());
                }
            }
        } else {
            // In the plain branch a full local file is shown with save enabled. Otherwise an
            // existing thumbnail is shown as a placeholder, progress stays up with save hidden,
            // and the download starts at once.
            File localFile = null;
            if (localPath != null) {
                localFile = new File(localPath);
                if (localFile.exists()) {
                    showLocalImage(localFile);
                    loadingProgress.setVisibility(View.GONE);
                    saveImageView.setVisibility(View.VISIBLE);
                    return;
                }
            }

            if (!TextUtils.isEmpty(localThumbnailPath)) {
                localFile = new File(localThumbnailPath);
                if (localFile.exists())
                    showLocalImage(localFile);
            }
            loadingProgress.setVisibility(View.VISIBLE);
            saveImageView.setVisibility(View.GONE);

            loadImage(imageContent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every subscription that downloadOriginImage added.
        disposables.dispose();
    }

    private void downloadOriginImage(IMImageContent imageContent, BizIgnoreResultListener ignoreResultListener) {
        Disposable disposable = imageContent.downloadOriginImage((error, reason, result) -> onOriginDownloaded(ignoreResultListener, error, reason, result), false);
        // A null Disposable is not added, so onDestroy cannot dispose that download.
        if (disposable != null)
            disposables.add(disposable);
    }

    /**
     * The listener runs on every path, including when the fragment is detached and when the
     * download fails, so a save requested through downloadOrigin still reaches onOriginLoaded.
     */
    private void onOriginDownloaded(BizIgnoreResultListener ignoreResultListener, int error, String reason, File result) {
        if (isDetached()) {
            LogUtils.v(TAG, "downLoadOriImgShow context is null");
            if (ignoreResultListener != null)
                ignoreResultListener.callback();
            return;
        }
        // An error value of 0 is treated as success. The file's path replaces localPath, and the
        // size label is hidden in the original branch while save is shown in the plain branch.
        if (error == 0) {
            localPath = result.getAbsolutePath();
            if (hasOriginImage) {
                sizeTextView.setVisibility(View.GONE);
            } else {
                saveImageView.setVisibility(View.VISIBLE);
            }
            showLocalImage(result);
        } else {
            Log.e(TAG, reason);
        }
        loadingProgress.setVisibility(View.GONE);
        if (ignoreResultListener != null)
            ignoreResultListener.callback();
    }

    /**
     * Used by showImage's plain branch for the automatic download, with no follow-up listener.
     */
    private void loadImage(IMImageContent imageContent) {
        downloadOriginImage(imageContent, null);
    }
    /**
     * Implemented by the host and handed the whole message to forward, not only its image.
     */
    public  interface ForwardListener{
        public void forward(AbstractIMMessage message);
    }
}
