/*
 * Composes and publishes a notice-board post made of text plus at most one kind of attachment: up
 * to nine images, one file, one video, or a share card (video, crowdfunding or business card)
 * passed in through intent extras. initView reads the extras and binds the views, then initData
 * sets up the photo grid and restores any saved draft. Pickers and the camera return through
 * onActivityResult, which fills imagePaths, selectedFile or the video fields and sets shareType.
 * submit checks the input, then uploads the file or video, compresses and uploads the images one
 * by one through the uploadImageSuccess chain, or builds the request at once. The presenter
 * reports back through the AddMessageView callbacks, and a back press with unsaved input hands a
 * JSON draft to the presenter.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.shaohui.advancedluban.Luban;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity;
import zenmeto.cn.xiaohui.cof.adapter.PhotoAdapterRevision;
import zenmeto.cn.xiaohui.cof.base.BaseActivity;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageDraftBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.ben.RequestPersonBean;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.model.AddMessageModel;
import zenmeto.cn.xiaohui.cof.presenter.AddMessagePresenter;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.cof.util.FastClickUtil;
import zenmeto.cn.xiaohui.cof.util.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.cof.view.AddMessageView;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.FileTypeIconMapping;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.filepicker.FilePickerActivity;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.matisse.Matisse;
import zenmeto.cn.xiaohui.matisse.MimeType;
import zenmeto.cn.xiaohui.matisse.internal.entity.CaptureStrategy;
import zenmeto.cn.xiaohui.matisse.internal.utils.PathUtils;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.MyImageEngine;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * Registers the screen with ARouter under this path so other modules can open it by route instead
 * of by class.
 */
@Route(path = "/noticeboard/NoticeBoardPublishActivity")
public class NoticeBoardPublishActivity extends BaseActivity<AddMessagePresenter, AddMessageModel> implements IOnItemClick<String>, AddMessageView {

    /**
     * Marker entry kept at the end of imagePaths while fewer than nine real images are present;
     * the adapter shows it as the add tile. It is removed before images are appended, uploaded or
     * written to a draft, and put back afterwards when room remains.
     */
    public static final String ADD_PIC_TAG = "addPic";
    /**
     * Shared by the Matisse picker, which returns RESULT_OK, and the camera recorder, which
     * returns its own RESULT_PHOTO or RESULT_VIDEO codes; onActivityResult tells them apart by
     * result code.
     */
    private static final int REQUEST_MEDIA = 23;
    private static final int REQUEST_PERMISSION = 24;
    /**
     * Request code for the contact picker that fills the @ list.
     */
    private static final int REQUEST_SELECT_AT = 39;
    /**
     * Domain suffix removed from IM user names before they are sent as visibility targets.
     */
    private static final String AT_DOMAIN = "@chat.example";
    private TextInputEditText contentEditText;
    private RecyclerView photoRecyclerView;
    private ImageView ivAddPhoto;
    private ImageView ivAddFile;
    private ImageView ivAddVideo;
    private LinearLayout llShareVideo;
    private ImageView ivShareVideo;
    private TextView tvShareVideoDes;
    private ConstraintLayout clRaiseInfo;
    private ImageView ivRaiseThumb;
    private TextView tvRaiseInfo;
    private TextView tvRaisePrice;
    private TextView tvSeePermission;
    private TextView tvAtPermission;
    private ConstraintLayout clCardInfo;
    private TextView tvCardName;
    private TextView tvCardCompany;
    private TextView tvCardTitle;
    private ImageView ivCardHead;
    private PhotoAdapterRevision photoAdapter;
    /**
     * The same list instance is handed to PhotoAdapterRevision in initData, so every change must
     * be made in place and followed by notifyDataSetChanged. Assigning a new list would leave the
     * grid showing the old one.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Server URLs of uploaded images, in upload order; cleared at the start of each image submit
     * so a retry does not send duplicates.
     */
    private final List<String> uploadedImageUrls = new ArrayList<>();
    /**
     * Absolute paths produced by Luban, uploaded in order using uploadIndex.
     */
    private List<String> compressedImagePaths = new ArrayList<>();
    /**
     * Index of the next compressed image to upload; it is advanced by each upload call and reset
     * to 0 when a new compression starts and on upload failure.
     */
    private int uploadIndex = 0;
    /**
     * Recomputed on each openImagePicker call: 10 when the add marker is in the list, 9 otherwise,
     * so that maxPhotoCount minus imagePaths.size() is always the number of free image slots.
     */
    private int maxPhotoCount = 9;
    /**
     * Visibility mode, shown in the label as 0 public, 1 partly visible and 2 hidden from the
     * chosen people. It becomes -1 when the chooser result carries no mode, which blocks submit.
     */
    private int permissionType = 0;
    private File selectedFile;
    private File selectedVideoFile;
    private File selectedVideoThumbFile;
    private ImageView ivFileDelete;
    private ImageView ivVideoDelete;
    private ConstraintLayout rlVisibleContainer;
    private ConstraintLayout rlAtContainer;
    private RelativeLayout rlVideoContainer;
    private ImageView ivVideo;
    private ImageView ivPlayVideo;
    private TextView tvCommit;
    private RelativeLayout rlAllContainer;
    /**
     * People sent with the request as visibility targets; rebuilt from scratch on each
     * viewer-chooser result.
     */
    private ArrayList<RequestPersonBean> requestPersons = new ArrayList<>();
    /**
     * Conversations picked in the viewer chooser, passed back to it so the previous choice is
     * preselected.
     */
    private ArrayList<Conversation> permissionConversations = new ArrayList<>();
    /**
     * Conversations picked for @ mentions; their IM user names become the request's at list.
     */
    private ArrayList<Conversation> atConversations = new ArrayList<>();
    /**
     * Starts true and afterwards always holds the inverse of the forbid switch's checked state, so
     * an unchecked switch means true.
     */
    private boolean forbidComment = true;
    private SwitchCompat switchForbid;
    /**
     * Same inverse relation as forbidComment, driven by the share switch; the viewer chooser
     * result can also force it through that switch.
     */
    private boolean allowShare = true;
    private SwitchCompat switchShare;
    private LinearLayout llBack;
    private String shareUrl, shareTxt, shareImgUrl;
    /**
     * Set again by every attach path (images 1, video 2, file 3) and reset to 0 when an attachment
     * is cleared; submit uses it to pick the request constructor, and updateShareView to pick the
     * preview card.
     */
    private int shareType = 0; //1纯图,2视频,3文件,4视频分享,5众筹分享,6名片分享
    /**
     * Filled only from a ShareDataBean and formatted with two decimals in the crowdfunding card.
     */
    private Float sharePrice;
    private ZenmeToCommonShareDialog.ShareDataBean shareData;
    private String imUserName;

    /**
     * Launches with loose extras and no EXTRA_SHARE_DATA_BEAN, so parseIntent takes its else
     * branch and sharePrice stays null.
     */
    public static void startCommonShare(Activity context, String img, String url, String txt, int shareType) {
        context.startActivity(new Intent(context, NoticeBoardPublishActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TXT, txt)
                .putExtra(EXTRA_IMG_URL, img)
                .putExtra(EXTRA_SHARE_TYPE, shareType));
    }

    /**
     * Passes the whole bean as a Serializable extra; this is the only way shareData is set, which
     * the business-card preview (type 6) depends on.
     */
    public static void shareToNoticeBoard(Activity context, ZenmeToCommonShareDialog.ShareDataBean shareData, int shareType) {
        context.startActivity(new Intent(context, NoticeBoardPublishActivity.class)
                .putExtra(EXTRA_SHARE_DATA_BEAN, shareData)
                .putExtra(EXTRA_SHARE_TYPE, shareType));
    }

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TXT = "extra_txt";
    public static final String EXTRA_IMG_URL = "extra_img_url";
    public static final String EXTRA_SHARE_DATA_BEAN = "extra_share_data_bean";
    public static final String EXTRA_SHARE_TYPE = "extra_share_type";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_message;
    }

    @Override
    protected void initPresenter() {
        presenter.bindModeAndView(model, this);
    }

    @Override
    protected void initView() {
        // Must run before updateShareView below, since it fills shareUrl and shareType, which
        // decide the visible layout.
        parseIntent();
        initStatusBar(false, XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(this));
        contentEditText = (TextInputEditText) findViewById(com.yunbiaoju.online.R.id.tietFeedbackContent);
        photoRecyclerView = (RecyclerView) findViewById(com.lc.library.R.id.recyclerView);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        llBack = (LinearLayout) findViewById(com.lc.library.R.id.llBack);
        ivAddPhoto = (ImageView) findViewById(R.id.iv_add_photo);
        ivAddFile = (ImageView) findViewById(R.id.iv_add_file);
        ivAddVideo = (ImageView) findViewById(R.id.iv_add_video);
        llShareVideo = (LinearLayout) findViewById(R.id.ll_share_video);
        ivShareVideo = (ImageView) findViewById(R.id.iv_share_video);
        tvShareVideoDes = (TextView) findViewById(R.id.tv_share_video_des);
        clRaiseInfo = (ConstraintLayout) findViewById(R.id.id_cl_raise_info);
        ivRaiseThumb = (ImageView) findViewById(R.id.id_iv_raise_thumb);
        tvRaiseInfo = (TextView) findViewById(R.id.id_tv_raise_info);
        tvRaisePrice = (TextView) findViewById(R.id.id_tv_raise_price);
        clCardInfo = (ConstraintLayout) findViewById(R.id.clCardInfo);
        tvCardName = (TextView) findViewById(R.id.tvCardName);
        tvCardCompany = (TextView) findViewById(R.id.tvCardCompany);
        tvCardTitle = (TextView) findViewById(R.id.tvCardTitle);
        ivCardHead = (ImageView) findViewById(R.id.ivCardHead);
        switchForbid = (SwitchCompat) findViewById(R.id.switch_forbid);
        switchShare = (SwitchCompat) findViewById(R.id.switch_share);
        tvSeePermission = (TextView) findViewById(R.id.tv_see_permission);
        tvSeePermission.setText("公开");
        tvAtPermission = (TextView) findViewById(R.id.tv_at_permission);
        clFileContainer = (ConstraintLayout) findViewById(R.id.clFileContainer);
        ivFileIcon = (ImageView) findViewById(R.id.iv_file_icon);
        tvFileName = (TextView) findViewById(R.id.tv_file_name);
        ivFileDelete = (ImageView) findViewById(R.id.iv_file_delete);
        rlVideoContainer = (RelativeLayout) findViewById(R.id.rl_video_container);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        ivVideoDelete = (ImageView) findViewById(R.id.iv_video_delete);
        ivPlayVideo = (ImageView) findViewById(R.id.iv_play_video);
        rlVisibleContainer = (ConstraintLayout) findViewById(R.id.rl_visible_container);
        rlAtContainer = (ConstraintLayout) findViewById(R.id.rl_at_container);
        rlAllContainer = (RelativeLayout) findViewById(R.id.rl_all_container);
        // Both switches are unchecked before their listeners are attached in initPublishListeners,
        // so no callback fires here and forbidComment and allowShare keep their initial true.
        switchForbid.setChecked(false);
        switchShare.setChecked(false);
        initPublishListeners();
        updateShareView();
        // Keeps the other padding and sets the bottom to 55dp converted to pixels; on a screen
        // with density 3 that is 165 px.
        contentEditText.setPadding(contentEditText.getPaddingLeft(), contentEditText.getPaddingTop(), contentEditText.getPaddingRight(), DisplayUtil.dp2px(this, 55));
        ((GradientDrawable) tvCommit.getBackground()).setColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(this));
    }

    @Override
    protected void initData() {
        // Four columns, so nine images plus the add tile fill three rows.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoAdapterRevision(this, imagePaths, this);
        photoRecyclerView.setAdapter(photoAdapter);
        // With swipe-back off, the screen is left only through the back key or llBack, and both
        // run onBackPressed with its draft handling.
        getSwipeBackEntity().setSwipeBackEnable(false);
        // Runs after the adapter exists because the image branch calls
        // photoAdapter.notifyDataSetChanged.
        restoreDraft();
    }

    /**
     * Applies a JSON draft from the presenter: text, then video, then files, then images. An empty
     * or unparsable draft yields null and nothing changes. In the file loop each path replaces
     * selectedFile, so the last path wins; onBackPressed writes at most one.
     */
    private void restoreDraft() {
        String draftContent = presenter.getDraft();
        ReportMessageDraftBean reportMessageDraftBean = GsonUtils.fromJson(draftContent, ReportMessageDraftBean.class);
        if (reportMessageDraftBean != null) {
            if (StringUtils.isNotBlank(reportMessageDraftBean.getContent())) {
                contentEditText.setText(reportMessageDraftBean.getContent());
            }
            if (StringUtils.isNotBlank(reportMessageDraftBean.getVideoFilepath())) {
                rlAllContainer.setVisibility(View.VISIBLE);
                // The draft stores only the video path, so it serves as both thumbnail and video;
                // showVideoPreview shows a toast and stops if the file no longer exists.
                showVideoPreview(reportMessageDraftBean.getVideoFilepath(), reportMessageDraftBean.getVideoFilepath());
            }
            if (!ListUtils.isEmpty(reportMessageDraftBean.getFilePaths())) {
                rlAllContainer.setVisibility(View.VISIBLE);
                List<String> filePaths = reportMessageDraftBean.getFilePaths();
                for (String filePath : filePaths) {
                    selectedFile = new File(filePath);
                    showFilePreview(selectedFile);
                }
            }
            if (!ListUtils.isEmpty(reportMessageDraftBean.getImagePaths())) { //图片
                List<String> imagePaths = reportMessageDraftBean.getImagePaths();
                // The MIME type of the first path alone decides whether the whole list is restored
                // as images or as a single video.
                Uri uri = PathUtils.getImageContentUri(this, new File(imagePaths.get(0)));
                //图片
                rlAllContainer.setVisibility(View.VISIBLE);
                setMediaVisibility(View.GONE);
                for (MimeType mimeType : MimeType.ofImage()) {
                    if (mimeType.checkType(getContentResolver(), uri)) {
                        shareType = 1;
                        // Removes the marker, appends the drafted paths, then adds the marker back
                        // below nine entries; for example, three drafted images give four entries.
                        this.imagePaths.remove(ADD_PIC_TAG);
                        this.imagePaths.addAll(imagePaths);
                        if (this.imagePaths.size() < 9) {
                            this.imagePaths.add(ADD_PIC_TAG);
                        }
                        photoAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                //视频
                for (MimeType mimeType : MimeType.ofVideo()) {
                    if (mimeType.checkType(getContentResolver(), uri)) {
                        showVideoPreview(imagePaths.get(0), imagePaths.get(0));
                        return;
                    }
                }
            }
        }
    }

    private void parseIntent() {
        // Defaults to 0 (plain post) when the extra is absent.
        shareType = getIntent().getIntExtra(EXTRA_SHARE_TYPE, 0);
        // A ShareDataBean takes precedence over the loose URL, text and image extras; both sources
        // fill the same fields.
        if (getIntent().hasExtra(EXTRA_SHARE_DATA_BEAN)) {
            shareData = (ZenmeToCommonShareDialog.ShareDataBean) getIntent().getSerializableExtra(EXTRA_SHARE_DATA_BEAN);
            if (shareData != null) {
                shareUrl = shareData.url;
                shareTxt = shareData.title;   //分享内容
                shareImgUrl = shareData.imgUrl;
                sharePrice = shareData.price;
            }
        } else {
            shareUrl = getIntent().getStringExtra(EXTRA_URL);
            shareImgUrl = getIntent().getStringExtra(EXTRA_IMG_URL);
            shareTxt = getIntent().getStringExtra(EXTRA_TXT);
        }
        // The current user's IM name, used in the viewer chooser result to leave the poster out of
        // group and exclusion lists.
        imUserName = UserService.getInstance().getCurrentUser().getImUser();
    }

    private void initPublishListeners() {
        // Method references keep each click handler in its own named method instead of one switch
        // over view ids.
        ivVideoDelete.setOnClickListener(this::clearVideo);
        ivFileDelete.setOnClickListener(this::clearFile);
        ivAddFile.setOnClickListener(this::onFileClick);
        ivAddVideo.setOnClickListener(this::onVideoClick);
        rlVisibleContainer.setOnClickListener(this::openViewerChooser);
        switchForbid.setOnCheckedChangeListener(this::onForbidCheckChanged);
        switchShare.setOnCheckedChangeListener(this::onShareCheckChanged);
        rlAtContainer.setOnClickListener(this::onAtClick);
        tvCommit.setOnClickListener(this::submit);
        llBack.setOnClickListener(this::onBackClick);
        ivAddPhoto.setOnClickListener(this::onAddPhotoClick);
    }

    private void clearVideo(View v) {
        // Resetting shareType and showing the add buttons again allows another attachment kind;
        // submit checks selectedVideoFile, so with it null the video branch is skipped.
        shareType = 0;
        rlVideoContainer.setVisibility(View.GONE);
        setMediaVisibility(View.VISIBLE);
        selectedVideoFile = null;
    }

    private void clearFile(View v) {
        // Same reset as clearVideo; with selectedFile null, submit falls through to the video,
        // image or plain branches.
        shareType = 0;
        clFileContainer.setVisibility(View.GONE);
        setMediaVisibility(View.VISIBLE);
        selectedFile = null;
    }

    private void onFileClick(View v) {
        requestStoragePermission(this::onStoragePermissionGranted);
    }

    private void onStoragePermissionGranted() {
        openFilePicker();
    }

    private void onVideoClick(View v) {
        requestMediaPermission(this::openCamera);
    }

    /**
     * The "report" extra is read by the recorder; its reply arrives under REQUEST_MEDIA with a
     * custom result code, not RESULT_OK.
     */
    private void openCamera() {
        Intent intent = new Intent(this, CameraRecorderActivity.class);
        // The recorder answers with result code RESULT_PHOTO or RESULT_VIDEO under REQUEST_MEDIA.
        intent.putExtra("report", true);
        startActivityForResult(intent, REQUEST_MEDIA);
    }

    private void openViewerChooser(View v) {
        // Request code 2 is handled in onActivityResult, where the returned mode and list rebuild
        // requestPersons.
        ARouter.getInstance()
                .build("/noticeboard/ChooseUserLookActivity")
                .withInt("permission", permissionType)
                .withSerializable("list", permissionConversations)
                .navigation(this, 2);
    }

    private void onForbidCheckChanged(CompoundButton v, boolean isChecked) {
        forbidComment = !isChecked;
    }

    private void onShareCheckChanged(CompoundButton v, boolean isChecked) {
        allowShare = !isChecked;
    }

    private void onAtClick(View v) {
        openContactPicker();
    }

    /**
     * Checks run in order: fast-click guard, empty text, unset visibility (-1), then length above
     * 500 characters (501 is rejected, 500 passes). Attachments are tried in order: file, then
     * video, then images, then a text or share-card post.
     */
    private void submit(View v) {
        if (!FastClickUtil.isFastClick()) {
            return;
        }
        if (StringUtils.isBlank(contentEditText.getText())) {
            showToast("请输入内容");
            return;
        }
        if (permissionType == -1) {
            ToastUtil.getInstance().showToast("请选择公告谁可以看");
            return;
        }
        if (contentEditText.getText().toString().length() > 500) {
            showToast("公告内容不能超过500字");
            return;
        }
        ReportMessageRequestBean reportMessageRequestBean;
        if (selectedFile != null) {
            String fileName = selectedFile.getName();
            // Allowed by a case-sensitive suffix test, so "a.pdf" passes but "a.PDF" shows the
            // unsupported-type toast and nothing is uploaded.
            if (fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".xls") || fileName.endsWith(".xlsx") || fileName.endsWith(".ppt") || fileName.endsWith(".pptx") || fileName.endsWith(".pdf") || fileName.endsWith(".txt") || fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".mp4") || fileName.endsWith(".mov")) {
                this.presenter.uploadFile(selectedFile.getAbsolutePath(), selectedFile);
                showLoad("上传文件中");
            } else {
                ToastUtil.getInstance().showToast("不支持上传该文件类型");
            }
        } else if (selectedVideoFile != null && selectedVideoThumbFile != null) {
            showLoad("上传视频文件中");
            //视频不压缩
            this.presenter.uploadFile(selectedVideoFile.getAbsolutePath(), selectedVideoFile);
        } else if (imagePaths.size() > 0) {
            showLoad("上传图片中");
            uploadedImageUrls.clear();
            compressAndUpload();
        } else {
            showLoad("发布中...");
            String url = null;
            // The share image goes into the request only if it passes the URL check; otherwise
            // null is sent.
            if (StringUtils.isUrl(shareImgUrl)) {
                url = shareImgUrl;
            }
            // 4 sends the video-share fields, 5 adds the price, 6 packs the card into a JSON
            // string, and the rest send uploadedImageUrls, which is empty here as no images were
            // attached.
            switch (shareType) {
                case 4:
                    reportMessageRequestBean = new ReportMessageRequestBean(shareType, contentEditText.getText().toString(), url, shareTxt, shareUrl, permissionType, requestPersons, forbidComment, allowShare);
                    break;
                case 5:
                    reportMessageRequestBean = new ReportMessageRequestBean(shareType, contentEditText.getText().toString(), url, shareTxt, shareUrl, sharePrice, permissionType, requestPersons, forbidComment, allowShare);
                    break;
                case 6:
                    // The card fields are renamed on the way: name comes from desc, company from
                    // source and avatarUrl from imgUrl. Without shareData the map is empty and
                    // serialized as such.
                    Map<String, Object> extraMap = new HashMap<>();
                    if (shareData != null) {
                        extraMap.put("title", shareData.title);
                        extraMap.put("name", shareData.desc);
                        extraMap.put("company", shareData.source);
                        extraMap.put("avatarUrl", shareData.imgUrl);
                        extraMap.put("shareUrl", shareData.url);
                        extraMap.put("department", shareData.department);
                    }
                    reportMessageRequestBean = new ReportMessageRequestBean(shareType, contentEditText.getText().toString(), GsonUtil.mapToGson(extraMap), permissionType, requestPersons, forbidComment, allowShare);
                    break;
                default:
                    reportMessageRequestBean = new ReportMessageRequestBean(shareType, contentEditText.getText().toString(), uploadedImageUrls, permissionType, requestPersons, forbidComment, allowShare);
                    break;
            }
            reportMessageRequestBean.setAtArrays(collectAtUserNames());
            this.presenter.reportMessage(reportMessageRequestBean);
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onAddPhotoClick(View v) {
        requestImagePicker();
    }

    /**
     * A non-empty shareUrl switches to share mode: only the card for shareType 4, 5 or 6 is shown
     * and all attach controls are hidden. Other types in share mode show no card. Without a URL
     * the composer controls are shown.
     */
    private void updateShareView() {
        if (!TextUtils.isEmpty(shareUrl)) {
            switch (shareType) {
                case 4:
                    clRaiseInfo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    llShareVideo.setVisibility(View.VISIBLE);
                    Glide.with(ivShareVideo).load(shareImgUrl).into(ivShareVideo);
                    tvShareVideoDes.setText(shareTxt);
                    break;
                case 5:
                    llShareVideo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.GONE);
                    clRaiseInfo.setVisibility(View.VISIBLE);
                    Glide.with(ivRaiseThumb).load(shareImgUrl).into(ivRaiseThumb);
                    tvRaiseInfo.setText(shareTxt);
                    // Always two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
                    tvRaisePrice.setText(new DecimalFormat("0.00").format(sharePrice));
                    break;
                case 6:
                    llShareVideo.setVisibility(View.GONE);
                    clRaiseInfo.setVisibility(View.GONE);
                    clCardInfo.setVisibility(View.VISIBLE);
                    // Reads shareData directly, so type 6 with a URL is safe only when the
                    // activity was started through shareToNoticeBoard.
                    tvCardName.setText(shareData.desc);
                    tvCardCompany.setText(shareData.source);
                    tvCardTitle.setText(shareData.department);
                    Glide.with(ivCardHead).load(shareData.imgUrl).apply(RoundRectangleImageUtils.getGlideRoundedOptions(10)).into(ivCardHead);
                    break;
                default:
                    break;
            }
            photoRecyclerView.setVisibility(View.GONE);
            ivAddPhoto.setVisibility(View.GONE);
            ivAddFile.setVisibility(View.GONE);
            ivAddVideo.setVisibility(View.GONE);
        } else {
            photoRecyclerView.setVisibility(View.VISIBLE);
            llShareVideo.setVisibility(View.GONE);
            clRaiseInfo.setVisibility(View.GONE);
            ivAddPhoto.setVisibility(View.VISIBLE);
            ivAddFile.setVisibility(View.VISIBLE);
            ivAddVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding all three add buttons once an attachment is chosen keeps a post to one attachment
     * kind.
     */
    private void setMediaVisibility(int visibility) {
        ivAddPhoto.setVisibility(visibility);
        ivAddFile.setVisibility(visibility);
        ivAddVideo.setVisibility(visibility);
    }

    /**
     * The positive button finishes without saving a draft; the negative one only closes the
     * dialog.
     */
    private void showExitDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("取消发公告");
        alertDialog.setMessage("确认退出正在编辑的公告?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", this::onExitConfirmed);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", NoticeBoardPublishActivity::onExitCancelled);
        alertDialog.show();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openFilePicker() {
        // Creates a "files" folder under the app's external files directory when it is missing, so
        // the picker always has a valid start folder.
        File sdCard = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null);
        File startPath = new File(sdCard, "files");
        if (!startPath.exists() || !startPath.isDirectory()) {
            startPath.mkdirs();
        }
        Intent intent = new Intent(this, FilePickerActivity.class);
        // Single selection, no folder creation, and mode 0 for the picker; the result comes back
        // under request code 3.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        intent.putExtra("nononsense.intent.MODE", 0);
        intent.putExtra("nononsense.intent.START_PATH", startPath.getAbsolutePath());
        startActivityForResult(intent, 3);
    }

    @SuppressLint("CheckResult")
    private void compressAndUpload() {
        compressedImagePaths.clear();
        uploadIndex = 0;
        try {
            List<File> sourceFiles = new ArrayList<>();
            for (String path : imagePaths) {
                if (!ADD_PIC_TAG.equals(path)) {
                    sourceFiles.add(new File(path));
                }
            }
            Luban.compress(this, sourceFiles)
                    .setMaxSize(500)
                    .putGear(4)
                    .asListObservable()
                    .subscribe(files -> {
                        for (File file : files) {
                            compressedImagePaths.add(file.getAbsolutePath());
                        }
                        // Uploads index 0 and moves uploadIndex to 1. If compression returned no
                        // files, no upload starts.
                        if (compressedImagePaths.size() > uploadIndex) {
                            presenter.uploadImage(compressedImagePaths.get(uploadIndex++));
                        }
                    }, this::onCompressError);
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoad();
        }
    }

    /**
     * Only closes the loading dialog; the error is neither shown nor logged, and the user can
     * press submit again.
     */
    private void onCompressError(Throwable t) throws Exception {
        dismissLoad();
    }

    /**
     * Dispatches by request code: REQUEST_MEDIA with RESULT_OK (Matisse), 2 (viewer chooser), 3
     * (file picker), REQUEST_MEDIA with another code (camera), and REQUEST_SELECT_AT (@ picker).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA && resultCode == RESULT_OK) {
            rlAllContainer.setVisibility(View.VISIBLE);
            // The add buttons are hidden before the null check, so an empty Matisse result still
            // leaves them hidden.
            setMediaVisibility(View.GONE);
            if (data == null) {
                return;
            }
            List<String> imagePaths = Matisse.obtainPathResult(data);
            List<Uri> mSelected = Matisse.obtainResult(data);
            // Matisse is set to one media type per pick, so the first URI decides whether the pick
            // is images or a video.
            if (mSelected != null && mSelected.size() > 0) {
                //图片
                for (MimeType mimeType : MimeType.ofImage()) {
                    if (mimeType.checkType(getContentResolver(), mSelected.get(0))) {
                        shareType = 1;
                        this.imagePaths.remove(ADD_PIC_TAG);
                        this.imagePaths.addAll(imagePaths);
                        if (this.imagePaths.size() < 9) {
                            this.imagePaths.add(ADD_PIC_TAG);
                        }
                        photoAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                //视频
                for (MimeType mimeType : MimeType.ofVideo()) {
                    if (mimeType.checkType(getContentResolver(), mSelected.get(0))) {
                        // For a picked video, its path stands in for both the thumbnail and the
                        // video file.
                        showVideoPreview(imagePaths.get(0), imagePaths.get(0));
                        return;
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            rlAllContainer.setVisibility(View.VISIBLE);
            // Previous choices are cleared before the null check, so an empty result also wipes
            // them.
            requestPersons.clear();
            permissionConversations.clear();
            if (data == null) {
                return;
            }
            // Defaults to -1 when the mode extra is missing, which submit then refuses.
            permissionType = data.getIntExtra("permission", -1);
            List<Conversation> list = (List<Conversation>) data.getSerializableExtra("list");
            if (list != null && list.size() > 0) {
                permissionConversations.addAll(list);
                // Targets are collected in a HashSet and then copied into requestPersons, so their
                // order is not kept.
                Set<RequestPersonBean> seePersonList = new HashSet<>();
                for (Conversation conversation : list) {
                    String targetImUserName = conversation.getTargetAtDomain();
                    // A group target is expanded into all its owners and members, each tagged with
                    // the current mode; the poster is skipped.
                    if (targetImUserName.endsWith("conference.chat.example")) {//群组
                        ChatRoom chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(targetImUserName);
                        List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
                        List<ChatRoom.MembersBean> members = chatRoom.getMembers();
                        //群主
                        if (owners != null) {
                            for (ChatRoom.OwnersBean ownersBean : owners) {
                                if (!ownersBean.getIm_user_name().equals(imUserName)) {
                                    RequestPersonBean rpb = new RequestPersonBean();
                                    rpb.setUserIds(ownersBean.getIm_user_name());
                                    rpb.setAccessible(permissionType);
                                    seePersonList.add(rpb);
                                }
                            }
                        }
                        //群成员
                        if (members != null) {
                            for (ChatRoom.MembersBean membersBean : members) {
                                if (!membersBean.getIm_user_name().equals(imUserName)) {
                                    RequestPersonBean rpb = new RequestPersonBean();
                                    rpb.setUserIds(membersBean.getIm_user_name());
                                    rpb.setAccessible(permissionType);
                                    seePersonList.add(rpb);
                                }
                            }
                        }
                    } else {//个人
                        RequestPersonBean rpb = new RequestPersonBean();
                        // For a single person, the domain is removed. Mode 1 includes the person
                        // even if it is the poster, mode 2 skips the poster, and mode 0 adds
                        // nobody.
                        if (targetImUserName.contains(AT_DOMAIN))
                            targetImUserName = targetImUserName.replace(AT_DOMAIN, "");
                        if (permissionType == 1) {
                            rpb.setUserIds(targetImUserName);
                            rpb.setAccessible(permissionType);
                            seePersonList.add(rpb);
                        } else if (permissionType == 2 && !targetImUserName.equals(imUserName)) {
                            rpb.setUserIds(targetImUserName);
                            rpb.setAccessible(permissionType);
                            seePersonList.add(rpb);
                        }
                    }
                }
                requestPersons.addAll(seePersonList);
            }
            // In modes 1 and 2 the share switch is disabled and checked, which through its
            // listener sets allowShare to false. Mode 0 unchecks it, so allowShare becomes true
            // again.
            if (permissionType == 0) {
                tvSeePermission.setText("公开");
                switchShare.setEnabled(true);
                switchShare.setChecked(false);
            } else if (permissionType == 1) {
                tvSeePermission.setText("部分可见");
                switchShare.setEnabled(false);
                switchShare.setChecked(true);
            } else if (permissionType == 2) {
                tvSeePermission.setText("不给谁看");
                switchShare.setEnabled(false);
                switchShare.setChecked(true);
                String currentImUserName = UserService.getInstance().getCurrentUser().getUserAtDomain();
                if (StringUtils.isNotBlank(currentImUserName)) {
                    requestPersons.remove(currentImUserName.replace(AT_DOMAIN, ""));
                }
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {//选择文件
            // Loops over every returned URI, but each one replaces selectedFile, so only the last
            // file is kept.
            for (Uri path : Utils.getSelectedFilesFromResult(data)) {
                selectedFile = Utils.getFileForUri(path);
                showFilePreview(selectedFile);
            }
        } else if (requestCode == REQUEST_MEDIA) {
            if (data == null) {
                return;
            }
            switch (resultCode) {
                //photo
                case CameraRecorderActivity.RESULT_PHOTO:
                    String photoPath = data.getStringExtra("photo_filepath");
                    onPhotoPicked(photoPath);
                    break;
                //video
                case CameraRecorderActivity.RESULT_VIDEO:
                    String videoThumbPath = data.getStringExtra("photo_filepath");
                    String videoPath = data.getStringExtra("video_filepath");
                    showVideoPreview(videoThumbPath, videoPath);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_SELECT_AT) {//@
            if (data == null) {
                return;
            }
            List<Conversation> selectConversations = (List<Conversation>) data.getSerializableExtra("list");
            if (CommonUtils.isListNotEmpty(selectConversations)) {
                // Duplicates by IM user name are removed first. The cast is valid because
                // removeDuplicateOnConversation returns an ArrayList.
                selectConversations = removeDuplicateOnConversation(selectConversations);
                atConversations = (ArrayList<Conversation>) selectConversations;
                tvAtPermission.setText("");
                // The label is cleared before the loop and set only after it, so the contains test
                // always sees an empty string. Entries whose nickname is null or empty are
                // skipped, and the rest are joined with a full-width comma, for example "Li，Wang".
                StringBuilder text = new StringBuilder(tvAtPermission.getText().toString());
                for (int i = 0; i < atConversations.size(); i++) {
                    Conversation conversation = atConversations.get(i);
                    if (!tvAtPermission.getText().toString().contains(conversation.getTargetNickName() != null ? conversation.getTargetNickName() : "")) {
                        text.append(atConversations.get(i).getTargetNickName());
                        if (atConversations.size() > 1 && i != atConversations.size() - 1) {
                            text.append("，");
                        }
                    }
                }
                tvAtPermission.setText(text.toString());
            } else {
                atConversations.clear();
                tvAtPermission.setText("");
            }
        }
        // Reached by every result except those that return early on null data.
        rlAllContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the first conversation for each target IM user name and the input order; HashSet.add
     * returning false marks a repeat.
     */
    private List<Conversation> removeDuplicateOnConversation(List<Conversation> conversations) {
        Set<String> set = new HashSet<>();
        List<Conversation> newList = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (set.add(conversation.getTargetImUserName())) { //加入set中成功，non-duplicted
                newList.add(conversation);  //加入新list
            }
        }
        return newList;
    }

    /**
     * Returns an empty list, never null, when no one is mentioned, so setAtArrays always gets a
     * list.
     */
    private List<String> collectAtUserNames() {
        List<String> userNames = new ArrayList<>();
        if (CommonUtils.isListNotEmpty(atConversations)) {
            for (Conversation conversation : atConversations) {
                userNames.add(conversation.getTargetImUserName());
            }
        }
        return userNames;
    }

    /**
     * Adds a single camera photo using the same marker steps as a Matisse pick; for example, eight
     * photos plus the new one make nine and no marker is added.
     */
    private void onPhotoPicked(String path) {
        shareType = 1;
        setMediaVisibility(View.GONE);
        ArrayList<String> imagePaths = new ArrayList<>();
        imagePaths.add(path);
        this.imagePaths.remove(ADD_PIC_TAG);
        this.imagePaths.addAll(imagePaths);
        if (this.imagePaths.size() < 9) {
            this.imagePaths.add(ADD_PIC_TAG);
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Sets shareType and both file fields before checking them. The preview and play button appear
     * only if both paths point to existing regular files; otherwise a toast is shown.
     */
    private void showVideoPreview(String photoPath, String videoPath) {
        shareType = 2;
        selectedVideoThumbFile = new File(photoPath);
        selectedVideoFile = new File(videoPath);
        if (!selectedVideoThumbFile.exists() || !selectedVideoThumbFile.isFile() || !selectedVideoFile.exists() || !selectedVideoFile.isFile()) {
            ToastUtil.getInstance().showToast("视频或首帧图获取失败！");
            return;
        }
        setMediaVisibility(View.GONE);
        rlVideoContainer.setVisibility(View.VISIBLE);
        Glide.with(this).load(photoPath).into(ivVideo);
        // The play listener holds the paths of this preview, so a later preview replaces it.
        ivPlayVideo.setOnClickListener((v) -> playVideo(photoPath, videoPath, v));
    }

    private void playVideo(String photoPath, String videoPath, View v) {
        // Width, height and duration are passed as 0, with names and sizes read from the selected
        // files; local paths fill both path slots.
        IMVideoContent content = new IMVideoContent(
                0,
                0,
                selectedVideoThumbFile.getName(),
                selectedVideoThumbFile.length(),
                photoPath,
                photoPath,
                selectedVideoFile.getName(),
                selectedVideoFile.length(),
                videoPath,
                videoPath,
                0L,
                null
        );
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("video_from_report", true);
        intent.putExtra("video_content", content);
        // Opens the player for preview only; request code 0x127 has no branch in onActivityResult.
        startActivityForResult(intent, 0x127);
    }

    private ImageView ivFileIcon;
    private TextView tvFileName;
    private ConstraintLayout clFileContainer;

    private void showFilePreview(File file) {
        // A null file, such as a URI the picker could not resolve, is ignored and leaves the
        // current attachment state untouched.
        if (file == null) {
            return;
        }
        shareType = 3;
        clFileContainer.setVisibility(View.VISIBLE);
        // The icon is looked up from the file name under the current skin and loaded through
        // Glide.
        String drawableResId = FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), file.getName());
        Glide.with(this)
                .load(drawableResId)
                .into(ivFileIcon);
        tvFileName.setText(file.getName());
        setMediaVisibility(View.GONE);
    }

    private void requestImagePicker() {
        requestStoragePermission(this::onImagePermissionGranted);
    }

    private void onImagePermissionGranted() {
        openImagePicker();
    }

    /**
     * For example, four images plus the marker give 10 - 5 = 5 more, and an empty list gives 9 - 0
     * = 9. With images already present only images can be picked; with none, the user may pick
     * images or one video.
     */
    private void openImagePicker() {
        if (imagePaths.contains(ADD_PIC_TAG)) {
            maxPhotoCount = 10;
        } else {
            maxPhotoCount = 9;
        }
        if (imagePaths.size() > 1) {
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .maxSelectable(maxPhotoCount - imagePaths.size())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula)
                    .capture(true)
                    .thumbnailScale(0.3f)
                    .captureStrategy(new CaptureStrategy(true, "com.yunbiaoju.online.fileprovider"))
                    .imageEngine(new MyImageEngine())
                    .forResult(REQUEST_MEDIA);
        } else {
            Matisse.from(this)
                    .choose(MimeType.ofAll())
                    .countable(true)
                    .maxSelectablePerMediaType(maxPhotoCount - imagePaths.size(), 1)
                    .thumbnailScale(0.3f)
                    .addFilter(new VideoAbstractFilter(45 * 1024 * 1024))
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.yunbiaoju.online.fileprovider"))
                    .imageEngine(new MyImageEngine())
                    .forResult(REQUEST_MEDIA);
        }
    }

    /**
     * Passed to the contact picker as the default selection so earlier @ picks stay ticked.
     */
    private List<String> getAtUserNames() {
        List<String> userNames = new ArrayList<>();
        for (Conversation conversation : atConversations) {
            userNames.add(conversation.getTargetImUserName());
        }
        return userNames;
    }

    private void openContactPicker() {
        Intent intent;
        // Public accounts pick from a separate contact screen; both return under REQUEST_SELECT_AT
        // and use the same flags.
        if (UserService.getInstance().getCurrentUser().isPublic())
            intent = new Intent(this, ShareByXiaohuiContactActivity.class);
        else intent = new Intent(this, SelectOriginContactPeopleActivity.class);

        intent.putExtra("from_notice", "from_notice");
        intent.putExtra("key_isHideSeleteGroup", true);
        intent.putExtra("KEY_IS_HIDE_SELECT_ALL", true);
        intent.putExtra("is_select_noticeboard_at", true);
        intent.putExtra("default_select", (Serializable) getAtUserNames());
        startActivityForResult(intent, REQUEST_SELECT_AT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only REQUEST_PERMISSION. One denied permission stops the loop and shows a toast;
        // if all are granted, the image picker opens.
        if (requestCode == REQUEST_PERMISSION) {
            boolean flag = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    Log.e("权限错误》》》》", i + permissions[i]);
                    break;
                }
            }
            if (flag) {
                openImagePicker();
            } else {
                showToast("同意获取权限后才能使用");
            }
        }
    }

    /**
     * position indexes imagePaths directly. For example, removing one of nine images leaves eight
     * real ones, so the marker returns as the ninth entry. If only the marker is left, the list is
     * emptied and the add buttons come back.
     */
    @Override
    public void onItemClick(int position, int id, String data) {
        imagePaths.remove(position);
        if (imagePaths.size() == 8) {
            if (!imagePaths.get(7).equals(ADD_PIC_TAG)) {
                imagePaths.add(ADD_PIC_TAG);
            }
        }
        if (imagePaths.size() == 1) {
            if (imagePaths.get(0).equals(ADD_PIC_TAG)) {
                imagePaths.clear();
                setMediaVisibility(View.VISIBLE);
            }
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * A tap on the add tile opens the picker with the remaining slot count.
     */
    @Override
    public void onItemClickWithView(int position, int id, View view, String data) {
        openImagePicker();
    }

    /**
     * Runs once per uploaded image. With three compressed files, compressAndUpload starts index 0;
     * success one starts index 1, success two starts index 2, and success three finds 3 >= 3 and
     * publishes with all three URLs.
     */
    @Override
    public void uploadImageSuccess(String url) {
        imagePaths.remove(ADD_PIC_TAG);
        uploadedImageUrls.add(url);
        if (uploadIndex >= compressedImagePaths.size()) {
            updateLoad("发布公告中");
            Editable editable = contentEditText.getText();
            // If the text is gone the chain stops here and the loading dialog stays open.
            if (editable == null) return;
            ReportMessageRequestBean reportMessageRequestBean = new ReportMessageRequestBean(shareType, editable.toString(), uploadedImageUrls, permissionType, requestPersons, forbidComment, allowShare);
            reportMessageRequestBean.setAtArrays(collectAtUserNames());
            this.presenter.reportMessage(reportMessageRequestBean);
        } else {
            this.presenter.uploadImage(compressedImagePaths.get(uploadIndex++));
        }
    }

    @Override
    public void uploadImageFail(String msg) {
        dismissLoad();
        // Only the counter is reset; the next submit clears uploadedImageUrls and compresses again
        // from scratch.
        uploadIndex = 0;
        showToast(msg);
    }

    @Override
    public void addMessageSuccess() {
        showToast("发布成功");
        // Broadcasts "ACTION_REPORT_MESSAGE" so other screens can reload, asks for a reward with
        // two fixed codes, then closes.
        sendBroadcast(new Intent("ACTION_REPORT_MESSAGE"));
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1508");
        atConversations.clear();
        finish();
    }

    @Override
    public void addMessageFail(String msg) {
        dismissLoad();
        showToast(msg);
    }

    @Override
    public void showLoading(int tips) {
        // The tips argument is ignored and a fixed loading text is shown.
        showLoad("加载中...");
    }

    @Override
    public void dismissLoading() {
        dismissLoad();
    }

    /**
     * Required by IOnItemClick; comment taps do not occur on this screen.
     */
    @Override
    public void onCommentItemClick(View v, int messagePosition, int commentPosition, MainMessageBean messageBean, NoticeMessageBean userSimpleBean) {

    }

    @Override
    public void onBackPressed() {
        // With no text, images, file or video, the screen closes normally; otherwise the input is
        // packed into a draft and the presenter decides what to do with it.
        if (!StringUtils.isNotBlank(contentEditText.getText().toString()) && ListUtils.isEmpty(imagePaths) && selectedFile == null && selectedVideoFile == null) {
            super.onBackPressed();
        } else {
            ReportMessageDraftBean reportMessageDraftBean = new ReportMessageDraftBean();
            reportMessageDraftBean.setContent(contentEditText.getText().toString());
            if (!ListUtils.isEmpty(imagePaths)) {
                // Removes the marker from the live adapter list, so the draft holds only real
                // image paths.
                imagePaths.remove(ADD_PIC_TAG);
                reportMessageDraftBean.setImagePaths(imagePaths);
            }
            if (selectedFile != null) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(selectedFile.getAbsolutePath());
                reportMessageDraftBean.setFilePaths(paths);
            }
            if (selectedVideoFile != null) {
                reportMessageDraftBean.setVideoFilepath(selectedVideoFile.getAbsolutePath());
            }
            presenter.showSaveDraft(this, GsonUtils.toJson(reportMessageDraftBean));
        }
    }
}
