/*
 * Shows one notice-board post in full and lets the user like, comment, reply, @-mention, delete
 * and share it. The post id and query type arrive as extras in initViews, and bindListeners starts
 * the presenter load. getCommentDataSuccess stores the returned bean in messageBean and binds
 * every section from it. Later presenter callbacks (comment added or deleted, like toggled, post
 * deleted) change messageBean in place, rebind only the affected section and call sendResult, so
 * the caller gets the updated bean or a delete marker. The comment input dialog shares
 * commentEditText and aitManager with onActivityResult, which merges picked contacts into the
 * @-mention text.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cof.adapter.PhotoDisplayAdapterRevision;
import zenmeto.cn.xiaohui.cof.base.BaseActivity;
import zenmeto.cn.xiaohui.cof.base.BaseBen;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.MessageRaiseBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse;
import zenmeto.cn.xiaohui.cof.image.PictureConfig;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.cof.util.CustomClickUrlSpan;
import zenmeto.cn.xiaohui.cof.util.FastClickUtil;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;
import zenmeto.cn.xiaohui.cof.util.LinkMovementClickMethod;
import zenmeto.cn.xiaohui.cof.util.NoticeBoardVideoCatchUtil;
import zenmeto.cn.xiaohui.cof.util.TimeUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.cof.widget.CenterVerticalImageSpan;
import zenmeto.cn.xiaohui.im.ChatUser;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.FileTypeIconMapping;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitManager;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitTextChangeListener;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.main.widget.NoticeBoardExtraPopupWindow;
import zenmeto.cn.xiaohui.noticeboard.model.NoticeDetailModel;
import zenmeto.cn.xiaohui.noticeboard.presenter.NoticeDetailPresenter;
import zenmeto.cn.xiaohui.noticeboard.view.AutoGetLinesSplitTextView;
import zenmeto.cn.xiaohui.noticeboard.view.NoticeDetailView;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideOptions;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.MsgLongclickPopUtil;
import zenmeto.com.xhbizlib.router.RouterInterfaceHelp;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under this route path so other modules open it through ARouter; the generated
 * Autowired class fills the infoType and commentId extras.
 */
@Route(path = "/noticeboard/NoticeDetailActivity")
public class NoticeDetailActivity extends BaseActivity<NoticeDetailPresenter, NoticeDetailModel> implements NoticeDetailView<MainMessageBean, BaseBen> {

    /**
     * Links the presenter to the model and to this activity as its view, so presenter results come
     * back through the NoticeDetailView callbacks below.
     */
    @Override
    protected void bindPresenter() {
        presenter.bindModeAndView(model, this);
    }

    /**
     * Request code for the contact picker started in openContactPicker. onActivityResult handles
     * only this code itself and passes every other one to the superclass.
     */
    private static final int REQUEST_CODE_AIT_CONTACT = 24;

    private View backButton;
    private ImageView headImage;
    private TextView nickText;
    private AutoGetLinesSplitTextView contentText;
    private TextView showAllText;
    private TextView timeText;
    private ImageView deleteImage;
    private ImageView likeImage;
    private View likeLayout;
    private TextView likeNumText;
    private TextView commentNumText;
    private LinearLayout commentsContainer;
    private ConstraintLayout commentsLayout;
    private RecyclerView photoRecyclerView;
    private NestedScrollView scrollView;
    private ImageView showDetailImage;
    private ImageView raiseListImage;
    private LinearLayout commentLayout;

    private ConstraintLayout contentLayout;
    private LinearLayout emptyLayout;
    private ConstraintLayout loadingLayout;



    private RelativeLayout seeContainer;
    private TextView visibleText;

    private RelativeLayout videoContainer;
    private ImageView videoImage;
    private ImageView playVideoImage;

    private RelativeLayout fileContainer;
    private ImageView fileIconImage;
    private TextView fileNameText;

    private LinearLayout shareVideoLayout;
    private ImageView shareVideoImage;
    private TextView shareVideoDescText;

    private ConstraintLayout raiseInfoLayout;
    private ImageView raiseThumbImage;
    private TextView raiseInfoText;
    private TextView raisePriceText;

    private ConstraintLayout cardInfoLayout;
    private TextView cardTitleText;
    private TextView cardNameText;
    private TextView cardCompanyText;
    private ImageView cardHeadImage;

    /**
     * Both values are read once, when the activity is constructed. They identify the signed-in
     * user for the ownership checks on posts, comments and likes for the whole life of the screen.
     */
    private final String selfImUser = UserService.getInstance().getCurrentUser().getImUser();
    private final String selfTrueName = UserService.getInstance().getCurrentUser().getTrueName();

    private ConstraintLayout raiseLayout;
    private TextView likeSummaryText;
    private RecyclerView raiseRecyclerView;
    /**
     * Backs the avatar row of likers. The adapter built in initViews holds this same list, so
     * bindLikes refills it in place and notifies the adapter instead of replacing the list.
     */
    private final List<MessageRaiseBean> raiseList = new ArrayList<>();

    @Autowired(name = "infoType")
    int infoType;

    @Autowired(name = "commentId")
    String commentId;
    /**
     * Action reported by sendResult. It is set to "delete" after the post is deleted; in every
     * other case sendResult overwrites it with "notify".
     */
    private String actionResult;
    /**
     * Tracks the @-mentioned members and the text inserted for them in the comment box. It is
     * attached as a text watcher in showInputDialog and reset in onDestroy.
     */
    private AitManager aitManager = new AitManager();

    @Override
    protected void initViews() {
        // Fills infoType and commentId from the launching extras. It must run before
        // loadNoticeDetail, which bindListeners calls and which reads both fields.
        ARouter.getInstance().inject(this);
        // Fallback for launches that pass the id as "comment_id". In that case infoType is re-read
        // with a default of -1, which matches no case in loadNoticeDetail.
        if (StringUtils.isBlank(commentId)) {
            commentId = getIntent().getStringExtra("comment_id");
            infoType = getIntent().getIntExtra("infoType", -1);
        }
        backButton = findViewById(com.lc.library.R.id.llBack);
        headImage = findViewById(com.yunbiaoju.online.R.id.iv_head);
        scrollView = findViewById(com.lc.library.R.id.scrollView);
        nickText = findViewById(R.id.tv_nick);
        contentText = findViewById(com.yunbiaoju.online.R.id.tv_content);
        showAllText = findViewById(R.id.tvShowAllContent);
        timeText = findViewById(R.id.tv_time_gone);
        deleteImage = findViewById(R.id.iv_delete);
        likeImage = findViewById(R.id.iv_like);
        likeLayout = findViewById(R.id.ll_like);
        likeNumText = findViewById(R.id.tv_like_num);
        commentNumText = findViewById(R.id.tv_comment_num);
        commentsContainer = findViewById(R.id.ll_comments);
        commentsLayout = findViewById(R.id.clComments);
        photoRecyclerView = findViewById(com.lc.library.R.id.recyclerView);
        commentLayout = findViewById(R.id.ll_comment);
        //云共享
        shareVideoLayout = findViewById(R.id.ll_share_video);
        shareVideoImage = findViewById(R.id.iv_share_video);
        shareVideoDescText = findViewById(R.id.tv_share_video_des);
        //可看
        visibleText = findViewById(R.id.tv_visible);
        seeContainer = findViewById(R.id.rl_see_container);
        //视频
        videoContainer = findViewById(R.id.rl_video_container);
        //文件
        fileContainer = findViewById(R.id.rl_file_container);
        fileNameText = findViewById(R.id.tv_file_name);
        playVideoImage = findViewById(R.id.iv_play_video);
        videoImage = findViewById(R.id.iv_video);
        fileIconImage = findViewById(R.id.iv_file_icon);
        //点赞信息
        raiseInfoLayout = findViewById(R.id.id_cl_raise_info);
        raiseThumbImage = findViewById(R.id.id_iv_raise_thumb);
        raiseInfoText = findViewById(R.id.id_tv_raise_info);
        raisePriceText = findViewById(R.id.id_tv_raise_price);
        //point list
        raiseLayout = findViewById(R.id.ll_raise);
        likeSummaryText = findViewById(R.id.tv_raise_info);
        raiseRecyclerView = findViewById(R.id.rvRaiseList);
        // Avatar-only list of likers; each row loads the liker's image URL as a circle crop.
        BaseRecyclerAdapter recyclerAdapter = new BaseRecyclerAdapter<MessageRaiseBean>(NoticeDetailActivity.this, R.layout.item_notice_board_detail_raise, raiseList) {

            @Override
            public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
                MessageRaiseBean item = raiseList.get(position);
                ImageView imageView = holder.getImageView(com.lc.library.R.id.ivIcon);
                GlideApp.with(imageView).load(item.getImageUrl()).apply(ImageUtil.getGlideCirCleCrop()).into(imageView);
            }

        };
        raiseRecyclerView.setAdapter(recyclerAdapter);
        showDetailImage = findViewById(R.id.iv_show_detail);
        raiseListImage = findViewById(R.id.iv_raise_list);
        //刷新状态
        contentLayout = findViewById(R.id.clItem);
        emptyLayout = findViewById(com.yunbiaoju.online.R.id.llEmpty);
        loadingLayout = findViewById(R.id.clLoading);
        // The screen starts in the loading state. getCommentDataSuccess or getCommentDataError
        // later switches it to the content layout or the empty layout.
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        //名片
        cardInfoLayout = findViewById(R.id.clCardInfo);
        cardTitleText = findViewById(R.id.tvCardTitle);
        cardNameText = findViewById(R.id.tvCardName);
        cardCompanyText = findViewById(R.id.tvCardCompany);
        cardHeadImage = findViewById(R.id.ivCardHead);

        // Status bar with light (non-dark) icons for this screen's header.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the comment bar opens the input dialog for a top-level comment with no reply
        // target. The tapped view becomes the anchor that the dialog keeps in view.
        commentLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showInputDialog(null, v);
            }
        });

        // The load starts here, after initViews has bound every view that the success callback
        // writes to.
        loadNoticeDetail();
        aitManager.setTextChangeListener(new AitTextChangeListener() {
            @Override
            public void onTextAdd(String sarchText, int start, int length) {
                // Called by aitManager when a mention is inserted. It relies on commentEditText,
                // which exists only after showInputDialog has run. Focus is requested again after
                // a 500 ms delay.
                commentEditText.getEditableText().insert(start, sarchText);
                commentEditText.postDelayed(() -> { requestInputFocus(); }, 500);
            }

            private void requestInputFocus() {
                commentEditText.requestFocus();
            }

            @Override
            public void onTextDelete(int start, int length) {
                commentEditText.getEditableText().replace(start, start + length - 1, "");
            }

            @Override
            public void onAit() {
                // When aitManager signals an @ in the comment text, the contact picker opens; its
                // result arrives in onActivityResult.
                openContactPicker();
            }

            @Override
            public void onReference() {

            }
        });
    }

    /**
     * Sets the activity result from the current messageBean and is called after every change. A
     * delete keeps action "delete" with no data. Any other change sends action "notify" plus the
     * updated bean as "data". Nothing is set before the detail has loaded.
     */
    private void sendResult() {
        if (messageBean != null) {
            Intent intent = new Intent();
            if (!"delete".equals(actionResult)) {
                actionResult = "notify";
                intent.putExtra("data", messageBean);
            }
            intent.putExtra("action", actionResult);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Chooses the presenter query by infoType: 1 loads raise detail, 2 notice detail and 3 search
     * detail. Any other value sends no request and leaves the loading layout showing; a blank id
     * only shows a toast.
     */
    private void loadNoticeDetail() {
        if (!TextUtils.isEmpty(commentId)) {
            switch (infoType) {
                case 1:
                    presenter.getRaiseDetail(commentId);
                    break;
                case 2:
                    presenter.getNoticeDetail(commentId);
                    break;
                case 3:
                    presenter.getNoticeSearchDetail(commentId);
                    break;
            }
        } else {
            ToastUtil.getInstance()
                    .showToast("获取id失败");
        }
    }

    /**
     * The loaded post. It is null until getCommentDataSuccess, and the comment and like callbacks
     * change it in place before each rebind.
     */
    private MainMessageBean messageBean;
    /**
     * Shown in the video thumbnail until Glide has loaded the image from the video URL.
     */
    private final GlideOptions placeholderOptions = new GlideOptions().placeholder(R.drawable.black_text_cursor);
    /**
     * Fills every section of the detail view from one bean. It runs from getCommentDataSuccess;
     * later changes rebind single sections through bindComments and bindLikes.
     */
    private void bindDetail(MainMessageBean bean) {
        // The "show all" link and the visibility label take the title bar colour from XiaohuiUtil,
        // so they follow the app's theme colour.
        showAllText.setTextColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(this));
        timeText.setText(TimeUtils.Companion.getCreateData(bean.getCreateTime()));
        // The like and comment counts are hidden at zero instead of showing "0".
        likeNumText.setVisibility(bean.getAwesomeCount() == 0 ? View.GONE : View.VISIBLE);
        likeNumText.setText(String.valueOf(bean.getAwesomeCount()));
        commentNumText.setVisibility(bean.getComment() == null || bean.getComment().size() == 0 ? View.GONE : View.VISIBLE);
        if (bean.getComment() != null && bean.getComment().size() > 0) {
            commentNumText.setText(String.valueOf(bean.getComment().size()));
        }

        visibleText.setTextColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(this));
        nickText.setText(bean.getUserName());
        likeImage.setSelected(bean.isAwesomeFlag());
        contentExpanded = false;

        //布局改变监听
        contentText.setGetLinesListener(new AutoGetLinesSplitTextView.LinesListener() {
            @Override
            public void realLineNumber(int lines) {
                // One-shot check once the real line count is known: more than 3 lines collapses
                // the text to 3 and shows the "show all" link, while 3 or fewer shows everything.
                if (lines > 3) {
                    contentText.setMaxLines(3);
                    showAllText.setVisibility(View.VISIBLE);
                } else {
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    showAllText.setVisibility(View.GONE);
                }
                // The listener unregisters itself so later relayouts, such as the one after
                // expanding, do not collapse the text again.
                contentText.setGetLinesListener(null);
            }
        });
        showAllText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                contentExpanded = true;
                contentText.setMaxLines(Integer.MAX_VALUE);
                contentText.requestLayout();
                showAllText.setVisibility(View.GONE);
            }
        });
        // Html.fromHtml collapses raw newlines, so they become <br> to keep the post's line
        // breaks.
        String showStr = bean.getContent().replace("\n", "<br>");
        setHtmlContent(contentText, showStr);

        // The delete icon shows only when the server marks the post as deletable by this user.
        deleteImage.setVisibility(bean.isDelFlag() ? View.VISIBLE : View.GONE);
        GlideApp.with(headImage)
                .load(bean.getImageUrl())
                .apply(ImageUtil.getGlideCirCleCrop())
                .into(headImage);

        // Stored before the binders run, because bindFileContent and the file-preview listener
        // read filePaths.
        filePaths = bean.getFilePath();

        bindFileContent(bean);

        bindAccessMode(bean);

        bindComments(bean);

        bindLikes(bean);

        bindActionListeners(bean);
    }

    /**
     * Shows the attachment section that matches fileType and hides the other sections: 0 text
     * only, 1 image grid, 2 video thumbnail, 3 file, 4 cloud share link, 5 liked item with price,
     * 6 contact card. A fileType outside 0 to 6 changes no visibility.
     */
    private void bindFileContent(MainMessageBean bean) {
        switch (bean.getFileType()) {
            case 0://text
                photoRecyclerView.setVisibility(View.GONE);
                fileContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                shareVideoLayout.setVisibility(View.GONE);
                raiseInfoLayout.setVisibility(View.GONE);
                break;
            case 1://image
                photoRecyclerView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                shareVideoLayout.setVisibility(View.GONE);
                fileContainer.setVisibility(View.GONE);
                raiseInfoLayout.setVisibility(View.GONE);
                // Three-column grid. Nested scrolling is off so the grid moves with the outer
                // NestedScrollView instead of scrolling by itself.
                photoRecyclerView.setLayoutManager(new GridLayoutManager(NoticeDetailActivity.this, 3));
                photoRecyclerView.setNestedScrollingEnabled(false);
                // The adapter is created on the first bind and reused afterwards; replace hands it
                // the new paths, bean and click handler.
                if (photoAdapter == null) {
                    photoAdapter = new PhotoDisplayAdapterRevision(NoticeDetailActivity.this, filePaths, bean, new IOnItemClick() {
                        @Override
                        public void onItemClick(int position, int itemId, Object o) {
                            // The stored paths are relative, so each one is prefixed with the
                            // image host to give the viewer full URLs. The viewer opens at the
                            // tapped position.
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < bean.getFilePath().size(); i++) {
                                list.add(HttpConstants.XIAOHUI_IMAGE_HOST + bean.getFilePath().get(i));
                            }
                            PictureConfig pictureConfig = new PictureConfig.Builder()
                                    .setListData(list)//图片数据
                                    .setPosition(position)//图片下标（查看第几张）
                                    .setDownloadPath("xiaohui")//图片下载文件夹地址
                                    .setIsShowNumber(true)//是否显示数字下标
                                    .needDownload(true)//是否支持下载图片
                                    .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                                    .build();
                            pictureConfig.gotoActivity(NoticeDetailActivity.this, pictureConfig);
                        }

                        @Override
                        public void onCommentItemClick(View view, int position, int type, MainMessageBean mainMessageBean, NoticeMessageBean noticeMessageBean) {

                        }

                        @Override
                        public void onItemClickWithView(int i, int i1, View view, Object o) {

                        }
                    });
                    photoRecyclerView.setAdapter(photoAdapter);
                } else {
                    photoAdapter.replace(filePaths, bean, new IOnItemClick() {
                        @Override
                        public void onItemClick(int position, int itemId, Object o) {
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < bean.getFilePath().size(); i++) {
                                list.add(HttpConstants.XIAOHUI_IMAGE_HOST + bean.getFilePath().get(i));
                            }
                            PictureConfig pictureConfig = new PictureConfig.Builder()
                                    .setListData(list)//图片数据
                                    .setPosition(position)//图片下标（查看第几张）
                                    .setDownloadPath("xiaohui")//图片下载文件夹地址
                                    .setIsShowNumber(true)//是否显示数字下标
                                    .needDownload(true)//是否支持下载图片
                                    .setPlaceHolder(R.drawable.shape_photo_holder_bg)
                                    .build();
                            pictureConfig.gotoActivity(NoticeDetailActivity.this, pictureConfig);
                        }

                        @Override
                        public void onCommentItemClick(View view, int position, int type, MainMessageBean mainMessageBean, NoticeMessageBean noticeMessageBean) {

                        }

                        @Override
                        public void onItemClickWithView(int i, int i1, View view, Object o) {

                        }
                    });
                }
                break;
            case 2://video
                videoContainer.setVisibility(View.VISIBLE);
                photoRecyclerView.setVisibility(View.GONE);
                fileContainer.setVisibility(View.GONE);
                shareVideoLayout.setVisibility(View.GONE);
                raiseInfoLayout.setVisibility(View.GONE);
                // Reset to the placeholder first, so an empty path list still leaves a defined
                // image.
                videoImage.setImageResource(R.drawable.shape_photo_holder);
                if (filePaths != null && filePaths.size() > 0) {
                    // Only the first path is used as the video.
                    String videoUrl = HttpConstants.XIAOHUI_IMAGE_HOST + filePaths.get(0);
                    Glide.with(videoImage)
                            .load(videoUrl).apply(placeholderOptions)
                            .into(videoImage);
                }
                break;
            case 3://file
                fileContainer.setVisibility(View.VISIBLE);
                photoRecyclerView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                shareVideoLayout.setVisibility(View.GONE);
                raiseInfoLayout.setVisibility(View.GONE);
                if (filePaths != null && filePaths.size() > 0) {
                    // The icon is chosen by FileTypeIconMapping from the full file URL and the
                    // current skin.
                    Glide.with(this).load(FileTypeIconMapping.getFileTypeIconResId(SkinService.getSkinEntity(), HttpConstants.XIAOHUI_IMAGE_HOST + filePaths.get(0))).into(fileIconImage);

                    // The display name is the last path segment; for example, "a/b/report.pdf"
                    // gives "report.pdf". A path without "/" is shown whole.
                    String[] strings = filePaths.get(0).split("/");
                    String realName = strings[strings.length - 1];
                    fileNameText.setText(realName);
                }
                break;
            case 4://cloud share
                shareVideoLayout.setVisibility(View.VISIBLE);
                photoRecyclerView.setVisibility(View.GONE);
                fileContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                raiseInfoLayout.setVisibility(View.GONE);
                Glide.with(this).load(bean.getSpaceIconPath()).into(shareVideoImage);
                shareVideoDescText.setText(bean.getSpaceTitle());
                shareVideoLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        String shareUrl = bean.getSpaceUrl();
                        String targetPath = shareUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*") ?
                                "/cloudaccount/ZenmeToWebActivity" : "/h5/webview";
                        ARouter.getInstance().build(targetPath)
                                .withString("url", shareUrl).navigation();
                    }
                });
                break;
            case 5://点赞信息
                raiseInfoLayout.setVisibility(View.VISIBLE);
                shareVideoLayout.setVisibility(View.GONE);
                photoRecyclerView.setVisibility(View.GONE);
                fileContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                Glide.with(raiseThumbImage).load(bean.getSpaceIconPath()).into(raiseThumbImage);
                raiseInfoText.setText(bean.getSpaceTitle());
                // The price is formatted with two decimals; for example, 12.5 gives "¥12.50".
                raisePriceText.setText(String.format("¥%s", new DecimalFormat("0.00").format(bean.getPrice())));
                raiseInfoLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        String shareUrl = bean.getSpaceUrl();
                        String targetPath = shareUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*") ?
                                "/cloudaccount/ZenmeToWebActivity" : "/h5/webview";
                        // 商品
                        if (shareUrl.matches("(http|https):\\/\\/\\S*/shop/praise/detail\\S*productId\\S*")) {
                            if (!TextUtils.isEmpty(shareUrl.split("\\?")[0])) {
                                TemplateService.getInstance().getLinkParam(jsonRestResponse -> {
                                    // Every key of the response except code and message becomes a
                                    // key=value pair. The pairs are joined with & and appended to
                                    // the link by StringUtils.appendUri.
                                    Iterator<String> it = jsonRestResponse.keys();
                                    List<String> params = new LinkedList<>();
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        if (!"code".equals(key) && !"message".equals(key)) {
                                            params.add(key + "=" + jsonRestResponse.optString(key));
                                        }
                                    }
                                    try {
                                        String url = StringUtils.appendUri(shareUrl, StringUtils.append("&", params.toArray(new String[0])));
                                        ARouter.getInstance().build(targetPath).withString("url", url).navigation();
                                    } catch (URISyntaxException e) {
                                        // A URL that appendUri cannot parse, like a failed fetch,
                                        // only shows an invalid-link toast.
                                        ToastUtils.showShort(R.string.shop_invalid_url);
                                    }
                                }, (code, message) -> {
                                    ToastUtils.showShort(R.string.shop_invalid_url);
                                });
                            }
                            // Returns so that the navigation without parameters below does not
                            // also run. A product link whose part before "?" is empty opens
                            // nothing.
                            return;
                        }
                        ARouter.getInstance().build(targetPath)
                                .withString("url", shareUrl).navigation();
                    }
                });
                break;
            case 6:
                raiseInfoLayout.setVisibility(View.GONE);
                shareVideoLayout.setVisibility(View.GONE);
                photoRecyclerView.setVisibility(View.GONE);
                fileContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                cardInfoLayout.setVisibility(View.VISIBLE);
                // The card needs all five keys. getString throws JSONException on any missing key,
                // and the catch below hides the card.
                try {
                    String shareInfo = bean.getShareInfo();
                    if (!TextUtils.isEmpty(shareInfo)) {
                        JSONObject jsonObject = new JSONObject(shareInfo);
                        String title = jsonObject.getString("department");
                        String name = jsonObject.getString("name");
                        String company = jsonObject.getString("company");
                        String avaterUrl = jsonObject.getString("avatarUrl");
                        String url = jsonObject.getString("shareUrl");
                        cardNameText.setText(name);
                        cardCompanyText.setText(company);
                        cardTitleText.setText(title);
                        Glide.with(cardHeadImage).load(avaterUrl).into(cardHeadImage);
                        // The card click opens the card's shareUrl with the same /doc/…T=25
                        // routing rule as the cloud share case.
                        cardInfoLayout.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void noDoubleClick(View v) {
                                String shareUrl = url;
                                String targetPath = shareUrl.matches("(http|https):\\/\\/\\S*/doc/\\S*T=25\\S*") ?
                                        "/cloudaccount/ZenmeToWebActivity" : "/h5/webview";
                                ARouter.getInstance().build(targetPath).withString("url", shareUrl).navigation();
                            }
                        });
                    }
                } catch (JSONException e) {
                    cardInfoLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Only the post's creator, matched by IM user, sees the visibility label. Mode 1 reads as
     * partly visible and mode 2 as hidden from some people. Mode 0 hides the label, and any other
     * mode leaves it unchanged.
     */
    private void bindAccessMode(MainMessageBean bean) {
        //访问权限
        switch (bean.getAccessMode()) {
            case 0://public
                seeContainer.setVisibility(View.GONE);
                break;
            case 1://权限可见
                if (bean.getCreatorId().equals(selfImUser)) {
                    seeContainer.setVisibility(View.VISIBLE);
                    visibleText.setText("部分可见");
                } else {
                    seeContainer.setVisibility(View.GONE);
                }
                break;
            case 2://权限不可见
                if (bean.getCreatorId().equals(selfImUser)) {
                    seeContainer.setVisibility(View.VISIBLE);
                    visibleText.setText("不给谁看");
                } else {
                    seeContainer.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Registers click handlers that capture this bean. It runs on every bindDetail, so the
     * handlers refer to the bean that was loaded last.
     */
    private void bindActionListeners(MainMessageBean bean) {
        fileContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Opens the preview for the first attachment, passing its full URL, the uploader's
                // name and the creation time.
                if (filePaths != null && filePaths.size() > 0) {
                    ARouter.getInstance().build("/noticeboard/NoticeFilePreviewActivity")
                            .withString("source", bean.getUserName())
                            .withString("createTime", bean.getCreateTime())
                            .withString("filePath", HttpConstants.XIAOHUI_IMAGE_HOST + filePaths.get(0)).navigation();
                }
            }
        });
        playVideoImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (bean.getFilePath() != null && bean.getFilePath().size() > 0) {
                    String fileUrl = HttpConstants.XIAOHUI_IMAGE_HOST + bean.getFilePath().get(0);
                    // A cached local copy of the video is played if it exists. Otherwise the
                    // player gets the remote URL, which fills a different argument slot of
                    // IMVideoContent.
                    File catchFile = NoticeBoardVideoCatchUtil.getCatchFile(fileUrl);
                    IMVideoContent content;
                    if (catchFile != null && catchFile.exists()) {
                        content = new IMVideoContent(0, 0, null, 0, null, fileUrl, null, 0, catchFile.getAbsolutePath(), null, 0l, null);
                    } else {
                        content = new IMVideoContent(0, 0, null, 0, null, fileUrl, null, 0, null, fileUrl, 0l, null);
                    }
                    Intent intent = new Intent(NoticeDetailActivity.this, VideoPlayActivity.class);
                    intent.putExtra("video_from_report", true);
                    intent.putExtra("video_content", content);
                    startActivity(intent);
                }
            }
        });
        headImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Goes on only when FastClickUtil.isFastClick returns true, in addition to
                // NoDoubleClickListener's own filtering.
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                openUserProfile(v.getContext(), bean.getCreatorId(), bean.getUserName());
            }
        });
        likeLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // The like icon's selected state decides the call: selected means the post is
                // already liked, so the tap unlikes it. doLikeResult and doUnLikeResult later
                // update the icon.
                if (likeImage.isSelected()) {
                    presenter.unCollectMessage(bean.getId(), 0);
                } else {
                    presenter.collectMessage(bean.getId(), 0);
                }
            }
        });
        deleteImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                showDeleteDialog(bean.getId());
            }
        });
        seeContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    return;
                }
                // Passes the whole bean, which withSerializable takes as a Serializable, to the
                // screen that lists who can see the post.
                ARouter.getInstance().build("/noticeboard/NoticeVisibleListActivity").withSerializable("MainMessageBean", bean).navigation();
            }
        });
        showDetailImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showExtraPopup(v, bean);
            }
        });
        // Long-pressing the post text opens the copy / add-to-do menu.
        contentText.setOnLongClickListener(v -> showDetailLongClickMenu(bean, v));
    }

    /**
     * Builds the shared message long-press popup with only copy and add-to-do visible; delete,
     * withdraw and forward stay hidden on this screen.
     */
    private boolean showDetailLongClickMenu(MainMessageBean bean, View anchor) {
        MsgLongclickPopUtil msgLongclickPopUtil = new MsgLongclickPopUtil(anchor.getContext());
        msgLongclickPopUtil.setVisible(R.id.copy, true);
        msgLongclickPopUtil.setVisible(R.id.deleteOneMsg, false);
        msgLongclickPopUtil.setVisible(R.id.withdraw, false);
        msgLongclickPopUtil.setVisible(R.id.forwardingOneMsg, false);
        msgLongclickPopUtil.setVisible(R.id.tv_addTodo, true);
        msgLongclickPopUtil.setOnMenuItemClickListener(v -> onDetailMenuClick(bean, anchor, v));
        msgLongclickPopUtil.show(anchor);
        // Returning true consumes the long click, so no tap or link fires on release.
        return true;
    }

    /**
     * Copy puts the raw post content, not the rendered HTML text, on the clipboard. Add-to-do
     * passes the same content to the upcoming-items popup anchored at the pressed view.
     */
    private void onDetailMenuClick(MainMessageBean bean, View anchor, View item) {
        if (item.getId() == R.id.copy) {
            CommonUtils.copy(item.getContext(), bean.getContent());
            ToastUtil.getInstance().showToast("复制成功");
        } else if (item.getId() == R.id.tv_addTodo) {
            RouterInterfaceHelp.getInstance().getiUpcomingPops().showAddPop(this, anchor, bean.getContent());
        }
    }

    private boolean contentExpanded;

    private List<String> filePaths;

    /**
     * Flattens a bitmap onto a white background: each channel becomes c*a/255 + 255 - a, capped at
     * 255. For example, alpha 128 with red 0 gives 0 + 127 = 127, alpha 0 gives pure white, and
     * alpha 255 keeps the colour. The result is an opaque RGB_565 bitmap; a null input returns
     * null.
     */
    public static Bitmap changeColor(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Row-major index: pixel (j, i) sits at width * i + j.
                int grey = pixels[width * i + j];
                // 按像素透明度与白色背景混合
                int alpha = Color.alpha(grey);
                int red = Color.red(grey);
                int green = Color.green(grey);
                int blue = Color.blue(grey);
                red = red * alpha / 0xFF + 0xFF - alpha;
                if (red >= 255) {
                    red = 255;
                }
                green = green * alpha / 0xFF + 0xFF - alpha;
                if (green >= 255) {
                    green = 255;
                }
                blue = blue * alpha / 0xFF + 0xFF - alpha;
                if (blue >= 255) {
                    blue = 255;
                }
                grey = Color.rgb(red,green,blue);
                pixels[width * i + j] = grey;
            }
        }
        bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        return bitmap;
    }

    /**
     * Opens the post's overflow popup. Item 0 calls collectMessage, 1 unCollectMessage, 2 opens
     * the delete dialog, 6 the share dialog and 7 the comment box. The popup is right-aligned on
     * screen, below the anchor or above it when the space below is too small.
     */
    @SuppressLint("RestrictedApi")
    private void showExtraPopup(View v, MainMessageBean messageBean) {
        NoticeBoardExtraPopupWindow popupWindow = new NoticeBoardExtraPopupWindow(this);
        popupWindow.setData(messageBean, 0, new IOnItemClick<MainMessageBean>() {
            @Override
            public void onItemClick(int position, int itemId, MainMessageBean messageBeanN) {
                switch (itemId) {
                    case 0://collect
                        presenter.collectMessage(messageBean.getId(), 0);
                        break;
                    case 1://cancel collect
                        presenter.unCollectMessage(messageBean.getId(), 0);
                        break;
                    case 2://delete
                        showDeleteDialog(messageBean.getId());
                        break;
                    case 6://share
                        showShareDialog();
                        break;
                    case 7:
                        showInputDialog(null, v);
                        break;
                }
            }

            private void showShareDialog() {
                ZenmeToCommonShareDialog.ShareDataBean shareDataBean = new ZenmeToCommonShareDialog.ShareDataBean();
                // The offered targets 0, 2, 3 and 7 are the values shareToTarget handles: chat,
                // WeChat session, WeChat timeline and email.
                shareDataBean.orders = new Integer[]{
                        0, 2, 3, 7
                };
                try {
                    shareDialog = new ZenmeToCommonShareDialog.Builder()
                            .addEmptyShareType(shareDataBean)
                            .setItemClickListener(item -> shareToTarget(messageBean, item))
                            .build();
                    shareDialog.show(getSupportFragmentManager(), "");
                } catch (Exception e) {
                }
            }

            private void shareToTarget(MainMessageBean messageBean, int target) {
                ZenmeToCommonShareDialog.ShareDataBean shareDataBean = new ZenmeToCommonShareDialog.ShareDataBean();
                // The share link is built from the image host, the post id and the sharer's IM
                // user; the post content serves as both the title and the description.
                shareDataBean.url = HttpConstants.XIAOHUI_IMAGE_HOST + "#/m/wxshare?id=" + messageBean.getId() + "&xiaohui=" + selfImUser;
                shareDataBean.title = messageBean.getContent();
                shareDataBean.desc = messageBean.getContent();
                switch (target) {
                    case 0: {//share 2 chat
                        ShareConversationListActivity.startFromWeb(NoticeDetailActivity.this, shareDataBean.title,
                                "",
                                shareDataBean.url,
                                "",
                                291);
                        break;
                    }
                    case 2: {//wechat
                        if (AbstractCommonWebActivity.isWeChatIsAvailable(NoticeDetailActivity.this)) {
                            // Runs on a worker thread because shareToWeChat may download a
                            // thumbnail over the network, which Android does not allow on the main
                            // thread.
                            HandlerThreadUtils.runOnGlobalWorkThread(() -> {
                                shareToWeChatSession(messageBean, shareDataBean);
                            });
                        } else {
                            ToastUtil.getInstance().showToast(getString(R.string.wechat_notinstall));
                        }
                        break;
                    }
                    case 3: {//wechat friends
                        if (AbstractCommonWebActivity.isWeChatIsAvailable(NoticeDetailActivity.this)) {
                            HandlerThreadUtils.runOnGlobalWorkThread(() -> {
                                shareToWeChatTimeline(messageBean, shareDataBean);
                            });
                        } else {
                            ToastUtil.getInstance().showToast(getString(R.string.wechat_notinstall));
                        }
                        break;
                    }
                    case 7: {//email
                        MailPresenter mailPresenter = new MailPresenter(ArtUtils.obtainAppComponentFromContext(NoticeDetailActivity.this));
                        // checkUserDefaultEmail looks up the user's default mailbox on the current
                        // chat server and passes the result to writeMailWithContent, which also
                        // handles null.
                        mailPresenter.checkUserDefaultEmail(ChatServerService.getInstance().getCurrentChatServer().getChatServerId(), UserService.getInstance().getCurrentUser().getImUser(), mail -> {
                            writeMailWithContent(messageBean, mail);
                        });
                        break;
                    }
                    default:
                        break;

                }
            }

            private void shareToWeChatSession(MainMessageBean messageBean, ZenmeToCommonShareDialog.ShareDataBean shareDataBean) {
                NoticeDetailActivity.this.shareToWeChat(0, messageBean.getContent(), "", shareDataBean.imgUrl, shareDataBean.url);
            }

            private void shareToWeChatTimeline(MainMessageBean messageBean, ZenmeToCommonShareDialog.ShareDataBean shareDataBean) {
                NoticeDetailActivity.this.shareToWeChat(1, messageBean.getContent(), "", shareDataBean.imgUrl, shareDataBean.url);
            }

            private void writeMailWithContent(MainMessageBean messageBean, Mail mail) {
                // Without a mailbox, the mail setup route opens (showType 1) instead of a compose
                // screen.
                if (mail == null) {
                    ARouter.getInstance().build("/mail/prepare/send").withInt("showType", 1).navigation();
                } else {
                    // The body is built as HTML lines: first the content, then every attachment
                    // URL for image, video or file posts, or the space URL for types 4 and 5.
                    // Html.fromHtml(...).toString() later turns each <br> into a line break in the
                    // plain-text body.
                    StringBuilder iMMessage = new StringBuilder().append(messageBean.getContent()).append("<br>");
                    if (messageBean.getFileType() == 1 || messageBean.getFileType() == 2 || messageBean.getFileType() == 3) {
                        for (String fileName : messageBean.getFilePath()) {
                            iMMessage.append(HttpConstants.XIAOHUI_IMAGE_HOST).append(fileName).append("<br>");
                        }
                    } else if (messageBean.getFileType() == 5 || messageBean.getFileType() == 4) {
                        iMMessage.append(messageBean.getSpaceUrl()).append("<br>");
                    }
                    Intent intent = new Intent(NoticeDetailActivity.this, WriteMailActivity.class);
                    MailBox box = new MailBox();
                    box.confId = mail.id;
                    box.sendFrom = mail.mailAccount;
                    box.contentText = Html.fromHtml(iMMessage.toString()).toString();
                    intent.putExtra("data", box);
                    NoticeDetailActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onCommentItemClick(View view, int i, int i1, MainMessageBean mainMessageBean, NoticeMessageBean noticeMessageBean) {

            }

            @Override
            public void onItemClickWithView(int i, int i1, View view, MainMessageBean mainMessageBean) {

            }
        });
        // calculatePopupLocation returns top-left screen coordinates; subtracting 20 px moves the
        // popup left from the right edge.
        int[] location = calculatePopupLocation(v, popupWindow.getContentView());
        location[0] -= 20;
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    /**
     * Measures the popup without constraints and right-aligns it to the screen. The popup goes
     * below the anchor when the space under the anchor fits it, otherwise above. Example: screen
     * 2000 high, anchor at y 1800 and 60 high, popup 300 high; the 140 px below is too little, so
     * y = 1800 - 300 = 1500.
     */
    private static int[] calculatePopupLocation(View anchorView, View contentView) {
        int[] resultLocation = new int[2];

        // Calculate anchor view location
        int[] anchorViewLocation = new int[2];
        anchorView.getLocationOnScreen(anchorViewLocation);
        int anchorViewHeight = anchorView.getHeight();

        // If not enough space below anchorView, popup upward
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        // Measuring with UNSPECIFIED gives the popup's natural size before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        if (screenHeight - anchorViewLocation[1] - anchorViewHeight < popupHeight) {
            resultLocation[0] = screenWidth - popupWidth;
            resultLocation[1] = anchorViewLocation[1] - popupHeight;
        } else {
            resultLocation[0] = screenWidth - popupWidth;
            resultLocation[1] = anchorViewLocation[1] + anchorViewHeight;
        }

        return resultLocation;
    }

    private CommonConfirmDialog deleteDialog;

    /**
     * The confirm dialog is built once and reused, and its callback keeps the messageId from the
     * first call. Confirming asks the presenter to delete the post; doSomethingSuccess handles
     * type 1 as a completed delete.
     */
    public void showDeleteDialog(String messageId) {
        if (deleteDialog == null) {
            deleteDialog = new CommonConfirmDialog();
            deleteDialog.setTitle(Cxt.getStr(R.string.hint_title));
            deleteDialog.setContent(Cxt.getStr(R.string.notice_board_del_hint));
            deleteDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
            deleteDialog.setPositiveStr(Cxt.getStr(R.string.sure));
            deleteDialog.setClickCallBack(isSure -> {
                if (isSure) {
                    presenter.delMessage(messageId);
                    deleteDialog.dismiss();
                }
                return null;
            });
        }
        deleteDialog.show(getSupportFragmentManager(), "NoticeDeleteDialog");
    }

    /**
     * Renders the HTML and swaps every URLSpan for a CustomClickUrlSpan over the same range, so
     * tapping a link opens it in the in-app /h5/webview route. Span positions are read from the
     * rendered text and applied to a copy, which then replaces the text.
     */
    private void setHtmlContent(TextView tv, String htmlStr) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());//设置超链接可以点击，关键代码
        // FROM_HTML_MODE_LEGACY exists from Android N on; older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(htmlStr));
        } else {
            tv.setText(Html.fromHtml(htmlStr, Html.FROM_HTML_MODE_LEGACY));
        }
        CharSequence text = tv.getText();
        // URL spans are replaced only when the stored text is Spannable; otherwise the rendered
        // text stays as it is.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannableText = (Spannable) tv.getText();
            URLSpan[] urlSpans = spannableText.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            // 循环遍历所有Span，自定义点击事件替换原来的点击事件
            for (URLSpan urlSpan : urlSpans) {
                CustomClickUrlSpan clickableSpan = new CustomClickUrlSpan(urlSpan.getURL(), (v, url) -> openWebPage(v, url));
                int start = spannableText.getSpanStart(urlSpan);
                int finish = spannableText.getSpanEnd(urlSpan);
                style.removeSpan(urlSpan);
                style.setSpan(clickableSpan, start, finish, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }
    }

    private static void openWebPage(View view, String url) {
        ARouter.getInstance().build("/h5/webview")
                .withString("url", url)
                .navigation();
    }

    @SuppressLint("DefaultLocale")
    private void bindLikes(MainMessageBean bean) {
        // The list's like icon and the main like icon share the post's liked flag.
        raiseListImage.setSelected(bean.isAwesomeFlag());
        likeImage.setSelected(bean.isAwesomeFlag());
        if (bean.getAwesomeCount() > 0) {
            raiseLayout.setVisibility(View.VISIBLE);
            likeNumText.setVisibility(View.VISIBLE);
            // LinkMovementClickMethod lets the name spans receive taps.
            likeSummaryText.setMovementMethod(LinkMovementClickMethod.getInstance());
            if (bean.getAwesomeList() != null && bean.getAwesomeList().size() > 0) {
                SpannableStringBuilder linkifyBuilder = userNameClickable(bean.getAwesomeList());
                linkifyBuilder.append(String.format(" 共%d人点赞", bean.getAwesomeCount()));
                likeSummaryText.setText(linkifyBuilder);
                likeNumText.setText(String.valueOf(bean.getAwesomeCount()));
                raiseList.clear();
                raiseList.addAll(bean.getAwesomeList());
                RecyclerView.Adapter adapter = raiseRecyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            likeNumText.setVisibility(View.GONE);
            raiseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the comment rows from scratch on every call, so callers first change messageBean's
     * comment list and then call it again. A null list leaves the old rows and the comments box as
     * they were; an empty list hides the box.
     */
    private void bindComments(MainMessageBean bean) {
        // The comment bar shows only when the post allows comments.
        commentLayout.setVisibility(bean.isCommentEnable() ? View.VISIBLE : View.GONE);
        commentNumText.setVisibility(bean.getComment() == null || bean.getComment().size() == 0 ? View.GONE : View.VISIBLE);
        if (bean.getComment() != null) {//comment
            if (bean.getComment() != null && bean.getComment().size() > 0) {
                commentNumText.setText(String.valueOf(bean.getComment().size()));
            }
            commentsLayout.setVisibility(bean.getComment().size() == 0 ? View.GONE : View.VISIBLE);
            commentsContainer.removeAllViews();
            for (int i = 0; i < bean.getComment().size(); i++) {
                // Inflated without a parent; addView below attaches it with the container's
                // default layout params.
                View commentView = LayoutInflater.from(this).inflate(R.layout.item_detail_comment, null, false);
                TextView commentText = commentView.findViewById(R.id.tv_comment);
                TextView nameText = commentView.findViewById(R.id.tv_name);
                TextView timeText = commentView.findViewById(R.id.tv_time);
                ImageView thumb = commentView.findViewById(com.lc.library.R.id.ivIcon);
                NoticeMessageBean noticeMessageBean = bean.getComment().get(i);
                GlideApp.with(thumb).load(noticeMessageBean.getImageUrl()).apply(ImageUtil.getGlideCirCleCrop()).into(thumb);
                nameText.setText(noticeMessageBean.getUserName());
                timeText.setText(zenmeto.cn.xiaohui.cof.util.StringUtils.friendlyTime(noticeMessageBean.getCreateTime()));
                // The clickable name, content and delete icon come from buildCommentSpannable; the
                // movement method routes taps to those spans.
                commentText.setText(buildCommentSpannable(noticeMessageBean));
                commentText.setMovementMethod(LinkMovementClickMethod.getInstance());
                commentText.setOnLongClickListener(v -> showCommentLongClickMenu(noticeMessageBean, v));
                nameText.setOnClickListener(v -> onCommentUserClick(noticeMessageBean, v));
                commentsContainer.addView(commentView);
            }
        }
    }

    /**
     * The comment long-press menu offers only copy, and onCommentMenuClick copies the comment's
     * raw content.
     */
    private static boolean showCommentLongClickMenu(NoticeMessageBean bean, View v) {
        MsgLongclickPopUtil msgLongclickPopUtil = new MsgLongclickPopUtil(v.getContext());
        msgLongclickPopUtil.setVisible(R.id.copy, true);
        msgLongclickPopUtil.setVisible(R.id.deleteOneMsg, false);
        msgLongclickPopUtil.setVisible(R.id.withdraw, false);
        msgLongclickPopUtil.setVisible(R.id.forwardingOneMsg, false);
        msgLongclickPopUtil.setVisible(R.id.tv_addTodo, false);
        msgLongclickPopUtil.setOnMenuItemClickListener(v1 -> onCommentMenuClick(bean, v1));
        msgLongclickPopUtil.show(v);
        return true;
    }

    private static void onCommentMenuClick(NoticeMessageBean bean, View v) {
        if (v.getId() == R.id.copy) {
            CommonUtils.copy(v.getContext(), bean.getContent());
            ToastUtil.getInstance().showToast("复制成功");
        }
    }

    private void onCommentUserClick(NoticeMessageBean bean, View v) {
        openUserProfile(v.getContext(), bean.getUserId(), bean.getUserName());
    }

    /**
     * Builds one comment line: the bare content, or "回复 <name>: <content>" plus three spaces when
     * there is a parent name. The last character carries a delete span that offers deletion when
     * the comment's user id is the current IM user and opens a reply otherwise. The rest carries a
     * span that opens the reply box, or shows a toast when the author name equals the user's true
     * name.
     */
    private Spannable buildCommentSpannable(NoticeMessageBean noticeMessageBean) {
        final String userName = noticeMessageBean.getUserName();
        String beaReplyName = noticeMessageBean.getParentName();
        String content = noticeMessageBean.getContent();
        Drawable drawableDelete = ContextCompat.getDrawable(this, R.drawable.ic_delete_comment);
        if (drawableDelete != null) {
            drawableDelete.setBounds(0, 0, drawableDelete.getIntrinsicWidth(), drawableDelete.getIntrinsicHeight());
        }
        // The image span draws the delete icon in place of the character it covers.
        CenterVerticalImageSpan mImageSpan = new CenterVerticalImageSpan(this, R.drawable.ic_delete_comment, DynamicDrawableSpan.ALIGN_BASELINE);
        mImageSpan.getDrawable().setBounds(0, 0, mImageSpan.getDrawable().getIntrinsicWidth(), mImageSpan.getDrawable().getIntrinsicHeight());
        Spannable result;
        if (TextUtils.isEmpty(beaReplyName)) {
            result = Spannable.Factory.getInstance().newSpannable(content);
            if (!TextUtils.isEmpty(userName) && selfImUser.equals(noticeMessageBean.getUserId())) {
                // The delete icon covers the last character of the content only when the comment
                // belongs to the current IM user.
                result.setSpan(mImageSpan, result.length() - 1, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            ClickableSpan deleteSpan = new ClickableSpan() {//delete icon
                @Override
                public void onClick(@NotNull View widget) {
                    if (selfImUser.equals(noticeMessageBean.getUserId())) {
                        showCommentDeleteDialog(noticeMessageBean, widget);
                    } else {
                        showInputDialog(noticeMessageBean, widget);
                    }
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan contentSpan = new ClickableSpan() {//comment content
                @Override
                public void onClick(@NotNull View widget) {
                    if (userName.equals(selfTrueName)) {
                        ToastUtil.getInstance()
                                .showToast("不能回复自己的评论");
                    } else {
                        showInputDialog(noticeMessageBean, widget);
                    }
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            result.setSpan(deleteSpan, result.length() - 1, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//我的评论，可删除
            result.setSpan(contentSpan, 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//对别人的评论，可回复
        } else {
            // The three trailing spaces give the icon and the delete span a last character that is
            // not part of the content.
            result = Spannable.Factory.getInstance().newSpannable("回复 " + beaReplyName + ": " + content + "   ");
            // "回复 " is 3 characters, so the replied-to name starts at index 3. nameEnd also
            // covers the colon, e.g. name "Li" gives "回复 Li: hi   " with the name span 3..6 over
            // "Li:".
            int nameStart = 3;
            int nameEnd = nameStart + beaReplyName.length() + 1;
            if (!TextUtils.isEmpty(userName)) {
                if (userName.equals(this.selfTrueName)) {
                    result.setSpan(mImageSpan, result.length() - 1, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                ForegroundColorSpan nameColorSpan = new ForegroundColorSpan(Cxt.getColor(R.color.color_4178FF));
                // The name and its colon are coloured only when the comment has an author name.
                result.setSpan(nameColorSpan, nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ClickableSpan deleteSpan = new ClickableSpan() {//delete icon
                @Override
                public void onClick(@NotNull View widget) {
                    if (noticeMessageBean.getUserId().equals(selfImUser)) {
                        showCommentDeleteDialog(noticeMessageBean, widget);
                    } else {
                        showInputDialog(noticeMessageBean, widget);
                    }
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan replyToNameSpan = new ClickableSpan() {//replied-to name
                @Override
                public void onClick(@NotNull View widget) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    openUserProfile(widget.getContext(), noticeMessageBean.getParentId(), noticeMessageBean.getParentName());
                }

                // The empty override keeps the default link colour and underline off, so the name
                // shows only the blue colour span.
                @Override
                public void updateDrawState(@NotNull TextPaint ds) {

                }
            };

            ClickableSpan contentSpan = new ClickableSpan() {//reply content
                @Override
                public void onClick(@NotNull View widget) {
                    if (userName.equals(selfTrueName)) {
                        ToastUtil.getInstance()
                                .showToast("不能回复自己的评论");
                    } else {
                        showInputDialog(noticeMessageBean, widget);
                    }
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            result.setSpan(deleteSpan, result.length() - 1, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//我的评论，可删除
            result.setSpan(replyToNameSpan, nameStart, nameEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//被回复人，查看资料
            // The content span starts at nameEnd - 1, the colon, so it overlaps the name span's
            // last character. It runs to the end, trailing spaces included.
            result.setSpan(contentSpan, nameEnd - 1, result.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);//回复内容，可回复
        }
        return result;
    }

    /**
     * Joins liker names with commas, each name a bold, title-bar-coloured span that opens that
     * user's profile. For example, "A" and "Bob" give "A,Bob" with spans 0–1 and 2–5; the commas
     * stay plain.
     */
    public SpannableStringBuilder userNameClickable(List<MessageRaiseBean> list) {
        SpannableStringBuilder linkifyBuilder = new SpannableStringBuilder();
        for (int i=0; i<list.size();i++) {
            MessageRaiseBean bean = list.get(i);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (!FastClickUtil.isFastClick()) {
                        return;
                    }
                    openUserProfile(widget.getContext(), bean.getId(), bean.getName());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ds.setColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(NoticeDetailActivity.this));
                    //如果不想要下划线就加上这段
                    ds.setUnderlineText(false);

                }
            };
            int start = Math.max(linkifyBuilder.length(), 0);
            // 填充点击名字
            linkifyBuilder.append(bean.getName());
            int end = start + bean.getName().length();
            linkifyBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (i != list.size() - 1) {
                linkifyBuilder.append(",");
            }
        }
        return linkifyBuilder;
    }


    private Dialog inputDialog;
    /**
     * The comment chosen for deletion is kept until doSomethingSuccess with type 4 removes it from
     * messageBean's list by equals.
     */
    private NoticeMessageBean deletingComment;
    private PhotoDisplayAdapterRevision photoAdapter;

    /**
     * Type 1 opens the reply box for the comment. Type 2 remembers the comment in deletingComment
     * and asks the presenter to delete it by comment id.
     */
    public void onCommentItemClick(int type, NoticeMessageBean bean, View v) {
        switch (type) {
            case 1://reply
                showInputDialog(bean, v);
                break;
            case 2://delete
                deletingComment = bean;
                presenter.deleteComment(bean.getCommentId());
                break;
        }
    }


    /**
     * Confirm dialog for deleting one's own comment; confirming goes through onCommentItemClick
     * with type 2.
     */
    private void showCommentDeleteDialog(NoticeMessageBean bean, View v) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("删除评论");
        alertDialog.setMessage("确认删除评论?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (dialog, which) -> {
            onCommentItemClick(2, bean, v);
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
            dialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Reply data for the comment being written: null for a top-level comment, otherwise the
     * replied-to author as parent and the current user as author. addCommentSuccess copies it into
     * the new local comment.
     */
    private NoticeMessageBean replyTarget;
    private EditText commentEditText;

    @SuppressLint("ClickableViewAccessibility")
    public void showInputDialog(NoticeMessageBean bean, View v) {
        if (bean == null) {
            replyTarget = null;
        } else {
            replyTarget = new NoticeMessageBean();
            replyTarget.setParentName(bean.getUserName()).setParentId(bean.getUserId()).setReplyCommentId(bean.getReplyCommentId())
                    .setUserId(UserService.getInstance().getCurrentUser().getImUser())
                    .setUserName(UserService.getInstance().getCurrentUser().getTrueName());
        }
        inputDialog = new Dialog(NoticeDetailActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input, (ViewGroup) getWindow().getDecorView(), false);
        EditText editText = dialogView.findViewById(R.id.et_comment);
        TextView commitText = dialogView.findViewById(R.id.tv_commit);
        editText.setHint(bean == null ? "评论: " : "回复: " + bean.getUserName());
        commentEditText = editText;
        // aitManager watches this box's edits to track the mention text. The layout listener
        // scrolls the page so the tapped anchor stays above the input.
        commentEditText.addTextChangedListener(aitManager);
        commentEditText.addOnLayoutChangeListener(new InputOnLayoutChangeListener(v, scrollView));
        commitText.setOnClickListener(commitView -> {//提交
            if (!FastClickUtil.isFastClick()) {
                return;
            }
            if (TextUtils.isEmpty(editText.getText().toString().replace("\n", "").trim())) {
                showToast("不能发送空评论");
            } else {
                // The last two checks also clear the box before showing their toast.
                if (editText.getText().toString().contains("^")) {
                    editText.setText("");
                    showToast("输入包含非法字符");
                } else if (editText.getText().toString().length() > 200) {
                    editText.setText("");
                    showToast("不能超过200个文字");
                } else {
                    pendingCommentText = editText.getText().toString();
                    KeyboardUtils.hideSoftInput(editText);
                    showLoading("评论中...");
                    // The parent user id, name and comment id are null for a top-level comment;
                    // messageBean must already be loaded here.
                    presenter.addComment(pendingCommentText, messageBean.getId(), bean == null ? null : bean.getUserId(),
                            bean == null ? null : bean.getUserName(), bean == null ? null : bean.getCommentId(),
                            aitManager.getAitMembersIdStr(), aitManager.getAitMembersText());
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.setContentView(dialogView);
        // Touches on the dialog's scroll area count as a tap outside: on release the keyboard
        // hides and the dialog closes. Returning true consumes every touch on that view.
        inputDialog.findViewById(com.lc.library.R.id.scrollView).setOnTouchListener((v1, event) -> {//点击空白区域，关闭自身
            if (event.getAction() == MotionEvent.ACTION_UP) {
                KeyboardUtils.hideSoftInput(editText);
                inputDialog.dismiss();
            }
            return true;
        });
        // Closing clears the text so that the next dialog starts empty.
        inputDialog.setOnDismissListener(dialog -> {
            commentEditText.setText("");
            editText.setText("");
        });
        inputDialog.show();
        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * Text of the last submitted comment, used by addCommentSuccess to build the local copy.
     */
    private String pendingCommentText;

    @Override
    public void getNoticeDetailSuccess(NoticePageResponse response) {

    }

    @Override
    public void getCommentDataSuccess(MainMessageBean bean) {
        messageBean = bean;
        bindDetail(bean);
        contentLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void getCommentDataError(String msg) {
        // A load failure shows the empty layout in place of the content.
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void getDataError(String msg) {
        // Ends the progress state opened for a request and shows the server message as a toast.
        isLoading = false;
        dismissLoading();
        ToastUtils.showShort(msg);
    }

    @Override
    public void addCommentSuccess(String commentId) {
        NoticeMessageBean bean = new NoticeMessageBean(commentId, pendingCommentText,
                XiaohuiUtil.getMInstance().getXiaohui().getNick_name(), true,
                XiaohuiUtil.getMInstance().getXiaohui().getCreatorId());
        bean.setCommentId(commentId);
        bean.setUserId(selfImUser);
        bean.setImageUrl(UserService.getInstance().getCurrentUser().getAvatarURL());
        bean.setCreateTime(System.currentTimeMillis());
        if (replyTarget != null) {
            bean.setParentName(replyTarget.getParentName()).setParentId(replyTarget.getParentId()).setUserId(replyTarget.getUserId())
                    .setReplyCommentId(commentId).setUserName(replyTarget.getUserName());
        }
        if (messageBean.getComment() == null) {
            messageBean.setComment(new ArrayList<>());
        }
        messageBean.getComment().add(bean);
        bindComments(messageBean);
        sendResult();
    }

    @Override
    public void doSomethingSuccess(int type) {
        if (type == 1) {//delete
            actionResult = "delete";
            sendResult();
            onBackPressed();
        } else if (type == 4) {
            if (deletingComment != null) {
                List<NoticeMessageBean> list = messageBean.getComment();
                if (list != null) {
                    list.remove(deletingComment);
                }
                bindComments(messageBean);
                sendResult();
            }
        }
    }

    @Override
    public void doLikeResult(int code, Integer endCount) {
        messageBean.setAwesomeFlag(true);
        if (endCount != null) {
            if (endCount > 0) {
                List<MessageRaiseBean> list = messageBean.getAwesomeList();
                boolean hasMine = false;
                String selfName = UserService.getInstance().getCurrentUser().getTrueName();
                for (MessageRaiseBean tmp : list) {
                    if (selfName.equals(tmp.getName())) {
                        hasMine = true;
                        break;
                    }
                }
                if (!hasMine) {
                    MessageRaiseBean toAdd = new MessageRaiseBean();
                    toAdd.setName(selfName);
                    toAdd.setId(UserService.getInstance().getCurrentUser().getImUser());
                    toAdd.setImageUrl(UserService.getInstance().getCurrentUser().getAvatarURL());
                    list.add(toAdd);
                }
                messageBean.setAwesomeCount(list.size());
            } else {
                messageBean.setAwesomeCount(0);
            }
        }
        bindLikes(messageBean);
        sendResult();
    }

    @Override
    public void doUnLikeResult(int code, Integer endCount) {
        messageBean.setAwesomeFlag(false);
        if (endCount != null) {
            if (endCount > 0) {
                List<MessageRaiseBean> list = messageBean.getAwesomeList();
                String selfName = UserService.getInstance().getCurrentUser().getTrueName();
                for (MessageRaiseBean tmp : list) {
                    if (selfName.equals(tmp.getName())) {
                        list.remove(tmp);
                        break;
                    }
                }
                messageBean.setAwesomeCount(list.size());
            } else {
                messageBean.setAwesomeCount(0);
            }
        }
        bindLikes(messageBean);
        sendResult();
    }

    /**
     * Keeps the tapped view visible above the comment box. On each layout of the box it compares
     * the anchor's bottom with the box's top on screen and scrolls by the overlap plus 20 px.
     * Example: anchor top 1500, height 100, box top 1400 gives delta 200 and a scroll of 220; no
     * overlap means no scroll.
     */
    class InputOnLayoutChangeListener implements View.OnLayoutChangeListener {
        NestedScrollView scrollContainer;
        View anchorView;

        public InputOnLayoutChangeListener(View anchorView, NestedScrollView scrollContainer) {
            this.anchorView = anchorView;
            this.scrollContainer = scrollContainer;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A null anchor turns the scrolling off.
            if (anchorView == null) return;
            int[] editLoc = new int[2];
            int [] anchorLoc = new int[2];
            v.getLocationOnScreen(editLoc);
            anchorView.getLocationOnScreen(anchorLoc);
            int delta = anchorLoc[1] + anchorView.getHeight() - editLoc[1];
            if (delta > 0) {
                scrollContainer.scrollBy(0, delta + 20);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_AIT_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        List<Conversation> conversations = (List<Conversation>) data.getSerializableExtra("list");
                        if (commentEditText != null && commentEditText.getText() != null) {
                            //获取最后一个字符
                            int c = commentEditText.getText().length();
                            // Removes the @ that opened the picker, but only when it is the last
                            // character; for example, "hi @" becomes "hi ".
                            int pos = commentEditText.getText().toString().lastIndexOf("@");
                            if (pos == c - 1) {
                                commentEditText.getText().delete(pos, c);
                            }
                        }
                        //去掉已选人名字符串
                        if (CommonUtils.isListNotEmpty(conversations)) {
                            //把被删除了的插入部分去掉
                            for (String id : aitManager.getAitMembersId()) {
                                boolean isIn = false;
                                for (int i = 0; i < conversations.size(); i++) {
                                    if (id.equals(conversations.get(i).getTargetImUserName())) {
                                        isIn = true;
                                    }
                                }
                                // A mention whose id is not among the picked conversations is
                                // removed from aitManager and from the text, found by the first
                                // occurrence of its inserted text.
                                if (!isIn) {
                                    if (commentEditText != null) {
                                        if (!TextUtils.isEmpty(commentEditText.getText())) {
                                            String text = aitManager.getAitMembersText().get(aitManager.getAitMembersId().indexOf(id));
                                            int ind = commentEditText.getText().toString().indexOf(text);
                                            aitManager.deleteSegment(ind, text.length());
                                            commentEditText.getText().replace(ind, ind + text.length(), "");
                                        }
                                    }
                                }
                            }
                            //把新添加的插入文本框以及list
                            for (int i = 0; i < conversations.size(); i++) {
                                Conversation conversation = conversations.get(i);
                                String tmp = conversation.getTargetNickName() != null ? conversation.getTargetNickName() : "";
                                // A new pick is inserted only when its nickname does not already
                                // appear in the text, which stops earlier mentions from being
                                // added twice.
                                if (!commentEditText.getText().toString().contains(tmp)) {
                                    aitManager.insertAitMember(conversation.getTargetImUserName(), conversation.getTargetNickName(), true);
                                }
                            }
                        } else {//删除了所有人
                            commentEditText.setText("");
                        }
                    }
                    if (commentEditText != null) {
                        Editable editable = commentEditText.getText();
                        int end = editable.length();
                        // Moves the cursor to the end of the text.
                        Selection.setSelection(editable, end, end);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts ACTION_REPORT_MESSAGE when the screen is destroyed, then clears the mention
        // state held by aitManager.
        sendBroadcast(new Intent("ACTION_REPORT_MESSAGE"));
        aitManager.reset();
    }

    /**
     * Sends a web-page message to WeChat: flag 0 targets a chat session, any other value the
     * timeline. The thumbnail is downloaded from imgUrl and scaled to 120×120. If imgUrl is blank
     * or the download fails, the bundled share icon, flattened onto white by changeColor, is used
     * instead. The method does network I/O, so callers run it off the main thread.
     */
    private void shareToWeChat(int flag, String title, String content, String imgUrl, String webUrl) {
        final String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);

        //创建一个WXWebpageObject对象，并赋值给他
        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl = webUrl;

        //新建一个WXMediaMessage对象，并将WXWebpageObject对象设置给这个对象
        WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);

        localWXMediaMessage.title = title;
        localWXMediaMessage.description = content;

        Bitmap bmp = null;
        Bitmap thumbBmp = null;
        if (!StringUtils.isBlank(imgUrl)) {
            try {
                bmp = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
                thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                bmp.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        localWXMediaMessage.setThumbImage(thumbBmp != null ? thumbBmp : changeColor(BitmapFactory.decodeResource(getResources(), R.drawable.icon_notice_board_share)));
        //构造一个Req
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        // The current time serves as the request's transaction id.
        localReq.transaction = String.valueOf(System.currentTimeMillis());
        localReq.message = localWXMediaMessage;
        localReq.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        LogUtils.v("sam", "shareToOtherApp: ok" + title + ":" + content + ":" + webUrl);
        //调用api接口，发送数据到微信
        api.sendReq(localReq);
    }

    /**
     * Opens a user's profile by account kind. Public accounts look the user up through
     * ChatUserService and open the IM contact page; other accounts use the enterprise directory
     * and open the contact detail. Any lookup failure opens the unavailable-user page with the
     * fallback name, which is "用户" when none is given.
     */
    private void openUserProfile(Context context, String targetImUser, String backupUserName) {
        if (TextUtils.isEmpty(backupUserName)) {
            backupUserName = "用户";
        }
        // A copy that is never reassigned: the lambdas below can capture only effectively final
        // locals, and backupUserName is reassigned above.
        String fallbackName = backupUserName;
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            ChatUserService.getInstance().getChatUser(targetImUser,
                    chatUser -> openChatUserInfo(context, targetImUser, chatUser),
                    (code, message) -> openUnavailableUser(context, fallbackName, code, message));
        } else {
            EnterpriseContactService.getInstance()
                    .detailUser(targetImUser, user -> openEnterpriseUser(context, user),
                            (code, message) -> openUnavailableUserOnError(context, fallbackName, code, message));
        }
    }

    /**
     * Opens the IM contact page for the account; the chat user returned by the lookup is not read.
     */
    private static void openChatUserInfo(Context context, String targetImUser, ChatUser chatUser) {
        Intent intent = new Intent(context, ImContactInfoActivity.class);
        intent.putExtra("account", targetImUser);
        intent.putExtra("from_couple_title", true);
        intent.putExtra("isFriend", true);
        intent.putExtra("showInviteIfNotFriend", true);
        context.startActivity(intent);
    }

    private static void openUnavailableUser(Context context, String backupUserName, int code, String message) {
        UnavailableUserDetailActivity.goActivity(context, backupUserName);
    }

    /**
     * Converts the directory user for the detail page and asks that page to hide its chat entry.
     */
    private static void openEnterpriseUser(Context context, BranchUser user) {
        Intent intent = new Intent(context, EnterpriseContactDetailActivity.class);
        intent.putExtra("bu", ContactDetailBean.from(user));
        intent.putExtra("HideChat", true);
        context.startActivity(intent);
    }

    private static void openUnavailableUserOnError(Context context, String backupUserName, int code, String message) {
        UnavailableUserDetailActivity.goActivity(context, backupUserName);
    }

    private ZenmeToCommonShareDialog shareDialog;

    /**
     * Never returns null, so the picker always receives a list of preselected ids.
     */
    private List<String> getAitMemberIds() {
        if (CommonUtils.isListNotEmpty(aitManager.getAitMembersId())) {
            return aitManager.getAitMembersId();
        }
        return new ArrayList<>();
    }

    /**
     * Public accounts pick from the IM contact list and other accounts from the organisation's
     * contacts. The extras ask to hide group selection and select-all and to preselect the current
     * mentions. The result comes back in onActivityResult.
     */
    private void openContactPicker() {
        boolean openWithChatUser = UserService.getInstance().getCurrentUser().isPublic();
        Intent intent = openWithChatUser
                ? new Intent(this, ShareByXiaohuiContactActivity.class)
                : new Intent(this, SelectOriginContactPeopleActivity.class);
        intent.putExtra("from_notice", "from_notice");
        // 隐藏干扰项
        intent.putExtra("key_isHideSeleteGroup", true);
        intent.putExtra("KEY_IS_HIDE_SELECT_ALL", true);
        // 显示被@过的人
        intent.putExtra("default_select", (Serializable) getAitMemberIds());
        startActivityForResult(intent, REQUEST_CODE_AIT_CONTACT);
    }
}
