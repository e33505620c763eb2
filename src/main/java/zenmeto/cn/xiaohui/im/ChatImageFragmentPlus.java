/*
 * Shows one chat image message full-screen, with controls to fetch the original, save the image to
 * the gallery and forward the message, and routes every tap through a NoDoubleClickListener
 * subclass. newInstance stores the message and send flag in the arguments and the forward and
 * image-click listeners in fields. onCreateView reads them back, and initView builds the views and
 * sets hasOriginImage from the send flag, the seven-rate URL and the image size. The host calls
 * showOriginImage, which shows the image at once if onViewCreated has run or sets
 * showOriginPending for onViewCreated to replay. Downloads are tracked in disposables until
 * onDestroy, and a successful one replaces localPath, which saveToGallery copies.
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
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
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
public class ChatImageFragmentPlus extends Fragment {

    public static final String IMAGE_CONTENT_KEY = "imageContent";
    public static final String IS_SEND_KEY = "isSend";
    private static final String TAG = "ChatImageFragment";
    PhotoViewPro photoView;
    ProgressBar loadingProgress;
    /**
     * Assigned only in newInstance and not kept in the arguments, so after system recreation this
     * and forwardListener are null; a null forward listener makes a tap do nothing, and a null
     * image listener only logs.
     */
    View.OnClickListener imageClickListener;
    ImageView saveImageView;
    ImageView forwardView;
    RelativeLayout rootView;
    ForwardListener forwardListener;
    /**
     * Initially the content's local path; a successful download replaces it with the downloaded
     * file's path, and saving copies from here.
     */
    private String localPath;
    private String sevenRateImageUrl;
    /**
     * Computed once in initView; it chooses the original-image or plain behaviour in initView,
     * showImage and onOriginDownloaded.
     */
    private boolean hasOriginImage;
    private String localThumbnailPath;
    private IMImageContent imageContent;
    /**
     * Set when showOriginImage arrives before onViewCreated, so the request is replayed once the
     * views exist.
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
     * Becomes true only in onViewCreated and tells showOriginImage whether the views can be used
     * yet.
     */
    private volatile boolean viewCreated = false;

    /**
     * Gathers the download subscriptions so onDestroy can dispose all of them at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The message and send flag are kept in the arguments bundle, which survives recreation; the
     * listeners are held only by this instance.
     */
    public static ChatImageFragmentPlus newInstance(AbstractIMMessage imMessage, boolean isSend, View.OnClickListener imageClickListener,ForwardListener forwardListener) {
        ChatImageFragmentPlus fragment = new ChatImageFragmentPlus();
        fragment.imageClickListener = imageClickListener;
        fragment.forwardListener = forwardListener;
        Bundle args = new Bundle();
        args.putSerializable(IMAGE_CONTENT_KEY, imMessage);
        args.putBoolean(IS_SEND_KEY, isSend);
        fragment.setArguments(args);
        return fragment;
    }

    public ChatImageFragmentPlus() {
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
        // Java assertions are normally disabled on Android, so a missing bundle shows up as a
        // NullPointerException on the next line.
        assert args != null;

        message = (AbstractIMMessage) args.getSerializable(IMAGE_CONTENT_KEY);
        // When the content is null, Fragment's default view is returned, initView is skipped, and
        // showImage later stops at its imageContent null check.
        IMImageContent imageContent = (IMImageContent) message.getContent();
        if (null == imageContent) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return initView(inflater, imageContent, args.getBoolean(IS_SEND_KEY));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any showOriginImage call after this point shows directly; an earlier one is replayed
        // here.
        viewCreated = true;
        if (showOriginPending) {
            showImage();
        }
    }

    private RelativeLayout initView(LayoutInflater inflater, IMImageContent imageContent, boolean isSend) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_chat_image, null, false);
        photoView = rootView.findViewById(R.id.fragment_chat_image);
        // The cast holds only while the photo view sits directly inside the RelativeLayout root.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        // Offsets the image by the status bar's height so it starts below the bar.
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
        // The chain is finished below with statusBarColor and init, and init applies all the
        // settings collected so far.
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .titleBarMarginTop(toolbar)
                .navigationBarColor(SkinService.getSkinEntity().getBgColor(), 0.5f); //设置浸入式状态栏和底部导航栏的颜色

        // Clearing FLAG_SECURE permits screenshots and screen recording of the host window; a
        // finishing or destroyed activity is left untouched.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.imageContent = imageContent;
        localPath = imageContent.getLocalPath();
        sevenRateImageUrl = imageContent.getSevenRateImgUrl();
        localThumbnailPath = imageContent.getLocalThumbnailPath();
        toolbar.setVisibility(View.GONE);
        immersionBar.statusBarColor(R.color.black_overlay);
        immersionBar.init();

        LogUtils.v("devtag", "initView: " + sevenRateImageUrl + imageContent.getImageSize());
        // For example, a received message with a non-blank URL and a size of 204800 gets the
        // original branch, while a sent message, a blank URL, the literal text "null" or a size of
        // 0 gets the plain branch.
        hasOriginImage = !isSend && StringUtils.isNotBlank(sevenRateImageUrl) && !"null"
                .equals(sevenRateImageUrl) && imageContent.getImageSize() != 0;
        if (hasOriginImage) {
            sizeTextView.setText(getString(R.string.sourceimg_sizestr, FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(imageContent.getImageSize())));
            sizeTextView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            // Both handlers receive taps through noDoubleClick; the size label only downloads the
            // original, while the save button downloads it and then saves.
            View.OnClickListener sizeTxtListener = new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    downloadOrigin(imageContent, false);

                }
            };
            View.OnClickListener saveImgListener =  new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    downloadOrigin(imageContent, true);

                }
            };
            saveImageView.setOnClickListener(saveImgListener);
            sizeTextView.setOnClickListener(sizeTxtListener);
        } else {
            sizeTextView.setVisibility(View.GONE);
            // Without an original, save goes through createSaveListener and copies the current
            // localPath file immediately, with no download.
            NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    createSaveListener().onClick(v);

                }
            };
            saveImageView.setOnClickListener(noDoubleClickListener);
        }
        forwardView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (forwardListener != null) {
                    forwardListener.forward(message);
                }
            }
        });
        photoView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onClick(v);
                } else {
                    Log.e(TAG, "imageClickListener not found!");
                }
            }
        });
        return rootView;
    }

    /**
     * The dialog is built once and reused, and its clicks go to onDialogClick; it is shown through
     * the parent fragment manager with an empty tag.
     */
    private void showForwardDialog() {
        if (forwardDialog == null) {
            forwardDialog = new ImageForwardDialog();
            forwardDialog.setClearListener(view1 -> onDialogClick(view1));
        }
        forwardDialog.show(getParentFragmentManager(), "");
    }

    /**
     * The message row forwards the message, the save row downloads the original and saves it once
     * loaded, and any other id is ignored.
     */
    private void onDialogClick(View v) {
        if (v.getId() == R.id.tv_message) {
            if(forwardListener!=null){
                forwardListener.forward(message);
            }
        } else if (v.getId() == R.id.tv_save) {
            downloadOrigin(imageContent, true);
        }
    }

    /**
     * Both buttons stop responding and the progress appears until onOriginLoaded restores them
     * after the download.
     */
    private void downloadOrigin(IMImageContent imageContent, boolean needSave) {
        saveImageView.setClickable(false);
        sizeTextView.setClickable(false);
        loadingProgress.setVisibility(View.VISIBLE);
        downloadOriginImage(imageContent, () -> onOriginLoaded(needSave));
    }

    /**
     * The controls are reset only while isVisible is true, but a requested save runs either way.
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

    private void onSaveButtonClick(View v) {
        saveToGallery();
    }
    private View.OnClickListener createSaveListener() {
        return this::onSaveButtonClick;
    }
    /**
     * Returns silently if localPath is empty or its file is absent; otherwise the file is copied
     * into the gallery folder and registered with the media system.
     */
    private void saveToGallery() {
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                String filePath = file.getAbsolutePath();

                // Requiring idx > 0 keeps the .jpg default for names without a dot or with only a
                // leading dot; for example b.gif yields .gif and .nomedia yields .jpg.
                int idx = file.getName().lastIndexOf(".");
                String ext = ".jpg";
                if (idx > 0) {
                    ext = file.getName().substring(idx);
                }

                String dirPath = FileUtil.getGalleryPath();
                // The millisecond timestamp in the name means each save writes a new file, even
                // for the same image.
                File targetFile = new File(dirPath, System.currentTimeMillis() + ext);
                boolean copySuccess = FileUtils.copy(filePath, targetFile.getAbsolutePath());
                ContentValues values = new ContentValues();
                values.put("_data", targetFile.getAbsolutePath());

                // The extension's ending picks the type: png, jpg and gif map to their image
                // types, and any other ending, such as .webp, is recorded as image/png.
                if (ext.endsWith("png")) {
                    values.put("mime_type", "image/png");
                } else if (ext.endsWith("jpg")) {
                    values.put("mime_type", "image/jpeg");
                } else if (ext.endsWith("gif")) {
                    values.put("mime_type", "image/gif");
                } else {
                    values.put("mime_type", "image/png");
                }

                // Insertion, scanning, the toast and hiding save all happen only when the copy
                // succeeded; a failed copy shows the failure toast.
                if (copySuccess) {
                    XiaohuiApp context = XiaohuiApp.getApp();
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                            + targetFile.getAbsolutePath())));
                    MediaScannerConnection.scanFile(XiaohuiApp.getApp().getApplicationContext(),
                            new String[]{targetFile.getAbsolutePath()}, null, null);
                    ToastUtils.showLong(R.string.saveimg_suc);
                    // Save stays hidden until showImage or another download shows it again.
                    saveImageView.setVisibility(View.GONE);
                } else {
                    ToastUtils.showLong(R.string.saveimg_suc_failt);
                }
            }
        }
    }

    /**
     * Skips drawing once the fragment is detached; the logged duration measures only setImage.
     */
    private void showLocalImage(File localFile) {
        long start = System.currentTimeMillis();

        if (isDetached())
            return;
        photoView.setImage(localFile);

        LogUtils.v("ChatImageFragment", "decodeToBitmap:" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * 显示原图。
     */
    public void showOriginImage() {
        // Defers the request when the views do not exist yet, since every field set by initView
        // would still be null.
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
        // In the original branch a full local file is shown and the size label hidden; otherwise
        // the seven-rate URL serves as the preview, and the original is fetched only when the user
        // taps the size label or save.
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

            photoView.setImage(sevenRateImageUrl);
        } else {
            // In the plain branch an existing full file is shown with save available. Otherwise
            // any thumbnail file is shown as a placeholder, progress stays visible with save
            // hidden, and the download starts immediately.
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
        // Disposes each subscription added by downloadOriginImage.
        disposables.dispose();
    }

    private void downloadOriginImage(IMImageContent imageContent, BizIgnoreResultListener ignoreResultListener) {
        Disposable disposable = imageContent.downloadOriginImage((error, reason, result) -> onOriginDownloaded(ignoreResultListener, error, reason, result), false);
        // A null Disposable is skipped, so that download is outside onDestroy's reach.
        if (disposable != null)
            disposables.add(disposable);
    }

    /**
     * The listener is called on every path, whether the fragment is detached, the download failed
     * or it succeeded, so onOriginLoaded always follows a downloadOrigin request.
     */
    private void onOriginDownloaded(BizIgnoreResultListener ignoreResultListener, int error, String reason, File result) {
        if (isDetached()) {
            LogUtils.v(TAG, "downLoadOriImgShow context is null");
            if (ignoreResultListener != null)
                ignoreResultListener.callback();
            return;
        }
        // An error value of 0 counts as success. localPath is switched to the new file, and the
        // size label is hidden in the original branch while save becomes visible in the plain
        // branch.
        if (error == 0) {
            localPath = result.getAbsolutePath();
            if (hasOriginImage) {
                sizeTextView.setVisibility(View.GONE);
            } else {
                saveImageView.setVisibility(View.VISIBLE);
            }
            showLocalImage(result);
        } else {
            LogUtils.e(TAG, reason);
        }
        loadingProgress.setVisibility(View.GONE);
        if (ignoreResultListener != null)
            ignoreResultListener.callback();
    }

    /**
     * Automatic download for showImage's plain branch; no listener follows it.
     */
    private void loadImage(IMImageContent imageContent) {
        downloadOriginImage(imageContent, null);
    }
    /**
     * The host implements this and receives the whole message to forward, not only its image.
     */
    public  interface ForwardListener{
        public void forward(AbstractIMMessage message);
    }
}
