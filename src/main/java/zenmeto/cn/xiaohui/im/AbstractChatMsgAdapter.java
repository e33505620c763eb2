/*
 * Drives the message list of a chat screen. getItemViewType reads each message from the SortedList
 * and picks an integer type from its withdraw status, its content class and, for text content, its
 * extras. onCreateViewHolder inflates the matching layout, and most bubble layouts are nested in a
 * shared wrapper to the right of a selection checkbox. onBindViewHolderSafe hands the message to
 * that holder, then bindCommonLayout sets the time header and the checkbox margins. Inner holders
 * build long-press menus through the shared longClickPopUtil, and their actions call back into
 * adapter methods for withdraw, delete, forward, share and add-to-emoji. Multi-select state lives
 * in the hosting activity, and setMessages must be called before binding because every position
 * lookup reads that list.
 */
package zenmeto.cn.xiaohui.im;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import io.reactivex.disposables.CompositeDisposable;
import java.util.concurrent.ConcurrentHashMap;
import zenmeto.cn.xiaohui.im.callback.GroupControlListener;
import zenmeto.cn.xiaohui.im.dialog.ForwardDialog;
import zenmeto.cn.xiaohui.im.dialog.PrintDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.message.adapter.CloudFileExportApproveViewHolder;
import zenmeto.cn.xiaohui.im.message.adapter.YesPMPProjectConsultViewHolder;
import android.os.Build;
import android.widget.CheckBox;
import androidx.annotation.RequiresApi;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import java.util.Date;
import java.util.List;
import zenmeto.cn.xiaohui.im.bean.IMQuoteSubMsgContent;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import java.util.Objects;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowVncDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity;
import zenmeto.cn.xiaohui.im.message.bo.CloudFileExportContent;
import zenmeto.cn.xiaohui.im.message.bo.ProjectConsultContent;
import zenmeto.cn.xiaohui.im.smack.BackgroundPushMessageContent;
import zenmeto.cn.xiaohui.im.smack.CloudPrintMessageContent;
import zenmeto.cn.xiaohui.im.smack.CloudPrintNoticeContent;
import zenmeto.cn.xiaohui.im.smack.CodeDiggerContent;
import zenmeto.cn.xiaohui.im.smack.CommonCarForFriendAndAssistantContent;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.EmojiStickerContent;
import zenmeto.cn.xiaohui.im.smack.EmojiStickerShopContent;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.IMImageFireContent;
import zenmeto.cn.xiaohui.im.smack.IMVideoContent;
import zenmeto.cn.xiaohui.im.smack.ImEmbedmentContent;
import zenmeto.cn.xiaohui.im.smack.ImForwardUrlContent;
import zenmeto.cn.xiaohui.im.smack.NetWorkMessageContent;
import zenmeto.cn.xiaohui.im.smack.NoticeBoardMessageContent;
import zenmeto.cn.xiaohui.im.smack.ScanUpdateAppContent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import com.lanvalor.xhcommonlib.utils.NinePatchDrawableFactory;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloudFileDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShowDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowDesktopGroupActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShowSshDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowPowerONEActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowSiteAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountService;
import zenmeto.cn.xiaohui.model.DeskFile;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.utils.Cxt;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.cloudaccount.ShareInfo2VideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.emoji.EmojiApiHelper;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.print.PrintActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.RetrySendMsgBean;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.utils.EmojiItemManager;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.PdChatRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import org.greenrobot.eventbus.EventBus;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.ScreenUtils;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import me.jessyan.art.utils.ArtUtils;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.system.ImageService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.ActionJumpUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener;
import org.json.JSONException;
import android.text.style.ClickableSpan;
import com.bumptech.glide.Glide;
import io.reactivex.disposables.Disposable;
import zenmeto.cn.xiaohui.im.processor.UrlClickProcessorFactory;
import zenmeto.cn.xiaohui.repository.api.PersonalCardApiDataSource;
import android.widget.ProgressBar;
import com.lanvalor.xhcommonlib.widget.AutoSplitTextView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthXzActivity;
import zenmeto.cn.xiaohui.cloudaccount.xzauth.LookAuthedXzActivity;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhbizlib.model.PowerDeviceAddPojo;
import zenmeto.com.xhbizlib.model.PowerDevicePidPojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import android.graphics.Paint;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SizeUtils;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.route.UserRouteService;
import zenmeto.cn.xiaohui.im.officefile.OfficeFileActivity;
import zenmeto.cn.xiaohui.im.officeimage.OfficeImageActivity;
import zenmeto.cn.xiaohui.utils.DateUtil;
import zenmeto.cn.xiaohui.utils.ImageFileter;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.Result;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.im.video.VideoPlayActivity;
import zenmeto.cn.xiaohui.scan.AbstractScanResultHandler;
import zenmeto.cn.xiaohui.scan.ScanException;
import zenmeto.cn.xiaohui.scan.ScanResult;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import zenmeto.cn.xiaohui.im.emoji.EmojiPacketMangerActivity;
import zenmeto.cn.xiaohui.system.CheckForUpdateResult;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.mvvm.Utils.TextViewSpanUtil;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickOutputBean;
import zenmeto.cn.xiaohui.mvvm.dialog.NoticeDialog;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ChatRoomViewModel;
import zenmeto.cn.xiaohui.utils.ClickTimeUtil;
import zenmeto.com.xhbizlib.utils.RxTimeUtils;
import org.json.JSONObject;

/**
 * Base adapter for chat message lists; it holds state shared by the concrete chat adapters, such
 * as the skin, the long-click and speak limits, and the disposables.
 * <p>
 * Base adapter for the chat message list. It turns each integer view type into a view holder. Most
 * bubble types are wrapped in a shared RelativeLayout so they can sit beside the selection
 * control; tip, notice and card types are returned unwrapped.
 * <p>
 * Binds chat messages from a SortedList to their holders by holder type. It also draws the shared
 * time header and the multi-select checkbox layout.
 * <p>
 * 此类集合了各种消息的Holder，直接拿来用就可以了。
 * <p>
 * Base adapter for the chat list. Each holder binds one message into the send or receive half of a
 * two-sided layout, so every bind sets the visibility of both halves.
 * <p>
 * Base adapter for chat messages. It holds the message view holders and the long-press popup
 * helper they share.
 * <p>
 * 聊天消息列表的Adapter
 */
// Adapter that shows the messages of a chat screen: text, file, tip, unsupported-type and
// sticker-shop message views and their click handling.
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * These hold the numbers that getItemViewType returns as literals for speech-recognized text
     * (33), notice-board messages (34) and scan-login errors (35). onCreateViewHolder also
     * compares against the bare literals, so the numbers themselves are what link a content kind
     * to its holder.
     */
    protected static final int VIEW_TYPE_33 = 33;
    protected static final int VIEW_TYPE_34 = 34;
    protected static final int VIEW_TYPE_35 = 35;
    /**文本默认间隔的margin定义*/
    protected static final int TYPE_TEXT_DEFAULT_MARGIN = 4;
    protected static final int AVATAR_RES_ID = 38;
    protected static final int VIEW_TYPE_STATUS = 39;
    private static final int VIEW_TYPE_3 = 3;
    private static final int VIEW_TYPE_5 = 5;
    /**
     * The value -1 is what getItemViewType returns when no content class or template name matches.
     * onCreateViewHolder has no branch for it, so those rows fall through to the
     * unsupported-message holder at the end of that method.
     */
    private static final int noViewType = -1;
    private static final int VIEW_TYPE_12 = 12;
    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes.
     * 5 × 60 × 1000 = 300000 ms, the gap that starts a new time header.
     */
    public static final int TIME_GAP_MILLIS = 1000 * 60 * 5;
    private static final int VIEW_TYPE_41 = 41;
    private static final int VIEW_TYPE_21 = 21;
    private static final int VIEW_TYPE_22 = 22;
    private static final int VIEW_TYPE_25 = 25;
    private static final int VIEW_TYPE_40 = 40;
    private static final int VIEW_TYPE_36 = 36;
    private static final int VIEW_TYPE_37 = 37;
    private static final int VIEW_TYPE_42 = 42;
    private static final int VIEW_TYPE_43 = 43;
    private static final int VIEW_TYPE_44 = 44;
    private static final int VIEW_TYPE_45 = 45;
    private static final int VIEW_TYPE_46 = 46;
    private static final int VIEW_TYPE_47 = 47;
    private static final int VIEW_TYPE_48 = 48;
    private static final int VIEW_TYPE_49 = 49;
    private static final int VIEW_TYPE_50 = 50;
    private static final int VIEW_TYPE_51 = 51;
    private static final String TAG = "AbstractChatMsgAdapter";
    /**
     * The emoji-add error callback compares against a literal with the same text. When the code is
     * "502" it shows the emoji_add_limit_tx message instead of the generic add-to-board failure
     * toast.
     */
    private static final String errorCode502 = "502";
    /**
     * View type ids are handed to RecyclerView as item view types, so each one must map to a
     * single kind of holder.
     * View-type values must stay distinct, including TYPE_IMAGE_RIGHT (7) and TYPE_FILE_RIGHT (9)
     * below, since RecyclerView chooses and reuses holders by them.
     */
    /** 文本消息 */
    protected static final int VIEW_TYPE_TEXT = 1;
    /** 图片消息 */
    protected static final int VIEW_TYPE_IMAGE = 2;
    /**
     * canForwardPlus refuses items whose view type equals this value. getItemViewType returns 6
     * for desktop-live cloud shares, and onCreateViewHolder turns 6 into
     * ShareDesktopLiveMsgViewHolder, so the name does not describe what the number selects here.
     */
    protected static final int VIEW_TYPE_FILE = 6;
    /**当前用户右侧图片消息*/
    public static final int TYPE_IMAGE_RIGHT = 7;
    /** 视频消息 */
    protected static final int VIEW_TYPE_VIDEO = 8;
    /** 当前用户右侧文件消息 */
    public static final int TYPE_FILE_RIGHT = 9;
    /**自定义名片消息*/
    protected static final int VIEW_TYPE_CARD = 10;
    /**位置消息*/
    protected static final int VIEW_TYPE_LOCATION = 13;
    /**不支持消息展示*/
    protected static final int TYPE_UNSUPPORTED = 14;
    /**语音消息*/
    protected static final int VIEW_TYPE_VOICE = 11;
    /**分享消息*/
    protected static final int VIEW_TYPE_SHARE = 15;
    /**图片消息无法下载提示消息*/
    protected static final int TYPE_DOWNLOAD_TIP = 16;
    protected static final int VIEW_TYPE_NOTICE = 17;
    protected static final int TYPE_PLACEHOLDER = 18;
    /**
     * getItemViewType returns this value for IMImageFireContent. onCreateViewHolder maps 19 to
     * ImageFireMsgViewHolder, whose checkbox is disabled at bind time.
     */
    protected static final int VIEW_TYPE_SHARE2 = 19;
    /**
     * getItemViewType returns this value for text whose string type extra is downloaded_tip.
     * onCreateViewHolder maps 20 to the unwrapped DownloadFileTipViewHolder.
     */
    protected static final int VIEW_TYPE_SPEECH = 20;
    protected static final int VIEW_TYPE_PROMPT = 23;
    protected static final int REQUEST_CODE_VIDEO_PLAY = 24;
    protected static final int VIEW_TYPE_OFFICIAL_FILE = 26;
    protected static final int VIEW_TYPE_ALBUM = 27;
    protected static final int VIEW_TYPE_SYSTEM = 28;
    protected static final int VIEW_TYPE_NOTIFY = 29;
    protected static final int VIEW_TYPE_30 = 30;
    protected static final int VIEW_TYPE_31 = 31;
    /**和多人会话相关的标识*/
    protected static final int FLAG_MULTI_CHAT = 32;
    /**
     * This is the host screen. It supplies the context for inflation, dialogs and started
     * activities, owns the multi-select flag and the set of selected items, and exposes chatRoom,
     * which most room checks in this class read.
     */
    public final AbstractChatActivity chatActivity;
    /**
     * Item order comes from the SortedList callback supplied when this list is built, not from
     * insertion order.
     * Adapter positions index straight into this list. Both the current message and the time-gap
     * neighbour at position - 1 are read from it.
     */
    protected SortedList<AbstractIMMessage> messages;
    private GroupControlListener groupControlListener;
      /**
       * Created on the first showPrintDialog call and reused afterwards, so the same fragment
       * instance is shown each time official-cloud files are printed.
       */
      PrintDialog printDialog;
    /**
     * Created on the first showForwardDialog call and reused. It is shown when an overdue
     * official-cloud file is shared.
     */
    ForwardDialog forwardDialog;
    /**
     * Supplied by the owner at construction. Authorization requests and URL-click processing add
     * their subscriptions here only when it is non-null, so disposing the composite ends them
     * together.
     */
    protected CompositeDisposable disposables;
    /**
     * When true, the long-press handlers of the call-record, rich-text, cloud-share,
     * authorization, file, video and official-image holders return true at once. The press is
     * consumed without opening a menu.
     */
    private boolean limitLongClick;
    private boolean limitSpeak;
    /**
     * Captured once in the constructor. Holders read it for cloud-share icons and file-type icons,
     * whereas loadBubbleDrawable and some holder constructors query SkinService again on each
     * call.
     */
    private final SkinEntity skinEntity;
    /**
     * Overwritten each time RecyclerView creates a video-meeting holder, so it refers to the most
     * recently created one and not to any particular row.
     */
    ShareVideoMeetingMsgViewHolder shareVideoMeetingHolder;
    protected SpeechRecognizeMsgViewHolder.AudioProgressControlHolder audioProgressHolder;
    protected VoiceMsgDisplayViewHolder.AudioProgressControlHolder voiceProgressHolder;
    /**
     * 搜索聊天消息的 关键字
     */
    private String searchKey;
    /**
     * 要高亮显示的消息的historyId
     */
    private long highlightHistoryId;

    protected   boolean flagK ;
    /**
     * Together with flagT, this gates the switch-to-single-chat item in the file and
     * official-image menus. The item appears only with flagL true, flagT false, a multi-chat type
     * of 1 and a chat room on the activity.
     */
    protected   boolean flagL ;
    /**
     * Set through setChatRoom and separate from chatActivity.chatRoom. In this class only the
     * invite-cancel flow in TipMsgViewHolder reads it, and that flow skips sending the removal tip
     * when it is null.
     */
    protected ChatRoomEntity chatRoom;
    /**
     * Each holder replaces this with a new popup when it opens a long-press menu, so
     * closeMsgFunctionDialog hides only the latest one. VideoMsgViewHolder.showPopMenu keeps its
     * popup in a local variable, which this field never holds.
     */
    protected ChatMsgLongClickPopUtil longClickPopUtil;
    /**
     * Set by setGroupNickname and used like the user's own name. TipMsgViewHolder swaps it with
     * the "you" text and back, and the file intents pass it on. The empty default makes those
     * TextUtils.isEmpty checks skip the swap.
     */
    protected String groupNickname = "";
    protected boolean flagR;
    protected boolean flagS;
    protected boolean flagT;
    
    /**
     * Keeps the activity and the disposable set and snapshots the skin. messages stays null until
     * setMessages runs, and getItemCount reads it directly, so setMessages must come before the
     * adapter is attached to a list.
     */
    public AbstractChatMsgAdapter(AbstractChatActivity chatActivity, CompositeDisposable disposables) {
        this.chatActivity = chatActivity;
        skinEntity = SkinService.getSkinEntity();
        this.disposables = disposables;
    }
    /**
     * Created by addGroupNickNameMap on its first non-null pair. Until then it is null, and
     * showTargetNickName treats a null map like a cache miss and loads the name.
     */
    private ConcurrentHashMap<String, String> cache;
    /**
     * Each entry includes the leading dot, so a match must be made against the extension with its
     * dot.
     * 可打印的文件扩展名
     */
    private final String[] documentExtensions = {".pdf", ".doc", ".docx", ".ps"};

    public boolean isLimitLongClick() {
        return limitLongClick;
    }

    public void setLimitLongClick(boolean limitLongClick) {
        this.limitLongClick = limitLongClick;
    }

    public boolean isLimitSpeak() {
        return limitSpeak;
    }

    public void setLimitSpeak(boolean limitSpeak) {
        this.limitSpeak = limitSpeak;
    }

    /**
     * The adapter keeps no copy of the mode. Both accessors go to the activity, so holders and the
     * activity read the same flag.
     */
    public boolean isMultiSelectMode() {
        return chatActivity.isMultiSelectMode();
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        chatActivity.setMultiSelectMode(multiSelectMode);
    }

    public  SkinEntity getSkinEntity(){
        return skinEntity;
    }
    protected boolean selectionEnabled;

    /**
     * Maps each type number from getItemViewType to a holder. For wrapped types the layout is
     * inflated against parent, added to rootView right of the checkbox with match-parent params,
     * and the holder receives rootView. Withdraw notices, tips, call records, embeds, download
     * tips, friend requests and the later notice and card types get the bare view. Any number
     * without a branch, -1 included, yields UnsupportViewHolder.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeInt) {
        // The wrapper is inflated before the branch so that every wrapped type can add its own
        // layout into it. Because it is inflated with a null parent, no layout params are
        // generated for the wrapper's root here.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(chatActivity).inflate(R.layout.listitem_chat_wrapper, null);
        // getItemViewType returns 11 for any withdrawn message, whatever its content, so withdrawn
        // messages of every kind are created here with the withdraw tip layout.
        if (typeInt == 11){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_withdraw_tip, parent, false);
            return new WithdrawMsgViewHolder(this, view);
        }else if (typeInt == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_text, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Placing the bubble to the right of cb_isSelected lets the checkbox occupy the left
            // edge in multi-select. The same rule is repeated for every wrapped type below.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new zenmeto.cn.xiaohui.im.TextMsgViewHolder(this, rootView);
        } else if (typeInt == 40) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_quote_text, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new QuoteTextMsgViewHolder(this, rootView);
        } else if (typeInt == 33) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_speech_recognize, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new SpeechRecognizeMsgViewHolder(this, rootView, chatActivity);
        } else if (typeInt == 24) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_rich_text, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new RichTextMsgViewHolder(rootView);
        } else if (typeInt == 28) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_xh_pay, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new XhPayMsgViewHolder(this, rootView);
        } else if (typeInt == 31) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_xh_welfare, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new XhWelfareMsgViewHolder(this, rootView);
        } else if (typeInt == 32) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_cloud_pwdexpire, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new CloudPwdExpireMsgViewHolder(this, rootView);
        } else if (typeInt == 35) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_scan_login_error, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ScanLoginErrorMsgViewHolder(this, rootView);
        } else if (typeInt == 30) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_pwd_cloud, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new PWDCloudViewHolder(this, rootView);
        } else if (typeInt == 3) {
            return createImageViewHolder(parent,rootView);
        } else if (typeInt == 23) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_chatshare_officecloud_image, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ImageMsgOfficialViewHolder(rootView);
        } else if (typeInt == 18) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_video, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new VideoMsgViewHolder(rootView);
        } else if (typeInt == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_desktop, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ShareCloudAccountMsgViewHolder(rootView);
        } else if (typeInt == 27) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_authxz, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new AuthXzMsgViewHolder(rootView);
        } else if (typeInt == 6) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_desktop_live, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ShareDesktopLiveMsgViewHolder(this, rootView);
        } else if (typeInt == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_file, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new FileMsgViewHolder(rootView);
        } else if (typeInt == 12) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_video_metting, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            shareVideoMeetingHolder = new ShareVideoMeetingMsgViewHolder(this, rootView);
            return shareVideoMeetingHolder;
        } else if (typeInt == 41) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_video_metting_assistant, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ShareVideoMeetingAssistantMsgViewHolder(this, rootView);
        }else if (typeInt == 9) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chatlet_web, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ComplexChatletBubbleMsgViewHolder(this, rootView);
        } else if (typeInt == 10) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_tip, parent, false);
            return new ComplexChatletTipMsgViewHolder(this, view);
        } else if (typeInt == 13) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_voice, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new VoiceMsgDisplayViewHolder(this, rootView, chatActivity);
        } else if (typeInt == 14) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_image, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new StickerMsgDisplayViewHolder(this, rootView);
        } else if (typeInt == 7) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_chatlet_leave, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new SimpleChatletBubbleMsgViewHolder(this, rootView);
        } else if (typeInt == 8) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_tip, parent, false);
            return new SimpleChatletTipMsgViewHolder(this, view);
        } else if (typeInt == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_tip, parent, false);
            return new TipMsgViewHolder(view);
        } else if (typeInt == 26) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_text, parent, false);
            return new AudioVideoViewHolder(view);
        } else if (typeInt == 15) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_embedment_web, parent, false);
            return new EmbedmentMsgViewHolder(view, this);
        } else if (typeInt == 16) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_msg_forward_url, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ForwardUrlMsgViewHolder(rootView, this);
        } else if (typeInt == 17) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sendbacklog, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new BacklogMsgViewHolder(rootView, this);
        } else if (typeInt == 19) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_share_image, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ImageFireMsgViewHolder(rootView, this);
        } else if (typeInt == 20) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_download_file_tip, parent, false);
            return new DownloadFileTipViewHolder(view);
        } else if (typeInt == 21) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcomingtask_viewholder, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new BacklogTaskMsgViewHolder(rootView, this);
        } else if (typeInt == 25) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_request_viewholder, parent, false);
            return new FriendRequestMsgViewHolder(view, this);
        } else if (typeInt == 29) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_friend_request_robot_viewholder, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new RobotFriendRequestMsgViewHolder(rootView, this);
        } else if (typeInt == 22) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_card_viewholder, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new PersonalCardMsgViewHolder(rootView, this);
        } else if (typeInt == 34) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_board_message, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new NoticeBoardMsgViewHolder(rootView, this);
        } else if (typeInt == 36) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_network_error_message, parent, false);
            return new NetWorkMsgViewHolder(this, view);
        } else if (typeInt == 42) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background_push_message, parent, false);
            return new BackgroundPushMsgViewHolder(this, view);
        }else if (typeInt == 37) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_print_message, parent, false);
            return new CloudPrintMsgViewHolder(this, view);
        }else if (typeInt == 38) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_print_notice, parent, false);
            return new CloudPrintNoticeViewHolder(this, view);
        }else if (typeInt == 39) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_update_app, parent, false);
            return new ScanUpdateAppViewHolder(this, view);
        }else if (typeInt == 43) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_codedigger, parent, false);
            return new CodeDiggerTypeViewHolder(this, view);
        }else if (typeInt == 44) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_cloud_file_export, parent, false);
            return new CloudFileExportApproveViewHolder(this, view);
        }else if (typeInt == 45) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_project_consult, parent, false);
            return new YesPMPProjectConsultViewHolder(this, view);
        }
        else if (typeInt == 46) {
            // Type 46 is the sticker-shop card. Its holder is static and receives the adapter
            // explicitly, since it has no enclosing instance.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_store_layout, parent, false);
            return new EmojiStickerShopViewHolder(view, this);
        } else if (typeInt == 47) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_share_image, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new StickerShopMsgDisplayViewHolder(this, rootView);
        } else if (typeInt==49){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_assitant_approve, parent, false);
            return new CommonAssistantApproveMsgViewHolder(view, this);
        } else if (typeInt==48){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_assitant_notice, parent, false);
            return new CommonAssistantNoticeMsgViewHolder(view, this);
        } else if (typeInt == 51) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_friend_approve, parent, false);
            return new CommonFriendApproveMsgViewHolder(view, this);
        } else if (typeInt == 50) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_friend_notice, parent, false);
            return new CommonFriendNoticeMsgViewHolder(view, this);
        }
        //默认未知消息提示
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_chat_unsupported, parent, false);
        // UnsupportViewHolder does not extend AbstractMsgViewHolder, so bindCommonLayout skips it.
        // onBindViewHolderSafe computes its time header in a branch of its own.
        return new UnsupportViewHolder(view);
    }

    protected boolean dirty;

    /**
     * Partial rebind. With no payloads the full bind runs. With payloads, only the checkbox is
     * synced to the activity's selection by message id. Quote holders then refresh a sub-quote
     * when the first payload is an IMQuoteSubMsgContent, and text holders redo their quote
     * highlight.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                onBindViewHolderSafe(holder, position);
            }
        } else {
            AbstractIMMessage message = messages.get(position);
            try {
                // Any exception while updating the checkbox, such as a null view from a layout
                // without cb_isSelected, is printed. The payload-specific updates below still run.
                CheckBox selectCheckBox = holder.itemView.findViewById(zenmeto.cn.xiaohui.R.id.cb_isSelected);
                selectCheckBox.setChecked(chatActivity.containSelectedItem(message.getMessageId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // QuoteTextMsgViewHolder is tested first because it extends the im-package
            // TextMsgViewHolder, which the third branch would otherwise match and treat as plain
            // text.
            if (holder instanceof QuoteTextMsgViewHolder) {
                if (CommonUtils.isListNotEmpty(payloads) && payloads.get(0) instanceof IMQuoteSubMsgContent) {
                    QuoteTextMsgViewHolder textQuoteHolder = (QuoteTextMsgViewHolder) holder;
                    textQuoteHolder.updateWithdrawSubContent(message, (IMQuoteSubMsgContent) payloads.get(0));
                }
            } else if (holder instanceof TextMsgViewHolder) {
                TextMsgViewHolder textMsgViewHolder = (TextMsgViewHolder) holder;
                textMsgViewHolder.updateQuoteHighLight(message);
            } else if (holder instanceof zenmeto.cn.xiaohui.im.TextMsgViewHolder) {
                zenmeto.cn.xiaohui.im.TextMsgViewHolder textMsgViewHolder = (zenmeto.cn.xiaohui.im.TextMsgViewHolder) holder;
                textMsgViewHolder.updateQuoteHighLight(message);
            }
        }
    }
    /**
     * Full bind. An instanceof chain hands the message to its holder. Many branches disable the
     * checkbox so that kind cannot be selected, while chatlet, voice and URL branches enable it
     * only when canForward holds. Quote holders have no branch of their own and go through the
     * im-package text branch, which calls their overridden setData.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, int position) {
        AbstractIMMessage message = messages.get(position);
        // A null entry is logged and left unbound, so the holder keeps whatever it last showed.
        if (message == null){
            Log.e("AbstractChatMsgAdapter","msg is null");
            return;
        }
        if (holder instanceof WithdrawMsgViewHolder) {
            WithdrawMsgViewHolder withdrawHolder = (WithdrawMsgViewHolder) holder;
            withdrawHolder.setData(message);
            withdrawHolder.timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(message.getCreateTime()),false));
            if (position == 0) {
                // 第一条消息，强制显示时间，无论时间间隔
                withdrawHolder.timeLayout.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage prevMessage = messages.get(position - 1);
                // Example: messages created 299000 ms apart stay under TIME_GAP_MILLIS (300000),
                // so the header hides; at 301000 ms apart it shows. Math.abs gives the same answer
                // whichever of the two is older.
                long timeDiff = Math.abs(message.getCreateTime() - prevMessage.getCreateTime());
                if (timeDiff > TIME_GAP_MILLIS) {
                    // 时间间隔大于阈值，显示时间
                    withdrawHolder.timeLayout.setVisibility(View.VISIBLE);
                } else {
                    // 时间间隔小于阈值，隐藏时间
                    withdrawHolder.timeLayout.setVisibility(View.GONE);
                }
            }
        }else if (holder instanceof TextMsgViewHolder) {
            TextMsgViewHolder textViewHolder = (TextMsgViewHolder) holder;
            // createMultiSelectClickListener returns null outside multi-select, so this also
            // removes any click listener left by an earlier bind that ran in that mode.
            textViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            // The tag is how the multi-select listener finds its message, because that listener
            // reads v.getTag() at click time instead of capturing the message.
            textViewHolder.itemView.setTag(message);
            textViewHolder.setData(message);
        } else if (holder instanceof zenmeto.cn.xiaohui.im.TextMsgViewHolder) {
            zenmeto.cn.xiaohui.im.TextMsgViewHolder textViewHolder = (zenmeto.cn.xiaohui.im.TextMsgViewHolder) holder;
            textViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            textViewHolder.itemView.setTag(message);
            textViewHolder.setData(message);
        } else if(holder instanceof SpeechRecognizeMsgViewHolder){
            SpeechRecognizeMsgViewHolder speechRecognizeMsgViewHolder = (SpeechRecognizeMsgViewHolder) holder;
            speechRecognizeMsgViewHolder.itemView.setTag(message);
            if (speechRecognizeMsgViewHolder.selectCheckBox != null) {
                // Disabling the checkbox keeps speech-recognized messages out of multi-select. The
                // null check covers layouts without the checkbox.
                speechRecognizeMsgViewHolder.selectCheckBox.setEnabled(false);
            }
            speechRecognizeMsgViewHolder.setData(message);
        }  else if (holder instanceof XhPayMsgViewHolder) {
            XhPayMsgViewHolder msgViewHolder = (XhPayMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof XhWelfareMsgViewHolder) {
            XhWelfareMsgViewHolder msgViewHolder = (XhWelfareMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof CloudPwdExpireMsgViewHolder) {
            CloudPwdExpireMsgViewHolder msgViewHolder = (CloudPwdExpireMsgViewHolder) holder;
            // This holder's setData is called only on API level M and above. Its checkbox is
            // disabled either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                msgViewHolder.setData(message);
            }
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        }  else if (holder instanceof ScanLoginErrorMsgViewHolder) {
            ScanLoginErrorMsgViewHolder msgViewHolder = (ScanLoginErrorMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof PWDCloudViewHolder) {
            PWDCloudViewHolder msgViewHolder = (PWDCloudViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof AudioVideoViewHolder) {
            AudioVideoViewHolder audioViewHolder = (AudioVideoViewHolder) holder;
            audioViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            audioViewHolder.itemView.setTag(message);
            audioViewHolder.setData(message);
            if (audioViewHolder.selectCheckBox != null) {
                audioViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof RichTextMsgViewHolder) {
            RichTextMsgViewHolder   richViewHolder = (RichTextMsgViewHolder) holder;
            richViewHolder.setData(message);
            if (richViewHolder.selectCheckBox != null) {
                richViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof ImageMsgViewHolder) {
            ImageMsgViewHolder imgViewHolder = (ImageMsgViewHolder) holder;
            imgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            imgViewHolder.itemView.setTag(message);
            imgViewHolder.setData(message);
        } else if (holder instanceof ImageMsgOfficialViewHolder) {
            ImageMsgOfficialViewHolder imgViewHolder = (ImageMsgOfficialViewHolder) holder;
            imgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            imgViewHolder.itemView.setTag(message);
            imgViewHolder.setData(message);
        }else if (holder instanceof VideoMsgViewHolder) {
            VideoMsgViewHolder videoViewHolder = (VideoMsgViewHolder) holder;
            videoViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            videoViewHolder.itemView.setTag(message);
            videoViewHolder.bindData(position,message);
        } else if (holder instanceof FileMsgViewHolder) {
            FileMsgViewHolder fileViewHolder = (FileMsgViewHolder) holder;
            fileViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            fileViewHolder.itemView.setTag(message);
            fileViewHolder.setData(message);
        } else if (holder instanceof ShareDesktopLiveMsgViewHolder) {
            ShareDesktopLiveMsgViewHolder shareViewHolder = (ShareDesktopLiveMsgViewHolder) holder;
            shareViewHolder.setData(message);
            if (shareViewHolder.selectCheckBox != null) {
                shareViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof ShareVideoMeetingMsgViewHolder) {
            ShareVideoMeetingMsgViewHolder shareViewHolder = (ShareVideoMeetingMsgViewHolder) holder;
            shareViewHolder.setData(message);
            if (shareViewHolder.selectCheckBox != null) {
                shareViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof ShareVideoMeetingAssistantMsgViewHolder) {
            ShareVideoMeetingAssistantMsgViewHolder shareViewHolder = (ShareVideoMeetingAssistantMsgViewHolder) holder;
            shareViewHolder.setData(message);
            if (shareViewHolder.selectCheckBox != null) {
                shareViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof AuthXzMsgViewHolder) {
            AuthXzMsgViewHolder authXzViewHolder = (AuthXzMsgViewHolder) holder;
            authXzViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            authXzViewHolder.itemView.setTag(message);
            authXzViewHolder.setData(message);
        } else if (holder instanceof ShareCloudAccountMsgViewHolder) {
            ShareCloudAccountMsgViewHolder shareViewHolder = (ShareCloudAccountMsgViewHolder) holder;
            shareViewHolder.setData(message);
            if (shareViewHolder.selectCheckBox != null) {
                shareViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof SimpleChatletBubbleMsgViewHolder) {
            SimpleChatletBubbleMsgViewHolder simpleChatletBubbleMsgViewHolder = (SimpleChatletBubbleMsgViewHolder) holder;
            simpleChatletBubbleMsgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            simpleChatletBubbleMsgViewHolder.itemView.setTag(message);
            simpleChatletBubbleMsgViewHolder.setData(message);
            if (simpleChatletBubbleMsgViewHolder.selectCheckBox != null) {
                // Chatlet bubbles can be ticked only when the message itself allows forwarding.
                // The same rule applies to the complex chatlet, voice and forwarded-URL branches
                // below.
                simpleChatletBubbleMsgViewHolder.selectCheckBox.setEnabled(message.canForward());
            }
        } else if (holder instanceof SimpleChatletTipMsgViewHolder) {
            SimpleChatletTipMsgViewHolder simpleChatletTipMsgViewHolder = (SimpleChatletTipMsgViewHolder) holder;
            simpleChatletTipMsgViewHolder.setData(message);
        } else if (holder instanceof ComplexChatletBubbleMsgViewHolder) {
            ComplexChatletBubbleMsgViewHolder complexChatletBubbleMsgViewHolder = (ComplexChatletBubbleMsgViewHolder) holder;
            complexChatletBubbleMsgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            complexChatletBubbleMsgViewHolder.itemView.setTag(message);
            complexChatletBubbleMsgViewHolder.setData(message);
            if (complexChatletBubbleMsgViewHolder.selectCheckBox != null) {
                complexChatletBubbleMsgViewHolder.selectCheckBox.setEnabled(message.canForward());
            }
        } else if (holder instanceof ComplexChatletTipMsgViewHolder) {
            ComplexChatletTipMsgViewHolder complexChatletTipMsgViewHolder = (ComplexChatletTipMsgViewHolder) holder;
            complexChatletTipMsgViewHolder.setData(message);
        } else if (holder instanceof VoiceMsgDisplayViewHolder) {
            VoiceMsgDisplayViewHolder voiceMsgHolder = (VoiceMsgDisplayViewHolder) holder;
            voiceMsgHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            voiceMsgHolder.itemView.setTag(message);
            voiceMsgHolder.setData(message);
            if (voiceMsgHolder.selectCheckBox != null) {
                voiceMsgHolder.selectCheckBox.setEnabled(message.canForward());
            }
        } else if (holder instanceof StickerMsgDisplayViewHolder) {
            StickerMsgDisplayViewHolder stickerHolder = (StickerMsgDisplayViewHolder) holder;
            stickerHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            stickerHolder.itemView.setTag(message);
            stickerHolder.setData(message);
        }else if (holder instanceof TipMsgViewHolder) {
            TipMsgViewHolder tipMsgHolder = (TipMsgViewHolder) holder;
            // Tip holders receive the position because they read the previous message themselves
            // to decide on the time header.
            tipMsgHolder.setData(message,position);
        }else if (holder instanceof DownloadFileTipViewHolder) {
            ((DownloadFileTipViewHolder) holder).setData(message, position);
        }else if (holder instanceof EmbedmentMsgViewHolder) {
            EmbedmentMsgViewHolder embedmentMsgHolder = (EmbedmentMsgViewHolder) holder;
            embedmentMsgHolder.setData(message);
        } else if (holder instanceof ForwardUrlMsgViewHolder) {
            ForwardUrlMsgViewHolder urlMsgViewHolder = (ForwardUrlMsgViewHolder) holder;
            urlMsgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            urlMsgViewHolder.itemView.setTag(message);
            urlMsgViewHolder.setData(message);
            if (urlMsgViewHolder.selectCheckBox != null) {
                urlMsgViewHolder.selectCheckBox.setEnabled(message.canForward());
            }
        } else if (holder instanceof BacklogMsgViewHolder) {
            BacklogMsgViewHolder msgViewHolder = (BacklogMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof ImageFireMsgViewHolder) {
            ImageFireMsgViewHolder msgViewHolder = (ImageFireMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof  BacklogTaskMsgViewHolder){
            BacklogTaskMsgViewHolder msgViewHolder = (BacklogTaskMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof PersonalCardMsgViewHolder) {
            PersonalCardMsgViewHolder msgViewHolder = (PersonalCardMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof FriendRequestMsgViewHolder) {
            ((FriendRequestMsgViewHolder) holder).setData(message);
        } else if (holder instanceof RobotFriendRequestMsgViewHolder) {
            RobotFriendRequestMsgViewHolder requestHolder = (RobotFriendRequestMsgViewHolder) holder;
            requestHolder.setData(message);
            if (requestHolder.selectCheckBox != null) {
                requestHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof NoticeBoardMsgViewHolder) {
            //公告消息
            NoticeBoardMsgViewHolder noticeViewHolder = (NoticeBoardMsgViewHolder) holder;
            noticeViewHolder.setData(message);
            if (noticeViewHolder.selectCheckBox != null) {
                noticeViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof UnsupportViewHolder){
            UnsupportViewHolder unsupportViewHolder = (UnsupportViewHolder) holder;
            unsupportViewHolder.setData(message,chatActivity);
            unsupportViewHolder.timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(message.getCreateTime()),false));
            if (position == 0) {
                // 第一条消息，强制显示时间，无论时间间隔
                unsupportViewHolder.timeContainer.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage prevMessage = messages.get(position - 1);
                long timeDiff = Math.abs(message.getCreateTime() - prevMessage.getCreateTime());
                if (timeDiff > TIME_GAP_MILLIS) {
                    // 时间间隔大于阈值，显示时间
                    unsupportViewHolder.timeContainer.setVisibility(View.VISIBLE);
                } else {
                    // 时间间隔小于阈值，隐藏时间
                    unsupportViewHolder.timeContainer.setVisibility(View.GONE);
                }
            }
        }else if (holder instanceof NetWorkMsgViewHolder) {
            NetWorkMsgViewHolder netWorkMsgViewHolder = (NetWorkMsgViewHolder) holder;
            netWorkMsgViewHolder.setData(message);
        }else if (holder instanceof BackgroundPushMsgViewHolder){
            BackgroundPushMsgViewHolder backgroundPushMsgViewHolder = (BackgroundPushMsgViewHolder) holder;
            backgroundPushMsgViewHolder.setData(message);
        }else if (holder instanceof CloudPrintMsgViewHolder){
            CloudPrintMsgViewHolder cloudPrintMsgViewHolder = (CloudPrintMsgViewHolder) holder;
            cloudPrintMsgViewHolder.setData(message);
        }else if (holder instanceof CloudPrintNoticeViewHolder){
            CloudPrintNoticeViewHolder cloudPrintNoticeViewHolder = (CloudPrintNoticeViewHolder) holder;
            cloudPrintNoticeViewHolder.setData(message);
        }else if (holder instanceof ScanUpdateAppViewHolder){
            ScanUpdateAppViewHolder scanUpdateAppViewHolder = (ScanUpdateAppViewHolder) holder;
            scanUpdateAppViewHolder.setData(message);
        }else if (holder instanceof CodeDiggerTypeViewHolder){
            CodeDiggerTypeViewHolder codeDiggerTypeViewHolder = (CodeDiggerTypeViewHolder) holder;
            codeDiggerTypeViewHolder.setData(message);
        } else if (holder instanceof CloudFileExportApproveViewHolder){
            CloudFileExportApproveViewHolder cloudFileExportApproveViewHolder = (CloudFileExportApproveViewHolder) holder;
            cloudFileExportApproveViewHolder.setData(message);
        } else if (holder instanceof YesPMPProjectConsultViewHolder){
            YesPMPProjectConsultViewHolder yesPMPProjectConsultViewHolder = (YesPMPProjectConsultViewHolder) holder;
            yesPMPProjectConsultViewHolder.setData(message);
        }
        else if (holder instanceof EmojiStickerShopViewHolder) {
            EmojiStickerShopViewHolder emojiStickerHolder = (EmojiStickerShopViewHolder) holder;
            emojiStickerHolder.setData(message, position);
        } else if (holder instanceof StickerShopMsgDisplayViewHolder) {
            StickerShopMsgDisplayViewHolder infoViewHolder = (StickerShopMsgDisplayViewHolder) holder;
            infoViewHolder.setData(message);
        } else if (holder instanceof CommonFriendNoticeMsgViewHolder){
            CommonFriendNoticeMsgViewHolder friendNoticeViewHolder = (CommonFriendNoticeMsgViewHolder) holder;
            friendNoticeViewHolder.setData(message);
        }else if (holder instanceof CommonFriendApproveMsgViewHolder){
            CommonFriendApproveMsgViewHolder approveViewHolder = (CommonFriendApproveMsgViewHolder) holder;
            approveViewHolder.setData(message);
        }else if (holder instanceof CommonAssistantNoticeMsgViewHolder){
            CommonAssistantNoticeMsgViewHolder assistantViewHolder = (CommonAssistantNoticeMsgViewHolder) holder;
            assistantViewHolder.setData(message);
        }else if (holder instanceof CommonAssistantApproveMsgViewHolder){
            CommonAssistantApproveMsgViewHolder assistantApproveViewHolder = (CommonAssistantApproveMsgViewHolder) holder;
            assistantApproveViewHolder.setData(message);
        }

        // Runs for every holder type but acts only on AbstractMsgViewHolder subclasses. Several
        // holders also call it from their own setData, so for them the header and checkbox margins
        // are computed twice for one bind.
        bindCommonLayout(holder, position, message);
    }

    /**
     * Hook for subclasses. It inflates the image layout, attaches it right of the wrapper's
     * checkbox and passes the whole container to the holder, so the holder can find the checkbox
     * as well as the image views.
     */
    protected ImageMsgViewHolder createImageViewHolder(ViewGroup parent, RelativeLayout rl_container) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(zenmeto.cn.xiaohui.R.layout.listitem_chat_image, parent, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.RIGHT_OF, zenmeto.cn.xiaohui.R.id.cb_isSelected);
        rl_container.addView(itemView, params);
        return new ImageMsgViewHolder(rl_container);
    }

    /**
     * Shows the time header on the first row or when the gap to the previous row exceeds
     * TIME_GAP_MILLIS. It then moves the checkbox down to line up with the bubble: 60 dp or 38 dp
     * with a header, 22 dp or 2 dp without one. The larger value is used when a nickname line is
     * visible or the message is on the left.
     */
    protected void bindCommonLayout(RecyclerView.ViewHolder viewHolder, int position, AbstractIMMessage message) {
        if (viewHolder instanceof AbstractMsgViewHolder){
            AbstractMsgViewHolder holder = (AbstractMsgViewHolder) viewHolder;
            holder.timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(message.getCreateTime()),false));

            if (position == 0) {
                // 第一条消息，强制显示时间，无论时间间隔
                holder.timeView.setVisibility(View.VISIBLE);
            } else {
                // The previous message is read from the same SortedList as the current one. The
                // header therefore compares neighbours in display order, which the list's sort
                // callback defines.
                AbstractIMMessage prevMessage = messages.get(position - 1);
                long timeDiff = Math.abs(message.getCreateTime() - prevMessage.getCreateTime());
                if (timeDiff > TIME_GAP_MILLIS) {
                    // 时间间隔大于阈值，显示时间
                    holder.timeView.setVisibility(View.VISIBLE);
                } else {
                    // 时间间隔小于阈值，隐藏时间
                    holder.timeView.setVisibility(View.GONE);
                }
            }
            // 根据时间是否显示，调整勾选框的上边距
            if(holder.selectCheckBox != null && holder.rightNickname != null) {
                // The visibility set just above decides the branch, so the header rule and the
                // checkbox margin always agree for this bind.
                if(holder.timeView.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Example: with a header and a left message, the top margin is dp2px(60). For
                    // a right message whose nickname is hidden it is dp2px(38). Left and right
                    // margins are 5 dp in every case.
                    checkBoxParams.setMargins(DensityUtils.dp2px(chatActivity, 5.0F), DensityUtils.dp2px(chatActivity, (holder.rightNickname.getVisibility() == View.VISIBLE || message.isLeftMsg()) ? 60.0F : 38.0F), DensityUtils.dp2px(chatActivity, 5.0F), 0);
                    // New params replace the old ones on each bind, so margins from a previously
                    // bound message never carry over to a recycled holder.
                    checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.selectCheckBox.setLayoutParams(checkBoxParams);
                } else {
                    RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    checkBoxParams.setMargins(DensityUtils.dp2px(chatActivity, 5.0F), DensityUtils.dp2px(chatActivity,(holder.rightNickname.getVisibility() == View.VISIBLE || message.isLeftMsg()) ? 22.0F : 2.0F), DensityUtils.dp2px(chatActivity, 5.0F), 0);
                    checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.selectCheckBox.setLayoutParams(checkBoxParams);
                }
            }
        }
    }

    /**
     * Picks the type in a fixed order: withdrawn status first, then the content class by
     * instanceof, then extras for text content. An earlier instanceof test wins if content classes
     * extend one another. -1 means no match, and onCreateViewHolder turns that into the
     * unsupported holder.
     */
    @Override
    public int getItemViewType(int position) {
        AbstractIMMessage message = messages.get(position);
        // Withdrawn messages share one row type whatever their content. When a message is
        // withdrawn, its type changes, and RecyclerView gives the row a different holder on
        // rebind.
        if (IMMessageStatus.withdrawed.equals(message.getStatus())) {
            return 11;
        }
        AbstractIMMessageContent content = message.getContent();
        if (content instanceof IMImageContent) {
            IMImageContent imImageContent = (IMImageContent) content;
            // Official-cloud images get the file-style card (23); all other images get the
            // thumbnail holder (3).
            if (imImageContent.isFromOfficalCloud()) {
                return 23;
            }
            return 3;
        }
        if (content instanceof IMPayStatusContent) {
            return 28;
        }
        if (content instanceof IMWelfareContent) {
            return 31;
        }
        if (content instanceof IMCloudPwdExpireContent) {
            return 32;
        }
        if (content instanceof IMScanLoginErrorContent) {
            return 35;
        }
        if (content instanceof IMPWDCloudContent) {
            return 30;
        }
        if (content instanceof IMVideoContent) {
            return 18;
        }
        if (content instanceof IMBacklogContent) {
            return 17;
        }
        if (content instanceof IMUpcomingTaskContent) {
            return 21;
        }
        if (content instanceof IMAudioContent) {
            return 26;
        }
        // Quoted text is tested before IMTextContent, so quoted messages keep their own holder
        // even if IMQuoteTextContent is a kind of IMTextContent.
        if (content instanceof IMQuoteTextContent) {
            return 40;
        }
        if (content instanceof IMTextContent) {
            IMTextContent imTextContent = (IMTextContent) content;
            // A numeric type extra marks a cloud-account share. mapNumberToViewType turns the code
            // into a card type, and unknown codes give -1. Only when the extra is not a number is
            // it read again as a string.
            Number type = imTextContent.getNumberExtra("type");
            Boolean isAssistant = imTextContent.getBooleanExtra("assistant");
            if (type != null) {
                Integer viewType = mapNumberToViewType(type, isAssistant == null ? false : isAssistant);
                return viewType != null ? viewType : -1;
            } else {
                // A string type extra of downloaded_tip gives the download tip row (20). Any other
                // non-empty string gives the general tip row (4) before audioUrl is even checked.
                String cloudValue = imTextContent.getStringExtra("type");
                if (!TextUtils.isEmpty(cloudValue)) {
                    if (Objects.equals(cloudValue, "downloaded_tip")) {
                        return VIEW_TYPE_SPEECH;
                    } else {
                        return 4;
                    }
                }
                // With no type extra at all, a non-empty audioUrl extra turns the text into a
                // speech-recognition row (33).
                String zenmeTo = imTextContent.getStringExtra("audioUrl");
                if (!TextUtils.isEmpty(zenmeTo)) {
                    return 33;
                }
            }
            // Text with no deciding extras still becomes a tip row when its message type is tip.
            // Everything else is plain text (1).
            MessageType messageType = imTextContent.getMessageType();
            if (MessageType.tip == messageType) {
                return 4;
            }

            return 1;
        }
        if (content instanceof IMRichTextContent) {
            return 24;
        }
        if (content instanceof SIMFileContent) {
            return 5;
        }
        // Chatlet contents map to the numbers 7, 8, 9, 10, 13 and 14, some through named constants
        // and some as literals. Only the numbers link them to the branches in onCreateViewHolder.
        if (content instanceof IMSimpleChatletContent) {
            return TYPE_IMAGE_RIGHT;
        }
        if (content instanceof IMSimpleChatletTipContent) {
            return VIEW_TYPE_VIDEO;
        }
        if (content instanceof IMComplexChatletContent) {
            return 9;
        }
        if (content instanceof IMComplexChatletTipContent) {
            return 10;
        }
        if (content instanceof IMComplexChatletVoice) {
            return VIEW_TYPE_LOCATION;
        }
        if (content instanceof IMComplexChatletSticker) {
            return 14;
        }
        if (content instanceof ImEmbedmentContent) {
            return 15;
        }
        if (content instanceof ImForwardUrlContent) {
            return 16;
        }
        if (content instanceof IMImageFireContent) {
            return VIEW_TYPE_SHARE2;
        }
        if (content instanceof IMPersonalCardTextContent) {
            return 22;
        }
        // A friend request uses the robot request card (29) only when it has a friend id and its
        // type extra equals friend_invitation. Any other request, including one missing either
        // value, uses the plain request row (25).
        if (content instanceof ImFriendRequestContent) {
            ImFriendRequestContent imFriendRequestContent = (ImFriendRequestContent) content;
            String friendId = imFriendRequestContent.getFriendId();
            String type = imFriendRequestContent.getStringExtra("type");
            if (!TextUtils.isEmpty(friendId) && !TextUtils.isEmpty(type) && "friend_invitation".equals(type)) {
                return 29;
            }
            return 25;
        }
        if (content instanceof NoticeBoardMessageContent) {
            return 34;
        }
        if (content instanceof NetWorkMessageContent) {
            return 36;
        }
        if (content instanceof BackgroundPushMessageContent) {
            return 42;
        }
        if (content instanceof CloudPrintMessageContent) {
            return 37;
        }
        if (content instanceof CloudPrintNoticeContent) {
            return 38;
        }
        if (content instanceof ScanUpdateAppContent) {
            return 39;
        }
        if (content instanceof CodeDiggerContent) {
            return 43;
        }
        if (content instanceof CloudFileExportContent) {
            return 44;
        }
        if (content instanceof ProjectConsultContent) {
            return 45;
        }
        if (content instanceof EmojiStickerShopContent) {
            return 46;
        }
        if (content instanceof EmojiStickerContent) {
            return 47;
        }
        if (content instanceof CommonCarForFriendAndAssistantContent) {
            String templateType = ((CommonCarForFriendAndAssistantContent) content).getTemplateType();
            // Template names pick the card type. Names outside the four listed give -1 and so the
            // unsupported row.
            switch (templateType) {
                case "assistantApprove":
                    return 49;
                case "assistantNotice":
                    return 48;
                case "friendApprove":
                    return 51;
                case "friendNotice":
                    return 50;
                default:
                    return -1;
            }
        }
        return -1;
    }

    /**
     * Resolves a cloud-account code: desktop live gives 6, video meeting gives 41 for assistant
     * messages and 12 otherwise, authorization gives 27, and any other code known to
     * CloudAccountType gives 2. Unknown codes return null, which getItemViewType turns into -1.
     */
    private Integer mapNumberToViewType(Number codeNumber, boolean isAssistant) {
        if (CloudAccountType.DESKTOP_LIVE.is(codeNumber)) {
            return 6;
        }
        if (CloudAccountType.VIDEO_MEETING.is(codeNumber)) {
            if (isAssistant) {
                return 41;
            } else {
                return 12;
            }
        }
        if (CloudAccountType.AUTH_XZ.is(codeNumber)) {
            return 27;
        }
        CloudAccountType cloudAccountType = CloudAccountType.get(codeNumber);
        if (cloudAccountType != null) {
            return 2;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    /**
     * Loads the bundled default avatar into senderHeadView. The only input read is the current
     * user's head-shape preference: true keeps the square image, false circle-crops it.
     */
    public void showTargetAvatar(AbstractIMMessage message, View view, ImageView senderHeadView) {
        boolean headShape = UserService.getInstance().getCurrentUser().isUserHeadShape();
        if (headShape) {
            GlideApp.with(senderHeadView)
                    .load(R.drawable.default_normal_avator)
                    .into(senderHeadView);
        } else {
            GlideApp.with(senderHeadView)
                    .load(R.drawable.default_normal_avator)
                    .circleCrop()
                    .into(senderHeadView);
        }
    }

    /**
     * In multi-select mode a tap toggles the selection when canForwardPlus allows it, and does
     * nothing otherwise. Outside that mode it opens a profile using the current user's account and
     * true name from UserService, not values from the message.
     */
    protected void setAvatarClickListener(View anchor4Dialog, ImageView avatarView, AbstractIMMessage message) {

        avatarView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (isMultiSelectMode()) {
                    if (canForwardPlus(message)) {
                        handleItemClickInMultiSelectMode(message, anchor4Dialog);
                    }
                    return;
                }
                String account = UserService.getInstance().getCurrentUser().getImUser();
                String trueName = UserService.getInstance().getCurrentUser().getTrueName();
                openUserProfile(anchor4Dialog.getContext(), account, trueName);
            }
        });
    }

    /**
     * Public accounts look the user up through ChatUserService and open the contact page. Other
     * accounts look up the enterprise user and, on failure, open the unavailable-user page under
     * the given name. An empty name is first replaced with a fixed placeholder.
     */
    private void openUserProfile(Context context, String account, String trueName) {
        if (TextUtils.isEmpty(trueName)) {
            trueName = "用户";
        }

        if (UserService.getInstance().getCurrentUser().isPublic()) {
            ChatUserService.getInstance().getChatUser(account,
                    chatUser -> startContactInfoActivity(context, account, chatUser),
                    (code, msg) -> showGetChatUserError(context, code, msg));
        } else {
            // The name is copied into an effectively final local so the failure lambda can capture
            // it after trueName was reassigned.
            String fallbackName = trueName;
            EnterpriseContactService.getInstance().detailUser(account,
                    branchUser -> startEnterpriseDetailActivity(context, branchUser),
                    (code, msg) -> showUnavailableUser(context, fallbackName, code, msg));
        }
    }

    /**
     * The looked-up chatUser is not read. The page is opened from the account alone, with flags
     * that mark it as a friend, hide the send button and show an invite option for non-friends.
     */
    private static void startContactInfoActivity(Context context, String account, ChatUser chatUser) {
        Intent intent = new Intent(context, ImContactInfoActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("from_couple_title", true);
        intent.putExtra("isFriend", true);
        intent.putExtra("hideSendMsgBtn", true);
        intent.putExtra("showInviteIfNotFriend", true);
        context.startActivity(intent);
    }

    private static void showGetChatUserError(Context context, int code, String msg) {
        Log.w("AbstractChatMsgAdapter", "get chat user failed, code:" + code + " msg:" + msg);
        ToastUtils.showShort(context.getString(R.string.net_error_new));
    }

    private static void startEnterpriseDetailActivity(Context context, BranchUser branchUser) {
        Intent intent = new Intent(context, EnterpriseContactDetailActivity.class);
        intent.putExtra("bu", ContactDetailBean.from(branchUser));
        intent.putExtra("HideChat", true);
        context.startActivity(intent);
    }

    private static void showUnavailableUser(Context context, String trueName, int code, String msg) {
        Log.w("AbstractChatMsgAdapter", "get chat user failed, code:" + code + " msg:" + msg);
        UnavailableUserDetailActivity.goActivity(context, trueName);
    }

    /**
     * Three cases in order. An outgoing group message with anonymity enabled shows the anonymous
     * avatar. A group message with a multi-chat type of 0 or more and a direction other than send
     * loads the sender through ChatUserService, falling back to the default. Anything else shows
     * the current user's own avatar.
     */
    protected void loadSenderAvatar(AbstractIMMessage message, Context context, ImageView senderAvatar) {
        if (!message.isLeftMsg()) {
            if (message instanceof GroupChatMessage) {
                GroupChatMessage chatMessage = (GroupChatMessage) message;
                if (chatMessage.isAnomymityEnable()) {
                    ConvertUtils.dp2px(40);
                    boolean headShape = UserService.getInstance().getCurrentUser().isUserHeadShape();
                    if (headShape) {
                        GlideApp.with(senderAvatar)
                                .load(chatMessage.getAnonymityAvatar())
                                .placeholder(R.drawable.anonymity_avatar)
                                .into(senderAvatar);
                    } else {
                        GlideApp.with(senderAvatar)
                                .load(chatMessage.getAnonymityAvatar())
                                .placeholder(R.drawable.anonymity_avatar)
                                .circleCrop()
                                .into(senderAvatar);
                    }
                    return;
                }
            }
        }
        if (message instanceof GroupChatMessage) {
            if (message.getMultiChatType() >= 0) {
                if (message.getDirect() != IMMessageDirect.send) {
                    ChatUserService.getInstance().into(XiaohuiApp.getApp(), ((GroupChatMessage) message).getTargetUserAtDomain(), senderAvatar,
                            (code, msg) -> showDefaultAvatar(senderAvatar, code, msg));
                    return;
                }
            }
        }
        String avatarURL = UserService.getInstance().getCurrentUser().getAvatarURL();

        GlideUtils.getInstance().loadContextBitmap(context, avatarURL, senderAvatar, R.drawable.default_avatar, R.drawable.default_avatar);
    }

    /**
     * Failure callback for the sender lookup. The code and message are not shown; the default
     * avatar is drawn in the user's preferred shape.
     */
    private static void showDefaultAvatar(ImageView senderAvatar, int code, String msg) {
        boolean headShape = UserService.getInstance().getCurrentUser().isUserHeadShape();
        if (headShape) {
            GlideApp.with(senderAvatar)
                    .load(R.drawable.default_avatar)
                    .into(senderAvatar);
        } else {
            GlideApp.with(senderAvatar)
                    .load(R.drawable.default_avatar)
                    .circleCrop()
                    .into(senderAvatar);
        }
    }

    /**
     * Acts only for group messages with a multi-chat type of 0 or more while the activity has a
     * chat room. The label is a fixed self label for sent messages, or otherwise the
     * remark-service name with the message's nickname as fallback. It is followed by a bracketed
     * mode label set for types 1 and 0 and left empty for other values.
     */
    public void showSelfNickName(AbstractIMMessage message, Context context, TextView tvNickName) {
        if (message instanceof GroupChatMessage) {
            if (message.getMultiChatType() >= 0) {
                if (chatActivity.chatRoom != null) {
                    String type = "";
                    if (message.getMultiChatType() == 1) {
                        type = "多聊";
                    } else {
                        type = "";
                    }
                    if (message.getMultiChatType() == 0) {
                        type = "单聊";
                    }
                    String targetUserName = message.getTargetUserName();
                    String nickName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(targetUserName);
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = message.getTargetUserNickName();
                    }
                    tvNickName.setText((message.getDirect() == IMMessageDirect.send ? "我" : nickName) + "(" + type + ")");
                    tvNickName.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Name lookup order: hidden for one-to-one messages. In a chat room, the remark-service name,
     * then the nickname carried by the message. For an anonymous group message, its anonymous
     * nickname. Otherwise, the cached name for the sender address, loaded from ChatUserService on
     * a miss. An empty address leaves the text as it was.
     */
    protected void showTargetNickName(AbstractIMMessage msg, TextView tvNickName) {
        if (tvNickName == null) {
            return;
        }
        if (msg instanceof CoupleChatMessage) {
            tvNickName.setVisibility(View.GONE);
            return;
        }
        String targetAtDomain = null;
        if (msg instanceof GroupChatMessage) {
            targetAtDomain = ((GroupChatMessage) msg).getTargetUserAtDomain();
        } else {
            targetAtDomain = msg.getTargetAtDomain();
        }
        if (chatActivity.chatRoom != null) {
            String targetUserName = msg.getTargetUserName();
            String nickName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(targetUserName);
            if (!TextUtils.isEmpty(nickName)) {
                tvNickName.setText(nickName);
                return;
            }
            tvNickName.setText(msg.getTargetUserNickName());
            return;
        }
        if (msg instanceof GroupChatMessage) {
            GroupChatMessage chatMessage = (GroupChatMessage) msg;
            if (chatMessage.isAnomymityEnable()) {
                tvNickName.setText(chatMessage.getAnonymityNickName());
                return;
            }
        }
        // The cache is filled only through addGroupNickNameMap. Names fetched by loadNickName are
        // written to the view and not stored back here.
        if (!TextUtils.isEmpty(targetAtDomain)) {
            if (cache == null) {
                loadNickName(msg, tvNickName, targetAtDomain);
            } else {
                String val = cache.get(targetAtDomain);
                if (TextUtils.isEmpty(val)) {
                    loadNickName(msg, tvNickName, targetAtDomain);
                } else {
                    tvNickName.setText(val);
                }
            }
        }
    }

    public ConcurrentHashMap<String, String> getGroupNickNameMap() {
        return cache;
    }


    /**
     * Null names or nicknames are dropped because ConcurrentHashMap rejects null keys and values.
     * A repeated name overwrites the earlier nickname.
     */
    public void addGroupNickNameMap(String name, String nickName) {
        if (nickName == null || name == null) {
            return;
        }
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
        }
        cache.put(name, nickName);
    }

    /**
     * Asynchronous. The text is set when ChatUserService answers, and on failure the nickname
     * carried by the message is used instead.
     */
    private void loadNickName(AbstractIMMessage msg, TextView tvNickName, String targetAtDomain) {
        ChatUserService.getInstance().loadChatUser(targetAtDomain,
                (chatUser) -> showLoadedNickName(msg, tvNickName, chatUser),
                (code, msgStr) -> showFallbackNickName(msg, tvNickName, code, msgStr));
    }

    /**
     * For group messages the order is the remark-service name, then the chat user's remark, then
     * the true name. Other messages always show the true name.
     */
    private static void showLoadedNickName(AbstractIMMessage msg, TextView tvNickName, ChatUser chatUser) {
        if (msg instanceof GroupChatMessage) {
            String targetUserName = chatUser.getChatUserName();
            String name = IMRemarkService.Companion.getInstance().getTargetUserDomainName(targetUserName);
            if (!TextUtils.isEmpty(name)) {
                tvNickName.setText(name);
                return;
            }
            String remark = chatUser.getRemark();
            if (TextUtils.isEmpty(remark)) {
                tvNickName.setText(chatUser.getTrueName());
            } else {
                tvNickName.setText(remark);
            }
        } else {
            tvNickName.setText(chatUser.getTrueName());
        }
    }

    private static void showFallbackNickName(AbstractIMMessage msg, TextView tvNickName, int code, String msgStr) {
        tvNickName.setText("" + msg.getTargetUserNickName());
    }

    /**
     * Returns true when the message's target user differs from the room's referenced user. Callers
     * draw such incoming messages on the sent side. With no chat room it returns false, and
     * isLeftMsg alone decides the side.
     */
    protected boolean isChatWithRefUser(AbstractIMMessage msg) {
        if (chatActivity.chatRoom != null) {
            String targetUserName = msg.getTargetUserName();
            return !Objects.equals(targetUserName, chatActivity.chatRoom.getRefImUserName());
        }
        return false;
    }

    /**
     * Loads a VNC desktop by id and opens it. On failure, handleVncError either alerts or, when
     * share is false, retries by treating the content as a share id.
     */
    private void openVncDesktop(Context context, String content, boolean share) {
        VncDesktopService.getInstance().getVncDesktop(content, (desktop) -> startVncDesktopActivity(context, desktop),
                (code, msg) -> handleVncError(share, context, content, code, msg));
    }

    private static void startVncDesktopActivity(Context context, VncDesktop desktop) {
        Intent intent = new Intent(context, ShowVncDesktopActivity.class);
        intent.putExtra("vnc", desktop);
        context.startActivity(intent);
    }

    /**
     * With share set, a failure ends in an alert. Without it, the code falls back to looking the
     * content up as a shared desktop. That fallback calls openVncDesktop with share set to true,
     * so a second failure cannot loop back into openVncShareDesktop.
     */
    private void handleVncError(boolean share, Context context, String content, int code, String msg) {
        if (share) {
            showShareAlert(code, msg, R.string.vnc_share_timeout);
        } else {
            openVncShareDesktop(context, content);
        }
    }

    /**
     * Resolves a shared VNC desktop. handleShareDesktop either opens an existing desktop or adds
     * the share. A failed fetch goes to showSshShareTimeout, which alerts only for positive codes.
     */
    private void openVncShareDesktop(Context context, String content) {
        VncDesktopService vncDesktopService = VncDesktopService.getInstance();
        vncDesktopService.getShareDesktop(content, vncDesktop -> handleShareDesktop(context, vncDesktopService, content, vncDesktop),
                (integer, s) -> showSshShareTimeout(integer, s));
    }

    private void handleShareDesktop(Context context, VncDesktopService vncDesktopService, String content, VncDesktop vncDesktop) {
        String id = vncDesktop.getId();
        // Example: an id of "42" parses to 42, which is greater than 0, so the desktop opens with
        // share true. A blank id or "0" adds the share instead.
        if (StringUtils.isNotBlank(id) && Long.parseLong(id) > 0) {
            openVncDesktop(context, id, true);
        } else {
            vncDesktopService.addShareDesktop(content, () -> checkShareDesktop(vncDesktopService, content),
                    (code, msg) -> showShareDesktopError(context, code, msg));
        }
    }

    /**
     * The second fetch after a successful add only confirms it with a toast; it does not open the
     * desktop.
     */
    private void checkShareDesktop(VncDesktopService vncDesktopService, String content) {
        vncDesktopService.getShareDesktop(content, AbstractChatMsgAdapter::showShareDesktopSuccess,
                (integer, s) -> showVncShareTimeout(integer, s));
    }

    private static void showShareDesktopSuccess(VncDesktop vncDesktop) {
        ToastUtils.showShort(R.string.scan_share_vnc_desktop_success);
    }

    private void showVncShareTimeout(int code, String msg) {
        showShareAlert(code, msg, R.string.vnc_share_timeout);
    }

    /**
     * Code 530 together with a server message equal to the localized self-share text shows that
     * text. Any other failure shows the generic VNC share failure toast, so the check relies on
     * the app and the server using the same wording.
     */
    private static void showShareDesktopError(Context context, int code, String msg) {
        if (code == 530 && msg.equals(context.getString(R.string.share_add_self_error))) {
            ToastUtils.showShort(R.string.share_add_self_error);
        } else {
            ToastUtils.showShort(R.string.scan_share_vnc_desktop_fail);
        }
    }

    private void showSshShareTimeout(int code, String msg) {
        showShareAlert(code, msg, R.string.ssh_share_timeout);
    }

    /**
     * The adapter keeps the reference rather than copying the list. Later changes to the
     * SortedList are visible to every position lookup, and this must be set before the first bind.
     */
    void setMessages(SortedList<AbstractIMMessage> messages) {
        this.messages = messages;
    }


    protected boolean hasSingleChatPermission;
    protected boolean markSearchKey = false;
    protected boolean markQuoteMsg = false;
    protected boolean userInBlackList = false;


    public void setHasSingleChatPermission(boolean hasPermission) {
        this.hasSingleChatPermission = hasPermission;
    }




    public void setUserBlackListStatus(boolean inBlackList) {
        userInBlackList = inBlackList;
    }

    public void setMarkHistoryId(long historyId) {
        highlightHistoryId = historyId;
    }

    public void setMarkSearchKey(boolean on) {
        markSearchKey = on;
    }

    public void setMarkQuoteMsg(boolean on) {
        markQuoteMsg = on;
    }

    public void setSearchKey(String key) {
        searchKey = key;
    }


    /**
     * Tries the id as one of the user's own desktops. If that fails and createOrLoad is false, the
     * id is treated as a share and resolved by openShareDesktop, which calls back here with
     * createOrLoad true, so a second failure ends in an alert rather than another retry.
     */
    private void openDesktop(Context context,String id,boolean createOrLoad) {
        DesktopService.getInstance().getDesktop(id, desktop -> ShowDesktopActivity.start(context, desktop), (code, msg) -> {
            if (createOrLoad) {
                showShareAlert(code, msg, R.string.desktop_share_timeout);
            } else {
                openShareDesktop(context, id);
            }
        });
    }

    /**
     * Same as openDesktop, except that the message is passed to the desktop screen and the share
     * fallback keeps the message as well.
     */
    private void openDesktopWithMessage(Context context, String id, AbstractIMMessage message, boolean createOrLoad) {
        DesktopService.getInstance().getDesktop(id, desktop -> {
            ShowDesktopActivity.start(context, desktop, message);
        }, (code, msg) -> {
            if (createOrLoad) {
                showShareAlert(code, msg, R.string.desktop_share_timeout);
            } else {
                openShareDesktopWithMessage(context, id, message);
            }
        });
    }


    /**
     * A share record with a positive desktop_id opens that desktop. Otherwise the share is added
     * and fetched again, ending in a success toast or an alert. Adding a share to oneself (code
     * 530 with the matching text) gets its own toast; other add failures get the generic one.
     */
    private void openShareDesktop(Context context, String id) {
        DesktopService desktopService = DesktopService.getInstance();
        desktopService.getShareDesktop(id, desktop -> {
            String desktop_id = desktop.getDesktop_id();
            if (StringUtils.isNotBlank(desktop_id) && Long.parseLong(desktop_id) > 0L) {
                openDesktop(context, desktop_id, true);
            } else {
                desktopService.addShareDesktop(id, desktop1 -> desktopService.getShareDesktop(id, (Desktop desktop2) -> {
                    ToastUtils.showShort(R.string.desktop_share_add_success);
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.desktop_share_timeout);
                }), (code, msg) -> {
                    if (code == 530) {
                        if (msg.equals(context.getString(R.string.share_add_self_error))) {
                            ToastUtils.showShort(R.string.share_add_self_error);
                            return;
                        }
                    }
                    ToastUtils.showShort(R.string.desktop_share_add_fail);
                });
            }
        }, (code, msg) -> {
            showShareAlert(code, msg, R.string.desktop_share_timeout);
        });
    }


    /**
     * Unlike openShareDesktop, the lookup after a successful add is skipped. The desktop id
     * returned by the add is opened straight away.
     */
    private void openShareDesktopWithMessage(Context context, String id, AbstractIMMessage message) {
        DesktopService desktopService = DesktopService.getInstance();
        desktopService.getShareDesktop(id, desktop -> {
            String desktop_id = desktop.getDesktop_id();
            if (StringUtils.isNotBlank(desktop_id) && Long.parseLong(desktop_id) > 0L) {
                openDesktopWithMessage(context, desktop_id, message, true);
            } else {
                // Unlike openShareDesktop, a successful add opens the returned desktop at once,
                // with createOrLoad true so a failure ends in an alert.
                desktopService.addShareDesktop(id, desktop1 -> openDesktopWithMessage(context, desktop1.getDesktop_id(), message, true), (code, msg) -> {
                    if (code == 530) {
                        if (msg.equals(context.getString(R.string.share_add_self_error))) {
                            ToastUtils.showShort(R.string.share_add_self_error);
                            return;
                        }
                    }
                    ToastUtils.showShort(R.string.desktop_share_add_fail);
                });
            }
        }, (code, msg) -> {
            showShareAlert(code, msg, R.string.desktop_share_timeout);
        });
    }


    /**
     * Desktop groups follow the same two-stage pattern: the own group first, then the share route
     * when createOrLoad is false.
     */
    private void openDesktopGroup(Context context, String id, boolean createOrLoad) {
        DesktopGroupService.getInstance().getDesktopGroup(id, group -> {
                    Intent intent = new Intent(context, ShowDesktopGroupActivity.class);
                    intent.putExtra("desktop_group", group);
                    context.startActivity(intent);
                }, (code, msg) -> {
                    if (createOrLoad) {
                        showShareAlert(code, msg, R.string.desktop_group_share_timeout);
                    } else {
                        openShareDesktopGroup(context, id);
                    }
                }
        );
    }

    /**
     * Same flow as openShareDesktop for desktop groups, except that every add failure shows the
     * generic group failure toast with no self-share check.
     */
    private void openShareDesktopGroup(Context context, String id) {
        DesktopGroupService desktopGroupService = DesktopGroupService.getInstance();
        desktopGroupService.getShareDesktopGroup(id, group -> {
                    String deskGroupId = group.getDeskGroupId();
                    if (StringUtils.isNotBlank(deskGroupId) && Long.parseLong(deskGroupId) > 0L) {
                        openDesktopGroup(context, deskGroupId, true);
                    } else {
                        desktopGroupService.addShareDesktopGroup(id, () -> desktopGroupService.getShareDesktopGroup(id, (DesktopGroup group1) -> {
                            ToastUtils.showShort(R.string.desktop_group_share_add_success);
                        }, (code, msg) -> {
                            showShareAlert(code, msg, R.string.desktop_group_share_timeout);
                        }), (code, msg) -> {
                            ToastUtils.showShort(R.string.desktop_group_share_add_fail);
                        });
                    }
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.desktop_group_share_timeout);
                }
        );
    }

    /**
     * Opens the cloud file detail screen for the id. A failure falls back to the share route when
     * createOrLoad is false, and alerts otherwise.
     */
    private void openDeskFile(Context context, String id, boolean createOrLoad) {
        CloundDeskFileService.getInstance().getDesktopFile(id, deskFile -> {
                    Intent intent = new Intent(context, CloudFileDetailActivity.class);
                    intent.putExtra("deskFile", deskFile);
                    context.startActivity(intent);
                }, (code, msg) -> {
                    if (createOrLoad) {
                        showShareAlert(code, msg, R.string.desktop_file_share_timeout);
                    } else {
                        openShareDeskFile(context, id);
                    }
                }
        );

    }

    /**
     * A positive desktopFileId opens the file directly. Otherwise the share is added and confirmed
     * by a toast after a second fetch.
     */
    private void openShareDeskFile(Context context, String id) {
        CloundDeskFileService deskFileService = CloundDeskFileService.getInstance();
        deskFileService.getShareDeskFile(id, deskFile -> {
                    String desktopFileId = deskFile.getDesktopFileId();
                    if (StringUtils.isNotBlank(desktopFileId) && Long.parseLong(desktopFileId) > 0L) {
                        openDeskFile(context, desktopFileId, true);
                    } else {
                        deskFileService.addShareDeskFile(id, () -> deskFileService.getShareDeskFile(id, (DeskFile deskFile1) -> {
                            ToastUtils.showShort(R.string.getshare_deskfile_suc);
                        }, (code, msg) -> {
                            showShareAlert(code, msg, R.string.desktop_file_share_timeout);
                        }), (code, msg) -> {
                            ToastUtils.showShort(R.string.desktop_share_file_add_fail);
                        });

                    }
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.desktop_file_share_timeout);
                }
        );
    }


    /**
     * Accounts for which isPowerONE is true open ShowPowerONEActivity; all other site accounts
     * open ShowSiteAccountActivity. A failure takes the share route when createOrLoad is false.
     */
    private void openSiteAccount(Context context, String id, boolean createOrLoad) {
        SiteAccountService.getInstance().getSiteAccount(id, siteAccount -> {
                    Intent intent;
                    if (siteAccount.isPowerONE()) {
                        intent = new Intent(context, ShowPowerONEActivity.class);
                    } else {
                        intent = new Intent(context, ShowSiteAccountActivity.class);
                    }
                    intent.putExtra("SiteAccount", siteAccount);
                    context.startActivity(intent);
                }, (code, msg) -> {
                    if (createOrLoad) {
                        showShareAlert(code, msg, R.string.cloud_account_share_timeout);
                    } else {
                        openShareSiteAccount(context, id);
                    }
                }
        );
    }

    /**
     * Same resolve-or-add pattern for site accounts. Add failures always show the generic
     * add-failure toast.
     */
    private void openShareSiteAccount(Context context, String id) {
        SiteAccountService siteAccountService = SiteAccountService.getInstance();
        siteAccountService.getShareSiteAccount(id, siteAccount -> {
                    String siteAccountId = siteAccount.getSiteAccountId();
                    if (StringUtils.isNotBlank(siteAccountId) && Long.parseLong(siteAccountId) > 0L) {
                        openSiteAccount(context, siteAccountId, true);
                    } else {
                        siteAccountService.addShareSiteAccount(id, () -> siteAccountService.getShareSiteAccount(id, (SiteAccount siteAccount1) -> {
                            ToastUtils.showShort(R.string.cloud_account_share_add_success);
                        }, (code, msg) -> {
                            showShareAlert(code, msg, R.string.cloud_account_share_timeout);
                        }), (code, msg) -> {
                            ToastUtils.showShort(R.string.cloud_account_share_add_fail);
                        });

                    }
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.cloud_account_share_timeout);
                }
        );
    }


    /**
     * Opens an SSH desktop by id, falling back to the share route when createOrLoad is false.
     */
    private void openSshDesktop(Context context, String id, boolean createOrLoad) {
        SshDesktopService.getInstance().getDesktop(id, desktop -> {
                    Intent intent = new Intent(context, ShowSshDesktopActivity.class);
                    intent.putExtra("ssh", desktop);
                    context.startActivity(intent);
                }, (code, msg) -> {
                    if (createOrLoad) {
                        showShareAlert(code, msg, R.string.ssh_share_timeout);
                    } else {
                        openShareSshDesktop(context, id);
                    }
                }
        );
    }

    /**
     * A positive sshId opens the desktop. Otherwise the share is added, and a self-share (code 530
     * with the matching text) gets its own toast.
     */
    private void openShareSshDesktop(Context context, String id) {
        SshDesktopService desktopService = SshDesktopService.getInstance();
        desktopService.getShareDesktop(id, desktop -> {
                    String sshId = desktop.getSshId();
                    if (StringUtils.isNotBlank(sshId) && Long.parseLong(sshId) > 0L) {
                        openSshDesktop(context, sshId, true);
                    } else {
                        desktopService.addShareDesktop(id, () -> desktopService.getShareDesktop(id, (SshDesktop desktop1) -> {
                            ToastUtils.showShort(R.string.scan_share_ssh_desktop_success);
                        }, (code, msg) -> {
                            showShareAlert(code, msg, R.string.ssh_share_timeout);
                        }), (code, msg) -> {
                            if (code == 530) {
                                if (msg.equals(context.getString(R.string.share_add_self_error))) {
                                    ToastUtils.showShort(R.string.share_add_self_error);
                                    return;
                                }
                            }
                            ToastUtils.showShort(R.string.scan_share_ssh_desktop_fail);
                        });
                    }
                }, (code, msg) -> {
                    showShareAlert(code, msg, R.string.ssh_share_timeout);
                }
        );
    }

    /**
     * A positive code shows a dialog with the given alert text and a dismiss button. Zero or
     * negative codes are only logged.
     */
    private void showShareAlert(int code, String msg, int alert) {
        if (code > 0) {
            DialogAlertUtil.alert(chatActivity, R.string.app_tip, chatActivity.getString(alert), R.string.alert_got_it, (dialogInterface, i1) -> dialogInterface.dismiss());
        } else {
            Log.e("AbstractChatMsgAdapter", "get cloud account failed:" + code + " " + msg);
        }
    }

    /**
     * Builds the right-bubble background from the current skin. Asset skins read the image from
     * the app's assets, other skins from a file path, and both are decoded as a nine-patch. An IO
     * error or a null result falls back to the bundled bg_chat_msg_mine drawable.
     */
    Drawable loadBubbleDrawable(Resources resources) {
        SkinEntity skin = SkinService.getSkinEntity();
        SkinEntity.ChatTheme chatTheme = skin.getChatTheme();
        Drawable newDrawable;
        if (skin.isAsset()) {
            // try-with-resources closes the asset stream even when decoding throws.
            try (InputStream open = chatActivity.getAssets().open(chatTheme.getChat_bubble_android(true))) {
                newDrawable = NinePatchDrawableFactory.convertBitmap(resources, BitmapFactory.decodeStream(open), null);
            } catch (IOException e) {
                Log.e("AbstractChatMsgAdapter", e.getMessage(), e);
                newDrawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
            if (newDrawable == null) {
                newDrawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        } else {
            try (InputStream inputStream = new FileInputStream(chatTheme.getChat_bubble_android())) {
                newDrawable = NinePatchDrawableFactory.convertBitmap(resources, BitmapFactory.decodeStream(inputStream), null);
            } catch (IOException e) {
                Log.e("AbstractChatMsgAdapter", e.getMessage(), e);
                newDrawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
            if (newDrawable == null) {
                newDrawable = resources.getDrawable(R.drawable.bg_chat_msg_mine);
            }
        }
        return newDrawable;
    }
    protected boolean multiSelectMode;


    protected void highlightSearchText(AbstractIMMessage message, CharSequence text, TextView textView) {
        if (searchKey == null) return;
        // searchKey is matched as literal text, so characters such as . or * match themselves.
        // Every match is found, but spans are added only when
        // this message is the one picked by highlightHistoryId; any other message gets its text
        // back unmarked.
        Pattern p = Pattern.compile(Pattern.quote(searchKey));
        Matcher m = p.matcher(text);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            if (Objects.equals(message.getHistoryId(), highlightHistoryId)) {
                spannable.setSpan(new BackgroundColorSpan(0xFF3B77FE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
    }

    /**
     * Applies the full-width background highlight, i.e. applyMessageText with display set to true.
     */
    protected void showMessageText(AbstractIMMessage message, CharSequence text, TextView textView) {
        applyMessageText(message, text, textView, true);
    }

    /**
     * For the message whose history id equals highlightHistoryId, display true adds a background
     * span over the whole text, and false turns the text red instead. Emoji replacement then runs
     * from the plain string when emoji are present. Other messages only get emoji replacement.
     */
    protected void applyMessageText(AbstractIMMessage message, CharSequence text, TextView textView, boolean display) {
        // A null view, message or text makes this a no-op, leaving whatever text the view already
        // held.
        if (textView == null || message == null || text == null) {
            return;
        }

        if (Objects.equals(message.getHistoryId(), highlightHistoryId)) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
            if (display) {
                spannable.setSpan(new BackgroundColorSpan(Cxt.getColor(R.color.color_FFFAAA)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                textView.setTextColor(Color.RED);
            }
            if (EmojiItemManager.INSTANCE.containEmojiExpress(spannable.toString())) {
                textView.setText(EmojiItemManager.INSTANCE.replace(spannable.toString(), textView));
            } else {
                textView.setText(spannable);
            }
        } else {
            textView.setText(EmojiItemManager.INSTANCE.replace(text, textView));
        }
    }

    /**
     * Handles only clicks on the share-to-meeting view. Any other view returns false so the caller
     * can try further handlers.
     */
    protected boolean handleShareVideoMeetingClick(View msgItemView, View clickedView, int spaceType, String spaceId, String spaceMainId, String spaceSubId, AbstractIMMessage item) {
        if (clickedView.getId() == R.id.tv_share_video_meeting) {
            return shareToVideoMeeting(msgItemView, spaceType, spaceId, spaceMainId, spaceSubId, item);
        }
        return false;
    }

    /**
     * Space type 4 checks that the file belongs to the user and opens the share screen only on
     * success. Every other type asks the service whether sharing is allowed, then opens the screen
     * or toasts the error. A loading dialog covers each check and is dismissed in every callback.
     * The method always returns true.
     */
    protected boolean shareToVideoMeeting(View msgItemView, int spaceType, String spaceId, String mainSpaceId, String subSpaceId, AbstractIMMessage item) {
        if (spaceType == 4) {
            chatActivity.showLoadingDialog("");
            VideoMeetingService.getInstance().checkSpaceFileIsOwnerFile(spaceId, mainSpaceId, (success) -> {
                onVideoMeetingCheckResult(spaceType, spaceId, mainSpaceId, subSpaceId, success);
            });
        } else {
            chatActivity.showLoadingDialog("");
            VideoMeetingService.getInstance().checkShare2VideoMeetingEnable(spaceType,spaceId, () -> {
                onShareVideoMeetingEnabled(spaceType, spaceId, mainSpaceId, subSpaceId);
            }, (integer, s) -> {
                onShareVideoMeetingError(integer, s);
            });
        }
        return true;
    }

    private void onVideoMeetingCheckResult(int spaceType, String spaceId, String mainSpaceId, String subSpaceId, Boolean success) {
        chatActivity.dismissLoading();
        if (success) {
            startShareInfoActivity(spaceType, spaceId, mainSpaceId, subSpaceId);
        }
    }

    private void onShareVideoMeetingEnabled(int spaceType, String spaceId, String mainSpaceId, String subSpaceId) {
        chatActivity.dismissLoading();
        startShareInfoActivity(spaceType, spaceId, mainSpaceId, subSpaceId);
    }

    private void onShareVideoMeetingError(int code, String s) {
        chatActivity.dismissLoading();
        chatActivity.showToastMsg(s);
    }

    /**
     * The extras carry the type, the space id as uuid, and the main and sub ids under key_type and
     * key_video. The receiving screen reads these names.
     */
    private void startShareInfoActivity(int spaceType, String spaceId, String mainSpaceId, String subSpaceId) {
        chatActivity.startActivity(new Intent(chatActivity, ShareInfo2VideoMeetingActivity.class)
                .putExtra("type", spaceType)
                .putExtra("uuid", spaceId)
                .putExtra("key_type", mainSpaceId)
                .putExtra("key_video", subSpaceId)
        );
    }
    /**
     * Both the plain and the chatlet withdraw buttons end in the same withdraw call.
     */
    protected boolean handleWithdrawClick(View msgItemView, View clickedView, AbstractIMMessage item) {
        if (clickedView.getId() == R.id.withdraw || clickedView.getId() == R.id.tv_withdrawChatletMsg) {
            return withdraw(msgItemView, item);
        }

        return false;
    }

    /**
     * Withdrawing is left to the activity. This always reports the click as consumed.
     */
    protected boolean withdraw(View msgItemView, AbstractIMMessage item) {
        chatActivity.withdrawMessage(item);

        return true;
    }

    /**
     * 处理转发点击事件
     */
    protected boolean handleForwardClick(View msgItemView, View clickedView, AbstractIMMessage message) {
        if (clickedView.getId() == R.id.forwardToSingleMsg) {
            return forwardToSingleChat(msgItemView, message);
        }
        return false;

    }

    /**
     * Only CoupleChatActivity can switch a message to single chat. On other screens the call does
     * nothing but still returns true.
     */
    protected boolean forwardToSingleChat(View view, AbstractIMMessage message) {
        if (chatActivity instanceof CoupleChatActivity) {
            ((CoupleChatActivity) chatActivity).forwardToSingleChat(message);

        }
        return true;
    }


    /**
     * Both the relay-to-space and the forward-to-new-space buttons open the same relay flow in the
     * activity.
     */
    protected boolean handleRelayClick(View parentView, View clickedView, AbstractIMMessage message) {
        if (clickedView.getId() == R.id.tv_relay_to_space || clickedView.getId() == R.id.tv_forward_to_new_space) {
            return relayToNewSpace(parentView, message);
        }
        return false;
    }

    protected boolean relayToNewSpace(View view, AbstractIMMessage message) {
        chatActivity.relayToNewSpace(message);
        return true;
    }

    /**
     * Both the plain and the chatlet delete buttons lead to the same confirmation dialog.
     */
    protected boolean handleDeleteClick(View msgItemView, View clickedView, AbstractIMMessage item) {
        if (clickedView.getId() == R.id.deleteOneMsg || clickedView.getId() == R.id.tv_deleteChatletMsg) {
            return deleteOneMsg(msgItemView, item);
        }

        return false;
    }

    /**
     * Shows a confirmation first. The actual removal runs only after the user confirms, in
     * onDeleteOneMsgConfirmed.
     */
    public boolean deleteOneMsg(View msgItemView, AbstractIMMessage item) {

        DialogAlertUtil.confirm(chatActivity.getContext(), R.string.deleteonemsg_title, Cxt.getStr(R.string.dialog_isdeleteOneMsg), (dialog, which) -> onDeleteOneMsgConfirmed(item, dialog, which));
        return true;
    }

    /**
     * Deletes the local history row, removes the item from the list, redraws every row and then
     * asks the server to delete. A full redraw is used because removing one row changes which
     * previous message the next row's time header compares with.
     */
    private void onDeleteOneMsgConfirmed(AbstractIMMessage item, DialogInterface dialog, int which) {
        CommonMessageService.getInstance().deleteOneMsgHistory(item.getHistoryId(), item.getTargetAtDomain());
        messages.remove(item);
        notifyDataSetChanged();
        deleteMessageFromServer(item);
    }

    /**
     * messageList is the selection to delete and is read separately from messages. Cancelling
     * keeps both the messages and the selection.
     */
    protected void deleteMessages(SortedList<AbstractIMMessage> messageList) {

        DialogAlertUtil.confirm(chatActivity.getContext(), R.string.deleteonemsg_title, chatActivity.getString(R.string.dialog_isdeleteMsgList), (dialog, which) -> onDeleteMessagesConfirmed(messageList, dialog, which), () -> {
            onDeleteMessagesCancelled();
        });
    }

    /**
     * Each selected message is deleted locally, removed from messages and deleted on the server,
     * with a full redraw per message. Multi-select ends afterwards.
     */
    private void onDeleteMessagesConfirmed(SortedList messageList, DialogInterface dialog, int which) {
        for (int i = 0; i < messageList.size(); i++) {
            AbstractIMMessage imMessage = (AbstractIMMessage) messageList.get(i);
            CommonMessageService.getInstance().deleteOneMsgHistory(imMessage.getHistoryId(), imMessage.getTargetAtDomain());
            messages.remove(imMessage);
            notifyDataSetChanged();
            deleteMessageFromServer(imMessage);
        }
        setMultiSelectMode(false);
    }

    /**
     * The sender id is the peer for incoming messages and the current user for outgoing ones. The
     * request also names the chat server, the current user and the peer. The failure callback
     * takes no action.
     */
    protected void deleteMessageFromServer(AbstractIMMessage item) {
        ChatServerInfo chatServer = ChatServerService.getInstance().getCurrentChatServer();
        User currentUser = UserService.getInstance().getCurrentUser();
        String senderId;
        if (item.isLeftMsg()) {
            senderId = item.getTargetUserName();
        } else {
            senderId = currentUser.getImUser();
        }
        PdChatRestRequest.getInstance().
                deleteWebMsg(UserService.getInstance().getCurrentUserToken(), chatServer.getChatServerApi(), chatServer.getChatServerId() + "", currentUser.getImUser(), item.getTargetUserName(), senderId, item.getMessageId(), () -> {
                    onWebMsgDeleted();
                }, new ReqCallBackFail() {
                    @Override
                    public void callback(int errorCode, String errorMsg) {
                    }
                });
    }
    /**
     * Official-cloud files open the print dialog. Other files are printable only when the
     * substring from the last dot matches an entry in documentExtensions exactly. Example:
     * report.pdf gives .pdf and opens PrintActivity, while a name without a dot gives an empty
     * string and only the tip toast appears.
     */
    private void printFile(View msgItemView, AbstractIMMessage item) {
        SIMFileContent fileContent = (SIMFileContent) item.getContent();
        if (fileContent.isFromOfficalCloud()) {
            showPrintDialog();
        } else {
            int start = fileContent.getFileName().lastIndexOf(".");
            String endStr = start >= 0 ? fileContent.getFileName().substring(start) : "";

            boolean isFileForPrint = false;
            for (int i = 0; i < documentExtensions.length; i++) {
                String documentExtension = documentExtensions[i];
                if (endStr.equals(documentExtension)) {
                    isFileForPrint = true;
                    break;
                }
            }

            if (!isFileForPrint) {
                String tipsStr = chatActivity.getString(R.string.print_file_to_print_tip);
                ToastUtil.getInstance().showToast(tipsStr);
                return;
            }
            PrintActivity.toActivity(chatActivity, fileContent);
        }

    }
    private void showPrintDialog() {
        if (printDialog == null) printDialog = new PrintDialog();
        printDialog.show(chatActivity.getSupportFragmentManager(), "PrintDialog");
    }
    private void showForwardDialog() {
        if (null == forwardDialog) forwardDialog = new ForwardDialog();
        forwardDialog.show(chatActivity.getSupportFragmentManager(), "ForwardDialog");
    }
    /**
     * Without a connection it still tries to resend after the warning toast. The resent copy is
     * added to the list as sending and recorded by RetrySendMsgBean only when the service returns
     * one.
     */
    protected boolean resendMessage(View messageContentView, AbstractIMMessage imMessage) {
        if (!XiaohuiApp.getApp().isConnected()) {
            chatActivity.displayToast(R.string.sys_network_not_connected);
        }
        AbstractIMMessage messageCopy = CommonMessageService.getInstance().newMessageAndReSend(imMessage);
        if (messageCopy != null) {
            chatActivity.addSendingMessage(messageCopy);
            RetrySendMsgBean.addDataAnalystBean(imMessage);
        }
        return true;
    }

    /**
     * Adds a sticker or an image to the user's emoji board. When no local file exists yet it
     * downloads first and continues in the callback, which checks that the activity is still alive
     * before touching the UI. Content of other kinds is not handled.
     */
    protected void addImageToBoard(AbstractIMMessage item) {
        AbstractIMMessageContent mc = item.getContent();
        chatActivity.showLoadingDialog();
        if (mc instanceof IMComplexChatletSticker) {
            IMComplexChatletSticker complexChatletSticker = (IMComplexChatletSticker) mc;
            if (TextUtils.isEmpty(complexChatletSticker.getLocalImageFile())) {
                complexChatletSticker.downloadImage(new IMDownloadCompletionCallback() {
                    @Override
                    public void onComplete(int errorCode, String errorMsg, File downloadFile) {
                        if (chatActivity == null || chatActivity.isFinishing() || chatActivity.isDestroyed()) {
                            return;
                        }
                        // Dismissal is posted so that it runs on the main thread whichever thread
                        // delivers the download callback.
                        HandlerThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                chatActivity.dismissLoadingDialog();
                            }
                        });
                        // errorCode 0 means the download succeeded and downloadFile points at the
                        // image. Any other code shows the add-to-board failure toast.
                        if (errorCode == 0) {
                            addEmojiFromFile(downloadFile.getPath());
                        } else {
                            ImageTextToast.showFail(chatActivity.getContext(), chatActivity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                        }
                    }
                });
            } else {
                addEmojiFromFile(complexChatletSticker.getLocalImageFile());
            }
        } else if (mc instanceof IMImageContent) {
            IMImageContent imageContent = (IMImageContent) mc;
            if (TextUtils.isEmpty(imageContent.getLocalPath())) {
                imageContent.downloadOriginImage(new IMDownloadCompletionCallback(){
                    @Override
                    public void onComplete(int errorCode, String errorMsg, File downloadFile) {
                        if (chatActivity == null || chatActivity.isFinishing() || chatActivity.isDestroyed()) {
                            return;
                        }
                        HandlerThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                chatActivity.dismissLoadingDialog();
                            }
                        });
                        if (errorCode == 0) {
                            addEmojiFromFile(downloadFile.getPath());
                        } else {
                            ImageTextToast.showFail(chatActivity.getContext(), chatActivity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                        }
                    }
                },false);
            } else {
                addEmojiFromFile(imageContent.getLocalPath());
            }
        }
    }

    /**
     * Uploads the file as a new emoji. Success dismisses the loading dialog, posts
     * EmojiRefreshEvent on the EventBus so emoji panels can reload, and toasts. An error code of
     * "502" shows the emoji_add_limit_tx message; other codes show the generic failure.
     */
    private void addEmojiFromFile(String path) {
        EmojiApiHelper.getInstance().addEmojiWithEmojiData(chatActivity.getContext(), path, new EmojiCallBack<List<EmojiBean>>() {
            @Override
            public void onStart() {
                chatActivity.showLoadingDialog();
            }

            @Override
            public void onComplete(List<EmojiBean> data) {
                if (chatActivity == null || chatActivity.isFinishing() || chatActivity.isDestroyed()) {
                    return;
                }
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        chatActivity.dismissLoadingDialog();
                        EmojiRefreshEvent emojiRefreshEvent = EmojiRefreshEvent.getInstance();
                        EventBus.getDefault().post(emojiRefreshEvent);
                    }
                });
                ImageTextToast.showSuccess(chatActivity.getContext(),chatActivity.getResources().getString(R.string.user_im_group_add_to_board_successfully));
            }

            @Override
            public void onError(String code) {
                if (chatActivity == null || chatActivity.isFinishing() || chatActivity.isDestroyed()) {
                    return;
                }
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        chatActivity.dismissLoadingDialog();
                    }
                });
                if ("502".equals(code)){
                    ToastUtil.getInstance().showToast(chatActivity.getContext().getResources().getString(R.string.emoji_add_limit_tx));
                }else {
                    ImageTextToast.showFail(chatActivity.getContext(),chatActivity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                }
            }
        });
    }

    /**
     * Returns null outside multi-select, so binds clear the item click. The mode is checked again
     * at click time because it can change while the listener stays attached. The message is read
     * from the view's tag.
     */
    protected NoDoubleClickListener createMultiSelectClickListener() {
        if (!isMultiSelectMode()) {
            return null;
        }
        return new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (isMultiSelectMode()) {
                    AbstractIMMessage message = (AbstractIMMessage) v.getTag();

                    if (null != message && message.canForward()) {
                        handleItemClickInMultiSelectMode(message, v);
                    }
                }
            }
        };
    }

    /**
     * Toggles the message in the activity's selection, keyed by message id, then redraws every row
     * so all checkboxes match the new state.
     */
    public void handleItemClickInMultiSelectMode(AbstractIMMessage message, View view) {

        if (chatActivity.containSelectedItem(message.getMessageId())) {
            chatActivity.removeSelectedListItem(message);
        } else {
            chatActivity.addSelectedListItem(message);
        }

        notifyDataSetChanged();
    }


    /**
     * Requires canForward and a view type other than 6, 2, 26, 17 and 21 (desktop live, other
     * cloud shares, call records, backlog and upcoming-task messages). indexOf and getItemViewType
     * run again for each comparison.
     */
    public boolean canForwardPlus(AbstractIMMessage message) {
        return message.canForward() &&
                getItemViewType(messages.indexOf(message)) != VIEW_TYPE_FILE &&
                getItemViewType(messages.indexOf(message)) != VIEW_TYPE_IMAGE &&
                getItemViewType(messages.indexOf(message)) != 26 &&
                getItemViewType(messages.indexOf(message)) != 17 &&
                getItemViewType(messages.indexOf(message)) != 21;
    }


    public void setGroupNickname(String groupNickname) {
        this.groupNickname = groupNickname;
    }

    /**
     * 聊天室对象，加入此实体以扩展功能
     *
     * @param chatRoom 聊天室对象
     * @return 当前适配器
     */
    public AbstractChatMsgAdapter setChatRoom(ChatRoomEntity chatRoom) {
        this.chatRoom = chatRoom;
        return this;
    }


    /**
     * Forward from a long-press menu is implemented as sharing the message to a conversation.
     */
    protected boolean handleShareClick(View msgContentView, AbstractIMMessage item) {
        shareMessage(item);
        return true;
    }


    /**
     * 分享到会话
     *
     * @param message 要分享的消息
     */

    void shareMessage(AbstractIMMessage message) {
        // Loads the stored history row for the message. For sticker messages the local image path
        // is copied into it. If no row exists, the list stays empty and the share screen still
        // opens.
        ChatHistory data = IMChatDataDao.getInstance().getById(message.getHistoryId());
        List<ChatHistory> list = new ArrayList<>();
        if (data != null) {
            if (message.getContent() != null && message.getContent() instanceof IMComplexChatletSticker) {
                data.setLocalImagePath(((IMComplexChatletSticker) message.getContent()).getLocalImageFile());
            } else if (message.getContent() != null && message.getContent() instanceof EmojiStickerContent) {
                data.setLocalImagePath(((EmojiStickerContent) message.getContent()).getLocalImagePath());
            }
            list.add(data);
        }
        // Overdue official-cloud files show the forward dialog and stop. Other files open the
        // share list with the file flag, stickers use the sticker variant, and everything else the
        // plain share list.
        if (message.getContent() != null && message.getContent() instanceof SIMFileContent) {
            SIMFileContent fileContent = (SIMFileContent) message.getContent();
            if (fileContent.isFromOfficalCloud()){
                if (fileContent.isOverdue()){
                    showForwardDialog();
                    return;
                } else {
                    ShareConversationListActivity.startFromChat(chatActivity, list, 3, true);
                }
            } else {
                ShareConversationListActivity.startFromChat(chatActivity, list, 3, true);
            }

        } else if (message.getContent() instanceof EmojiStickerContent) {
            ShareConversationListActivity.startStickFromChat(chatActivity, list, 3, false);
        } else {
            ShareConversationListActivity.startFromChat(chatActivity, list, 3);
        }

        notifyDataSetChanged();

    }

    /**
     * 转发到会话
     *
     * @param select 选中的消息
     */
    void forwardMessages(SortedList<AbstractIMMessage> select) {
        // Collects the stored rows of all selected messages. If any downloadable content is
        // overdue, nothing is forwarded, a toast explains why and the selection is kept. Otherwise
        // the share list opens, the selection is cleared and multi-select ends.
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        List<ChatHistory> list = new ArrayList<>();
        // Used as a flag: it is set to 1 on the first overdue item and never reset, so one overdue
        // file blocks the whole batch.
        int forwardOvidue = 0;
        for (int i = 0; i < select.size(); i++) {
            AbstractIMMessage im = select.get(i);
            ChatHistory chatHistory = imChatDataDao.getById(im.getHistoryId());
            list.add(chatHistory);
            if (im.getContent() instanceof AbstractDownloadableContent) {
                AbstractDownloadableContent imMessage = (AbstractDownloadableContent) im.getContent();
                if (imMessage.isOverdue()) {
                    forwardOvidue = 1;
                }
            }

        }
        if (forwardOvidue != 0) {
            ToastUtil.getInstance().showToast("消息包含过期文件不予转发");
            return;
        } else {
            ShareConversationListActivity.startFromChat(chatActivity, list, 3);
            chatActivity.clearAllSelecteList();
            setMultiSelectMode(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Same toggle as handleItemClickInMultiSelectMode, but only the row at position is redrawn.
     */
    protected void toggleSelection(AbstractIMMessage message, final int position) {
        if (chatActivity.containSelectedItem(message.getMessageId())) {
            chatActivity.removeSelectedListItem(message);
        } else {
            chatActivity.addSelectedListItem(message);
        }

        notifyItemRangeChanged(position, 1);
    }
	protected boolean isSearchMode;
	protected boolean shouldShowMessageText;
	protected boolean longClickTriggered;
	protected boolean callDisabled;


	/**
	 * Reads width and height from the content and replaces a zero dimension with the matching
	 * screen size before ImageService scales it. A missing key makes getInt throw, and the method
	 * returns null; callers then use the unsized thumbnail call.
	 */
	private ImageService.FixedWidthHeight getFixedImageSize(AbstractIMMessageContent imMessageContent) {
		try {
			int width = imMessageContent.getInt("width");
			int height = imMessageContent.getInt("height");
			if (width == 0){
				width = ScreenUtils.getScreenWidth();
			}
			if (height == 0){
				height = ScreenUtils.getScreenHeight();
			}
			return ImageService.getInstance().getFixedSize(width, height);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows a call record in the text layout: left for received, right for sent, each with a call
	 * icon. A tap starts a new call of the same kind after the matching permission request.
	 */
	protected class AudioVideoViewHolder extends AbstractMsgViewHolder{
		View leftItem;
		View rightItem;
		TextView leftMsgView;
		TextView rightMsgView;
		AbstractIMMessage message;
		protected AudioVideoViewHolder(View view) {
			super(view, AbstractChatMsgAdapter.this);
			leftItem = view.findViewById(R.id.left_item);
			rightItem = view.findViewById(R.id.right_item);
			leftMsgView = view.findViewById(R.id.left_msg);
			leftMsgView.setTextIsSelectable(false);
			leftMsgView.setSelectAllOnFocus(false);
			// Long-press listeners are attached once at creation. They read the holder's message
			// field at press time, so they follow whichever message is bound.
			leftMsgView.setOnLongClickListener(createLongClickListener(false));
			rightMsgView = view.findViewById(R.id.right_msg);
			rightMsgView.setTextIsSelectable(false);
			rightMsgView.setSelectAllOnFocus(false);
			// A non-empty link colour from the skin applies only to the right-side text view.
			String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
			if (!TextUtils.isEmpty(chatLinkColor)){
				int i = CommonUtils.parseColor(chatLinkColor);
				rightMsgView.setLinkTextColor(i);
			}
			rightMsgView.setOnLongClickListener(createLongClickListener(true));
		}

		@Override
		public void setData(AbstractIMMessage message) {
			super.setData(message);
			this.message = message;
			IMAudioContent audioContent = (IMAudioContent) message.getContent();
			if (audioContent == null)
				return;
			String call_type = audioContent.getStringExtra("call_type");
			// The call counts as audio when its text contains the fixed audio marker or call_type
			// is audio_call. Anything else is treated as a video call.
			final boolean isAudio = (audioContent.getText().contains("语音") || "audio_call".equals(call_type));
			View.OnClickListener callContact = new NoDoubleClickListener(){
				@Override
				public void noDoubleClick(View v) {
					LogUtils.i("TimeAnalyze", "Click chat item.");
					// The activity is checked again at click time because it may have finished
					// since the bind.
					if (chatActivity != null && !chatActivity.isFinishing() && !chatActivity.isDestroyed()) {
						if (message != null) {
							if (isAudio){
								chatActivity.requestMicrophonePermission(()->{startMicCall(isAudio, message);});
							}else{
								chatActivity.requestMediaPermission(()->{startMediaCall(isAudio, message);});
							}
						}
					}
				}

				private void startMicCall(boolean isAudio, AbstractIMMessage message) {
					callContactOfMessage(isAudio, message);
				}

				private void startMediaCall(boolean isAudio, AbstractIMMessage message) {
					callContactOfMessage(isAudio, message);
				}
			};
			// The display text comes from the content and depends on the side, so the same record
			// can read differently to caller and callee.
			String showText = audioContent.getTextDesByState(message.isLeftMsg());

			boolean leftMessage = message.isLeftMsg();

			if (leftMessage) {
				rightItem.setVisibility(View.GONE);
				showTargetAvatar(message, itemView, targetAvatar);

				leftMsgView.setText(showText);
				leftMsgView.setCompoundDrawablePadding(DensityUtils.dp2px(chatActivity, 4));
				leftItem.setVisibility(View.VISIBLE);
				Drawable drawable = ContextCompat.getDrawable(chatActivity,
						isAudio?R.drawable.icon_audio_call:R.drawable.icon_audio_video);
				leftMsgView.setCompoundDrawablesRelativeWithIntrinsicBounds(
						drawable, null, null, null);
				leftMsgView.setOnClickListener(callContact);
			} else {
				leftItem.setVisibility(View.GONE);
				rightMsgView.setText(showText);
				//设置默认聊天气泡
				Drawable bubbleDrawable = getBubbleDrawable(chatActivity.getResources());
				rightMsgView.setBackground(bubbleDrawable);
				rightMsgView.setCompoundDrawablePadding(DensityUtils.dp2px(chatActivity, 4));
				Drawable drawable = ContextCompat.getDrawable(chatActivity,
						isAudio?R.drawable.icon_audio_call:R.drawable.icon_audio_video);
				rightMsgView.setCompoundDrawablesRelativeWithIntrinsicBounds(
						drawable, null, null, null);

				rightItem.setVisibility(View.VISIBLE);
				rightMsgView.setOnClickListener(callContact);
			}
			// The header is computed from the adapter position here; onBindViewHolderSafe calls
			// bindCommonLayout again after setData returns.
			bindCommonLayout(this, getAdapterPosition(), message);
		}

		/**
		 * A long-click limit consumes the press silently. In multi-select the listener returns
		 * false, so the press is not consumed and the menu stays closed.
		 */
		private View.OnLongClickListener createLongClickListener(boolean isRightMessage) {
			return v -> {
				// 如果多选状态，不弹出longClickPop dialog
				if (adapter.isLimitLongClick()) {
					return true;
				}
				if (isMultiSelectMode()) {
					return false;
				}

				showLongClickPopup(v, isRightMessage);
				return true;
			};
		}

		/**
		 * Looks up contact info for the peer. In a chat room without such info, room type 5 stops
		 * there and other rooms fall back to the room's referenced user. Calls are blocked in
		 * multi-select and while callDisabled is set.
		 */
		private void callContactOfMessage(boolean isAudio, AbstractIMMessage message ) {
			if (isMultiSelectMode() || callDisabled) {
				return;
			}
			ContactImInfo contactInfo = IMContactsService.getInstance()
					.getContactInfo(message.getUserAtDomain(), message.getTargetAtDomain());
			if (contactInfo == null && chatActivity.chatRoom != null) {
				if (chatActivity.chatRoom.getRoomType() == 5) {
					return;
				} else {
					ContactImInfo contactInfo1 = IMContactsService.getInstance().getContactInfo(message.getUserAtDomain(), chatActivity.chatRoom.getRefImUserName() + "@chat.example");
					if (contactInfo1 != null) {
						startCall(isAudio, contactInfo1.getImUserName(), contactInfo1.getAvatar(), contactInfo1.getNickName());
					}
				}
			} else if (contactInfo != null) {
				startCall(isAudio, message.getTargetUserName(), contactInfo.getAvatar(), contactInfo.getNickName());
			}
		}

		/**
		 * Refuses while another call is active. Otherwise it builds a calling request with a room
		 * id from SystemTimeService, stores the room and the target's avatar and name for the call
		 * screens, and starts the call. The returned extra decides between the audio and video
		 * activity. Any throwable during setup shows the failure toast.
		 */
		private void startCall(boolean isAudio, String targetUserName, String friendAvatar, String friendTrueName) {
			LogUtils.i("Calling>>AbstrackChatMsgAdapter", "do call. isAudio="+isAudio+",targetUserName="+targetUserName);
			if (CallingRequest.isCallingNow()) {
				ImageTextToast.showRoundToast(chatActivity, Cxt.getStr(R.string.setting_login_out_with_calling));
				return;
			}
			String strRoomId = SystemTimeService.getInstance().getXhAvUUID();
			User myself = UserService.getInstance().getCurrentUser();
			try {
				String targetAccount = targetUserName + "@chat.example";
								CallingRequest callingRequest = CallingRequest.builder()
										    .strTrueNameMine(myself.getTrueName())
										    .strPhotoUrlMine(myself.getAvatarURL())
										    .strPhotoUrlFriend(friendAvatar)
										    .strTrueNameFriend(friendTrueName)
										    .isAudio(isAudio)
										    .isHost(true)
										    .strRoomId(String.valueOf(strRoomId))
										    .strFriendUserId(targetUserName)
										    .cancelCallListener(new CancelCallListener() {
											    @Override
											    public void callback(boolean b, Long success, boolean fail) {
												    // Both cancel callbacks pass the same call details
												    // to AudioVideoCallHandler; the second also passes
												    // the error text.
												    AudioVideoCallHandler.getInstance().doCancel(friendAvatar, b, success, fail, isAudio, strRoomId, myself, targetAccount, friendTrueName, true, null);
											    }

											    @Override
											    public void callback(boolean b, Long success, boolean fail, String error) {
												    AudioVideoCallHandler.getInstance().doCancel(friendAvatar, b, success, fail, isAudio, strRoomId, myself, targetAccount, friendTrueName, true, error);
											    }
										    })
										    .commonListener(this::openCallFallbackPage)
					                       .build();

				ChatServerService.getInstance().saveCallOriginChatInfo(strRoomId);

				// The stored value joins three parts with #: the friend's name, the company logo
				// from ChatServerService and the current user's company name.
				ChatServerService.getInstance().saveTargetUserAvatarAndName(friendAvatar,
						friendTrueName + "#" + ChatServerService.getInstance().getCompanyLogo()
								+ "#" + myself.getCompanyName());


				callingRequest.startJanusCall(chatActivity, targetAccount, callExtra -> {
					openCallActivity(isAudio, callExtra);
				});
			} catch (Throwable e) {
				LogUtils.e("AbstractChatMsgAdapter",e.getMessage());
				chatActivity.displayToast("呼叫失败...");
			}
		}

		/**
		 * Reason 1 restarts MainActivity with the tab extras and clears the task above it. Reason
		 * 2 opens contacts. Any other reason is ignored.
		 */
		private void openCallFallbackPage(int reason){
			switch (reason){
				case 1:
					chatActivity.startActivity(new Intent(chatActivity, MainActivity.class).putExtra("zenmeto.xiaohui.main.changetab",0)
							.putExtra("index",1).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
					break;
				case 2:
					ActionJumpUtils.toContacts(chatActivity);
					break;
				default:
					break;
			}
		}

		private void openCallActivity(boolean isAudio, CallExtra callExtra){
			if (isAudio){
				AudioCallActivity.startActivity(chatActivity, callExtra);
			}else{
				VideoCallActivity.startActivity(chatActivity, callExtra);
			}
		}

		/**
		 * Call records offer only add-to-emoji and delete, each when the message allows it.
		 */
		private void showLongClickPopup(View v, boolean isRightMessage) {
			longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
			ArrayList<MsgPopExtraFunction> msgPopExtraFunctions = new ArrayList<>();
			if (message.canAddToEmoji()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
			}
			if (message.canDelete()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
			}
			longClickPopUtil.preInitFunction(
					msgPopExtraFunctions
			);
			longClickPopUtil.setMItemClickListener(function -> onPopFunctionClick(v, function));
			longClickPopUtil.show(v, isRightMessage);

		}

		private void onPopFunctionClick(View v, MsgPopExtraFunction function) {
			switch (function) {
				case FUNCTION_ADD_EMOJI_IMAGE:
					addImageToBoard(message);
					break;
				case FUNCTION_DELETE:
					deleteOneMsg(v, message);
					break;
				default:
					break;
			}
		}
	}

	public void closeMsgFunctionDialog() {
		if (longClickPopUtil != null) {
			longClickPopUtil.hide();
		}
	}

	/**
	 * Rich-text bubble rendered by the RichText library into the side chosen by setData. Only the
	 * right view reacts to taps, where a double tap opens the full text.
	 */
	private class RichTextMsgViewHolder extends AbstractMsgViewHolder {
		View leftItem;
		View rightItem;
		TextView leftMsgView;
		TextView rightMsgView;
		AbstractIMMessage message;

		protected RichTextMsgViewHolder(View view) {
			super(view, AbstractChatMsgAdapter.this);
			leftItem = view.findViewById(R.id.left_item);
			rightItem = view.findViewById(R.id.right_item);
			// Tap counts are kept per view in a map owned by this holder.
			final Map<View, Integer> longClickCountViewMap = new HashMap<>();
			// A second click within 400 ms opens the full message text
			View.OnClickListener onClickListener = v -> {
				if (!longClickCountViewMap.containsKey(v)) {
					longClickCountViewMap.put(v, 0);
				}
				// Example: the first tap sets the count to 1 and schedules a reset to 0 after 400
				// ms. A second tap before then sets it to 2 and opens ChatMessageTextActivity.
				// After the reset, the next tap counts as 1 again.
				Integer integer1 = longClickCountViewMap.get(v) + 1;
				longClickCountViewMap.put(v, integer1);
				if (integer1 == 1) {
					AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
						@Override
						public void run() {
							longClickCountViewMap.put(v, 0);
						}
					}, 400, TimeUnit.MILLISECONDS);
				} else {
					Intent intent = new Intent(chatActivity, ChatMessageTextActivity.class);
					intent.putExtra("CHAT_MESSAGE", ((TextView) v).getText());
					chatActivity.startActivity(intent);
				}
			};

			leftMsgView = view.findViewById(R.id.left_msg);
			leftMsgView.setOnLongClickListener(createRichLongClickListener(false));
			rightMsgView = view.findViewById(R.id.right_msg);
			rightMsgView.setSelectAllOnFocus(true);
			String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
			if (!TextUtils.isEmpty(chatLinkColor)){
				int i = CommonUtils.parseColor(chatLinkColor);
				rightMsgView.setLinkTextColor(i);
			}
			rightMsgView.setOnLongClickListener(createRichLongClickListener(true));
			rightMsgView.setOnClickListener(onClickListener);

		}

		@Override
		public void setData(AbstractIMMessage message) {
			super.setData(message);
			this.message = message;
			IMRichTextContent imRichTextContent = (IMRichTextContent) message.getContent();
			if (imRichTextContent == null)
				return;
			String content = imRichTextContent.getStringExtra("content");
			// Incoming messages whose target is the referenced user (or any incoming message
			// outside a room) go left. Everything else, sent messages included, goes right with
			// the send status and the skin bubble.
			if (message.isLeftMsg() && !isChatWithRefUser(message)) {
				rightItem.setVisibility(View.GONE);
				showTargetAvatar(message, itemView, targetAvatar);
				//左侧
				loadRichText(content, R.color.blueLink, message, true);
				leftItem.setVisibility(View.VISIBLE);
			} else {
				leftItem.setVisibility(View.GONE);
				updateSendStatus(message);
				//右侧
				loadRichText(content, R.color.blueLink, message, false);
				//设置默认聊天气泡
				Drawable bubbleDrawable = getBubbleDrawable(chatActivity.getResources());
				rightMsgView.setBackground(bubbleDrawable);
				rightItem.setVisibility(View.VISIBLE);
			}
			bindCommonLayout(this, getAdapterPosition(), message);
		}

		/**
		 * Renders with 18 dp inline images and a placeholder, links in textColor without
		 * underline, and link taps routed through RouteProxy. When rendering is done, search mode
		 * or highlight mode re-applies its spans to the rendered text of the same view.
		 */
		private void loadRichText(String content, @ColorRes int textColor, AbstractIMMessage message, boolean leftMessage) {
			RichText.from(content).scaleType(ImageHolder.ScaleType.fit_center)
					.size(ArtUtils.dip2px(chatActivity.getApplicationContext(), 18),
							ArtUtils.dip2px(chatActivity.getApplicationContext(), 18)).resetSize(true)
					.placeHolder((holder, config, target) ->

							chatActivity.getApplicationContext().getDrawable(R.drawable.icon_login_domains_recommand)).autoFix(false)
					.clickable(true)
					.linkFix(holder -> {
						holder.setUnderLine(false);
						holder.setColor(chatActivity.getResources().getColor(textColor));
					})
					.urlClick(url -> {
						RouteProxy.navigate(url, chatActivity);
						return true;
					})
					.done((sync) -> {
						if (isSearchMode) {
							highlightSearchText(message, (leftMessage ? leftMsgView : rightMsgView).getText(), leftMessage ? leftMsgView : rightMsgView);
						} else if (shouldShowMessageText) {
							showMessageText(message, (leftMessage ? leftMsgView : rightMsgView).getText(), leftMessage ? leftMsgView : rightMsgView);
						}
					})
					.sync(true).into(leftMessage ? leftMsgView : rightMsgView);
		}


		/**
		 * Unlike the call-record holder, multi-select consumes the press here. longClickTriggered
		 * is raised before the menu opens.
		 */
		protected View.OnLongClickListener createRichLongClickListener(boolean isRightMessage) {
			return v -> {
				// 如果多选状态，不弹出longClickPop dialog
				if (isLimitLongClick()) {
					return true;
				}
				if (isMultiSelectMode()) {
					return true;
				}
				longClickTriggered = true;
				showRichPopup(v, isRightMessage);
				return true;
			};
		}

		/**
		 * The rich-text menu offers add-to-emoji, withdraw and delete, each only when the message
		 * allows it.
		 */
		private void showRichPopup(View v, boolean isRightMessage) {
			longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
			ArrayList<MsgPopExtraFunction> msgPopExtraFunctions = new ArrayList<>();
			if (message.canAddToEmoji()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
			}
			if (message.canWithdraw()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
			}
			if (message.canDelete()) {
				msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
			}
			longClickPopUtil.preInitFunction(
					msgPopExtraFunctions
			);
			longClickPopUtil.setMItemClickListener(function -> onRichPopFunctionClick(v, function));

			longClickPopUtil.show(v, isRightMessage);

		}

		private void onRichPopFunctionClick(View v, MsgPopExtraFunction function) {
			switch (function) {
				case FUNCTION_ADD_EMOJI_IMAGE:
					addImageToBoard(message);
					break;
				case FUNCTION_WITHDRAW:
					withdraw(v, message);
					break;
				case FUNCTION_DELETE:
					deleteOneMsg(v, message);
					break;
				default:
					break;
			}
		}
	}

	public void setGroupMangerListener(GroupControlListener listener) {
		this.groupControlListener = listener;
	}

	private static void doNothing() {}

	private static void noOp() {}

	// Throws any throwable without declaring it as checked
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
    protected static final int TYPE_TEXT = 1;
    protected static final int TYPE_IMAGE = 2;
    protected static final int TYPE_FILE = 6;
    protected static final int TYPE_VIDEO = 8;
    protected boolean skipNextUrlClick;
    /**
     * With isSwitchToSingleChatDisabled false, this allows the switch-to-single-chat item in the
     * cloud-share menu for multi-chat group messages in a room.
     */
    protected boolean isMultiChatEnabled;
    protected boolean extraModeEnabled;
    protected boolean isSwitchToSingleChatDisabled;
    protected static final int TYPE_SHARE = 10;
    protected static final int TYPE_LOCATION = 13;
    protected static final int TYPE_VOICE = 11;
    protected static final int TYPE_NOTICE = 17;
    protected static final int TYPE_SHARE2 = 19;
    protected static final int TYPE_SPEECH2 = 20;

    /**
     * Card for a shared cloud resource: desktop group, desktop, desktop file, SSH, VNC or site
     * account. The numeric type extra decides the icon, label, tap target and whether the share
     * item appears in the long-press menu.
     */
    private class ShareCloudAccountMsgViewHolder extends AbstractMsgViewHolder {
        View receiveItem;
        View receiveDesktopContainer;
        TextView receiveDesktopName;
        TextView receiveDesktopUntil;
        ImageView receiveDesktopIcon;
        TextView receiveSourceType;
        View sendItem;
        View sendDesktopContainer;
        TextView sendDesktopName;
        TextView sendDesktopUntil;
        ImageView sendDesktopIcon;
        TextView sendSourceType;
        ImageView shareSend;
        ImageView shareReceive;
        ImageView multiChatFlagIcon;
        private AbstractIMMessage message;
        TextView extraText;
        TextView extraView;

        ShareCloudAccountMsgViewHolder(View itemView) {
            super(itemView,AbstractChatMsgAdapter.this);
            receiveItem = itemView.findViewById(R.id.receive_item);
            receiveDesktopContainer = itemView.findViewById(R.id.receive_desktop_container);
            receiveDesktopName = itemView.findViewById(R.id.receive_desktop_name);
            receiveDesktopUntil = itemView.findViewById(R.id.receive_desktop_until);
            receiveDesktopIcon = itemView.findViewById(R.id.receive_desktop_icon);
            receiveSourceType = itemView.findViewById(R.id.receive_source_type);
            sendItem = itemView.findViewById(R.id.send_item);
            sendDesktopContainer = itemView.findViewById(R.id.send_desktop_container);
            sendDesktopName = itemView.findViewById(R.id.send_desktop_name);
            sendDesktopUntil = itemView.findViewById(R.id.send_desktop_until);
            sendDesktopIcon = itemView.findViewById(R.id.send_desktop_icon);
            sendSourceType = itemView.findViewById(R.id.send_source_type);
            shareSend = itemView.findViewById(R.id.share_send);
            shareReceive = itemView.findViewById(R.id.share_receive);
            multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
        }

        @Override
        public void setData(AbstractIMMessage message) {
            super.setData(message);
            this.message = message;
            IMTextContent imTextContent = (IMTextContent) message.getContent();
            if (imTextContent == null) {
                return;
            }
            String name = StringUtils.unEscapeForXmlAttr(imTextContent.getStringExtra("name"));
            String until = imTextContent.getStringExtra("until");
            // Dates longer than nine characters have their dashes replaced by slashes, so the
            // value matches the format of the fixed no-limit marker tested below.
            if (until != null && until.length() > 9) {
                until = until.replace("-", "/");
            }
            String untilTip = chatActivity.getString(R.string.desktop_share_until1, until);
            StringUtils.unEscapeForXmlAttr(imTextContent.getStringExtra("remark"));
            Number type = imTextContent.getNumberExtra("type");
            String userId = imTextContent.getStringExtra("fromId");
            String desktopId = imTextContent.getStringExtra("id");
            String isMessageConfirm=message.getContent().getStringExtra("isMessageConfirm");
            if (message.isLeftMsg() && !isChatWithRefUser(message)) {
                this.shareSend.setVisibility(View.GONE);
                showTargetAvatar(message, itemView, targetAvatar);
                receiveDesktopName.setText(name);
                receiveDesktopContainer.setOnClickListener(null);
                // A blank date or the fixed marker date shows the no-limit text instead of an
                // expiry.
                if (StringUtils.isBlank(until) || until.contains("1970/01/01")) {
                    receiveDesktopUntil.setText(R.string.notlimit_date);
                } else {
                    receiveDesktopUntil.setText(untilTip);
                    // Messages that need confirmation replace the date with an authorization
                    // status. messageConfirmStatus 0, 1 and 2 pick three fixed labels, and other
                    // values an unknown-status label. A missing field keeps the first label.
                    if (!TextUtils.isEmpty(isMessageConfirm) && "1".equals(isMessageConfirm)) {
                        String until2 = "授权登录：未授权";
                        receiveDesktopUntil.setText(until2);
                        try {
                            int messageConfirmStatus = message.getContent().getInt("messageConfirmStatus");
                            switch (messageConfirmStatus) {
                                case 0:
                                    until2 = "授权登录：未授权";
                                    break;
                                case 1:
                                    until2 = "授权登录：已授权";
                                    break;
                                case 2:
                                    until2 = "授权登录：已失效";
                                    break;
                                default:
                                    until2 = "授权登录：授权状态未知";
                                    break;
                            }
                            receiveDesktopUntil.setText(until2);
                        } catch (JSONException e) {
                            // messageConfirmStatus字段解析失败时保持显示未授权
                        }
                    }
                }
                boolean canShare;
                int shareType;
                if (CloudAccountType.DESKTOP_GROUP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop_group())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        // Received cards open by the shared id with createOrLoad false, so the
                        // share route is tried when the id is not one of the user's own. Sent
                        // cards below use fromId with createOrLoad true.
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveGroupClick(desktopId, v);
                        });
                    }
                    receiveSourceType.setText(R.string.msg_yun_group_source_type);
                    canShare = false;
                    shareType = 1;
                } else if (CloudAccountType.DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveDesktopClick(desktopId, message, v);
                        });
                    }
                     // Only desktop cards can offer the share item, and only when isMessageConfirm
                     // is not "1".
                     if(message.getContent() == null || !"1".equals(isMessageConfirm)){
                         canShare = true;
                     } else{
                         canShare= false;
                     }
                    receiveSourceType.setText(R.string.msg_yun_share_source_type);

                    shareType = 1;
                } else if (CloudAccountType.DESKTOP_FILE.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getList_cloud_desktop_file())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveDeskFileClick(desktopId, v);
                        });
                    }
                    canShare = false;
                    receiveSourceType.setText(R.string.msg_yun_fire_source_type);
                    shareType = 1;
                } else if (CloudAccountType.SSH_DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_ssh())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveSshClick(desktopId, v);
                        });
                    }
                    canShare = false;
                    receiveSourceType.setText(R.string.ssh_share);
                    shareType = 2;
                } else if (CloudAccountType.VNC_DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_vnc())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveVncClick(desktopId, v);

                        });
                    }
                    canShare = false;
                    receiveSourceType.setText(R.string.vnc_share);
                    shareType = 3;
                } else {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_browser())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveBrowserClick(desktopId, v);
                        });
                    }
                    canShare = false;
                    receiveSourceType.setText(R.string.site_account_share);
                    shareType = 1;
                }
                sendItem.setVisibility(View.GONE);
                receiveItem.setVisibility(View.VISIBLE);
                // The long press passes the share type (2 for SSH, 3 for VNC, 1 otherwise) and the
                // desktop id. The menu uses them for the video-meeting share.
                receiveDesktopContainer.setOnLongClickListener(createLongClickListener(canShare, shareType, desktopId, false));
            } else {
                this.shareReceive.setVisibility(View.GONE);
                updateSendStatus(message);
                //只有发出的消息可以判断是否存在多端聊
                updateMultiChatFlag(message, adapter.chatActivity.chatRoom, multiChatFlagIcon);
                sendDesktopName.setText(name);
                sendDesktopContainer.setOnClickListener(null);
                boolean canShare;
                int shareType;
                if (StringUtils.isBlank(until) || until.contains("1970/01/01")) {
                    sendDesktopUntil.setText(R.string.notlimit_date);
                } else {
                    sendDesktopUntil.setText(untilTip);
                }
                if (CloudAccountType.DESKTOP_GROUP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop_group())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendGroupClick(userId, v);
                        });
                    }
                    canShare = false;
                    sendSourceType.setText(R.string.msg_yun_group_source_type);
                    shareType = 1;
                } else if (CloudAccountType.DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendDesktopClick(userId, message, v);
                        });
                    }
                    if(message.getContent() == null || !"1".equals(isMessageConfirm)){
                        canShare = true;
                    } else{
                        canShare= false;
                    }
                    sendSourceType.setText(R.string.msg_yun_share_source_type);

                    shareType = 1;
                } else if (CloudAccountType.DESKTOP_FILE.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getList_cloud_desktop_file())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendDeskFileClick(userId, v);
                        });
                    }
                    canShare = false;
                    sendSourceType.setText(R.string.msg_yun_fire_source_type);
                    shareType = 1;
                } else if (CloudAccountType.SSH_DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_ssh())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendSshClick(userId, v);
                        });
                    }
                    canShare = false;
                    sendSourceType.setText(R.string.ssh_share);
                    shareType = 2;
                } else if (CloudAccountType.VNC_DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_vnc())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendVncClick(userId, v);
                        });
                    }
                    canShare = false;
                    shareType = 3;
                    sendSourceType.setText(R.string.vnc_share);
                } else {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_browser())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendBrowserClick(userId, v);
                        });
                    }
                    canShare = false;
                    shareType = 1;
                    sendSourceType.setText(R.string.site_account_share);
                }
                receiveItem.setVisibility(View.GONE);
                sendItem.setVisibility(View.VISIBLE);
                sendDesktopContainer.setOnLongClickListener(createLongClickListener(canShare, shareType, desktopId, true));
            }
            bindCommonLayout(this, getAdapterPosition(), message);
        }

        private void onReceiveGroupClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;
            openDesktopGroup(v.getContext(), desktopId, false);
        }

        private void onReceiveDesktopClick(String desktopId, AbstractIMMessage message, View v) {
            if (isMultiSelectMode()) {
                return;
            }
            openDesktopWithMessage(v.getContext(), desktopId, message, false);
        }

        private void onReceiveDeskFileClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;
            openDeskFile(v.getContext(), desktopId, false);
        }

        private void onReceiveBrowserClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;
            openSiteAccount(v.getContext(), desktopId, false);
        }

        private void onReceiveSshClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;

            openSshDesktop(v.getContext(), desktopId, false);
        }

        private void onReceiveVncClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;

            openVncDesktop(v.getContext(), desktopId, false);
        }

        private void onSendGroupClick(String userId, View v) {
            if (isMultiSelectMode()) return;
            openDesktopGroup(v.getContext(), userId, true);
        }

        private void onSendDesktopClick(String desktopId, AbstractIMMessage message, View v) {
            if (isMultiSelectMode()) return;
            openDesktopWithMessage(v.getContext(), desktopId, message, true);
        }

        private void onSendDeskFileClick(String userId, View v) {
            if (isMultiSelectMode()) {
                return;
            }
            openDeskFile(v.getContext(), userId, true);
        }

        private void onSendSshClick(String userId, View v) {
            if (isMultiSelectMode()) return;
            openSshDesktop(v.getContext(), userId, true);
        }

        private void onSendVncClick(String userId, View v) {
            if (isMultiSelectMode()) return;

            openVncDesktop(v.getContext(), userId, true);
        }

        private void onSendBrowserClick(String userId, View v) {
            if (isMultiSelectMode()) return;

            openSiteAccount(v.getContext(), userId, true);
        }

        private View.OnLongClickListener createLongClickListener(boolean canShare, int shareType, String sourceId, boolean isSendMessage) {
            return v -> onItemLongClick(canShare, shareType, sourceId, isSendMessage, v);
        }

        /**
         * Switch-to-single-chat is offered only for multi-chat group messages in a room, with
         * isMultiChatEnabled set and isSwitchToSingleChatDisabled clear.
         */
        private boolean onItemLongClick(boolean canShare, int shareType, String sourceId, boolean isSendMessage, View v) {
            if (isLimitLongClick()) {
                return true;
            }
            if (isMultiSelectMode()) return true;
            boolean isShowSwitchToSingleChat = false;
            //只有 "多端聊" 的群消息才可以进行转单聊
            if (message instanceof GroupChatMessage) {
                GroupChatMessage groupChatMessage = (GroupChatMessage) message;
                if (isMultiChatEnabled && !isSwitchToSingleChatDisabled && groupChatMessage.getMultiChatType() == 1 && adapter.chatActivity.chatRoom != null) {
                    isShowSwitchToSingleChat = true;
                }
            }
            showPopMenu(v, isShowSwitchToSingleChat, canShare, shareType, sourceId, isSendMessage);
            return true;
        }
        private void showPopMenu(View v, boolean showSwitchToSingleChat, boolean showShareItem, int shareType, String sourceId, boolean isSendMessage) {
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> extraFunctions = new ArrayList<MsgPopExtraFunction>();
            if(showShareItem){
                extraFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_TO_SHARE);
            }
            if(message.canDelete()){
                extraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if(showSwitchToSingleChat){
                extraFunctions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            longClickPopUtil.preInitFunction(extraFunctions);
            longClickPopUtil.setMItemClickListener(msgPopExtraFunction -> handlePopFunction(v, shareType, sourceId, msgPopExtraFunction));
            longClickPopUtil.show(v, isSendMessage);
        }
        private void handlePopFunction(View v, int shareType, String shareSourceId, MsgPopExtraFunction msgPopExtraFunction) {
            switch (msgPopExtraFunction) {
                case FUNCTION_DELETE:
                    deleteOneMsg(v, message);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    forwardToSingleChat(v, message);
                    break;
                case FUNCTION_ADD_TO_SHARE:
                    // shareToVideoMeeting always returns true, so this case returns right after
                    // starting the check.
                    boolean consumed = adapter.shareToVideoMeeting(v, shareType, shareSourceId, null, null, message);
                    if(consumed)return;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Authorization card. Received cards request the authorization on tap and open the
     * authorized-device screen. Sent cards open the authorization detail by the myid extra.
     */
    private class AuthXzMsgViewHolder extends AbstractMsgViewHolder {
        View receiveItem;
        View receiveDesktopContainer;
        TextView receiveSubjectName;
        TextView receiveAuthDate;
        ImageView receiveIcon;
        TextView receiveSourceType;
        View sendItem;
        View sendDesktopContainer;
        TextView sendSubjectName;
        TextView sendAuthDate;
        ImageView sendAuthIcon;
        TextView sendSourceType;
        ImageView multiChatFlagIcon;
        private AbstractIMMessage message;
        PersonalCardApiDataSource apiDataSource;

        AuthXzMsgViewHolder(View itemView) {
            super(itemView, AbstractChatMsgAdapter.this);
            this.receiveItem = itemView.findViewById(R.id.receive_item);
            this.receiveDesktopContainer = itemView.findViewById(R.id.receive_desktop_container);
            this.receiveSubjectName = itemView.findViewById(R.id.receive_subject_name);
            this.receiveAuthDate = itemView.findViewById(R.id.receive_auth_date);
            this.receiveIcon = itemView.findViewById(R.id.receive_icon);
            this.receiveSourceType = itemView.findViewById(R.id.receive_source_type);

            this.sendItem = itemView.findViewById(R.id.send_item);
            this.sendDesktopContainer = itemView.findViewById(R.id.send_desktop_container);
            this.sendSubjectName = itemView.findViewById(R.id.send_subject_name);
            this.sendAuthDate = itemView.findViewById(R.id.send_auth_date);
            this.sendAuthIcon = itemView.findViewById(R.id.send_authzx_icon);
            this.sendSourceType = itemView.findViewById(R.id.send_source_type);

            multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
        }

        @Override
        public void setData(AbstractIMMessage data) {
            super.setData(data);
            this.message = data;
            IMTextContent textContent = (IMTextContent) data.getContent();
            if (textContent == null) {
                return;
            }
            //授权的uuid
            final String idStr = textContent.getStringExtra("id");
            final String virtualId = textContent.getStringExtra("myid");
            //授权标的
            final String subject = textContent.getStringExtra("subject");
            //被授权人
            textContent.getStringExtra("authUser");
            //授权时间
            final String authTime = textContent.getStringExtra("authTime");
            //授权类型
            final int subType = textContent.optInt("subType");
            if (data.isLeftMsg() && !isChatWithRefUser(data)) {
                showTargetAvatar(data, itemView, targetAvatar);
                sendItem.setVisibility(View.GONE);
                receiveItem.setVisibility(View.VISIBLE);
                receiveDesktopContainer.setOnLongClickListener(createLongClickListener(false));
                receiveSubjectName.setText(subject);
                receiveAuthDate.setText(chatActivity.getString(R.string.desktop_share_until1, authTime));
                Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_auth_pd()).into(receiveIcon);
                receiveDesktopContainer.setOnClickListener(v -> onAuthClick(subType, idStr, v));
            } else {
                receiveItem.setVisibility(View.GONE);
                sendItem.setVisibility(View.VISIBLE);
                updateSendStatus(data);
                updateMultiChatFlag(data, chatActivity.chatRoom, multiChatFlagIcon);
                sendSubjectName.setText(subject);
                sendAuthDate.setText(chatActivity.getString(R.string.desktop_share_until1, authTime));
                Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_auth_pd()).into(sendAuthIcon);
                sendDesktopContainer.setOnLongClickListener(createLongClickListener(true));
                sendDesktopContainer.setOnClickListener(v -> openAuthDetail(virtualId, v));
            }
            bindCommonLayout(this, getAdapterPosition(), data);
        }

        /**
         * Creates the data source on the first tap. Subtype 2 requests a new authorization; any
         * other subtype looks up the device by uuid.
         */
        private void onAuthClick(int subType, String idStr, View v) {
            if (this.apiDataSource == null) {
                apiDataSource = new PersonalCardDataSourceImpl();
            }
            if (subType == 2) {
                requestPdAuth(idStr);
            } else {
                requestPowerPid(idStr);
            }
        }

        private void openAuthDetail(String virtualId, View v) {
            chatActivity.startActivity(new Intent(chatActivity, LookAuthXzActivity.class).putExtra("id", virtualId));
        }

        /**
         * Network only, no cache write, error toasts enabled. The request runs on the IO scheduler
         * and delivers on the main thread. The subscription joins the adapter's disposables when
         * they exist, so it ends with them.
         */
        private void requestPdAuth(String uuid) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", UserService.getInstance().getCurrentUserToken());
            map.put("uuid", uuid);
            chatActivity.showLoadingDialog("正在加载...");
            Disposable disposable = RxRetrofitEnhancer.Builder.newBuilder(chatActivity)
                    .onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                    .load(apiDataSource.addPdAuth(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(this::onPdAuthResult, this::onRequestError);

            if(AbstractChatMsgAdapter.this.disposables!=null){
                AbstractChatMsgAdapter.this.disposables.add(disposable);
            }
        }

        private void onPdAuthResult(PowerDeviceAddPojo addPojo) throws Exception {
            chatActivity.dismissLoading();
            // Success needs code 0 and a non-empty device id. Anything else shows the generic
            // server error toast.
            if (addPojo.code == 0 && !TextUtils.isEmpty(addPojo.getPowerdeviceId())) {
                chatActivity.startActivity(new Intent(chatActivity, LookAuthedXzActivity.class).putExtra("id", addPojo.getPowerdeviceId()));
            } else {
                chatActivity.showToastMsg("服务器异常，请稍后再试");
            }
        }

        private void onRequestError(Throwable throwable) throws Exception {
            chatActivity.showToastMsg("服务器异常，请稍后再试");
            chatActivity.dismissLoading();
        }

        private View.OnLongClickListener createLongClickListener(boolean isMine) {
            return v -> onItemLongClick(isMine, v);
        }

        private boolean onItemLongClick(boolean isMine, View v) {
            if (isLimitLongClick()) {
                return true;
            }
            if (isMultiSelectMode()) {
                return true;
            }
            showPopMenu(v, isMine);
            return true;
        }

        /**
         * Same request setup as requestPdAuth, but it asks for the device id belonging to the uuid
         * instead of adding an authorization.
         */
        private void requestPowerPid(String uuid) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", UserService.getInstance().getCurrentUserToken());
            map.put("uuid", uuid);
            chatActivity.showLoadingDialog("正在加载...");
            Disposable disposable = RxRetrofitEnhancer.Builder.newBuilder(chatActivity)
                    .onlyReadNetwork().dontWriteCache().errorToastShown(true).build()
                    .load(apiDataSource.powerpidByuuid(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(this::onPowerPidResult, this::onPowerPidError);

            if (AbstractChatMsgAdapter.this.disposables != null) {
                AbstractChatMsgAdapter.this.disposables.add(disposable);
            }
        }

        private void onPowerPidResult(PowerDevicePidPojo pojo) throws Exception {
            chatActivity.dismissLoading();
            if (pojo.code == 0 && !TextUtils.isEmpty(pojo.getPowerdeviceId())) {
                chatActivity.startActivity(new Intent(chatActivity, LookAuthedXzActivity.class).putExtra("id", pojo.getPowerdeviceId()));
            } else {
                chatActivity.showToastMsg("服务器异常，请稍后再试");
            }
        }

        private void onPowerPidError(Throwable throwable) throws Exception {
            chatActivity.showToastMsg("服务器异常，请稍后再试");
            chatActivity.dismissLoading();
        }

        private void showPopMenu(View anchor, boolean isMine) {
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> items = new ArrayList<>();
            if (message.canDelete()) {
                items.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            longClickPopUtil.preInitFunction(items);
            longClickPopUtil.setMItemClickListener(function -> onPopFunctionClick(anchor, function));
            longClickPopUtil.show(anchor, isMine);
        }

        private void onPopFunctionClick(View anchor, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_DELETE:
                    deleteOneMsg(anchor, message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * File card. Sent files show a progress overlay while the message is created or sending.
     * Official-cloud files show a source badge and an expiry check from the activity. A tap opens
     * a preview screen chosen by origin and extension.
     */
    private class FileMsgViewHolder extends AbstractMsgViewHolder {
        View sendFileContainer;
        AutoSplitTextView sendFileName;
        TextView sendFileSize;
        ImageView sendFileIcon;
        View sendOfficialIcon;
        TextView sendFileTime;
        View receiveFileItem;
        TextView receiveFileTime;
        AutoSplitTextView receiveFileName;
        TextView receiveFileSize;
        ImageView receiveFileIcon;
        View fileItemLayout;
        View progressLayout;
        View receiveOfficialIcon;
        ProgressBar sendProgressBar;
        DonutProgress donutProgress;
        private AbstractIMMessage currentMessage;
        View slideSend;
        View slideReceiver;
        TextView sendOfficialCloudText;
        ImageView receiveFileTypeIcon;
        TextView receiveOfficialCloudText;
        ImageView receiveOfficialCloudIcon;
        View viewBg;

        FileMsgViewHolder(View itemView) {
            super(itemView, AbstractChatMsgAdapter.this);
            this.progressLayout = itemView.findViewById(R.id.send_file_item);
            this.sendFileTime = itemView.findViewById(R.id.send_file_time);
            this.receiveFileTime = itemView.findViewById(R.id.receive_file_time);
            this.sendFileContainer = itemView.findViewById(R.id.send_file_container);
            this.sendFileName = itemView.findViewById(R.id.send_file_name);
            this.sendFileIcon = itemView.findViewById(R.id.send_file_icon);
            this.sendFileSize = itemView.findViewById(R.id.send_file_size);
            this.receiveFileItem = itemView.findViewById(R.id.receive_file_item);
            this.fileItemLayout = itemView.findViewById(R.id.receive_file_container);
            this.receiveFileName = itemView.findViewById(R.id.receive_file_name);
            this.receiveFileSize = itemView.findViewById(R.id.receive_file_size);
            this.receiveFileIcon = itemView.findViewById(R.id.receive_file_icon);
            this.sendOfficialIcon = itemView.findViewById(R.id.rl_sendofficalicon);
            this.receiveOfficialIcon = itemView.findViewById(R.id.rl_receiveofficalicon);
            this.slideReceiver = itemView.findViewById(R.id.slide_receiver);
            this.slideSend = itemView.findViewById(R.id.slide_send);
            this.sendProgressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_send);
            this.receiveFileTypeIcon = itemView.findViewById(R.id.iv_sendofficalcloud);
            this.sendOfficialCloudText = itemView.findViewById(R.id.tv_sendofficalcloud);
            this.receiveOfficialCloudIcon = itemView.findViewById(R.id.iv_receiveofficalcloud);
            this.receiveOfficialCloudText = itemView.findViewById(R.id.tv_receiveofficalcloud);
            this.viewBg = itemView.findViewById(R.id.view_bg);
            this.donutProgress = itemView.findViewById(R.id.donut_progress);
        }

        @Override
        public void setData(AbstractIMMessage data) {
            super.setData(data);
            this.currentMessage = data;
            SIMFileContent simFileContent = (SIMFileContent) data.getContent();
            if (simFileContent == null) {
                return;
            }
            // The sent side also covers incoming messages whose target is not the room's
            // referenced user, the same rule shouldShowAsSent applies.
            if (!data.isLeftMsg() || isChatWithRefUser(data)) {
                //发送的消息
                if (simFileContent.isFromOfficalCloud()) {
                    this.slideSend.setVisibility(View.VISIBLE);
                    this.sendOfficialIcon.setVisibility(View.VISIBLE);
                    this.receiveFileTypeIcon.setImageResource(R.drawable.icon_official_source);
                    this.sendOfficialCloudText.setText(R.string.officalcloud_file);
                    chatActivity.agentFileCheck(simFileContent.getFileUrl(), simFileContent, sendFileTime);
                } else {
                    this.slideSend.setVisibility(View.GONE);
                    this.sendOfficialIcon.setVisibility(View.GONE);
                    this.sendFileTime.setVisibility(View.GONE);
                }
                this.sendProgressBar.setVisibility(View.INVISIBLE);
                updateSendStatus(data);
                IMMessageStatus status = data.getStatus();
                // Created and sending messages show the overlay and follow upload progress by
                // message id. Any other status hides it.
                switch (status) {
                    case created:
                    case send_going:
                        sendStatusIcon.setVisibility(View.GONE);
                        sendProgressBar.setVisibility(View.INVISIBLE);
                        viewBg.setVisibility(View.VISIBLE);
                        if (donutProgress != null) {
                            donutProgress.setVisibility(View.VISIBLE);
                        }
                        // 显示进度条
                        observeProgressBar(data.getMessageId(), sendProgressBar, donutProgress);
                        break;
                    default:
                        this.sendProgressBar.setVisibility(View.INVISIBLE);
                        viewBg.setVisibility(View.GONE);
                        if (donutProgress != null) {
                            donutProgress.setVisibility(View.GONE);
                        }
                        break;
                }
                bindSentFileContent(data, simFileContent);
                // The fixed mine background is set first. Only multi-chat group messages in a room
                // then get applyBubbleBackground.
                this.sendFileContainer.setBackgroundResource(R.drawable.bg_chat_msg_mine);
                if (data instanceof GroupChatMessage && data.getMultiChatType() == 1 && chatActivity.chatRoom != null) {
                    applyBubbleBackground(data, chatActivity.chatRoom, sendFileContainer);
                }
            } else {
                //左边的消息
                if (simFileContent.isFromOfficalCloud()) {
                    this.slideReceiver.setVisibility(View.VISIBLE);
                    this.receiveOfficialIcon.setVisibility(View.VISIBLE);
                    this.receiveOfficialCloudIcon.setImageResource(R.drawable.icon_official_source);
                    this.receiveOfficialCloudText.setText(R.string.officalcloud_file);
                    chatActivity.agentFileCheck(simFileContent.getFileUrl(), simFileContent, receiveFileTime);
                } else {
                    this.slideReceiver.setVisibility(View.GONE);
                    this.receiveOfficialIcon.setVisibility(View.GONE);
                    this.receiveFileTime.setVisibility(View.GONE);
                }
                showTargetAvatar(data, itemView, targetAvatar);
                bindReceivedFileContent(data, simFileContent);
            }
            bindCommonLayout(this, getAdapterPosition(), data);
        }

        private void onSentFileClick(SIMFileContent simFileContent, AbstractIMMessage content, View v) {
            if (isMultiSelectMode() && currentMessage.canForward()) {
                handleItemClickInMultiSelectMode(currentMessage, itemView);
                return;
            }
            if (simFileContent.isFromOfficalCloud()) {
                if (UserService.getInstance().getCurrentUser().isOfficeFileReadEnable()) {
                    openFile(content, simFileContent, true);
                } else {
                    ImageTextToast.showBottomRoundToast(chatActivity, Cxt.getStr(R.string.please_intoofficalcloud_visitfile));
                }
            } else {
                openFile(content, simFileContent, false);
            }

        }

        private View.OnLongClickListener createLongClickListener(boolean isMine) {
            return v -> onItemLongClick(isMine, v);
        }

        private boolean onItemLongClick(boolean isMine, View v) {
            if (this.adapter.isLimitLongClick()) {
                return true;
            }
            if (isMultiSelectMode()) {
                return true;
            }
            // The switch item needs a multi-chat group message in a room with flagL set and flagT
            // clear.
            showPopMenu(v, currentMessage instanceof GroupChatMessage && flagL && !flagT && currentMessage.getMultiChatType() == 1 && chatActivity.chatRoom != null, isMine);
            return true;
        }

        private void bindSentFileContent(AbstractIMMessage content, SIMFileContent simFileContent) {
            setContentVisible(true);
            if (simFileContent == null) {
                return;
            }
            this.sendFileName.setText(simFileContent.getFileName());
            this.sendFileSize.setText(FileSizeUnitDisplay
                    .getPrintFileSizeTwoDigits(simFileContent.getSize()));

            Glide.with(chatActivity).load(FileTypeIconMapping
                    .getFileTypeIconResId(skinEntity, simFileContent.getFileName())).into(this.sendFileIcon);
            this.sendFileContainer.setOnClickListener(v -> onSentFileClick(simFileContent, content, v));
            this.sendFileContainer.setOnLongClickListener(createLongClickListener(true));
        }

        /**
         * When the measured name is wider than the view's width times maxLines, it keeps a tail
         * starting five characters before the last dot and shortens the head until head, three
         * dots and tail fit, then drops one more head character. Example: annual_report_final.pdf
         * keeps final.pdf and can become annual_re...final.pdf. Names with fewer than five
         * characters before the dot are shown whole.
         */
        private void setFileNameText(SIMFileContent simFileContent, TextView tvFileName) {
            Paint paint;
            String txt;
            if (TextUtils.isEmpty(simFileContent.getFileName())) {
                tvFileName.setText("");
                return;
            }
            paint = tvFileName.getPaint();
            int txtWidth = tvFileName.getMeasuredWidth() * tvFileName.getMaxLines();
            txt = simFileContent.getFileName();
            Lmsg.i("AbstractChatMsgAdapter", "txtWidth : " + txtWidth + "  measureWidth:" + (int) paint.measureText(simFileContent.getFileName()));
            if ((int) paint.measureText(simFileContent.getFileName()) > txtWidth) {
                int splitIndex = txt.lastIndexOf(".") - 5;
                if (splitIndex < 0) {
                    tvFileName.setText(txt);
                    return;
                }
                float lastWidth = paint.measureText(txt, splitIndex, txt.length());
                float moreWidth = 3 * paint.measureText(".", 0, ".".length());
                float sum = lastWidth + paint.measureText(txt, 0, splitIndex);
                Lmsg.i("AbstractChatMsgAdapter", "sum : " + sum + "   lastWidth : " + lastWidth + "  txtWidth" + txtWidth);
                while (sum > txtWidth) {
                    splitIndex--;
                    if (splitIndex < 0) {
                        splitIndex++;
                        break;
                    }
                    sum = paint.measureText(txt, 0, splitIndex) + lastWidth + moreWidth;
                }
                splitIndex = splitIndex > 0 ? splitIndex - 1 : splitIndex;
                String result = txt.substring(0, splitIndex) + "..." + txt.substring(txt.lastIndexOf(".") - 5);
                tvFileName.setText(result);
            } else {
                tvFileName.setText(txt);
            }
        }

        /**
         * Official-cloud images open OfficeImageActivity, other official files OfficeFileActivity,
         * and everything else ChatFilePreviewActivity. The chat target name is sent only for group
         * chats. For incoming messages in a room, the owner's true name goes into tip_content_a.
         */
        private void openFile(AbstractIMMessage data, SIMFileContent simFileContent, boolean isOfficalCloudFile) {
            Intent intent;
            if (isOfficalCloudFile) {
                int extensionPosition = simFileContent.getFileName().lastIndexOf(".");
                String extension = extensionPosition >= 0 ? simFileContent.getFileName().substring(extensionPosition) : "";
                ImageFileter imageFileter = new ImageFileter();
                boolean isImage = imageFileter.accept(extension);
                //true——官方空间图片；false——非图片文件
                if (isImage) {
                    intent = new Intent(chatActivity, OfficeImageActivity.class);
                } else {
                    intent = new Intent(chatActivity, OfficeFileActivity.class);
                }
            } else {
                intent = new Intent(chatActivity, ChatFilePreviewActivity.class);
            }

            intent.putExtra("chatHistoryId", data.getHistoryId());
            String s = chatActivity instanceof ChatGroupActivity || currentMessage instanceof GroupChatMessage ?
                    StringUtils.getTargetName(chatActivity.getChattingTargetAtDomain()) : "";
            intent.putExtra("chattingAtDomain", s);
            intent.putExtra("targetUserName", data.getTargetUserName());
            intent.putExtra("targetNickName", data.getTargetUserNickName());
            intent.putExtra("groupRickName", groupNickname);
            intent.putExtra("tail_num", simFileContent.getTailNum());
            intent.putExtra("IS_RECEIVE", data.getDirect() == IMMessageDirect.receive);
            if (chatActivity.chatRoom != null) {
                if (data.isLeftMsg() && !isChatWithRefUser(data)) {
                    for (RoomMember mem : chatActivity.chatRoom.getMembers()) {
                        if (Objects.equals(mem.getImUserName(), chatActivity.chatRoom.getOwnerIMName())) {
                            intent.putExtra("tip_content_a", mem.getTrueName());
                            break;
                        }
                    }
                }
            }
            intent.putExtra("fileContent", simFileContent);
            chatActivity.startActivity(intent);
        }

        private void bindReceivedFileContent(AbstractIMMessage data, SIMFileContent simFileContent) {
            setContentVisible(false);
            if (simFileContent == null) return;
            receiveFileName.setText(simFileContent.getFileName());
            receiveFileSize.setText(FileSizeUnitDisplay.getPrintFileSizeTwoDigits(simFileContent.getSize()));
            Glide.with(chatActivity).load(FileTypeIconMapping.getFileTypeIconResId(skinEntity, simFileContent.getFileName())).into(receiveFileIcon);
            fileItemLayout.setOnClickListener(v -> onFileItemClick(simFileContent, data, v));
            fileItemLayout.setOnLongClickListener(createLongClickListener(false));
        }

        private void onFileItemClick(SIMFileContent simFileContent, AbstractIMMessage data, View v) {
            if (isMultiSelectMode() && currentMessage.canForward()) {
                handleItemClickInMultiSelectMode(currentMessage, itemView);
                return;
            }
            if (simFileContent.isFromOfficalCloud()) {
                if (UserService.getInstance().getCurrentUser().isOfficeFileReadEnable()) {
                    openFile(data, simFileContent, true);
                } else {
                    ImageTextToast.showBottomRoundToast(chatActivity, Cxt.getStr(R.string.please_intoofficalcloud_visitfile));
                }
            } else {
                openFile(data, simFileContent, false);
            }
        }

        /**
         * Switches the send and receive parts together. fromSelf true shows the send side and
         * hides the receive side.
         */
        private void setContentVisible(boolean fromSelf) {
            progressLayout.setVisibility(fromSelf ? View.VISIBLE : View.GONE);
            sendFileName.setVisibility(fromSelf ? View.VISIBLE : View.GONE);
            sendFileIcon.setVisibility(fromSelf ? View.VISIBLE : View.GONE);
            sendFileSize.setVisibility(fromSelf ? View.VISIBLE : View.GONE);
            receiveFileItem.setVisibility(fromSelf ? View.GONE : View.VISIBLE);

            receiveFileIcon.setVisibility(fromSelf ? View.GONE : View.VISIBLE);
            receiveFileName.setVisibility(fromSelf ? View.GONE : View.VISIBLE);
            receiveFileSize.setVisibility(fromSelf ? View.GONE : View.VISIBLE);
        }

        private void showPopMenu(View bindView, boolean showSwitchToSingle, boolean showAboveView) {
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> menuList = new ArrayList<>();
            if (currentMessage.canWithdraw()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
            }
            if (currentMessage.canForward()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }
            if (currentMessage.canForwardToNewSpace()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
            }
            if (currentMessage.canDelete()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (showSwitchToSingle) {
                menuList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            if (currentMessage.canForward()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
            }
            // The print item appears only when the user route service is registered and reports a
            // non-empty cloud print API.
            Object service = ARouter.getInstance().build("/service/user").navigation();
            if (service instanceof UserRouteService) {
                if (!TextUtils.isEmpty(((UserRouteService) service).getCloudPrintApi())) {
                    menuList.add(MsgPopExtraFunction.FUNCTION_PRINT);
                }
            }

            longClickPopUtil.preInitFunction(menuList);
            longClickPopUtil.setMItemClickListener(f -> handlePopFunction(bindView, f));
            longClickPopUtil.show(bindView, showAboveView);
        }

        private void handlePopFunction(View bindView, MsgPopExtraFunction f) {
            switch (f) {
                case FUNCTION_WITHDRAW:
                    withdraw(bindView, currentMessage);
                    break;
                case FUNCTION_FORWARD:
                    handleShareClick(bindView, currentMessage);
                    break;
                case FUNCTION_DELETE:
                    deleteOneMsg(bindView, currentMessage);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    forwardToSingleChat(bindView, currentMessage);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(bindView, currentMessage);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    relayToNewSpace(bindView, currentMessage);
                    break;
                case FUNCTION_PRINT:
                    printFile(bindView, currentMessage);
                    break;
            }
        }
    }
    protected SpeechRecognizeMsgViewHolder.AudioProgressControlHolder audioProgressControlHolder;

    protected boolean encryptedGroupMode;
    protected boolean replyMode;
    protected boolean markMode;

    /**
     * Video card with a thumbnail and a duration. The thumbnail comes from a local file when
     * present, from a placeholder when there is no URL, or from a download otherwise. Sent videos
     * show upload progress while created or sending.
     */
    class VideoMsgViewHolder extends AbstractMsgViewHolder {

        @BindView(R.id.receive_photo)
        ImageView ivReceivePhoto;

        @BindView(R.id.receive_item)
        LinearLayout llReceiveItem;

        @BindView(R.id.receive_photo_item)
        ConstraintLayout rlReceivePhotoItem;

        @BindView(R.id.send_photo)
        ImageView ivSendPhoto;

        @BindView(R.id.send_item)
        LinearLayout llSendItem;

        @BindView(R.id.send_photo_item)
        ConstraintLayout rlSendPhotoItem;

        @BindView(R.id.view_bg)
        View sendBg;

        @BindView(R.id.donut_progress)
        DonutProgress donut_progress;

        @BindView(R.id.multi_chat_flag_icon)
        ImageView multiChatIcon;

        @BindView(R.id.tvReceiveVideoTime)
        TextView tvReceiveVideoTime;

        @BindView(R.id.tvSendVideoTime)
        TextView tvSendVideoTime;

        private AbstractIMMessage message;

        VideoMsgViewHolder(View view) {
            super(view, AbstractChatMsgAdapter.this);
            ButterKnife.bind(this, view);
        }

        /**
         * position is passed to the player as msg_position. setData of the base class still runs
         * first.
         */
        void bindData(int position, AbstractIMMessage data) {
            super.setData(data);
            this.message = data;
            IMVideoContent content = (IMVideoContent) data.getContent();
            if (content == null) return;
            String mFilePath = content.getPhotoFilepath();
            File file = null;
            setAvatarClickListener(itemView, userAvatar, data);
            String videoTime = formatVideoTime(content);
            ImageService.FixedWidthHeight fixedWidthHeight = computePhotoSize(content);
            if (data.isLeftMsg() && !isChatWithRefUser(data)) {
                tvReceiveVideoTime.setText(videoTime);
                layoutTimeView(tvReceiveVideoTime, fixedWidthHeight);
                showTargetAvatar(data, itemView, targetAvatar);
                llSendItem.setVisibility(View.GONE);
                llReceiveItem.setVisibility(View.VISIBLE);
                ivReceivePhoto.setOnLongClickListener(createLongClickListener(false));
                ivReceivePhoto.setOnClickListener(v -> onReceivePhotoClick(position, content, v));
                // file is assigned inside the condition, so it stays null when the path is blank.
                // loadSizedThumbnail then shows the missing-picture image.
                if (!StringUtils.isBlank(mFilePath)
                        && (file = new File(mFilePath)).exists() && file.isFile()) {
                    if (fixedWidthHeight != null) {
                        ImageService.getInstance().showThumbnailImage(chatActivity, ivReceivePhoto, file, fixedWidthHeight);
                    } else {
                        loadLocalThumbnail(ivReceivePhoto, file);
                    }
                    rlReceivePhotoItem.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(content.getPhotoUrl())
                        || "null".equals(content.getPhotoUrl())) {
                    loadSizedThumbnail(ivReceivePhoto, file, fixedWidthHeight);
                    rlReceivePhotoItem.setVisibility(View.VISIBLE);
                } else {
                    // down load video thumbnail
                    content.downloadPhoto(
                            response -> showReceivePhoto(fixedWidthHeight, response),
                            (tag, msg) -> onReceivePhotoDownloadFailed(tag, msg)
                    );
                }
            } else {
                tvSendVideoTime.setText(videoTime);
                layoutTimeView(tvSendVideoTime, fixedWidthHeight);
                updateSendStatus(data);
                llReceiveItem.setVisibility(View.GONE);
                llSendItem.setVisibility(View.VISIBLE);
                ivSendPhoto.setOnLongClickListener(createLongClickListener(true));
                ivSendPhoto.setOnClickListener(v -> onSendPhotoClick(position, content, v));
                if (!StringUtils.isBlank(mFilePath)
                        && (file = new File(mFilePath)).exists() && file.isFile()) {
                    if (fixedWidthHeight != null) {
                        ImageService.getInstance().showThumbnailImage(chatActivity, ivSendPhoto, file, fixedWidthHeight);
                    } else {
                        loadLocalThumbnail(ivSendPhoto, file);
                    }
                    rlSendPhotoItem.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(content.getPhotoUrl()) || "null".equals(content.getPhotoUrl())) {
                    loadSizedThumbnail(ivSendPhoto, file, fixedWidthHeight);
                } else {
                    // down load photo
                    content.downloadPhoto(
                            response -> showSendPhoto(fixedWidthHeight, response),
                            (tag, msg) -> onSendPhotoDownloadFailed(tag, msg)
                    );
                }
                multiChatIcon.setVisibility(View.GONE);
                updateMultiChatFlag(data, chatActivity.chatRoom, multiChatIcon);
                IMMessageStatus status = data.getStatus();
                switch (status) {
                    case created:
                    case send_going:
                        donut_progress.setVisibility(View.VISIBLE);
                        sendBg.setVisibility(View.VISIBLE);
                        sendStatusIcon.setVisibility(View.GONE);
                        observeProgress(data.getMessageId(), donut_progress);
                        break;
                    default:
                        donut_progress.setVisibility(View.GONE);
                        sendBg.setVisibility(View.GONE);
                        break;
                }
            }
        }

        private void onReceivePhotoClick(int position, IMVideoContent content, View v) {
            if (isMultiSelectMode() && message.canForward()) {
                handleItemClickInMultiSelectMode(message, itemView);
                return;
            }
            openVideoPlayer(position, content);
        }

        private void showReceivePhoto(ImageService.FixedWidthHeight fixedWidthHeight, IMVideoContent response) {
            if (fixedWidthHeight != null) {
                ImageService.getInstance().showThumbnailImage(chatActivity, ivReceivePhoto, new File(response.getPhotoFilepath()), fixedWidthHeight);
            } else {
                loadLocalThumbnail(ivReceivePhoto, new File(response.getPhotoFilepath()));
            }
            rlReceivePhotoItem.setVisibility(View.VISIBLE);
        }

        private void onSendPhotoClick(int position, IMVideoContent content, View v) {
            if (isMultiSelectMode() && message.canForward()) {
                handleItemClickInMultiSelectMode(message, itemView);
                return;
            }
            openVideoPlayer(position, content);
        }

        private void showSendPhoto(ImageService.FixedWidthHeight fixedWidthHeight, IMVideoContent response) {
            if (fixedWidthHeight != null) {
                ImageService.getInstance().showThumbnailImage(chatActivity, ivSendPhoto, new File(response.getPhotoFilepath()), fixedWidthHeight);
            } else {
                loadLocalThumbnail(ivSendPhoto, new File(response.getPhotoFilepath()));
            }
            rlSendPhotoItem.setVisibility(View.VISIBLE);
        }

        /**
         * Missing or zero dimensions fall back to 460×340. Landscape or square videos take half
         * the short screen side as width, portrait ones two sevenths of the long side as height,
         * and the other side keeps the ratio. Example: on a 1080×2340 screen a 1920×1080 video
         * gives width 540 and height 583200/1920 = 303. The result is never null.
         */
        private ImageService.FixedWidthHeight computePhotoSize(AbstractIMMessageContent content) {
            int width, height;
            try {
                width = content.getInt("width");
                height = content.getInt("height");
            } catch (JSONException e) {
                width = 460;
                height = 340;
            }
            if (width == 0 || height == 0) {
                width = 460;
                height = 340;
            }
            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();
            int horti_Max = Math.max(screenWidth, screenHeight);
            int horti_Min = Math.min(screenWidth, screenHeight);
            int photoWidth, photoHeight;
            if (width >= height) {
                photoWidth = horti_Min / 2;
                photoHeight = height * photoWidth / width;
            } else {
                photoHeight = horti_Max * 2 / 7;
                photoWidth = width * photoHeight / height;
            }
            ImageService.FixedWidthHeight fixedWidthHeight = new ImageService.FixedWidthHeight();
            fixedWidthHeight.maxWidth = photoWidth;
            fixedWidthHeight.maxHeight = photoHeight;
            return fixedWidthHeight;
        }

        /**
         * The ConstraintSet is cloned from the current layout, so only the duration's own
         * constraints change when it is applied.
         */
        private void layoutTimeView(TextView timeView, ImageService.FixedWidthHeight fixedWidthHeight) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) timeView.getLayoutParams();
            ConstraintLayout constraintLayout = (ConstraintLayout) timeView.getParent();
            ConstraintSet cs = new ConstraintSet();
            // 横向全屏未居中，时长固定贴视频右方，非视频边线
            if (fixedWidthHeight != null && fixedWidthHeight.maxWidth > fixedWidthHeight.maxHeight) {
                cs.clone(constraintLayout);
                cs.connect(timeView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, SizeUtils.dp2px(16f));
                cs.connect(timeView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeUtils.dp2px(10f));
            } else {
                // 其他情况时长都设置居中
                cs.clone(constraintLayout);
                cs.connect(timeView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                cs.connect(timeView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                cs.connect(timeView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SizeUtils.dp2px(10f));
            }
            cs.applyTo(constraintLayout);
        }

        /**
         * video_time is in seconds. It is multiplied by 1000 and formatted through DateUtil with
         * the mm:ss pattern. Zero or a missing field gives an empty string. The multiplication is
         * int arithmetic.
         */
        private String formatVideoTime(IMVideoContent content) {
            int videoTime;
            try {
                videoTime = content.getInt("video_time");
                if (videoTime == 0) {
                    return "";
                }
            } catch (JSONException e) {
                return "";
            }
            return DateUtil.getInstance().timestampToDateStr(videoTime * 1000, "mm:ss");
        }

        private View.OnLongClickListener createLongClickListener(boolean fromMe) {
            return v -> onItemLongClick(fromMe, v);
        }

        /**
         * The switch item requires encryptedGroupMode on and markMode off for a multi-chat group
         * message in a room.
         */
        private boolean onItemLongClick(boolean sendFromMe, View v) {
            if (adapter.isLimitLongClick()) return true;
            if (isMultiSelectMode()) return true;
            showPopMenu(v, message instanceof GroupChatMessage
                            && encryptedGroupMode
                            && !markMode
                            && message.getMultiChatType() == 1
                            && chatActivity.chatRoom != null, sendFromMe);
            return true;
        }

        /** Long-press menu of a video message: withdraw, forward, delete, switch to single chat, multi-select. */
        private void showPopMenu(View bindView, boolean showSwitchToSingle, boolean showAboveView) {
            ChatMsgLongClickPopUtil popUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> menuList = new ArrayList<>();
            if (message.canWithdraw()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
            }
            if (message.canForward()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }
            if (message.canDelete()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (showSwitchToSingle) {
                menuList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            if (message.canForward()) {
                menuList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
            }
            popUtil.preInitFunction(menuList);
            popUtil.setMItemClickListener(f -> {
                switch (f) {
                    case FUNCTION_WITHDRAW:
                        withdraw(bindView, message);
                        break;
                    case FUNCTION_FORWARD:
                        handleShareClick(bindView, message);
                        break;
                    case FUNCTION_DELETE:
                        deleteOneMsg(bindView, message);
                        break;
                    case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                        forwardToSingleChat(bindView, message);
                        break;
                    case FUNCTION_MULTI_SELECT:
                        enterMultiSelectMode(bindView, message);
                        break;
                    default:
                        break;
                }
            });
            popUtil.show(bindView, showAboveView);
        }

        /**
         * Reads only the bounds of the file, then sizes it the way computePhotoSize does, using
         * the image's own dimensions, and loads it with 4 dp rounded corners. The load is skipped
         * once the activity is destroyed, because Glide.with rejects destroyed activities.
         */
        @Deprecated
        private void loadLocalThumbnail(ImageView icon, File file) {
            if (file != null && file.exists() && file.isFile()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;

                int maxSize, minSize, maxImageWidth, maxImageHeight;
                int imageWidth, imageHeight;
                int width = ScreenUtils.getScreenWidth();
                int height = ScreenUtils.getScreenHeight();

                maxSize = width > height ? width : height;
                minSize = width >= height ? height : width;
                if (outWidth >= outHeight) {
                    maxImageWidth = minSize / 2;
                    imageHeight = maxImageWidth * outHeight / outWidth;
                    imageWidth = maxImageWidth;
                } else {
                    maxImageHeight = maxSize * 2 / 7;
                    imageWidth = maxImageHeight * outWidth / outHeight;
                    imageHeight = maxImageHeight;
                }
                RoundCornerOption roundCornerOption = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_CROP);
                RequestOptions options1 = roundCornerOption.override(imageWidth, imageHeight);
                if (!chatActivity.isDestroyed()) {
                    Glide.with(chatActivity).load(file).apply(options1).into(icon);
                }
            }
        }

        /**
         * Uses the precomputed size. A missing file shows the missing-picture image. A null size
         * leaves the view untouched.
         */
        private void loadSizedThumbnail(ImageView icon, File file, ImageService.FixedWidthHeight fixedWidthHeight) {
            if (fixedWidthHeight != null) {
                RoundCornerOption roundCornerOption = new RoundCornerOption(DisplayUtil.dp2px(4), RoundedCornersTransformation.CornerType.ALL
                        , ImageView.ScaleType.CENTER_CROP);
                RequestOptions options1 = roundCornerOption.override(fixedWidthHeight.maxWidth, fixedWidthHeight.maxHeight);
                if (file != null && file.exists() && file.isFile()) {
                    if (!chatActivity.isDestroyed()) {
                        Glide.with(chatActivity).load(file).apply(options1).into(icon);
                    }
                } else {
                    if (!chatActivity.isDestroyed()) {
                        Glide.with(chatActivity).load(R.drawable.ic_default_missing_pic).apply(options1).into(icon);
                    }
                }
            }
        }


        /**
         * Started for result with request code 295, so the result reaches the activity under that
         * number.
         */
        private void openVideoPlayer(int position, IMVideoContent videoMsg) {
            Intent intent = new Intent(chatActivity, VideoPlayActivity.class);
            intent.putExtra("msg_position", position);
            intent.putExtra("video_content", videoMsg);
            chatActivity.startActivityForResult(intent, 295);
        }

        private void showVideoPopMenu(final View view, boolean isSwitchToSingleChatEnable, boolean isSingleLongClick) {
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> arrayList = new ArrayList<>();
            if (message.canAddToEmoji()) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }
            if (message.canWithdraw()) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
            }
            if (message.canForward()) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }

            if(message.canForwardToNewSpace()){
                arrayList.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
            }

            if (message.canDelete()) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (isSwitchToSingleChatEnable) {
                arrayList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            /* 多选功能 */
            arrayList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);

            longClickPopUtil.preInitFunction(arrayList);
            longClickPopUtil.setMItemClickListener(onPopItemClick -> onPopFunctionClick(view, onPopItemClick));
            longClickPopUtil.show(view, isSingleLongClick);
        }

        private void onPopFunctionClick(View view, MsgPopExtraFunction onPopItemClick) {
            switch (onPopItemClick) {
                case FUNCTION_DELETE:
                    deleteOneMsg(view, message);
                    break;
                case FUNCTION_FORWARD:
                    handleShareClick(view, message);
                    break;
                case FUNCTION_WITHDRAW:
                    withdraw(view, message);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    forwardToSingleChat(view, message);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(view, message);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    addImageToBoard(message);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    relayToNewSpace(view,message);
                    break;
                default:
                    break;
            }
        }

        private static void ignoreResult(int code, String msg) {}

        private static void ignoreError(int code, String msg) {}
    }
    protected static final int VIEW_TYPE_38 = 38;
    protected boolean switchToSingleChatBlocked;
    protected boolean switchToSingleChatEnabled;
    protected boolean featureEnabled;

    /**
     * Image bubble. Shows a local thumbnail at once or downloads it, tracks upload progress for
     * sent images, and builds a long-press menu that includes QR scanning when the shown bitmap
     * decodes as a code.
     */
    protected class ImageMsgViewHolder extends AbstractMsgViewHolder {
        View leftItem;
        ImageView sendImageIcon;
        FrameLayout sendImageIconContainer;
        FrameLayout receiveImageIconContainer;
        ImageView multiChatFlagIcon;
        View receiveImageItem;
        ImageView icon;
        LinearLayout sendStatusLayout;
        ImageView sendStatusImage; //状态图像
        TextView sendPercentText; //状态文字
        DonutProgress donutProgress;
        protected AbstractIMMessage message;
        /**
         * Reset to true on every bind and cleared when a thumbnail download returns 404. The menu
         * then leaves out forward.
         */
        boolean isImageAvailable = true;

        ImageMsgViewHolder(View view) {
            super(view,AbstractChatMsgAdapter.this);
            this.leftItem = view.findViewById(R.id.send_image_item);
            this.sendImageIcon = (ImageView) view.findViewById(R.id.send_image_icon);
            this.receiveImageItem = view.findViewById(R.id.receive_image_item);
            this.icon = (ImageView) view.findViewById(R.id.receive_image_icon);
            sendImageIconContainer = view.findViewById(R.id.send_image_icon_container);
            receiveImageIconContainer = view.findViewById(R.id.receive_image_icon_container);
            multiChatFlagIcon = view.findViewById(R.id.multi_chat_flag_icon);
            sendStatusLayout = (LinearLayout) view.findViewById(R.id.send_status_ll);
            sendStatusImage = (ImageView) view.findViewById(R.id.send_status_image);
            sendPercentText = (TextView) view.findViewById(R.id.send_percent_image);
            donutProgress = view.findViewById(R.id.donut_progress);
        }

        @Override
        public void setData(AbstractIMMessage message) {
            super.setData(message);
            this.message = message;
            IMImageContent content = (IMImageContent) message.getContent();
            if (content == null) {
                return;
            }
            String localThumbnailPath = content.getLocalThumbnailPath();
            ImageService.FixedWidthHeight fixedWidthHeight = getFixedImageSize(content);
            isImageAvailable = true;
            // 左侧项
            if (message.isLeftMsg() && !isChatWithRefUser(message)) {
                hideReceiveBackground(message,icon);
                showTargetAvatar(message, itemView, targetAvatar);
                // A cached thumbnail is drawn right away. Otherwise a default image shows, the
                // download result is drawn in the callback, and the download's subscription is
                // registered with the activity.
                if (localThumbnailPath != null && new File(localThumbnailPath).exists()) {
                    long startTime = System.currentTimeMillis();
                    File localThumbnailFile = new File(localThumbnailPath);
                    showReceiveImageView(content);
                    if (fixedWidthHeight != null) {
                        ImageService.getInstance().showThumbnailImage(chatActivity, icon, localThumbnailFile, fixedWidthHeight);
                    } else {
                        ImageService.getInstance().showThumbnailImage(chatActivity, icon, localThumbnailFile);
                    }
                    Log.i("AbstractChatMsgAdapter","showThumbnailImage receive:"+(System.currentTimeMillis()-startTime)+"ms");
                } else {
                    resetImageSize(icon);
                    ImageService.getInstance().showDefaultImage(chatActivity, icon);
                    Disposable disposable = content.downloadThumbnailImage((code, exceptionMsg, file) -> {
                        showReceiveThumbnail(content, fixedWidthHeight, code, exceptionMsg, file);
                    },false);
                    chatActivity.addDisposable(disposable);
                }
                icon.setOnLongClickListener(createLongClickListener(false));
            } else {//右侧项
                hideSendBackground(message,sendImageIcon);
                updateMultiChatFlag(message, chatActivity.chatRoom, multiChatFlagIcon);
                updateSendStatus(message);
                IMMessageStatus imMessageStatus = message.getStatus();
                switch (imMessageStatus) {
                    case created:
                    case send_going:
                        sendStatusLayout.setVisibility(View.VISIBLE);
                        Glide.with(sendStatusIcon.getContext()).load(R.drawable.loading_gif).into(sendStatusImage);
                        observeProgressWithText(message.getMessageId(), sendPercentText, donutProgress);
                        break;
                    default:
                        sendStatusLayout.setVisibility(View.GONE);
                        break;
                }

                if (localThumbnailPath != null && new File(localThumbnailPath).exists()) {
                    long startTime = System.currentTimeMillis();
                    File localThumbnailFile = new File(localThumbnailPath);
                    showSendImageView(content);
                    if (fixedWidthHeight != null) {
                        ImageService.getInstance().showThumbnailImage(chatActivity, sendImageIcon, localThumbnailFile, fixedWidthHeight);
                    } else {
                        ImageService.getInstance().showThumbnailImage(chatActivity, sendImageIcon, localThumbnailFile);
                    }
                    Log.i("AbstractChatMsgAdapter","showThumbnailImage send:"+(System.currentTimeMillis()-startTime)+"ms");
                    ViewGroup.LayoutParams layoutParams = sendImageIcon.getLayoutParams();
                    ViewGroup.LayoutParams statusLayoutParams = sendStatusLayout.getLayoutParams();
                    // The status overlay takes the image's width and height after the thumbnail
                    // call has sized the image, so the overlay covers it exactly.
                    statusLayoutParams.width = layoutParams.width;
                    statusLayoutParams.height = layoutParams.height;
                } else {
                    resetImageSize(sendImageIcon);
                    Disposable disposable =content.downloadThumbnailImage((code, exceptionMsg, file) -> {
                        showSendThumbnail(content, fixedWidthHeight, code, exceptionMsg, file);
                    },false);
                    chatActivity.addDisposable(disposable);
                }
                sendImageIcon.setOnLongClickListener(createLongClickListener(true));

            }
            setAvatarClickListener(itemView, userAvatar, message);

        }

        private void showReceiveThumbnail(IMImageContent content, ImageService.FixedWidthHeight fixedWidthHeight, int code, String msg, File thumbnailFile) {
            showReceiveImageView(content);
            if (thumbnailFile != null && thumbnailFile.exists()) {
                if (fixedWidthHeight != null) {
                    ImageService.getInstance().showThumbnailImage(chatActivity, icon, thumbnailFile, fixedWidthHeight);
                } else {
                    ImageService.getInstance().showThumbnailImage(chatActivity, icon, thumbnailFile);
                }
            } else {
                if (code == 404) {
                    isImageAvailable = false;
                    ImageService.getInstance().show404Image(chatActivity, icon);
                } else {
                    ImageService.getInstance().showDefaultImage(chatActivity, icon);
                }
            }
        }

        private void showSendThumbnail(IMImageContent content, ImageService.FixedWidthHeight fixedWidthHeight, int code, String msg, File thumbnailFile) {
            showSendImageView(content);
            if (thumbnailFile != null && thumbnailFile.exists()) {
                if (fixedWidthHeight != null) {
                    ImageService.getInstance().showThumbnailImage(chatActivity, sendImageIcon, thumbnailFile, fixedWidthHeight);
                } else {
                    ImageService.getInstance().showThumbnailImage(chatActivity, sendImageIcon, thumbnailFile);
                }
                ViewGroup.LayoutParams layoutParams = sendImageIcon.getLayoutParams();
                ViewGroup.LayoutParams statusLayoutParams = sendStatusLayout.getLayoutParams();
                statusLayoutParams.width = layoutParams.width;
                statusLayoutParams.height = layoutParams.height;
            } else {
                if (code == 404) {
                    isImageAvailable = false;
                    ImageService.getInstance().show404Image(chatActivity, sendImageIcon);
                } else {
                    ImageService.getInstance().showDefaultImage(chatActivity, sendImageIcon);
                }
            }
        }

        protected void hideSendBackground(AbstractIMMessage message, ImageView icon) {
            if(sendImageIconContainer.getBackground()==null){
                return ;
            }
            sendImageIconContainer.setBackground(null);
        }

        protected void hideReceiveBackground(AbstractIMMessage message, ImageView icon) {
            if(receiveImageIconContainer.getBackground()==null){
                return ;
            }
            receiveImageIconContainer.setBackground(null);
        }

        private void resetImageSize(ImageView icon) {
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }


        protected View.OnLongClickListener createLongClickListener(boolean isLeftView) {
            return v-> onImageLongClick(isLeftView, v);
        }

        private boolean onImageLongClick(boolean isLeftView, View v) {
            if (isMultiSelectMode()) {
                return true;
            }
            // Images that are still created or sending get no menu; the press is consumed.
            if(message.imMessageStatus==IMMessageStatus.created||message.imMessageStatus==IMMessageStatus.send_going){
                return true;
            }
            // The switch item requires switchToSingleChatEnabled, switchToSingleChatBlocked clear,
            // a multi-chat group message and a chat room.
            boolean isSwitchMsgToSingleChat = message instanceof GroupChatMessage && switchToSingleChatEnabled
                    && !switchToSingleChatBlocked && message.getMultiChatType() == 1
                    && chatActivity.chatRoom != null;
            boolean isQuoteEnable=IMMsgQuoteHelper.isQuoteFunctionEnable(message,chatActivity);
            showPopMenu(v, isSwitchMsgToSingleChat, isImageAvailable, isQuoteEnable,isLeftView);
            return true;
        }

        protected void showImageAddPop(View view, AbstractIMMessage message) {
            if (message.getContent() instanceof IMImageContent) {
                String title = message.isLeftMsg() && !isChatWithRefUser(message) ? message.getTargetUserNickName() + ":" : "";
                UpcomingPops.getInstance().showAddPop(view.getContext(), view, title, ((IMImageContent) message.getContent()).getImageURL(),
                        ((IMImageContent) message.getContent()).getThumbnailURL(),false,null, AbstractChatMsgAdapter::onAddPopResult,null);
            }
        }

        /**
         * Parses the decoded text as a scan result. When it has an r parameter, that parameter is
         * compared with CommonUtils.subStringDomain of the chat target and the outcome is added as
         * isInCurrentConversation. The full local image path, or the thumbnail path when none
         * exists, goes to the matching scan handler.
         */
        void handleQrCodeResult(Result result) {
            if (result == null) {
                return;
            }
            try {
                ScanResult scanResult = new ScanResult(result.getText());
                Map<String, String> params = scanResult.getParams();
                if (!TextUtils.isEmpty(params.get("r"))) {
                    String requestSourceSuffix = CommonUtils.subStringDomain("@", message.getTargetAtDomain());
                    boolean isInCurrentSession = params.get("r").equals(requestSourceSuffix);
                    params.put("isInCurrentConversation", isInCurrentSession + "");
                }
                String path="";
                if(message.getContent() instanceof IMImageContent){
                    IMImageContent imImageContent= (IMImageContent) message.getContent();
                    path=TextUtils.isEmpty(imImageContent.getLocalPath())?imImageContent.getLocalThumbnailPath():imImageContent.getLocalPath();
                }
                AbstractScanResultHandler.getTargetHandler(params, chatActivity).handleResult(params, path, ImageMsgViewHolder::doNothing,this::finishConversation);
            } catch (ScanException e) {
                Log.e("AbstractChatMsgAdapter", e.getMessage(), e);
            }
        }

        /**
         * Closes this chat and every open ConversationActivity, as the scan handler's finish
         * callback.
         */
        private void finishConversation() {
            chatActivity.finish();
            List<Activity> activities= ActivityUtils.getActivityList();
            if(activities!=null){
                for(Activity activity:activities){
                    if(activity instanceof ConversationActivity){
                        activity.finish();
                    }
                }
            }

        }

        /**
         * Only a BitmapDrawable can be decoded. Any other drawable, or a view that is not an
         * ImageView, gives null and no scan item.
         */
        @Nullable
        public Result getQrCodeResult(View v) {
            if (v instanceof ImageView) {
                Drawable drawable = ((ImageView) v).getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap=bitmapDrawable.getBitmap();
                    return QRCode.parseQrCode(bitmap);
                }
            }
            return null;
        }

        private static void doNothing() {
            Nil.doNothing();
        }

        private void showSendImageView(IMImageContent content) {
            leftItem.setVisibility(View.VISIBLE);
            receiveImageItem.setVisibility(View.GONE);
            sendImageIcon.setOnClickListener(v -> onSendImageClick(v));
        }

        private void onSendImageClick(View v) {
            if(isMultiSelectMode()&&message.canForward()){
                handleItemClickInMultiSelectMode(message,itemView);
                return ;
            }
            if(message.imMessageStatus==IMMessageStatus.created||message.imMessageStatus==IMMessageStatus.send_going){
                return ;
            }
            chatActivity.zoomImg(sendImageIcon, message, true);
        }

        private void showReceiveImageView(IMImageContent content) {
            receiveImageItem.setVisibility(View.VISIBLE);
            leftItem.setVisibility(View.GONE);
            icon.setOnClickListener(v -> onReceiveImageClick(v));
        }

        private void onReceiveImageClick(View v) {
            if(isMultiSelectMode()&&message.canForward()){
                handleItemClickInMultiSelectMode(message,itemView);
                return ;
            }
            chatActivity.zoomImg(icon, message, false);
        }

        /**
         * The QR code is decoded before the menu opens, so the scan item appears only for images
         * that already decode. Forward also requires the thumbnail to be available, and
         * multi-select is always offered.
         */
        private void showPopMenu(View itemView, boolean switchToSingleChat, boolean forwardEnabled,
                                 boolean quoteEnabled, boolean isRightSide) {
            AbstractChatMsgAdapter.this.longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> initFunctionList = new ArrayList<>();
            Result qrCodeResult = getQrCodeResult(itemView);
            if (this.message.canAddToEmoji()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }
            if (quoteEnabled) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_QUOTE);
            }
            if (this.message.canWithdraw()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
            }
            if (this.message.canForward() && forwardEnabled) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }
            if (this.message.canAddTodo()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_BACKLOG);
            }
            if (qrCodeResult != null) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_SCAN_QR_CODE);
            }
            if (this.message.canForwardToNewSpace()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
            }
            if (this.message.canDelete()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (switchToSingleChat) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            initFunctionList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
            AbstractChatMsgAdapter.this.longClickPopUtil.preInitFunction(initFunctionList);
            AbstractChatMsgAdapter.this.longClickPopUtil.setMItemClickListener(
                    function -> onPopFunctionClick(itemView, qrCodeResult, function));
            AbstractChatMsgAdapter.this.longClickPopUtil.show(itemView, isRightSide);
        }

        private void onPopFunctionClick(View itemView, Result qrCodeResult, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_ADD_EMOJI_IMAGE: {
                    AbstractChatMsgAdapter.this.addImageToBoard(this.message);
                    break;
                }
                case FUNCTION_WITHDRAW: {
                    AbstractChatMsgAdapter.this.withdraw(itemView, this.message);
                    break;
                }
                case FUNCTION_FORWARD: {
                    AbstractChatMsgAdapter.this.handleShareClick(itemView, this.message);
                    break;
                }
                case FUNCTION_DELETE: {
                    AbstractChatMsgAdapter.this.deleteOneMsg(itemView, this.message);
                    break;
                }
                case FUNCTION_BACKLOG: {
                    showImageAddPop(itemView, this.message);
                    break;
                }
                case FUNCTION_SWITCH_TO_SINGLE_CHAT: {
                    AbstractChatMsgAdapter.this.forwardToSingleChat(itemView, this.message);
                    break;
                }
                case FUNCTION_MULTI_SELECT: {
                    enterMultiSelectMode(itemView, this.message);
                    break;
                }
                case FUNCTION_QUOTE: {
                    onQuoteMessage(itemView, this.message);
                    break;
                }
                case FUNCTION_SCAN_QR_CODE: {
                    handleQrCodeResult(qrCodeResult);
                    break;
                }
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE: {
                    AbstractChatMsgAdapter.this.relayToNewSpace(itemView, this.message);
                    break;
                }
                default:
                    break;
            }
        }

        private static void log(String msg) {}
    }

    /**
     * Official-cloud image shown as a file-style card with size and status. A tap opens
     * OfficeImageActivity when the user may read official files and the URL ends in an image
     * extension.
     */
    protected class ImageMsgOfficialViewHolder extends AbstractMsgViewHolder {
        protected AbstractIMMessage message;
        private View sendItem;
        private View receiveItem;
        private ImageView receiveIcon;
        private ImageView sendIcon;
        private TextView sendDesc;
        private View sendContainer;
        private TextView sendDescStatus;
        private View receiveContainer;
        private TextView receiveDesc;
        private TextView receiveDescStatus;
        /**
         * Initialised from the adapter's skin, then overwritten in the constructor with the value
         * from SkinService.
         */
        private String chatImageTheme = this.adapter.getSkinEntity().getChatTheme().getChat_Image();
        private ImageView multiChatFlagIcon;


        public ImageMsgOfficialViewHolder(View itemView) {
            super(itemView, AbstractChatMsgAdapter.this);
            chatImageTheme = SkinService.getSkinEntity().getChatTheme().getChat_Image();
            this.receiveItem = itemView.findViewById(R.id.receive_item);
            this.receiveContainer = itemView.findViewById(R.id.clReceiveContainer);
            this.receiveIcon = (ImageView) itemView.findViewById(R.id.ivReceiveIcon);
            this.receiveDesc = (TextView) itemView.findViewById(R.id.tvReceiveDesc);
            this.receiveDescStatus = itemView.findViewById(R.id.tvReceiveDescStatus);
            this.sendItem = itemView.findViewById(R.id.send_item);
            this.sendContainer = itemView.findViewById(R.id.clSendContainer);
            this.sendIcon = (ImageView) itemView.findViewById(R.id.ivSendIcon);
            this.sendDesc = (TextView) itemView.findViewById(R.id.tvSendDesc);
            this.sendDescStatus = itemView.findViewById(R.id.tvSendDescStatus);
            this.multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
        }

        @Override
        public void setData(AbstractIMMessage message) {
            super.setData(message);
            this.message = message;
            final IMImageContent imageContent = (IMImageContent) message.getContent();
            // A null content shows size 0 and an empty URL instead of failing here.
            long imageSize = imageContent == null ? 0 : imageContent.getImageSize();
            final String imageUrl = imageContent == null ? "" : imageContent.getImageURL();
            if (message.isLeftMsg() && !isChatWithRefUser(message)) {
                AbstractChatMsgAdapter.this.showTargetAvatar(message, this.itemView, targetAvatar);
                this.receiveDesc.setText(FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(imageSize));
                this.receiveDescStatus.setVisibility(View.VISIBLE);
                chatActivity.agentFileCheck(imageUrl, imageContent, this.receiveDescStatus);
                this.receiveItem.setVisibility(View.VISIBLE);
                this.sendItem.setVisibility(View.GONE);
                this.receiveContainer.setOnClickListener(createClickListener());
                this.receiveContainer.setOnLongClickListener(createLongClickListener(false));
                Glide.with(this.receiveIcon).load(chatImageTheme).into(this.receiveIcon);
            } else {
                this.updateMultiChatFlag(message, chatActivity.chatRoom, this.multiChatFlagIcon);
                this.sendDesc.setText(FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(imageSize));
                this.sendDescStatus.setVisibility(View.VISIBLE);
                chatActivity.agentFileCheck(imageUrl, imageContent, this.sendDescStatus);
                this.receiveItem.setVisibility(View.GONE);
                this.sendItem.setVisibility(View.VISIBLE);
                this.sendContainer.setOnClickListener(createClickListener());
                this.sendContainer.setOnLongClickListener(createLongClickListener(true));
                Glide.with(this.sendIcon).load(chatImageTheme).into(this.sendIcon);
            }
        }

        private View.OnClickListener createClickListener() {
            return new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    if (isMultiSelectMode() && message.canForward()) {
                        handleItemClickInMultiSelectMode(message, ImageMsgOfficialViewHolder.this.itemView);
                        return;
                    }
                    //启动查看文档activity
                    if (UserService.getInstance().getCurrentUser().isOfficeFileReadEnable()) {
                        IMImageContent c = (IMImageContent) message.getContent();
                        // The extension runs from the last dot of the URL. Example: a URL ending
                        // in a.png gives .png, which ImageFileter accepts. An extension it rejects
                        // makes the tap do nothing.
                        int i = c.getImageURL().lastIndexOf(".");
                        String sExt = c.getImageURL().substring(i);
                        if (new ImageFileter().accept(sExt)) {
                            Intent intent = new Intent(chatActivity, OfficeImageActivity.class);
                            openOfficeFile(message, c, intent);
                        }
                    } else {
                        ImageTextToast.showBottomRoundToast(chatActivity, Cxt.getStr(R.string.please_intoofficalcloud_visitfile));
                    }
                }
            };
        }

        private void openOfficeFile(AbstractIMMessage message, IMImageContent c, Intent intent) {
            intent.putExtra("chatHistoryId", message.getHistoryId());
            intent.putExtra("chattingAtDomain",
                    chatActivity instanceof ChatGroupActivity || this.message instanceof GroupChatMessage ? StringUtils.getTargetName(chatActivity.getChattingTargetAtDomain()) : "");
            intent.putExtra("targetUserName", message.getTargetUserName());
            intent.putExtra("targetNickName", message.getTargetUserNickName());
            intent.putExtra("groupRickName", groupNickname);
            intent.putExtra("IS_RECEIVE", message.getDirect() == IMMessageDirect.receive);
            if (chatActivity.chatRoom != null && message.isLeftMsg() && !isChatWithRefUser(message)) {
                for (RoomMember r : chatActivity.chatRoom.getMembers()) {
                    if (Objects.equals(r.getImUserName(), chatActivity.chatRoom.getOwnerIMName())) {
                        intent.putExtra("tip_content_a", r.getTrueName());
                        break;
                    }
                }
            }
            intent.putExtra("fileContent", c);
            chatActivity.startActivity(intent);
        }

        protected View.OnLongClickListener createLongClickListener(boolean isReceive) {
            return view -> onItemLongClick(isReceive, view);
        }

        private boolean onItemLongClick(boolean isReceive, View longClickView) {
            if (isLimitLongClick()) {
                return true;
            }
            if (isMultiSelectMode()) {
                return false;
            }

            // Unlike the other long-press handlers of this holder family, multi-select returns
            // false here, leaving the press unconsumed.
            showPopMenu(longClickView, message instanceof GroupChatMessage && flagL && !flagT && message.getMultiChatType() == 1 && chatActivity.chatRoom != null, isReceive);
            return true;
        }

        private void showPopMenu(View itemView, boolean switchToSingleChat, boolean isReceive) {
            AbstractChatMsgAdapter.this.longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> initFunctionList = new ArrayList<>();
            if (this.message.canAddToEmoji()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }
            if (this.message.canForward()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }
            if (this.message.canDelete()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (switchToSingleChat) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            initFunctionList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
            AbstractChatMsgAdapter.this.longClickPopUtil.preInitFunction(initFunctionList);
            AbstractChatMsgAdapter.this.longClickPopUtil.setMItemClickListener(
                    function -> onPopFunctionClick(itemView, function));
            AbstractChatMsgAdapter.this.longClickPopUtil.show(itemView, isReceive);
        }

        private void onPopFunctionClick(View itemView, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_ADD_EMOJI_IMAGE:
                    AbstractChatMsgAdapter.this.addImageToBoard(this.message);
                    break;
                case FUNCTION_FORWARD:
                    AbstractChatMsgAdapter.this.handleShareClick(itemView, this.message);
                    break;
                case FUNCTION_DELETE:
                    AbstractChatMsgAdapter.this.deleteOneMsg(itemView, this.message);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    AbstractChatMsgAdapter.this.forwardToSingleChat(itemView, this.message);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(itemView, this.message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nested text holder. Text is drawn with search highlight, full highlight or plain emoji
     * replacement, depending on the mode flags. URL spans are then swapped for URLCustomClickSpan
     * so link taps respect multi-select and the long-press state. A double tap opens the full
     * text.
     */
    public class TextMsgViewHolder extends AbstractMsgViewHolder {
        //右侧TextView的容器
        protected View rightContainer;
        protected TextView rightMsg;
        //左侧TextView的容器
        protected View leftContainer;
        protected TextView leftMsg;
        protected AbstractIMMessage message;

        protected TextMsgViewHolder(View itemView) {
            super(itemView, AbstractChatMsgAdapter.this);
            leftContainer = itemView.findViewById(R.id.left_item);
            rightContainer = itemView.findViewById(R.id.right_item);
            Map textMsgMap = new HashMap<>();
            View.OnClickListener textClickListener = view -> handleTextClick(itemView, textMsgMap, view);
            this.leftMsg = itemView.findViewById(R.id.left_msg);
            // The flag names the side. It selects which TextView the copy item reads and which
            // side the menu opens on.
            this.leftMsg.setOnLongClickListener(createLongClickListener(true));
            this.leftMsg.setOnClickListener(textClickListener);
            this.rightMsg = itemView.findViewById(R.id.right_msg);
            String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
            if (!TextUtils.isEmpty(chatLinkColor)) {
                int linkColor = CommonUtils.parseColor(chatLinkColor);
                this.rightMsg.setLinkTextColor(linkColor);
            }
            this.rightMsg.setOnLongClickListener(createLongClickListener(false));
            this.rightMsg.setOnClickListener(textClickListener);

        }

        /**
         * In multi-select a forwardable message toggles its selection instead of counting taps.
         */
        private void handleTextClick(View v, Map<View, Integer> clickTimeMap, View clickedView) {
            if (isMultiSelectMode()&&message.canForward()){
                handleItemClickInMultiSelectMode(message,v);
                return;
            }
            if (!clickTimeMap.containsKey(clickedView)) {
                clickTimeMap.put(clickedView, 0);
            }

            Integer clickTimes = clickTimeMap.get(clickedView);
            if (clickTimes != null) {
                clickTimes++;
                clickTimeMap.put(clickedView, clickTimes);

                if (clickTimes == 1) {
                    // 400ms 内再次点击
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        resetClickCount(clickTimeMap, clickedView);
                    }, 400, TimeUnit.MILLISECONDS);
                } else {
                    final Intent intent = new Intent(chatActivity, ChatMessageTextActivity.class);
                    intent.putExtra("CHAT_MESSAGE", ((TextView) clickedView).getText());
                    chatActivity.startActivity(intent);
                }
            }
        }

        /**
         * Runs on the main thread 400 ms after a first click; the previous count is
         * discarded.
         */
        private static void resetClickCount(Map<View, Integer> clickTimeMap, View clickedView) {
            Integer clickTimes;
            clickTimes = clickTimeMap.put(clickedView, 0);
        }

        @Override
        public void setData(final AbstractIMMessage msg) {
            super.setData(msg);
            message = msg;
            IMTextContent textContent = (IMTextContent) msg.getContent();
            if (textContent == null) {
                return;
            }

            if (msg.isLeftMsg() && !isChatWithRefUser(msg)) {
                rightContainer.setVisibility(View.GONE);
                showTargetAvatar(msg, itemView, targetAvatar);
                // searchHighlightMode wins over customTextMode. With neither set, only emoji codes
                // are replaced.
                if (searchHighlightMode) {
                    highlightSearchText(msg, textContent.getText(), leftMsg);
                } else if (customTextMode) {
                    showMessageText(msg, textContent.getText(), leftMsg);
                }else {
                    leftMsg.setText(EmojiItemManager.INSTANCE.replace(textContent.getText(), leftMsg));
                }

                linkifyUrls(leftMsg, message);
                leftContainer.setVisibility(View.VISIBLE);
            } else {
                leftContainer.setVisibility(View.GONE);
                updateSendStatus(msg);
                if (searchHighlightMode) {
                    highlightSearchText(msg, textContent.getText(), rightMsg);
                } else if (customTextMode){
                    showMessageText(msg,textContent.getText(),rightMsg);
                }else {
                    rightMsg.setText(EmojiItemManager.INSTANCE.replace(textContent.getText(), rightMsg));
                }

                // Sent text always gets the skin bubble first. Multi-chat group messages in a room
                // then get applyBubbleBackground on top of it.
                Drawable dwb = loadBubbleDrawable(chatActivity.getResources());
                rightMsg.setBackground(dwb);
                if (msg instanceof GroupChatMessage && msg.getMultiChatType() == 1 && chatActivity.chatRoom != null) {
                    applyBubbleBackground(msg, chatActivity.chatRoom, rightMsg);
                }
                linkifyUrls(rightMsg, message);

                rightContainer.setVisibility(View.VISIBLE);
            }
            bindCommonLayout(this, getAdapterPosition(), msg);
        }

        /**
         * Payload path for quote jumps. It reapplies applyMessageText with display false to
         * leftMsg and to the view setData used, which can be leftMsg again.
         */
        public void updateQuoteHighLight(AbstractIMMessage message) {
            final boolean isLeft = message.isLeftMsg();
            // Left-side messages not from the referenced user use leftMsg, the rest rightMsg, as setData does.
            final TextView tv = isLeft && !isChatWithRefUser(message) ? leftMsg : rightMsg;
            applyMessageText(message, leftMsg.getText(), leftMsg, false);
            applyMessageText(message, tv.getText(), tv, false);
            android.util.Log.i("ChatQuote", "更新当前Item的状态:" + message + "\nisLeft:" + isLeft);
        }

        private void linkifyUrls(TextView textView, AbstractIMMessage message) {
            CharSequence currentText = textView.getText();
            if (currentText instanceof Spannable) {
                int end = currentText.length();
                Spannable spannable = (Spannable) currentText;
                URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                if (null == urlSpans || urlSpans.length == 0) {
                    return;
                }
                SpannableStringBuilder style = new SpannableStringBuilder(currentText);
                // Only the URL spans of the copy are removed; other spans such as emoji images
                // stay. The click spans are put in their place below.
                for (URLSpan span : urlSpans) {
                    style.removeSpan(span);
                    URLCustomClickSpan customClickSpan = new URLCustomClickSpan(span.getURL(), message);
                    // Ranges are read from the original spannable because the URL spans are
                    // removed from the copy.
                    style.setSpan(customClickSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.setText(style);
            }
        }

        protected View.OnLongClickListener createLongClickListener(boolean isLeft) {
            return v -> onLongClick(isLeft, v);
        }

        /**
         * In multi-select the press is not consumed, so the item click can toggle the selection.
         */
        private boolean onLongClick(boolean isLeft, View view) {
            if (isMultiSelectMode()){
                return false;
            }
            boolean canSwitchToSingleChat = (message instanceof GroupChatMessage)
                    && privateChatAllowed && !privateChatForbidden
                    && message.getMultiChatType() == 1
                    && chatActivity.chatRoom != null;
            //当同时出现多个监听器也不会在此弹出消息
            longClickConsumed = true;
            showPopMenu(view, isLeft ? leftMsg : rightMsg, canSwitchToSingleChat, IMMsgQuoteHelper.isQuoteFunctionEnable(message, chatActivity), !isLeft);
            return true;
        }

        //点击待办
        protected void onAddTodoClick(final View itemView, View v, AbstractIMMessage message) {
            if (v.getId() == R.id.tv_addTodo) {
                showAddTodoPop(itemView, message);
            }
        }

        //弹出新建待办的弹窗
        protected void showAddTodoPop(View itemView, AbstractIMMessage message) {
            if (message.getContent() instanceof IMTextContent) {
                final String text = ((IMTextContent) message.getContent()).getText();
                String textContent = text;
                // Incoming text is prefixed with the sender's nickname and a colon, so the to-do
                // records who said it.
                if (message.isLeftMsg() && !isChatWithRefUser(message)) {
                    textContent = message.getTargetUserNickName() + ":" + text;
                }
                UpcomingPops.getInstance().showAddPop(itemView.getContext(), itemView, textContent, null, null, false, null, AbstractChatMsgAdapter.TextMsgViewHolder::ignore, null);
            }
        }

        private static void ignore(String todoId) {

        }

        /**
         * @param isRightMsg 当前Item是否为右侧消息
         */
        private void showPopMenu(View itemView, TextView textView, boolean showSingleChat, boolean canQuote, boolean isRightMsg) {
            // Copy and multi-select are always offered. The other items depend on the message's
            // own checks and the flags passed in.
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> itemLists = new ArrayList<>();
            if (message.canAddToEmoji()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }
            if (canQuote) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_QUOTE);
            }
            itemLists.add(MsgPopExtraFunction.FUNCTION_COPY);
            if (message.canWithdraw()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
            }
            if (message.canResend()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_RE_SEND);
            }
            if (message.canForward()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }
            if (message.canAddTodo()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_BACKLOG);
            }
            if (message.canDelete()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (showSingleChat) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            itemLists.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
            longClickPopUtil.preInitFunction(itemLists);
            longClickPopUtil.setMItemClickListener(function -> onPopFunctionClick(textView, itemView, function));
            longClickPopUtil.show(itemView, isRightMsg);
        }

        private void onPopFunctionClick(TextView textView, View itemView, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_ADD_EMOJI_IMAGE:
                    addImageToBoard(message);
                    break;
                case FUNCTION_COPY:
                    copyToClipboard(textView.getText().toString());
                    break;
                case FUNCTION_WITHDRAW:
                    withdraw(itemView, message);
                    break;
                case FUNCTION_FORWARD:
                    handleShareClick(itemView, message);
                    break;
                case FUNCTION_RE_SEND:
                    resendMessage(itemView, message);
                    break;
                case FUNCTION_DELETE:
                    deleteOneMsg(itemView, message);
                    break;
                case FUNCTION_BACKLOG:
                    showAddTodoPop(itemView, message);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    forwardToSingleChat(itemView, message);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(itemView, message);
                    break;
                case FUNCTION_QUOTE:
                    onQuoteMessage(itemView, message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Text with quoted messages. The im-package holder draws the text, then the quote strips are
     * rebuilt in the container of the side that setData chose.
     */
    public class QuoteTextMsgViewHolder extends zenmeto.cn.xiaohui.im.TextMsgViewHolder {

        private LinearLayout rightQuote;
        private LinearLayout leftQuote;
        private LinearLayout leftQuoteContainer;
        private LinearLayout rightQuoteContainer;

        protected QuoteTextMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
            super(adapter, itemView);
            leftQuote = itemView.findViewById(R.id.llLeftQuote);
            leftQuoteContainer = itemView.findViewById(R.id.llLeftQuoteContainer);
            rightQuote = itemView.findViewById(R.id.llRightQuote);
            rightQuoteContainer = itemView.findViewById(R.id.llRightQuoteContainer);
        }

        @Override
        public void setData(AbstractIMMessage message) {
            if (message == null || message.getContent() == null) {
                return;
            }
            super.setData(message);
            // Both text backgrounds are set to transparent after the base bind.
            this.leftMsg.setBackgroundColor(0);
            this.rightMsg.setBackgroundColor(0);
            leftQuoteContainer.setOnLongClickListener(createLongClickListener(true));
            rightQuoteContainer.setOnLongClickListener(createLongClickListener(false));
            leftQuote.setOnLongClickListener(createLongClickListener(true));
            rightQuote.setOnLongClickListener(createLongClickListener(false));


            if (message.getContent() instanceof IMQuoteTextContent) {
                bindQuotes(message);
            }
        }

        /**
         * Matches quoted entries by quote message id and copies the withdraw flag. Each entry's id
         * must be non-null, since equals is called on it.
         */
        public void updateWithdrawSubContent(AbstractIMMessage msg, IMQuoteSubMsgContent subMsgContent) {
            if (msg == null || subMsgContent == null) {
                return;
            }
            //同步被引用消息的撤回状态后重新绑定引用，撤回的引用在bindQuotes中显示为已撤回
            if (msg.getContent() instanceof IMQuoteTextContent) {
                IMQuoteTextContent quoteTextContent = (IMQuoteTextContent) msg.getContent();
                for (IMQuoteSubMsgContent itemSubContent : quoteTextContent.getQuoteSubMsgContents()) {
                    if (itemSubContent.getQuoteMessageId().equals(subMsgContent.getQuoteMessageId())) {
                        itemSubContent.setWithdraw(subMsgContent.isWithdraw());
                    }
                }
                bindQuotes(msg);
            }

        }

        /**
         * Rebuilds the quotes from scratch on every call. Walking from last to first and inserting
         * at index 0 keeps list order: for quotes A, B and C, C goes in first, then B before it,
         * then A, giving A, B, C.
         */
        private void bindQuotes(AbstractIMMessage message) {
            IMQuoteTextContent quoteTextContent = (IMQuoteTextContent) message.getContent();
            boolean isLeft = message.isLeftMsg() && !isChatWithRefUser(message);
            LinearLayout themeFrame = isLeft ? leftQuoteContainer : rightQuoteContainer;
            int layoutId = isLeft ? R.layout.include_chat_msg_quote_left : R.layout.include_chat_msg_quote_right;
            themeFrame.removeAllViews();
            if (CommonUtils.isListNotEmpty(quoteTextContent.getQuoteSubMsgContents())) {
                for (int i = quoteTextContent.getQuoteSubMsgContents().size() - 1; i >= 0; i--) {
                    IMQuoteSubMsgContent subMsgContent = quoteTextContent.getQuoteSubMsgContents().get(i);
                    View view = createQuoteView(layoutId, themeFrame, subMsgContent);
                    themeFrame.addView(view, 0);
                }
            }

        }

        /**
         * Withdrawn quotes show a fixed withdrawn text and have no click. Others show the
         * nickname, a colon and the quoted text. A tap opens the essence popup on a group screen
         * when an essence id exists, and otherwise jumps to the quoted message.
         */
        private View createQuoteView(int layoutId, ViewGroup themeFrame, IMQuoteSubMsgContent subMsgContent) {
            boolean isChatWithdraw = subMsgContent.isWithdraw();
            View quoteItem = LayoutInflater.from(itemView.getContext()).inflate(layoutId, themeFrame, false);
            TextView tvQuote = quoteItem.findViewById(R.id.tvQuoteMsg);
            if (!isChatWithdraw) {
                String chatContentPrefix = subMsgContent.getQuoteNickName() + " : ";
                subMsgContent.getQuoteType();
                String chatContent = chatContentPrefix + subMsgContent.getQuoteText();
                tvQuote.setText(chatContent);
                quoteItem.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        if (chatActivity != null) {
                            if (!TextUtils.isEmpty(subMsgContent.getEssenceId()) && (chatActivity instanceof ChatGroupActivity)) {
                                ((ChatGroupActivity) chatActivity).showEssenceDetailPopupWindow(themeFrame, subMsgContent.getEssenceId());
                            } else
                                chatActivity.onQuoteClick(subMsgContent.getQuoteMessageId());
                        }
                    }
                });
            } else {
                tvQuote.setText(Cxt.getStr(R.string.user_im_quote_msg_withdrawed));
            }
            return quoteItem;
        }


    }
    protected boolean searchHighlightMode;

    // set on long click so that the following URL click is skipped
    protected boolean longClickConsumed;

    protected boolean privateChatAllowed;
    protected boolean customTextMode;

    protected boolean privateChatForbidden;

    /**
     * Link span that passes taps to UrlClickProcessorFactory. The first tap after a long press
     * only clears longClickConsumed, and taps in multi-select are ignored.
     */
    private class URLCustomClickSpan extends ClickableSpan {

        private final String url;
        private final AbstractIMMessage message;

        URLCustomClickSpan(String url, AbstractIMMessage message) {
            this.url = url;
            this.message = message;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (longClickConsumed){
                longClickConsumed = false;
                return;
            }
            if (isMultiSelectMode()){
                return;
            }
            Disposable disposable = UrlClickProcessorFactory.handleClickEvent(chatActivity, url);
            if (null != disposables && null != disposable) {
                disposables.add(disposable);
            }
        }

    }

    /**
     * Static holder for unknown types. It shows a fixed tip whose update phrase is a link; the
     * link checks for an app update and opens the changelog when one exists.
     */
    public static class UnsupportViewHolder extends RecyclerView.ViewHolder {
        private final View tipView;
        private final TextView tipText;
        TextView timeText;
        ConstraintLayout timeContainer;

        public UnsupportViewHolder(View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.chat_tip_view);
            tipText = itemView.findViewById(R.id.chat_tip);
            timeText = itemView.findViewById(R.id.chat_msg_time);
            timeContainer = itemView.findViewById(R.id.chat_msg_time_view);
        }

        public void setData(AbstractIMMessage message, Context context) {
            tipView.setVisibility(View.VISIBLE);
            String tipMsg = Cxt.getStr(R.string.user_im_chat_unsupport_message_type);
            String highlightMsg = Cxt.getStr(R.string.user_im_chat_unsupport_message_update);

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(tipMsg);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Log.d("AbstractChatMsgAdapter", "link clicked");
                    UpdateService.getInstance().checkForUpdate(checkForUpdateResult -> showUpdateResult(context, checkForUpdateResult), (code, msg) -> logCheckError(code, msg));
                }

                private void showUpdateResult(Context context, CheckForUpdateResult updateResult) {
                    if (updateResult.isUpdateAvailable()) {
                        openChangelog(context);
                    } else {
                        ToastUtils.showShort(R.string.no_update_available);
                    }
                }

                private static void logCheckError(int code, String msg) {
                    Log.e("AbstractChatMsgAdapter", "code:" + code + " msg:" + msg);
                }
            }, tipMsg.lastIndexOf(highlightMsg), tipMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tipText.setText(spannable);
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        protected void openChangelog(Context context) {
            if (context != null) {
                context.startActivity(new Intent(context, ChangelogActivity.class));
            }
        }
    }

    /**
     * Sticker-shop card read with optString, so missing fields give empty strings and the title
     * and descriptions keep their layout text. A tap opens the emoji manager on page 1 unless
     * sticker_pkg_id was missing and defaulted to -1.
     */
    private static class EmojiStickerShopViewHolder extends AbstractMsgViewHolder {

        private View rootView;
        private ImageView stickerIcon;
        private ImageView emojiIcon;
        private TextView titleText;
        private TextView descText;
        private TextView receiveDescText;
        private AbstractChatMsgAdapter adapter;

        public EmojiStickerShopViewHolder(@NonNull View itemView, AbstractChatMsgAdapter adapter) {
            super(itemView, adapter);
            this.adapter = adapter;
            this.rootView = itemView;
            this.stickerIcon = itemView.findViewById(R.id.receive_sticker_shop_icon);
            this.emojiIcon = itemView.findViewById(R.id.receive_sticker_shop_emoji_icon);
            this.titleText = itemView.findViewById(R.id.receive_sticker_shop_title);
            this.descText = itemView.findViewById(R.id.receive_sticker_shop_dsc);
            this.receiveDescText = itemView.findViewById(R.id.receive_dsc);

        }

        public void setData(AbstractIMMessage message, int position) {
            AbstractIMMessageContent stickerMessageContent = message.getContent();
            String imageUrl = stickerMessageContent.optString("image_url");
            String iconUrl = stickerMessageContent.optString("icon_url");
            String iconTitle = stickerMessageContent.optString("icon_title");
            String title = stickerMessageContent.optString("title");
            String desc = stickerMessageContent.optString("description");
            int stickerPkgId = stickerMessageContent.optInt("sticker_pkg_id", -1);
            Glide.with(this.stickerIcon).load(imageUrl).into(this.stickerIcon);
            Glide.with(this.emojiIcon).load(iconUrl).into(this.emojiIcon);
            if (!TextUtils.isEmpty(title)) this.titleText.setText(title);
            if (!TextUtils.isEmpty(desc)) this.descText.setText(desc);
            if (!TextUtils.isEmpty(iconTitle)) this.receiveDescText.setText(iconTitle);

            if (message.isLeftMsg()) {
                adapter.showTargetAvatar(message, rootView, targetAvatar);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stickerPkgId == -1) return;
                    Intent intent = new Intent(adapter.chatActivity, EmojiPacketMangerActivity.class);
                    intent.putExtra("page", 1);
                    adapter.chatActivity.startActivity(intent);
                }
            });
        }

    }

    /**
     * Download notice. Fills in the downloader and the file name from the content and decides its
     * own time header with the same five-minute rule.
     */
    protected class DownloadFileTipViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeText;
        ConstraintLayout timeContainer;
        private final View tipView;
        private final TextView tipText;
        private final TextView fileNameText;

        public DownloadFileTipViewHolder(View itemView) {
            super(itemView);
            timeContainer = itemView.findViewById(R.id.chat_msg_time_view);
            timeText = itemView.findViewById(R.id.chat_msg_time);
            tipView = itemView.findViewById(R.id.chat_tip_view);
            tipText = itemView.findViewById(R.id.chat_tip);
            fileNameText = itemView.findViewById(R.id.file_name);
        }

        public void setData(AbstractIMMessage message, int position) {
            IMTextContent content = (IMTextContent) message.getContent();
            if (content == null) {
                return;
            }

            tipView.setVisibility(View.VISIBLE);
            tipText.setText(chatActivity.getString(R.string.user_im_downloaded_file_tip, content.optString("downloader")));
            fileNameText.setText(content.optString("file_name"));
            timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(message.getCreateTime()), false));

            if (position == 0) {
                timeContainer.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage preMsg = messages.get(position - 1);
                if (Math.abs(message.getCreateTime() - preMsg.getCreateTime()) > TIME_GAP_MILLIS) { //  > 5 min
                    timeContainer.setVisibility(View.VISIBLE);
                } else {
                    timeContainer.setVisibility(View.GONE);
                }
            }
        }
    }
///////////////////////////////////////////TIPS消息ViewHolder//////////////////////////////////

    protected class TipMsgViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fixed strings read from resources once per holder. They identify invite tips and build
         * the cancel link.
         */
        private final String cancelText = Cxt.getStr(R.string.chat_room_invite_cancel);
        private final String beginText = Cxt.getStr(R.string.chat_room_invite_begin);
        private final String endText = Cxt.getStr(R.string.chat_room_invite_end);
        private final String inviteStartText = Cxt.getStr(R.string.chat_room_invite_start);
        private final String inviteOverText = Cxt.getStr(R.string.chat_room_invite_over);
        private final String inviteYouText = Cxt.getStr(R.string.chat_room_invite_you);
        private final String highlightColor = "#4178FF";
        ConstraintLayout timeContainer;
        private final TextView timeText;
        private final View contentView;
        private final TextView messageView;

        /**
         * Two minutes in milliseconds, the same window that appendCancelInvite spells out inline.
         */
        private final long timeoutMillis = 2 * 60 * 1000L;
        private String cancelTip;

        public TipMsgViewHolder(View itemView) {
            super(itemView);
            timeContainer = itemView.findViewById(R.id.chat_msg_time_view);
            timeText = itemView.findViewById(R.id.chat_msg_time);
            contentView = itemView.findViewById(R.id.chat_tip_view);
            messageView = itemView.findViewById(R.id.chat_tip);
        }

        /**
         * If the tip starts with the user's true name, or failing that with the group nickname,
         * that name is replaced with the "you" text. String.replace swaps every occurrence, not
         * only the leading one. The method then builds the spans and the time header.
         */
        public void setData(final AbstractIMMessage abstractIMMessage, int position) {
            final IMTextContent messageContent = (IMTextContent) abstractIMMessage.getContent();
            if (messageContent == null) {
                return;
            }
            String message = messageContent.getText();//获取内容
            //替换你自己的名字为"你"
            String selfName = UserService.getInstance().getCurrentUser().getTrueName();
            if (!TextUtils.isEmpty(message) && message.startsWith(selfName)) {
                message = message.replace(selfName, inviteYouText);
            } else if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(groupNickname) && message.startsWith(groupNickname)) {
                message = message.replace(groupNickname, inviteYouText);
            }

            contentView.setVisibility(View.VISIBLE);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder builder = buildTipText(message, abstractIMMessage, position);
            messageView.setText(builder);
            timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(abstractIMMessage.getCreateTime()), false));
            if (position == 0) {
                timeContainer.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage lastMessage = messages.get(position - 1);
                if (Math.abs(abstractIMMessage.getCreateTime() - lastMessage.getCreateTime()) > TIME_GAP_MILLIS) {
                    timeContainer.setVisibility(View.VISIBLE);
                } else {
                    timeContainer.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Only invite tips are styled. The quoted part is coloured, and begin/end invite tips sent
         * by this user may also get a cancel link.
         */
        private SpannableStringBuilder buildTipText(String message, AbstractIMMessage iMMessage, int position) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(message);
            boolean isInviteStart = message.contains(beginText) && message.contains(endText);
            boolean isNormalInivte = (message.contains(inviteStartText) && message.contains(inviteOverText));
            if (isInviteStart || isNormalInivte) {
                //如果是对方的邀请提示，直接显示成蓝色
                //如果是自己的提示，蓝色按钮+是否显示取消邀请
                if (isInviteStart &&
                        iMMessage.isSentFromSelf()) {
                    appendCancelInvite(iMMessage, builder, message, position);
                }
                //把引号内的文字显示成蓝色
                underlineQuotedText(message, builder);

            }
            return builder;
        }

        /**
         * Colours the text between the first and the last double quote. Example: in ab "xyz" cd
         * the first quote is at 3, so beginIndex is 4, lastIndexOf gives 7, and xyz is coloured.
         * With no quote beginIndex is 0, so nothing is coloured. updateDrawState turns the
         * underline off and only sets the colour.
         */
        private void underlineQuotedText(String message, SpannableStringBuilder builder) {
            int beginIndex = message.indexOf("\"") + 1;
            int endIndex = message.lastIndexOf("\"");
            if (beginIndex != 0 && endIndex > beginIndex) {
                UnderlineSpan span = new UnderlineSpan() {

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#4178FF"));
                        ds.setUnderlineText(false);
                    }
                };
                builder.setSpan(span, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * The cancel link is added only within two minutes of the message's time by the app clock
         * and while invite_cancel_ids is non-blank; a missing key also leaves it out. A timer
         * redraws the row when the window closes, which drops the link. Example: a tip 30000 ms
         * old schedules the redraw in 90000 ms.
         */
        private void appendCancelInvite(AbstractIMMessage iMMessage, SpannableStringBuilder builder, String message, int position) {
            long timeGap = SystemTimeService.getInstance().getAppccSystemTime() - iMMessage.getCreateTime();
            boolean isCanCancel = timeGap < 2 * 60 * 1000;
            if (!isCanCancel) {
                return;
            }
            AbstractIMMessageContent iMMessageContent = iMMessage.getContent();
            if (iMMessageContent != null) {
                boolean noCancelIds;
                try {
                    noCancelIds = StringUtils.isBlank(iMMessageContent.getString("invite_cancel_ids"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (noCancelIds) {
                    return;
                }
            }
            builder.append(cancelText);

            String realText = message + cancelText;
            RxTimeUtils.timer(2 * 60 * 1000 - timeGap, aLong -> {
                refreshItemLater(position, aLong);
            });
            // The clickable span starts one character into the appended cancel text and covers two
            // characters. Example: a 10-character tip gives begin 11 and end 13, provided the
            // cancel text does not occur earlier in the tip.
            int begin = realText.indexOf(cancelText) + 1;
            int end = begin + 2;
            if (begin != 0 && end > begin) {
                UnderlineSpan span = new UnderlineSpan() {

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#4178FF"));
                        ds.setUnderlineText(false);
                    }
                };
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The dialog opens only when ClickTimeUtil.isFastClick returns true.
                        if (ClickTimeUtil.isFastClick()) {
                            showCancelDialog(iMMessage, position);
                        }
                    }
                };
                builder.setSpan(clickableSpan, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(span, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void refreshItemLater(int position, long aLong) {
            notifyItemChanged(position);
        }

        /**
         * Builds the question from invite_cancel_tip: a question mark is appended, the first
         * character is dropped and the quoted name is coloured. The tip must contain a pair of
         * double quotes, because substring uses their positions.
         */
        private void showCancelDialog(AbstractIMMessage iMMessage, int position) {
            if (iMMessage.getContent() == null) {
                return;
            }
            String cancelTip = iMMessage.getContent().getStringExtra("invite_cancel_tip");
            cancelTip += "?";
            cancelTip = cancelTip.substring(1);

            String title = chatActivity.getString(R.string.dialog_cancel_title);
            String applyNickname = cancelTip.substring(cancelTip.indexOf("\"") + 1, cancelTip.lastIndexOf("\""));
            SpannableStringBuilder message = TextViewSpanUtil.transferKeyWordColor(cancelTip, applyNickname, "#4178FF");
            String leftBtnText = chatActivity.getString(R.string.dialog_cancel_cancel);
            String rightBtnText = chatActivity.getString(R.string.dialog_cancel_confirm);
            NoticeDialog noticeDialog = new NoticeDialog(chatActivity, title, message, leftBtnText, rightBtnText);
            noticeDialog.setConfirmListener(() -> {
                confirmCancel(iMMessage, position);
            });
            noticeDialog.goShow();
        }

        private void confirmCancel(AbstractIMMessage message, int position) {
            kickMember(message, position);
        }

        /**
         * Restores the real inviter name in the tip in place of the "you" text, using the group
         * nickname when known and the true name otherwise. It then asks the server to remove the
         * invited ids from the room named by the part of the target before @. A target without @
         * stops here.
         */
        private void kickMember(AbstractIMMessage iMMessage, int position) {
            if (iMMessage.getContent() == null) {
                return;
            }
            //获取要取消邀请的ids
            String ids = iMMessage.getContent().getStringExtra("invite_cancel_ids");
            // Kept in a field because onKickResult reads it after the asynchronous kick returns.
            cancelTip = iMMessage.getContent().getStringExtra("invite_cancel_tip");
            String selfName = UserService.getInstance().getCurrentUser().getTrueName();
            //如果自己是邀请方，需要替换tip中的群昵称
            if (!TextUtils.isEmpty(cancelTip) && !TextUtils.isEmpty(groupNickname) && cancelTip.startsWith(inviteYouText)) {
                cancelTip = cancelTip.replace(inviteYouText, groupNickname);
            } else if (!TextUtils.isEmpty(cancelTip) && cancelTip.startsWith(inviteYouText)) {
                cancelTip = cancelTip.replace(inviteYouText, selfName);
            }
            //服务器移除对应的人
            ChatRoomViewModel model = new ChatRoomViewModel();
            if(!iMMessage.getTargetAtDomain().contains("@")) return;
            String roomName = iMMessage.getTargetAtDomain().split("@")[0];
            model.kick(new ChatRoomKickInputBean(UserService.getInstance().getCurrentUserToken(), roomName, ids), (bean) -> onKickResult(iMMessage, position, bean));
        }

        /**
         * On success it clears invite_cancel_ids so the link goes away, saves that into the stored
         * history, deletes the cached group avatar and, when chatRoom is set, sends the removal
         * tip. Failures toast the server's toast text, or its message when the toast text is
         * blank.
         */
        private void onKickResult(AbstractIMMessage message, int position, ChatRoomKickOutputBean bean) {
            if (bean.success()) {
                try {
                    message.getContent().put("invite_cancel_ids", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //更新本地数据中，invite_cancel_ids和加群的Tip的内容
                saveExtendData(message);
                //删除群头像缓存
                GroupChatService.deleteGroupAvatarForKickIfNessesary(message.getTargetAtDomain());
                if (chatRoom != null) {
                    sendRemoveMemberTip(chatRoom, cancelTip, position);
                }
            } else {
                if (StringUtils.isNotBlank(bean.toast)) {
                    ToastUtil.getInstance().showToast(bean.toast);
                } else {
                    ToastUtil.getInstance().showToast(bean.message);
                }
            }
        }

        /**
         * Replaces the data key of the stored extendData JSON with the updated content and writes
         * the row back. A JSON error leaves the stored row unchanged.
         */
        private void saveExtendData(AbstractIMMessage message) {
            IMChatDataDao chatDataDao = IMChatDataDao.getInstance();
            ChatHistory history = chatDataDao.getChatHistoryByHistoryId(message.getHistoryId());
            String data = history.getExtendData();
            try {
                JSONObject temp = new JSONObject(data);
                AbstractIMMessageContent iMContent = message.getContent();
                temp.put("data", iMContent);
                history.setExtendData(temp.toString());
                IMChatDataDao.getInstance().updateChatHistory(history);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The room address joins the room name and the MUC name with @. subjectId is parsed as a
         * Long.
         */
        private void sendRemoveMemberTip(ChatRoomEntity chatRoom, String tip, int position) {
            GroupMessageService groupMessageService = new GroupMessageService(chatRoom.getImRoomName() + "@" + chatRoom.getMucName(), Long.valueOf(chatRoom.getSubjectId()), chatRoom.getNaturalName());
            groupMessageService.removeMemberTip(tip, (resultCode, groupAdminMessage) -> onRemoveMemberResult(position, resultCode, groupAdminMessage));
        }

        private void notifyItem(int position) {
            notifyItemChanged(position);
        }

        /**
         * The row refresh is posted with runOnUiThread so it runs on the main thread whichever
         * thread the result arrives on. The admin message is posted on the EventBus for other
         * listeners.
         */
        private void onRemoveMemberResult(int position, int resultCode, AbstractIMMessage groupAdminMessage) {

            if (resultCode == 0) {
                chatActivity.runOnUiThread(() -> notifyItem(position));
                EventBus.getDefault().post(groupAdminMessage);
            } else {
                ToastUtils.showShort(chatActivity.getString(R.string.delete_member_failed));
            }
        }


        /**
         * True for the eight listed administrator, silence and friend-permission actions. Any
         * other value, including null, gives false, because equals is called on the literals.
         */
        private boolean isManageCommand(String itemAction) {
            return "add_administarator".equals(itemAction)
                    || "delete_administarator".equals(itemAction)
                    || "add_silence".equals(itemAction)
                    || "delete_silence".equals(itemAction)
                    || "all_silence".equals(itemAction)
                    || "cancel_all_silence".equals(itemAction)
                    || "can_add_friend".equals(itemAction)
                    || "cannot_add_friend".equals(itemAction);
        }
    }
    protected boolean selectable;

    /** Cancelling the delete dialog keeps the messages and the selection. */
    private void onDeleteMessagesCancelled() {
    }

    /** The server copy is gone; the local list was already updated. */
    private void onWebMsgDeleted() {
    }

    /** A failed thumbnail download leaves the placeholder. */
    private void onReceivePhotoDownloadFailed(int tag, String msg) {
    }

    /**
     * Sent-side counterpart of the receive callback. A failed download leaves the thumbnail view
     * as it was.
     */
    private void onSendPhotoDownloadFailed(int tag, String msg) {
    }

    /** Saving a to-do from an image message needs no follow-up here. */
    private static void onAddPopResult(String message) {
    }

    /** A message is drawn on the sent side when it is our own or comes from the referenced user. */
    public boolean shouldShowAsSent(AbstractIMMessage message) {
        return !message.isLeftMsg() || isChatWithRefUser(message);
    }
}
