/*
 * Lets the user pick recent chats and then sends one kind of shared content to each chosen chat: a
 * desktop live, a cloud account, forwarded chat history, images, a file, a link, a meeting, a
 * to-do, a card or a screenshot. onCreate calls readIntentArgs to read every extra and settle
 * operationCode, either passed in or inferred from which extras are present, and then fills a
 * SortedList from the cached conversation list. Tapping the finish action checks for speak-limited
 * rooms and hands the checked chats to dispatchShare, which switches on operationCode to one share
 * method. Most share methods build a GroupMessageService or CoupleMessageService per chat; some
 * groups first fetch a room setting to choose a no-disturb flag. When the "from_notice" extra is
 * non-empty, the selection is returned to the caller through setResult instead of being shared.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ImageTextToast;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.shareaction.IShareAction;
import zenmeto.cn.xiaohui.cloudaccount.shareaction.ShareActionFactory;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.ConversationWithTopAutoSortedComparator;
import zenmeto.cn.xiaohui.im.CoupleConversation;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupConversation;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.customerservice.ServantGroupConversation;
import zenmeto.cn.xiaohui.im.customerservice.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.FileInfo;
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.upcoming.UpcomingBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.track.EventTrackerRuntime;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONObject;

/**
 * 分享-会话列表
 */

@Route(path = "/share/dispatcher")
public class ShareConversationListActivity extends BaseNeedLoginBizActivity {
    /**
     * Extra key for the image path read by shareImageFromKey (operation code 11); the path must
     * point to an existing file or the screen closes with a toast.
     */
    public static final String sendImgKey = "OPERATION_SEND_IMG_KEY";
    /**
     * Extra key for the file path read by shareFileFromKey (operation code 12).
     */
    public static final String sendFileKey = "OPERATION_SEND_FILE_KEY";
    /**
     * Used both as the log tag and as the request tag cancelled through
     * JsonRestRequest.cancelRequests in onDestroy.
     */
    private String logTag = "ShareConversationListActivity";

    private LinearLayoutManager layoutManager;
    private ShareConversationAdapter adapter;
    /**
     * Recent chats shown in the list, kept in comparator order; it is created in initRecyclerView,
     * so it is null until then.
     */
    private SortedList<Conversation> conversationList;

    private UserService userService = UserService.getInstance();

    /**
     * Chats the user has ticked; after every change the activity hands this same list to the
     * adapter through setCheckList and then notifies the adapter.
     */
    private List<Conversation> checkedList = new ArrayList<>();


    /**
     * Desktop live details for operation code 1; a non-null playId alone selects that code when
     * none is passed.
     */
    private String playId, playTitle, playDetail;

    /**
     * The fields from here to permissionStr come from startFromDeskOrDeskFile and feed
     * shareCloudAccount for operation code 2.
     */
    private boolean shareCloudAccount;
    private String cloudAccountId;
    private String desktopOption;
    private String desktopScope;
    private CloudAccountType cloudAccountType;
    private String displayName;
    /**
     * Zero when the caller gave no positive lifetime, because startFromDeskOrDeskFile leaves the
     * extra out and readIntentArgs defaults it to 0.
     */
    private long seconds;
    private String remark;
    private boolean allowShare;
    private String permissionStr;

    /**
     * fromForwarding selects operation code 3, fromForwardingAndUpload selects code 24, and
     * forwardFile only decides which share counter code 3 increments.
     */
    private boolean fromForwarding;
    private boolean fromForwardingAndUpload;
    private boolean forwardFile;

    /**
     * Set only when the "bundle" extra holds chatHistoryKey; shareChatHistoryForward and
     * forwardChatHistory send one message per entry to each target.
     */
    private List<ChatHistory> chatHistories;

    /**
     * Set only when the "bundle" extra holds chatNewImageKey; shareImages sends every item to
     * every chosen chat.
     */
    private List<ImageItem> imageItems;

    /**
     * Video meeting data for operation code 5; a non-null meetingId selects that code when nothing
     * earlier in readIntentArgs matched.
     */
    private String meetingId;
    private String topic;
    private long videoMeetingStart;
    private long videoMeetingEnd;

    /**
     * Non-empty value switches the screen from sharing to returning the selected chats to the
     * caller, and also narrows the list in fillRecentConversations.
     */
    private String fromNotice;

    /**
     * Only has an effect together with a non-empty fromNotice: when false, fillRecentConversations
     * leaves out chats whose target contains the current user's user@domain.
     */
    private boolean showXhAssistant;

    private LoadingDialog loadingDialog;

    /**
     * Decides the branch in dispatchShare; it is set only in readIntentArgs, so it stays the same
     * for the whole life of the screen.
     */
    private int operationCode;

    /**
     * Codes 4, 8, 10, 11, 12 and 13 are never inferred in readIntentArgs, so callers must pass
     * them under extraOperationCodeKey.
     */
    public static final int operationCodeOne = 1;//分享桌面直播
    public static final int operationCodeTwo = 2;//分享云账号
    public static final int operationCodeThree = 3;//分享聊天记录
    public static final int operationCodeFour = 4;//分享文件
    private static final int operationCodeFive = 5;//分享视频会议
    private static final int operationCodeSix = 6;//分享新的URL消息,
    private static final int operationCodeSeven = 7;//分享新的待办事件
    public static final int operationCodeEight = 8;//截屏分享
    private static final int operationCodeNine = 9;//分享待办任务到单聊和群聊
    public static final int operationCodeTen = 10;  //个人名片
    public static final int operationCodeEleven = 11; //图片
    public static final int operationCodeTwelve = 12; //普通文件
    public static final int operationCodeThirteen = 13; //文件信息
    /**
     * 转发图片
     */
    public static final int operationCodeTwentyFour = 24;


    /**
     * These key strings are read back in readIntentArgs and are passed on to
     * SelectOriginContactPeopleActivity, so both ends must use these constants rather than retyped
     * strings.
     */
    public static final String cloudAccountIdKey = "cloudAccountId";
    public static final String cloudAccountTypeKey = "cloudAccounType";
    public static final String displayNameKey = "displayName";
    public static final String secondsKey = "seconds";
    public static final String remarkKey = "remark";
    public static final String permissionKey = "permissonStr";

    public static final String chatHistoryKey = "chatHistory";
    public static final String chatNewImageKey = "chatNewImage";

    /**
     * A true value selects operation code 2 unless a play id or an explicit code comes first.
     */
    public static final String shareCloudAccountKey = "isShareCloudAccount";

    public static final String allowShareKey = "allowShare";

    public static final String fromForwardingKey = "isFromForwarding";
    /**
     * Set only by startStickFromChat; it makes both forwarding paths call forwardStickerMessage
     * instead of forwardMessage.
     */
    public static final String fromForwardingStickerKey = "isFromForwarding_sticker";

    public static final String forwardFileKey = "isForwardFile";


    public static final String fromForwardingAndUploadKey = "isFromForwardingAndUpLoad";

    public static final String meetingIdKey = "meetingId";
    public static final String topicKey = "topic";
    public static final String videoMeetingStartKey = "videoMettingStart";
    public static final String videoMeetingEndKey = "videoMettingEnd";
    public static final String backlogKey = "backlog";
    public static final String upTaskBeanKey = "upTaskBean";
    public static final String screenshotFilePathKey = "screenshot_filepath";
    public static final String shareFilePathKey = "share_filepath";

    /**
     * A non-zero value here wins over every inference in readIntentArgs, because each inference
     * step runs only while operationCode is still 0.
     */
    public static final String extraOperationCodeKey = "extra_operation_code";

    /**
     * key 名片
     */
    public static final String operationSendPersonalCardKey = "OPERATION_SEND_PERSONAL_CARD_KEY";
    /**
     * Only the presence of this key matters for choosing the card owner; when it is absent the
     * current user's IM user name is used.
     */
    public static final String operationSendOtherPersonalCardKey = "OPERATION_SEND_OTHER_PERSONAL_CARD_KEY";

    /**
     * Toggling this box selects or clears every chat through onSelectAllToggled.
     */
    @BindView(com.yunbiaoju.online.R.id.cb_allSelect)
    CheckBox cbAllSelect;

    @BindView(R.id.rv_memberList)
    RecyclerView rvMemberList;

    @BindView(R.id.li_toSelectFriend)
    LinearLayout liToSelectFriend;

    @BindView(com.yunbiaoju.online.R.id.tv_recent_chat)
    TextView tvRecentChat;

    @BindView(R.id.create_new_chat)
    TextView tvCreateNewChat;

    /**
     * Read from fromForwardingStickerKey; false unless the screen was opened by
     * startStickFromChat.
     */
    private boolean fromForwarding_sticker;

    /**
     * The fields from here to isForwardUrl are filled by the routing injector and filled again
     * from the same extras in readIntentArgs, so the two sets of keys must stay the same.
     */
    @Autowired(name = "forwardurl_imagepath")
    public String forwardUrlImagePath;

    @Autowired(name = "forwardurl_title")
    public String forwardUrlTitle;

    @Autowired(name = "forwardurl_desc")
    public String forwardUrlDesc;

    @Autowired(name = "forwardurl_url")
    public String forwardUrlLink;

    @Autowired(name = "isforwardurl")
    public boolean isForwardUrl;

    /**
     * To-do item for operation code 7; shareBacklogs reads its upcoming id, content and image URL.
     */
    private UpcomingBean backlog;

    /**
     * Path checked by shareScreenshotWithConfirm; a blank path or one that is not a regular file
     * ends the share silently.
     */
    private String screenshotFilePath;

    @BindView(com.lc.library.R.id.llBack)
    LinearLayout toolbarBack;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvSelected;

    @BindView(com.yunbiaoju.online.R.id.tvSubAction)
    TextView tvFinish;

    /**
     * Assigned only in the default branch of dispatchShare; because operationCode never changes,
     * it is non-null only for codes the switch does not handle, and a null result from the factory
     * means nothing is shared.
     */
    private IShareAction shareAction;

    /**
     * One dialog reused for the screenshot confirmation and dismissed in onDestroy.
     */
    Dialog dialog;

    /**
     * Task for operation code 9; both the single-chat path and forwardUpcomingTaskToGroup read its
     * id to get a forward UUID first.
     */
    private UpcomingTaskBean upcomingTask;


    /**
     * Passes only an "info" extra, so readIntentArgs infers no code and dispatchShare falls
     * through to the default branch and ShareActionFactory.
     */
    public static void startCommonShare(Activity activity, Parcelable info, int requestCode) {
        Intent intent = new Intent(activity, ShareConversationListActivity.class);
        intent.putExtra("info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 转发聊天记录消息
     */
    public static void startFromChat(Activity activity, List<ChatHistory> chatHistories, int requestCode) {
        // Same as the four-argument form with isForwardFile false, so the share counts as a
        // message and not as a file.
        startFromChat(activity, chatHistories, requestCode, false);
    }

    /**
     * 转发聊天记录消息
     */
    public static void startFromChat(Activity activity, List<ChatHistory> chatHistories, int requestCode, boolean isForwardFile) {
        // The list travels inside a nested Bundle under "bundle", which readIntentArgs unpacks;
        // the cast needs a list type that is Serializable or it throws ClassCastException.
        Intent intent = new Intent(activity, ShareConversationListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(chatHistoryKey, (Serializable) chatHistories);
        intent.putExtra("bundle", bundle);
        intent.putExtra(fromForwardingKey, true);
        intent.putExtra(forwardFileKey, isForwardFile);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Differs from startFromChat only by setting fromForwardingStickerKey, which switches both
     * forwarding paths to forwardStickerMessage.
     */
    public static void startStickFromChat(Activity activity, List<ChatHistory> chatHistories, int requestCode, boolean isForwardFile) {
        Intent intent = new Intent(activity, ShareConversationListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(chatHistoryKey, (Serializable) chatHistories);
        intent.putExtra("bundle", bundle);
        intent.putExtra(fromForwardingKey, true);
        intent.putExtra(fromForwardingStickerKey, true);
        intent.putExtra(forwardFileKey, isForwardFile);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 转发新图片
     */
    public static void startNewImageForward(Activity activity, List<ImageItem> imageItems, int requestCode) {
        // Sets fromForwardingAndUploadKey, which readIntentArgs maps to operation code 24 and
        // shareImages.
        Intent intent = new Intent(activity, ShareConversationListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(chatNewImageKey, (Serializable) imageItems);
        intent.putExtra("bundle", bundle);
        intent.putExtra(fromForwardingAndUploadKey, true);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 从web链接转发
     */
    public static void startFromWeb(Activity activity, String title, String desc, String url, String imgPath, int requestCode) {
        // Sets "isforwardurl", which maps to operation code 6 only if none of the earlier
        // inference checks in readIntentArgs matched.
        Intent intent = new Intent(activity, ShareConversationListActivity.class);
        intent.putExtra("isforwardurl", true);
        intent.putExtra("forwardurl_title", title);
        intent.putExtra("forwardurl_desc", desc);
        intent.putExtra("forwardurl_url", url);
        intent.putExtra("forwardurl_imagepath", imgPath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从桌面、桌面文件转发
     */
    public static void startFromDeskOrDeskFile(Activity activity, String id, CloudAccountType accountType, String displayName, long lifeTime, boolean unAllowShare, String remark, String permission, String desktopOption, String desktopScope) {
        // Opens the screen with startActivity rather than for a result, so the setResult calls in
        // the share methods reach no caller on this path.
        Intent intent = new Intent(activity, ShareConversationListActivity.class);
        intent.putExtra(cloudAccountIdKey, id);
        intent.putExtra(cloudAccountTypeKey, accountType);
        intent.putExtra(displayNameKey, displayName);
        // A lifetime of zero or less is left out, and readIntentArgs then reads it back as 0.
        if (lifeTime > 0)
            intent.putExtra(secondsKey, lifeTime);
        intent.putExtra(remarkKey, remark);
        intent.putExtra(shareCloudAccountKey, true);
        // Inverts the caller's flag, so allowShare is true exactly when unAllowShare is false.
        intent.putExtra(allowShareKey, !unAllowShare ? true : false);
        intent.putExtra(permissionKey, permission);
        intent.putExtra(ShareCloudAccountActivity.EXTRA_DESKTOP_OPTION, desktopOption);
        intent.putExtra(ShareCloudAccountActivity.EXTRA_DESKTOP_SCOPE, desktopScope);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is needed: readIntentArgs writes to tvFinish and tvSelected, initRecyclerView
        // reads fromForwarding, and reloadConversationList needs the SortedList that
        // initRecyclerView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_conversation_list);
        readIntentArgs();
        initRecyclerView();
        bindSelectAllListener();
        reloadConversationList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from every contact picker this screen opens without checking
        // requestCode; an OK result must carry a serializable "list" of Conversation, and a null
        // or empty list is ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                List<Conversation> selectedList = (List<Conversation>) data.getSerializableExtra("list");
                if (selectedList != null && selectedList.size() > 0) {
                    // With fromNotice empty the picked chats are shared at once; otherwise the
                    // picker's data is passed back unchanged and the screen closes.
                    if (TextUtils.isEmpty(fromNotice)) {
                        dispatchShare(selectedList);
                    } else {
                        Log.e(logTag, "==选择了通讯录==" + selectedList.size());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @OnClick({2131298070, 2131299993, 2131298024, 2131296562})
    public void onClicks(View v) {
        // One handler serves the pick-friend row, the back button and the finish action; other ids
        // do nothing.
        int id = v.getId();
        if (id == R.id.li_toSelectFriend) {
            // Users whose current account is public get one contact picker; all others get
            // SelectOriginContactPeopleActivity, which also receives the fromForwarding flag.
            if (UserService.getInstance().getCurrentUser().isPublic()) {
                Intent intent = new Intent(this, ShareByXiaohuiContactActivity.class);
                if (!TextUtils.isEmpty(fromNotice)) {
                    intent.putExtra(fromNotice, fromNotice);
                }
                startActivityForResult(intent, 0);
            } else {
                Intent intent = new Intent(this, SelectOriginContactPeopleActivity.class);
                if (!TextUtils.isEmpty(fromNotice)) {
                    intent.putExtra(fromNotice, fromNotice);
                }
                intent.putExtra(fromForwardingKey, fromForwarding);
                startActivityForResult(intent, 0);
            }
        } else if (id == com.lc.library.R.id.llBack) {
            finish();
        } else if (id == com.yunbiaoju.online.R.id.tvSubAction) {
            // Disabled at once to block a second tap while sending; each share path that stops
            // early turns it back on, and paths that finish the screen do not need to.
            tvFinish.setEnabled(false);
            List<Conversation> checkList = adapter.getCheckList();
            if (checkList == null || checkList.size() == 0) {
                tvFinish.setEnabled(true);
                displayToast(R.string.cloud_account_desktop_live_no_contact_selected);
            } else {
                // The check runs before dispatchShare, so a single speak-limited room among the
                // picks stops the whole share.
                if (containsSpeakLimitedRoom(checkList)) {
                    tvFinish.setEnabled(true);
                    //当前群组设置有全员禁言、你没有权限
                    displayToast(R.string.group_control_admin_manger_group_send_speak_tip);
                    return;
                }
                if (TextUtils.isEmpty(fromNotice)) {
                    dispatchShare(checkList);
                } else {
                    // Returns this screen's own launching intent with the picks added under
                    // "list", the same key onActivityResult reads from pickers.
                    Intent intent = getIntent();
                    intent.putExtra("list", (Serializable) checkList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }


    /**
     * 选中列表是否包含禁言的房间
     */
    private boolean containsSpeakLimitedRoom(List<Conversation> checkList) {
        // Skips one-to-one chats (ChatType.user) and rooms with no local ChatRoomEntity, and
        // returns true at the first room where the current user may not speak; for example picks
        // of a single chat and a muted group give true.
        for (Conversation conversation : checkList) {
            if(conversation.getChatType().equals(ChatType.user)){
                continue;
            }
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(conversation.getTargetAtDomain());
            if(chatRoomEntity == null){
                continue;
            }
            boolean isCurrentUserSpeakLimited = isCurrentUserSpeakLimited(chatRoomEntity);
            if(isCurrentUserSpeakLimited){
                return true;
            }
        }
        return false;
    }

    /**
     * 当前用户在聊天室中是否被禁言
     */
    private boolean isCurrentUserSpeakLimited(ChatRoomEntity chatRoomEntity) {
        // A member-level limit counts only for the current user and only when that member is not
        // an admin; the room-wide flag is ORed in at the end, so it gives true whatever the user's
        // admin status.
        boolean enableUserSpeakLimit = false;
        for (RoomMember member : chatRoomEntity.getMembers()) {
            if (member.getImUserName().equals(UserService.getInstance().getCurrentImUserName())){
                if (member.getEnableSpeakLimit()){//如果自己被禁言了
                    if (!member.getIsAdmin()){
                        enableUserSpeakLimit = true;
                        break;
                    }
                }
            }
        }

        return chatRoomEntity.getEnableAllSpeakLimit() || enableUserSpeakLimit;//群被禁言了、自己不是管理员
    }

    /**
     * Reads every extra into fields and then infers operationCode; it must run before
     * initRecyclerView and before any share method, all of which read these fields.
     */
    protected void readIntentArgs() {
        Intent intent = getIntent();
        playId = intent.getStringExtra("playId");
        playTitle = intent.getStringExtra(OnPlayDetailActivity.EXTRA_DESKTOP_NAME);
        playDetail = intent.getStringExtra(OnPlayDetailActivity.EXTRA_TOPIC);

        shareCloudAccount = intent.getBooleanExtra(ShareConversationListActivity.shareCloudAccountKey, false);
        cloudAccountId = intent.getStringExtra(cloudAccountIdKey);
        cloudAccountType = (CloudAccountType) intent.getSerializableExtra(cloudAccountTypeKey);
        displayName = intent.getStringExtra(displayNameKey);
        seconds = intent.getLongExtra(secondsKey, 0);
        remark = intent.getStringExtra(remarkKey);
        allowShare = intent.getBooleanExtra(allowShareKey, false);
        permissionStr = intent.getStringExtra(permissionKey);
        fromForwarding = intent.getBooleanExtra(fromForwardingKey, false);
        forwardFile = intent.getBooleanExtra(forwardFileKey, false);
        fromForwardingAndUpload = intent.getBooleanExtra(fromForwardingAndUploadKey, false);
        fromForwarding_sticker = intent.getBooleanExtra(fromForwardingStickerKey, false);
        // The nested bundle may be missing, and then chatHistories and imageItems stay null.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null && bundle.containsKey(chatHistoryKey))
            chatHistories = (List<ChatHistory>) bundle.getSerializable(chatHistoryKey);
        if (bundle != null && bundle.containsKey(chatNewImageKey))
            imageItems = (List<ImageItem>) bundle.getSerializable(chatNewImageKey);

        meetingId = intent.getStringExtra(meetingIdKey);
        topic = intent.getStringExtra(topicKey);
        videoMeetingStart = intent.getLongExtra(videoMeetingStartKey, 0);
        videoMeetingEnd = intent.getLongExtra(videoMeetingEndKey, 0);
        // Defaults to 0, which lets the inference steps below choose a code.
        operationCode = intent.getIntExtra(extraOperationCodeKey, 0);
        sharedFilePath = intent.getStringExtra(shareFilePathKey);
        desktopOption = intent.getStringExtra(ShareCloudAccountActivity.EXTRA_DESKTOP_OPTION);
        desktopScope = intent.getStringExtra(ShareCloudAccountActivity.EXTRA_DESKTOP_SCOPE);

        isForwardUrl = intent.getBooleanExtra("isforwardurl", false);
        forwardUrlTitle = intent.getStringExtra("forwardurl_title");
        forwardUrlDesc = intent.getStringExtra("forwardurl_desc");
        forwardUrlLink = intent.getStringExtra("forwardurl_url");
        forwardUrlImagePath = intent.getStringExtra("forwardurl_imagepath");

        backlog = (UpcomingBean) intent.getSerializableExtra(backlogKey);

        upcomingTask = (UpcomingTaskBean) intent.getSerializableExtra(upTaskBeanKey);

        screenshotFilePath = intent.getStringExtra(screenshotFilePathKey);

        // Inference order sets priority: playId, then shareCloudAccount, fromForwarding,
        // fromForwardingAndUpload, meetingId, isForwardUrl, backlog and upcomingTask; for example
        // an intent with both fromForwarding and a meetingId ends with code 3.
        if (operationCode == 0 && playId != null) {
            operationCode = ShareConversationListActivity.operationCodeOne;
        }

        if (operationCode == 0 && shareCloudAccount) {
            operationCode = ShareConversationListActivity.operationCodeTwo;
        }

        if (operationCode == 0 && fromForwarding) {
            operationCode = ShareConversationListActivity.operationCodeThree;
        }

        if (operationCode == 0 && fromForwardingAndUpload) {
            operationCode = ShareConversationListActivity.operationCodeTwentyFour;
        }

        if (operationCode == 0 && meetingId != null) {
            operationCode = ShareConversationListActivity.operationCodeFive;
        }

        if (operationCode == 0 && isForwardUrl) {
            operationCode = ShareConversationListActivity.operationCodeSix;
        }

        if (operationCode == 0 && backlog != null) {
            operationCode = ShareConversationListActivity.operationCodeSeven;
        }
        if (operationCode == 0 && upcomingTask != null) {
            operationCode = ShareConversationListActivity.operationCodeNine;
        }

        // Read after inference, so fromNotice never changes operationCode; it only changes what
        // happens once chats are picked.
        fromNotice = intent.getStringExtra("from_notice");
        showXhAssistant = intent.getBooleanExtra("show_xh_assistant", false);

        // The action label becomes the finish string when returning picks to a notice caller or
        // when forwarding chat history (code 3); other cases keep the layout's text.
        if (!TextUtils.isEmpty(fromNotice) || operationCode == ShareConversationListActivity.operationCodeThree) {
            tvFinish.setText(R.string.finish);
        }

        tvFinish.setVisibility(View.VISIBLE);
        tvSelected.setText("选择聊天");
    }

    private void initRecyclerView() {
        // Sets up the list with a vertical divider, creates the adapter and the SortedList bound
        // to it, and creates both dialogs, so it must run before the list is filled or a share
        // starts.
        layoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        rvMemberList.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, layoutManager.getOrientation());
        rvMemberList.addItemDecoration(divider);
        Drawable drawable = getResources().getDrawable(R.drawable.message_list_divider);
        divider.setDrawable(drawable);
        // 创建Adapter，并指定数据集
        adapter = new ShareConversationAdapter(compositeDisposable);
        adapter.setFromForwarding(fromForwarding);
        rvMemberList.setAdapter(adapter);
        // SortedListAdapterCallback forwards inserts and changes to the adapter; when add finds an
        // entry the comparator places at the same spot and areItemsTheSame holds, SortedList
        // replaces it instead of adding a second row.
        conversationList = new SortedList<>(Conversation.class, new SortedListAdapterCallback<Conversation>(adapter) {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                return ConversationWithTopAutoSortedComparator.INSTANCE.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(Conversation oldItem, Conversation newItem) {
                return ConversationService.getInstance().areContentsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(Conversation item1, Conversation item2) {
                return ConversationService.getInstance().areItemsTheSameTarget(item1, item2);
            }
        });
        // Created here and released in onDestroy; shareFile shows loadingDialog and
        // shareScreenshotWithConfirm reuses dialog.
        loadingDialog = new LoadingDialog(this);
        dialog = new Dialog(this);
    }


    private void bindSelectAllListener() {
        // Every toggle, including one made in code, runs onSelectAllToggled and so rebuilds or
        // clears checkedList.
        cbAllSelect.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectAllToggled(buttonView, isChecked));
    }

    private void onSelectAllToggled(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            selectAllConversations();
        } else {
            clearSelectedConversations();
        }
    }

    /**
     * Replaces the checks with every row now in conversationList; for example five rows give five
     * checked chats, and rows added later are not checked.
     */
    private void selectAllConversations() {
        checkedList.clear();
        int size = conversationList.size();
        for (int i = 0; i < size; i++) {
            Conversation conversation = conversationList.get(i);
            checkedList.add(conversation);
        }
        adapter.setCheckList(checkedList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the checks and redraws every row so their check boxes turn off.
     */
    private void clearSelectedConversations() {
        checkedList.clear();
        adapter.setCheckList(checkedList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the list before refilling it, so calling it again does not leave stale rows; the
     * null check covers a call made before initRecyclerView.
     */
    private void reloadConversationList() {
        if (conversationList != null) {
            conversationList.clear();
        }
        loadConversationList();
    }

    private void loadConversationList() {
        fillRecentConversations();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    private void fillRecentConversations() {
        // Keeps only single, group, servant-group and consulter conversations, and skips an entry
        // whose target matches the previous cached entry; lastConversation moves on for every
        // entry, even skipped types, so cached targets A, A, B, A add A, B and A.
        List<Conversation> cacheConList = ConversationService.getInstance().getCacheConList(true);
        Conversation lastConversation = null;
        for (Conversation c : cacheConList) {
            if (c instanceof CoupleConversation || c instanceof GroupConversation || c instanceof ServantGroupConversation || c instanceof UserConsulterConversation) {
                // In notice mode without showXhAssistant, chats whose target contains the current
                // user's user@domain are also left out, along with consecutive duplicates.
                if (!TextUtils.isEmpty(fromNotice) && !showXhAssistant) {
                    if (!c.getTargetAtDomain().contains(userService.getCurrentUser().getUserAtDomain())
                            && (lastConversation == null || !ConversationService.getInstance().areItemsTheSameTarget(lastConversation, c))) {
                        conversationList.add(c);
                    }
                } else {
                    if (lastConversation == null || !ConversationService.getInstance().areItemsTheSameTarget(lastConversation, c)) {
                        conversationList.add(c);
                    }
                }
            }
            lastConversation = c;
        }
        // When nothing qualifies, refreshRecentChatUi is not called, so the adapter never receives
        // the list and the count label keeps its layout text.
        if (conversationList != null && conversationList.size() > 0) {
            refreshRecentChatUi();
        }
    }

    /**
     * Keeps earlier checks across a refill by matching targetAtDomain against the new rows and
     * storing the new instances; for example checks on targets X and Z, with only X still listed,
     * leave one check on the new X object.
     */
    private void refreshRecentChatUi() {
        if (conversationList != null) {
            if (conversationList.size() > 0) {
                if (checkedList != null && checkedList.size() > 0) {
                    List<Conversation> tmpList = new ArrayList<Conversation>();
                    tmpList.addAll(checkedList);
                    checkedList.clear();
                    for (int i = 0; i < conversationList.size(); i++) {
                        Conversation conversation = conversationList.get(i);
                        String conTargetAtDomain = conversation.getTargetAtDomain();
                        for (Conversation conversationChecked : tmpList) {
                            if (conTargetAtDomain.equals(conversationChecked.getTargetAtDomain())) {
                                checkedList.add(conversation);
                                break;
                            }
                        }

                    }
                }
                // Shows the number of listed rows, for example "最近聊天(7)" for seven recent chats.
                tvRecentChat.setText("最近聊天(" + conversationList.size() + ")");
            }
        }
        adapter.setCheckList(checkedList);
        adapter.setList(conversationList);
        adapter.notifyDataSetChanged();
    }


    /**
     * Opens the contact picker with every cloud-account field under the same keys, using request
     * code 5; the result reaches onActivityResult, which dispatches it like any other pick.
     */
    private void openSelectContactForCloudAccount() {
        Intent selectContactIntent = new Intent(ShareConversationListActivity.this, SelectOriginContactPeopleActivity.class);
        selectContactIntent.putExtra(cloudAccountIdKey, cloudAccountId);
        selectContactIntent.putExtra(cloudAccountTypeKey, cloudAccountType);
        selectContactIntent.putExtra(displayNameKey, displayName);
        selectContactIntent.putExtra(secondsKey, seconds);
        selectContactIntent.putExtra(remarkKey, remark);
        selectContactIntent.putExtra(shareCloudAccountKey, true);
        selectContactIntent.putExtra(allowShareKey, allowShare);
        selectContactIntent.putExtra(permissionKey, permissionStr);
        selectContactIntent.putExtra(ShareCloudAccountActivity.EXTRA_DESKTOP_OPTION, desktopOption);
        selectContactIntent.putExtra(ShareCloudAccountActivity.EXTRA_DESKTOP_SCOPE, desktopScope);
        startActivityForResult(selectContactIntent, 5);
    }

    /**
     * Passes playId under OnPlayDetailActivity.EXTRA_PLAY_ID, the same "playId" key it was read
     * from.
     */
    private void openSelectContactForPlay() {
        // Request code 4; onActivityResult treats this result the same as the others because it
        // does not check requestCode.
        Intent selectContactIntent = new Intent(ShareConversationListActivity.this, SelectOriginContactPeopleActivity.class);
        selectContactIntent.putExtra(OnPlayDetailActivity.EXTRA_PLAY_ID, playId);
        selectContactIntent.putExtra(OnPlayDetailActivity.EXTRA_DESKTOP_NAME, playTitle);
        selectContactIntent.putExtra(OnPlayDetailActivity.EXTRA_TOPIC, playDetail);
        startActivityForResult(selectContactIntent, 4);
    }

    /**
     * Passes the history list straight in the intent rather than in a nested bundle, with request
     * code 3.
     */
    private void openSelectContactForChatHistory() {
        Intent selectContactIntent = new Intent(ShareConversationListActivity.this, SelectOriginContactPeopleActivity.class);
        selectContactIntent.putExtra(chatHistoryKey, (Serializable) chatHistories);
        selectContactIntent.putExtra(fromForwardingKey, fromForwarding);
        startActivityForResult(selectContactIntent, 3);
    }

    /**
     * Forwards only the topic and meeting id, with request code 11.
     */
    private void openSelectContactForMeeting() {
        Intent selectContactIntent = new Intent(ShareConversationListActivity.this, SelectOriginContactPeopleActivity.class);
        selectContactIntent.putExtra(topicKey, topic);
        selectContactIntent.putExtra(meetingIdKey, meetingId);
        startActivityForResult(selectContactIntent, 11);
    }

    /**
     * Re-sends the link fields under the same raw keys startFromWeb uses, with request code 291.
     */
    private void openSelectContactForUrl() {
        Intent selectContactIntent = new Intent(ShareConversationListActivity.this, SelectOriginContactPeopleActivity.class);
        selectContactIntent.putExtra("isforwardurl", true);
        selectContactIntent.putExtra("forwardurl_title", forwardUrlTitle);
        selectContactIntent.putExtra("forwardurl_desc", forwardUrlDesc);
        selectContactIntent.putExtra("forwardurl_url", forwardUrlLink);
        selectContactIntent.putExtra("forwardurl_imagepath", forwardUrlImagePath);
        startActivityForResult(selectContactIntent, 291);
    }

    /**
     * Forwards the to-do object, which must be Serializable to fit in the intent, with request
     * code 293.
     */
    private void openSelectContactForBacklog() {
        Intent selectContactIntent = new Intent(ShareConversationListActivity.this, SelectOriginContactPeopleActivity.class);
        selectContactIntent.putExtra(backlogKey, backlog);
        startActivityForResult(selectContactIntent, 293);
    }


    /**
     * Called from the finish action and from onActivityResult with a non-empty pick list; codes 1,
     * 5, 6, 7 and 9 add to the message counter, codes 4 and 24 add to the file counter, code 3
     * adds to one or the other, and the rest add to neither.
     */
    protected void dispatchShare(List<Conversation> selectedList) {
        switch (operationCode) {
            case operationCodeOne:
                EventTrackerRuntime.shareMessageCount++;
                shareDesktopLive(selectedList);
                break;
            case operationCodeTwo:
                shareCloudAccount(selectedList);
                break;
            case operationCodeThree:
                // 消息记录发消息
                if (forwardFile) {// 文件消息
                    EventTrackerRuntime.shareFileCount++;
                } else {
                    EventTrackerRuntime.shareMessageCount++;
                }
                shareChatHistoryForward(selectedList);
                break;
            case operationCodeFour:
                EventTrackerRuntime.shareFileCount++;
                shareFile(selectedList);
                break;
            case operationCodeFive:
                //发送视频会议
                EventTrackerRuntime.shareMessageCount++;
                shareVideoMeeting(selectedList);
                break;
            case operationCodeSix:
                //发送链接消息
                EventTrackerRuntime.shareMessageCount++;
                shareLinkMessages(selectedList);
                break;
            case operationCodeSeven:
                //待办事件分享
                EventTrackerRuntime.shareMessageCount++;
                shareBacklogs(selectedList);
                break;
            case operationCodeEight:
                //截屏分享
                shareScreenshotWithConfirm(selectedList);
                break;
            case operationCodeNine:
                //发送待办任务
                EventTrackerRuntime.shareMessageCount++;
                shareUpcomingTasks(selectedList);
                break;
            case operationCodeTen:
                sharePersonalCard(selectedList);
                break;
            case operationCodeEleven:
                shareImageFromKey(selectedList);
                break;
            case operationCodeTwelve:
                shareFileFromKey(selectedList);
                break;
            case operationCodeThirteen:
                shareFileInfo(selectedList);
                break;
            case operationCodeTwentyFour:
                // 图片消息
                EventTrackerRuntime.shareFileCount++;
                shareImages(selectedList);
                break;
            default:
                // Codes with no branch, including 0, fall back to a share action from the factory,
                // which then runs below.
                shareAction = ShareActionFactory.createShareAction(this);
                break;
        }

        //处理特殊类型分享
        if (shareAction != null) {
            shareAction.doShare(this, selectedList);
        }
    }

    /**
     * 分享待办任务
     */
    private void shareUpcomingTasks(List<Conversation> selectedList) {
        // Groups with a non-empty ref IM user name first fetch the room setting: no-disturb on
        // sends 0, off sends 1, and a failed lookup sends 1; other groups send -1, and single
        // chats fetch a forward UUID and then send with -1.
        for (Conversation conversation : selectedList) {
            String conTargetAtName = conversation.getTitle();

            if (conversation instanceof AbstractGroupConversation) {
                AbstractGroupConversation conver = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(),
                        conver.getSubjectId(), conTargetAtName);


                if (!TextUtils.isEmpty(conver.getRefImUserName())) {
                    GroupChatService.getInstance()
                            .getChatRoomSetting(Long.valueOf(conver.getImRoomId()), null, 6
                                    , new GroupChatService.GetRoomNoDisturbEnable() {
                                        @Override
                                        public void callback(boolean noDisturbEnable) {
                                            forwardUpcomingTaskToGroup(groupMessageService, noDisturbEnable ? 0 : 1);
                                        }
                                    }, (code, msg) -> {
                                        forwardUpcomingTaskToGroup(groupMessageService, 1);
                                    });
                } else {
                    forwardUpcomingTaskToGroup(groupMessageService, -1);
                }
            } else {

                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());

                UpcomingTaskService.getInstance().getForwardUUid(upcomingTask.getId(), forwardUUid -> {


                    coupleMessageService.sendShareUpcomingTaskMsg(forwardUUid, upcomingTask, -1
                            , (code, message) -> {
                                // A positive code only logs; the success toast below is shown
                                // after every callback.
                                if (code > 0) {
                                    Log.e(logTag, "sendShareUpcomingTaskMsg failed:" + getString(code));
                                }
                                displayToast(getString(R.string.user_im_send_apply_successful));
                            })
                    ;


                }, this::handleBizError);
            }

        }
        // The result is set and a close is scheduled 600 ms later without waiting for the async
        // sends, so callbacks that arrive later still try to show toasts.
        setResult(RESULT_OK);
        toolbarBack.postDelayed(this::finishActivity, 600);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Gets a forward UUID for the task before sending to the group with the chosen no-disturb
     * flag; a UUID failure goes to handleBizError and sends nothing.
     */
    private void forwardUpcomingTaskToGroup(GroupMessageService groupMessageService, int noDisturbEnable) {
        UpcomingTaskService.getInstance().getForwardUUid(upcomingTask.getId(), forwardUUid -> {

            groupMessageService.sendShareUpcomingTaskMsg(forwardUUid, upcomingTask, noDisturbEnable
                    , (code, message) -> {
                        if (code > 0) {
                            Log.e(logTag, "sendShareUpcomingTaskMsg failed:" + getString(code));

                        }
                        displayToast(getString(R.string.user_im_send_apply_successful));
                    })
            ;

        }, this::handleBizError);
    }

    /**
     * Nothing here sets a result or closes the screen; each send callback does that, so the first
     * successful send closes the screen even while other targets are still pending.
     */
    private void shareLinkMessages(List<Conversation> selectedList) {
        for (Conversation conversation : selectedList) {
            String conTargetAtName = conversation.getTitle();
            if (conversation instanceof AbstractGroupConversation) {
                AbstractGroupConversation conver = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(),
                        conver.getSubjectId(), conTargetAtName);

                if (!TextUtils.isEmpty(conver.getRefImUserName())) {
                    GroupChatService.getInstance()
                            .getChatRoomSetting(Long.valueOf(conver.getImRoomId()), null, 6
                                    , new GroupChatService.GetRoomNoDisturbEnable() {
                                        @Override
                                        public void callback(boolean noDisturbEnable) {
                                            sendLinkToGroup(groupMessageService, noDisturbEnable ? 0 : 1);
                                        }
                                    }, (code, msg) -> {
                                        sendLinkToGroup(groupMessageService, 1);
                                    });
                } else {
                    sendLinkToGroup(groupMessageService, -1);
                }
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());

                coupleMessageService.sendLinkMessage(forwardUrlImagePath
                        , forwardUrlTitle
                        , forwardUrlDesc
                        , forwardUrlLink
                        , -1, (code, message) -> {
                                    // A positive code shows its message text and turns the finish
                                    // action back on so the user can try again.
                                    if (code > 0) {
                                        Log.e(logTag, "sendShareVideoMeetingMsg failed:" + getString(code));
                                        displayToast(Cxt.getStr(code));
                                        tvFinish.setEnabled(true);
                                    } else {
                                        UpdateConversationEvent.updateConversation(message.getTargetAtDomain());
                                        displayToast(R.string.user_im_send_apply_successful);
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                        });

            }

        }
    }

    /**
     * Sends the link card with the given no-disturb flag; on success it refreshes the target's
     * conversation, sets OK and closes, and on failure it shows the error and re-enables the
     * finish action.
     */
    private void sendLinkToGroup(GroupMessageService groupMessageService, int noDisturbEnable) {
        groupMessageService.sendLinkMessage(forwardUrlImagePath
                , forwardUrlTitle, forwardUrlDesc, forwardUrlLink
                , noDisturbEnable, (code, message) -> {
                    if (code > 0) {
                        Log.e(logTag, "forwardUrlMessage failed:" + getString(code));
                        displayToast(Cxt.getStr(code));
                        tvFinish.setEnabled(true);
                    } else {
                        UpdateConversationEvent.updateConversation(message.getTargetAtDomain());
                        displayToast(R.string.user_im_send_apply_successful);
                        setResult(RESULT_OK);
                        finish();
                    }
                });

    }

    /**
     * 分享待办事项
     */
    private void shareBacklogs(List<Conversation> selectedList) {
        // Follows the same group and single-chat split as shareUpcomingTasks, but gets its forward
        // UUID from UpcomingService using the to-do's upcoming id.
        for (Conversation conversation : selectedList) {
            String conTargetAtName = conversation.getTitle();
            if (conversation instanceof AbstractGroupConversation) {
                AbstractGroupConversation conver = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(),
                        conver.getSubjectId(), conTargetAtName);

                if (!TextUtils.isEmpty(conver.getRefImUserName())) {
                    GroupChatService.getInstance()
                            .getChatRoomSetting(Long.valueOf(conver.getImRoomId()), null, 6
                                    , new GroupChatService.GetRoomNoDisturbEnable() {
                                        @Override
                                        public void callback(boolean noDisturbEnable) {
                                            forwardBacklogToGroup(groupMessageService, noDisturbEnable ? 0 : 1);
                                        }
                                    }, (code, msg) -> {
                                        forwardBacklogToGroup(groupMessageService, 1);
                                    });
                } else {
                    forwardBacklogToGroup(groupMessageService, -1);
                }
            } else {
                CoupleMessageService coupleMessageService = new CoupleMessageService(conversation.getTargetAtDomain());

                UpcomingService.getInstance().forwardShowFrom(backlog.getUpcomingId(), forwardUUid -> {


                    coupleMessageService.sendShareBacklogMsg(forwardUUid
                            , backlog.getUpcomingId()
                            , backlog.getContent()
                            , backlog.getImgUrl()
                            , -1, (code, message) -> {
                                // A positive code only logs; the success toast is shown in every
                                // case.
                                if (code > 0) {
                                    Log.e(logTag, "forwarbacklogmsg failed:" + getString(code));
                                }
                                displayToast(R.string.user_im_send_apply_successful);

                            });
                }, this::handleBizError);
            }

        }
        // The OK result is set before any send finishes, and the screen closes after 600 ms.
        setResult(RESULT_OK);
        toolbarBack.postDelayed(this::finishAfterBacklog, 600);

    }

    private void finishAfterBacklog() {
        finish();
    }

    /**
     * Resolves the forward UUID and then sends the to-do card to the group with the given
     * no-disturb flag; a UUID failure goes to handleBizError.
     */
    private void forwardBacklogToGroup(GroupMessageService groupMessageService, int noDisturbEnable) {
        UpcomingService.getInstance().forwardShowFrom(backlog.getUpcomingId(), forwardUUid -> {


            groupMessageService.sendShareBacklogMsg(forwardUUid
                    , backlog.getUpcomingId()
                    , backlog.getContent()
                    , backlog.getImgUrl()
                    , noDisturbEnable
                    , (code, message) -> {
                        if (code > 0) {
                            Log.e(logTag, "forwarbacklogmsg failed:" + getString(code));
                        }
                        displayToast(R.string.user_im_send_apply_successful);
                    })
            ;


        }, this::handleBizError);

    }

    /**
     * Needs an existing regular file at screenshotFilePath; it shows a preview with a remark box,
     * and only the confirm button starts sending.
     */
    private void shareScreenshotWithConfirm(List<Conversation> selectedList) {
        if(StringUtils.isBlank(screenshotFilePath)) {
            tvFinish.setEnabled(true);
            return;
        }
        File possibleFileToShare = new File(screenshotFilePath);
        if (!(possibleFileToShare.exists() && possibleFileToShare.isFile())) {
            tvFinish.setEnabled(true);
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.view_share_screenshot_confirm, null);
        dialog.setContentView(view);
        //修正window和dialog的尺寸
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.getDecorView().setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        EditText remarkEt = view.findViewById(R.id.remark);
        // The decoded bitmap is recycled in both button handlers, and it is not touched again
        // after either one runs.
        Bitmap bitmap = BitmapFactory.decodeFile(screenshotFilePath);
        ImageView photoIv = view.findViewById(R.id.photo);
        photoIv.setImageBitmap(bitmap);
        View cancelBtn = view.findViewById(R.id.cancel);
        View confirmBtn = view.findViewById(R.id.confirm);
        cancelBtn.setOnClickListener((cancelBtnClicked) -> {
            tvFinish.setEnabled(true);
            bitmap.recycle();
            dialog.dismiss();
        });
        // Disables both buttons before dismissing so a second tap cannot start a second round of
        // sends.
        confirmBtn.setOnClickListener((confirmBtnClicked) -> {
            cancelBtn.setEnabled(false);
            confirmBtn.setEnabled(false);
            bitmap.recycle();
            dialog.dismiss();
            // The remark is read once here and captured by every send callback below.
            String remark = remarkEt.getText().toString();
            // Only CoupleConversation and AbstractGroupConversation receive the screenshot; any
            // other conversation type gets nothing.
            for (Conversation conversation : selectedList) {
                if (conversation instanceof CoupleConversation) {
                    CoupleMessageService imGroupService = new CoupleMessageService(conversation.getTargetAtDomain());
                    imGroupService.sendImageMessage(possibleFileToShare, null, true, null, (code, message) -> {
                        sendRemarkToCouple(remark, imGroupService, code, message);
                    });
                } else if (conversation instanceof AbstractGroupConversation) {
                    AbstractGroupConversation groupConversation = (AbstractGroupConversation) conversation;
                    GroupMessageService imGroupService = new GroupMessageService(groupConversation.getTargetAtDomain(),
                            groupConversation.getSubjectId(), groupConversation.getTargetNickName());
                    imGroupService.sendImageMessage(possibleFileToShare, null, true, null, (code, message) -> {
                        sendRemarkToGroup(remark, imGroupService, code, message);
                    });
                }
            }
            // The OK result and close happen right after the sends start, without waiting for
            // their callbacks.
            setResult(RESULT_OK);
            finish();
        });
        // The cast requires these backgrounds to be GradientDrawable shapes in the layout, or
        // ClassCastException is thrown; the fill comes from the skin's title bar colour, and 4 dp
        // is converted to pixels for the corner radius.
        GradientDrawable confirmButtonDrawable = (GradientDrawable) confirmBtn.getBackground();
        confirmButtonDrawable.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        confirmButtonDrawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        confirmButtonDrawable.setStroke(1, Color.rgb(0xdd, 0xdd, 0xdd));
        ((GradientDrawable) cancelBtn.getBackground()).setStroke(1, Color.rgb(0xdd, 0xdd, 0xdd));
        ((GradientDrawable) remarkEt.getBackground()).setStroke(1, Color.rgb(0xdd, 0xdd, 0xdd));
        ((GradientDrawable) view.getBackground()).setStroke(1, Color.rgb(0xdd, 0xdd, 0xdd));
        dialog.show();
    }

    /**
     * Sends the remark as a separate text message after the image callback whatever its result
     * code, and only when the remark is not blank; the text send's own result is ignored.
     */
    private void sendRemarkToCouple(String remark, CoupleMessageService coupleMessageService,
                                    int code, AbstractIMMessage message) {
        if (!StringUtils.isBlank(remark))
            coupleMessageService.sendTextMessage(remark, new JSONObject(), (ignoredCode, ignoredMessage) -> {
            });
    }

    /**
     * The group counterpart of sendRemarkToCouple, with the same rules on blank remarks and
     * ignored results.
     */
    private void sendRemarkToGroup(String remark, GroupMessageService groupMessageService,
                                   int code, AbstractIMMessage message) {
        if (!StringUtils.isBlank(remark))
            groupMessageService.sendTextMessage(remark, new JSONObject(), (ignoredCode, ignoredMessage) -> {
            });
    }

    /**
     * 分享视频会议
     */
    private void shareVideoMeeting(List<Conversation> selectedList) {
        // Refreshes the meeting QR code first and only then sends; a failed refresh re-enables the
        // finish action without a toast, and an empty pick list does the same.
        if (selectedList != null && selectedList.size() > 0) {
            VideoMeetingService videoMeetingService = VideoMeetingService.getInstance();
            videoMeetingService.refreshQRCode(meetingId, qrCodeValue -> {
                sendVideoMeetingShare(qrCodeValue, selectedList);
            }, (code, msg) -> {
                tvFinish.setEnabled(true);
            });
        } else {
            tvFinish.setEnabled(true);
        }
    }

    /**
     * Reads the card from the intent; when it is missing the share stops and the finish action
     * comes back.
     */
    private void sharePersonalCard(List<Conversation> selectedList) {
        //获取名片信息
        PersonalCardViewModel personalCard = (PersonalCardViewModel) getIntent().getSerializableExtra(operationSendPersonalCardKey);
        if (personalCard == null) {
            //未取到名片信息
            tvFinish.setEnabled(true);
            return;
        }
        String imUserName;
        // getExtras is non-null here, because the card extra was just found; the other-card key
        // only has to be present for its value to be used.
        if (getIntent().getExtras().containsKey(operationSendOtherPersonalCardKey)) {
            imUserName = getIntent().getStringExtra(operationSendOtherPersonalCardKey);
        } else {
            imUserName = UserService.getInstance().getCurrentUser().getImUser();
        }
        //名片额外信息
        String cardId = String.valueOf(personalCard.getCardId());
        String name = personalCard.getName();
        String companyName = personalCard.getCompanyName();
        String avatarUrl = personalCard.getAvatarUrl();
        for (Conversation conversation : selectedList) {
            String conTargetAtName = conversation.getTitle();
            // Only GroupConversation takes the group path here; every other conversation type,
            // other group types included, is sent through CoupleMessageService.
            if (conversation instanceof GroupConversation) {
                GroupConversation conver = (GroupConversation) conversation;

                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(),
                        conver.getSubjectId(), conTargetAtName);
                if (!TextUtils.isEmpty(conver.getRefImUserName())) {
                    GroupChatService.getInstance()
                            .getChatRoomSetting(Long.valueOf(conver.getImRoomId()), null, 6
                                    , new GroupChatService.GetRoomNoDisturbEnable() {
                                        @Override
                                        public void callback(boolean noDisturbEnable) {
                                            groupMessageService.sendPersonalCardMsg(imUserName, cardId, name, companyName, avatarUrl, noDisturbEnable ? 0 : 1
                                                    , (code, message) -> {
                                                        displayToast(R.string.user_im_send_apply_successful);
                                                    });
                                        }
                                    }, (code, msg) -> {
                                        groupMessageService.sendPersonalCardMsg(imUserName, cardId, name, companyName, avatarUrl, 1
                                                , (ignoredCode, message) -> {
                                                    displayToast(R.string.user_im_send_apply_successful);
                                                });
                                    });
                } else {
                    groupMessageService.sendPersonalCardMsg(imUserName, cardId, name, companyName, avatarUrl, -1
                            , (code, message) -> {
                                displayToast(R.string.user_im_send_apply_successful);
                            });
                }

            } else {
                new CoupleMessageService(conversation.getTargetAtDomain()).sendPersonalCardMsg(imUserName, cardId, name, companyName, avatarUrl, -1
                        , (code, message) -> {
                            displayToast(R.string.user_im_send_apply_successful);
                        });
            }
        }
        // The result and close happen as soon as all sends are started, without waiting for any
        // callback.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 发送视频会议信息
     */
    private void sendVideoMeetingShare(String qrcode, List<Conversation> selectedList) {
        // Uses the refreshed QR code for every target, with the same no-disturb rules as the other
        // group shares: 0 or 1 from the room setting, 1 if the lookup fails, and -1 without a ref
        // IM user name.
        for (Conversation conversation : selectedList) {
            String conTargetAtName = conversation.getTitle();
            if (conversation instanceof AbstractGroupConversation) {
                AbstractGroupConversation conver = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(),
                        conver.getSubjectId(), conTargetAtName);
                if (!TextUtils.isEmpty(conver.getRefImUserName())) {
                    GroupChatService.getInstance()
                            .getChatRoomSetting(Long.valueOf(conver.getImRoomId()), null, 6
                                    , new GroupChatService.GetRoomNoDisturbEnable() {
                                        @Override
                                        public void callback(boolean noDisturbEnable) {
                                            sendVideoMeetingToGroup(qrcode, groupMessageService, noDisturbEnable ? 0 : 1);
                                        }
                                    }, (code, msg) -> {
                                        sendVideoMeetingToGroup(qrcode, groupMessageService, 1);
                                    });
                } else {
                    sendVideoMeetingToGroup(qrcode, groupMessageService, -1);
                }
            } else {
                new CoupleMessageService(conversation.getTargetAtDomain())
                        .sendShareVideoMeetingMsg(qrcode, meetingId, topic, videoMeetingStart, videoMeetingEnd, -1, (code, message) -> {
                            if (code > 0) {
                                Log.e(logTag, "sendShareVideoMeetingMsg failed:" + getString(code));
                            }
                            displayToast(R.string.user_im_send_apply_successful);

                        });
            }

        }
        // Sets OK and closes right after starting the sends; callbacks only log failures and show
        // toasts.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Sends the meeting card to one group with the given flag; a positive code is logged, but the
     * success toast is shown anyway.
     */
    private void sendVideoMeetingToGroup(String qrcode, GroupMessageService groupMessageService, int noDisturbEnable) {
        groupMessageService.sendShareVideoMeetingMsg(qrcode, meetingId, topic, videoMeetingStart, videoMeetingEnd, noDisturbEnable, (code, message) -> {
            if (code > 0) {
                Log.e(logTag, "sendShareVideoMeetingMsg failed:" + getString(code));
            }
            displayToast(R.string.user_im_send_apply_successful);
        });
    }

    /**
     * 分享桌面直播
     */
    private void shareDesktopLive(List<Conversation> selectedList) {
        // The chat server id is read before the QR refresh, so the value current at tap time goes
        // into every message.
        if (selectedList != null && selectedList.size() > 0) {
            long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
            OnLookService.getInstance()
                    .refreshQRCode(playId, null, Integer.MAX_VALUE, (qrcode, shareInfo) -> {
                        sendDesktopLiveShare(selectedList, currentChatServerId, qrcode, shareInfo);
                    }, (code, msg) -> {
                        onLiveRefreshFailed(code, msg);
                    });
        } else {
            displayToast(R.string.cloud_account_desktop_live_no_contact_selected);
            tvFinish.setEnabled(true);
        }
    }

    /**
     * Group chats pass their subject id and title; single chats pass group id 0 and a null
     * subject, and one AbstractIMMessageService call then handles both kinds.
     */
    private void sendDesktopLiveShare(List<Conversation> selectedList, long chatServerId, String qrcode, String shareInfo) {
        for (Conversation conversation : selectedList) {
            ChatType chatType = conversation.getChatType();
            long groupId = 0;
            String groupSubject;
            AbstractIMMessageService imMessageService;
            if (conversation instanceof AbstractGroupConversation) {
                AbstractGroupConversation conver = (AbstractGroupConversation) conversation;
                groupId = conver.getSubjectId();
                groupSubject = conver.getTitle();
                imMessageService = new GroupMessageService(conversation.getTargetAtDomain(), groupId, groupSubject);
            } else {
                imMessageService = new CoupleMessageService(conversation.getTargetAtDomain());
                groupSubject = null;
            }
            imMessageService.sendShareDesktopLiveMsg(qrcode, playId, playTitle, playDetail, String.valueOf(chatServerId),
                    groupSubject, groupId, conversation.getTargetAtDomain(), chatType,
                    new AbstractIMMessageService.MessageResultListener() {
                        @Override
                        public void callback(int code, AbstractIMMessage message) {
                            if (code > 0) {
                                Log.e(logTag, "sendShareDesktopLiveMsg failed:" + getString(code));
                            }
                        }
                    });
        }
        // The success toast and close come right after the sends start; failures reported later
        // are only logged.
        ImageTextToast.showSuccess(this, getString(R.string.user_im_sent));
        finish();
    }

    /**
     * A failed QR refresh leaves the screen open with a failure toast and re-enables the finish
     * action for another try.
     */
    private void onLiveRefreshFailed(int code, String msg) {
        Log.e(logTag, "refreshQRCode failed, code:" + code + " msg:" + msg);
        displayToast(R.string.user_im_send_failed);
        tvFinish.setEnabled(true);
    }

    /**
     * Broadcasts the new message only when its target is the chat now open, so that screen can
     * show it, and always asks for the target's conversation entry to be refreshed.
     */
    private void onShareImageSent(String conTargetAtDomain, int code, AbstractIMMessage message) {
        if (code > 0) {
            Log.e(logTag, "sendShareDesktopLiveMsg failed:" + getString(code));
        }
        String globalChattingTargetAtDomain = AbstractChatActivity.getGlobalChattingTargetAtDomain();
        if (conTargetAtDomain != null && conTargetAtDomain.equals(globalChattingTargetAtDomain)) {
            Intent chatReceiverIntent = new Intent(AbstractChatActivity.ACTION_NEW_MESSAGE);
            chatReceiverIntent.putExtra(AbstractChatActivity.EXTRA_MESSAGE, message);
            sendBroadcast(chatReceiverIntent);
        }
        UpdateConversationEvent.updateConversation(conTargetAtDomain);
    }

    /**
     * Sends every chat history to every target and returns the message objects under
     * "sendingMessages"; groups with a ref IM user name go through forwardToGroupWithSetting,
     * which appends their messages only when the room-setting callback runs, and that can be after
     * the result intent is built.
     */
    private void shareChatHistoryForward(List<Conversation> selectedList) {
        if (selectedList != null && selectedList.size() > 0) {
            CommonMessageService commonMessageService = CommonMessageService.getInstance();
            ArrayList<AbstractIMMessage> sendingMessage = new ArrayList<>();
            for (Conversation conversation : selectedList) {
                ChatType chatType = conversation.getChatType();
                long groupId = 0;
                String groupSubject = null;
                if (conversation instanceof AbstractGroupConversation) {
                    AbstractGroupConversation conver = (AbstractGroupConversation) conversation;
                    groupId = conver.getSubjectId();
                    groupSubject = conver.getTitle();
                    if (!TextUtils.isEmpty(conver.getRefImUserName())) {
                        forwardToGroupWithSetting(commonMessageService, sendingMessage, conversation, chatType, conver);
                        continue;
                    }
                }
                // Targets here send with null params; only groups with a ref IM user name get the
                // "isMultiChat" value.
                AbstractIMMessage sendingMsg = null;
                final String targetAtDomain = conversation.getTargetAtDomain();
                // One message is created per history entry and per target; for example three
                // histories sent to two chats give six entries in sendingMessage.
                for (ChatHistory chatHistory : chatHistories) {
                    if (fromForwarding_sticker) {
                        sendingMsg = commonMessageService.forwardStickerMessage(targetAtDomain
                                , chatHistory
                                , chatType, groupSubject, groupId
                                , null, (code, message) -> {
                                    onForwardStickerSent(targetAtDomain, code, message);
                                });
                    } else {
                        sendingMsg = commonMessageService.forwardMessage(targetAtDomain, chatHistory,
                                chatType, groupSubject, groupId, null
                                , (code, message) -> {
                                    onForwardMessageSent(targetAtDomain, code, message);
                                });
                    }

                    sendingMessage.add(sendingMsg);
                }
            }
            // Returns the list even when sends are still running, so the caller receives messages
            // that may not have finished sending yet.
            Intent intent = new Intent();
            intent.putExtra("sendingMessages", sendingMessage);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            displayToast(R.string.cloud_account_desktop_live_no_contact_selected);
            tvFinish.setEnabled(true);
        }
    }

    private void onForwardStickerSent(String conTargetAtDomain, int code, AbstractIMMessage message) {
        notifyMessageSent(conTargetAtDomain, code, message);
    }

    private void onForwardMessageSent(String conTargetAtDomain, int code, AbstractIMMessage message) {
        notifyMessageSent(conTargetAtDomain, code, message);
    }

    /**
     * Sends every picked image to every target as a batch image and collects the message from each
     * returned object; for example four images and two chats give eight entries under
     * "sendingMessages".
     */
    private void shareImages(List<Conversation> selectedList) {
        if (selectedList != null && selectedList.size() > 0) {
            AbstractIMMessageService imMessageService;
            ArrayList<AbstractIMMessage> sendingMessage = new ArrayList<>();
            for (Conversation conversation : selectedList) {
                final String conTargetAtDomain = conversation.getTargetAtDomain();
                if (conversation instanceof AbstractGroupConversation) {
                    AbstractGroupConversation conver = (AbstractGroupConversation) conversation;
                    long groupId = conver.getSubjectId();
                    String groupSubject = conver.getTitle();
                    imMessageService = new GroupMessageService(conTargetAtDomain,
                            groupId, groupSubject);
                } else {
                    imMessageService = new CoupleMessageService(conTargetAtDomain);
                }
                for (ImageItem img : imageItems) {
                    sendingMessage.add(imMessageService.sendBatchImageMessage(img, null, true, (code, message) -> {
                        onShareImageSent(conTargetAtDomain, code, message);
                    }).getImMessage());
                }
            }
            Intent intent = new Intent();
            intent.putExtra("sendingMessages", sendingMessage);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            displayToast(R.string.cloud_account_desktop_live_no_contact_selected);
            tvFinish.setEnabled(true);
        }
    }


    /**
     * Picks the flag from the room setting (no-disturb on gives 0, off gives 1) and logs any
     * lookup error before forwarding with 1, so the history is forwarded on both paths.
     */
    private void forwardToGroupWithSetting(CommonMessageService commonMessageService, ArrayList<AbstractIMMessage> sendingMessage, Conversation conversation, ChatType chatType, AbstractGroupConversation conver) {
        GroupChatService.getInstance()
                .getChatRoomSetting(Long.valueOf(conver.getImRoomId()), null, 6
                        , new GroupChatService.GetRoomNoDisturbEnable() {
                            @Override
                            public void callback(boolean noDisturbEnable) {
                                forwardChatHistory(conversation, commonMessageService, chatType, conver, sendingMessage, noDisturbEnable ? 0 : 1);
                            }
                        }, (code, msg) -> {
                            LogUtils.v(logTag, "code:" + code + " msg:" + msg);
                            forwardChatHistory(conversation, commonMessageService, chatType, conver, sendingMessage, 1);
                        });
    }

    /**
     * Passes the no-disturb flag to the forwarding service under "isMultiChat" and adds each
     * returned message to the caller's list.
     */
    private void forwardChatHistory(Conversation conversation, CommonMessageService commonMessageService, ChatType chatType, AbstractGroupConversation conver, ArrayList<AbstractIMMessage> sendingMessage, int noDisturbEnable) {
        AbstractIMMessage sendingMsg;
        Map<String, Serializable> params = new HashMap<>();
        params.put("isMultiChat", noDisturbEnable);
        String targetAtDomain = conversation.getTargetAtDomain();
        for (ChatHistory chatHistory : chatHistories) {
            if (fromForwarding_sticker) {
                sendingMsg = commonMessageService.forwardStickerMessage(targetAtDomain
                        , chatHistory
                        , chatType, conver.getTitle(), conver.getSubjectId(), params, (code, message) -> {
                            onForwardStickerSentWithNoDisturb(targetAtDomain, code, message);
                        });
            } else {
                sendingMsg = commonMessageService.forwardMessage(targetAtDomain, chatHistory,
                        chatType, conver.getTitle(), conver.getSubjectId(), params, (code, message) -> {
                            onForwardMessageSentWithNoDisturb(targetAtDomain, code, message);
                        });
            }
            sendingMessage.add(sendingMsg);
        }
    }

    private void onForwardStickerSentWithNoDisturb(String conTargetAtDomain, int code, AbstractIMMessage message) {
        notifyMessageSent(conTargetAtDomain, code, message);
    }

    private void onForwardMessageSentWithNoDisturb(String conTargetAtDomain, int code, AbstractIMMessage message) {
        notifyMessageSent(conTargetAtDomain, code, message);
    }

    /**
     * Positive codes are only logged; the open-chat broadcast and the conversation refresh happen
     * whether or not the send failed.
     */
    private void notifyMessageSent(String conTargetAtDomain, int code, AbstractIMMessage message) {
        if (code > 0) {
            Log.e(logTag, "sendShareDesktopLiveMsg failed:" + getString(code));
        }
        String globalChattingTargetAtDomain = AbstractChatActivity.getGlobalChattingTargetAtDomain();
        if (conTargetAtDomain != null && conTargetAtDomain.equals(globalChattingTargetAtDomain)) {
            Intent chatReceiverIntent = new Intent(AbstractChatActivity.ACTION_NEW_MESSAGE);
            chatReceiverIntent.putExtra(AbstractChatActivity.EXTRA_MESSAGE, message);
            sendBroadcast(chatReceiverIntent);
        }
        UpdateConversationEvent.updateConversation(conTargetAtDomain);
    }

    /**
     * The switch needs a non-null cloudAccountType, and each case refreshes a share QR code with
     * the service for that type before any message is sent; only some services take allowShare,
     * desktopOption, desktopScope or permissionStr.
     */
    private void shareCloudAccount(List<Conversation> selectedList) {
        if (selectedList != null && selectedList.size() > 0) {
            switch (cloudAccountType) {
                case DESKTOP:
                    ShareDesktopService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE
                                    , remark, allowShare, desktopOption
                                    , desktopScope
                                    , permissionStr
                                    , null, (qrcode, shareId) -> {
                                        onDesktopRefreshed(selectedList, qrcode, shareId);
                                    }, (code, msg) -> {
                                        onDesktopRefreshFailed(code, msg);
                                    });
                    break;
                case DESKTOP_FILE:
                    CloundDeskFileService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE
                                    , remark, allowShare
                                    , null, (qrcode, shareId) -> {
                                        onDesktopFileRefreshed(selectedList, qrcode, shareId);
                                    }, (code, msg) -> {
                                        onDesktopFileRefreshFailed(code, msg);
                                    });
                    break;
                case SITE_ACCOUNT:
                    ShareSiteAccountService.getInstance().refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE, remark, null
                            , (qrcode, shareId) -> {
                                onSiteAccountRefreshed(selectedList, qrcode, shareId);
                            }, (code, msg) -> {
                                onSiteAccountRefreshFailed(code, msg);
                            });
                    break;
                case SSH_DESKTOP:
                    ShareSshDesktopService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE
                                    , remark, allowShare
                                    , null, (qrcode, shareId) -> {
                                        onSshRefreshed(selectedList, qrcode, shareId);
                                    }, (code, msg) -> {
                                        onSshRefreshFailed(code, msg);
                                    });
                    break;
                case DESKTOP_GROUP:
                    ShareDesktopGroupService.getInstance()
                            .refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE
                                    , remark, null
                                    , (qrcode, shareId) -> {
                                        onDesktopGroupRefreshed(selectedList, qrcode, shareId);
                                    }, (code, msg) -> {
                                        onDesktopGroupRefreshFailed(code, msg);
                                    });
                    break;
                case VNC_DESKTOP:
                    VncDesktopService.getInstance().refreshQRCode(cloudAccountId, seconds, Integer.MAX_VALUE
                            , remark, allowShare, null, (qrcode, shareId) -> {
                                onVncRefreshed(selectedList, qrcode, shareId);
                            }, (code, msg) -> {
                                onVncRefreshFailed(code, msg);
                            });
                    break;
                // An account type without a case re-enables the finish action and sends nothing,
                // with no toast.
                default:
                    tvFinish.setEnabled(true);
                    break;
            }
        } else {
            displayToast(R.string.cloud_account_desktop_live_no_contact_selected);
            tvFinish.setEnabled(true);
        }
    }

    private void onDesktopRefreshed(List<Conversation> selectedList, String qrcode, Long shareId) {
        sendCloudAccountShare(qrcode, shareId, selectedList, CloudAccountType.DESKTOP);
    }

    private void onDesktopRefreshFailed(int code, String msg) {
        onCloudRefreshFailed(code, msg);
    }

    private void onDesktopFileRefreshed(List<Conversation> selectedList, String qrcode, Long shareId) {
        sendCloudAccountShare(qrcode, shareId, selectedList, CloudAccountType.DESKTOP_FILE);
    }

    private void onDesktopFileRefreshFailed(int code, String msg) {
        onCloudRefreshFailed(code, msg);
    }

    private void onDesktopGroupRefreshed(List<Conversation> selectedList, String qrcode, Long shareId) {
        sendCloudAccountShare(qrcode, shareId, selectedList, CloudAccountType.DESKTOP_GROUP);
    }

    private void onDesktopGroupRefreshFailed(int code, String msg) {
        onCloudRefreshFailed(code, msg);
    }

    private void onSiteAccountRefreshed(List<Conversation> selectedList, String qrcode, Long shareId) {
        sendCloudAccountShare(qrcode, shareId, selectedList, CloudAccountType.SITE_ACCOUNT);
    }

    private void onSiteAccountRefreshFailed(int code, String msg) {
        onCloudRefreshFailed(code, msg);
    }

    private void onSshRefreshed(List<Conversation> selectedList, String qrcode, Long shareId) {
        sendCloudAccountShare(qrcode, shareId, selectedList, CloudAccountType.SSH_DESKTOP);
    }

    private void onSshRefreshFailed(int code, String msg) {
        onCloudRefreshFailed(code, msg);
    }

    private void onVncRefreshed(List<Conversation> selectedList, String qrcode, Long shareId) {
        sendCloudAccountShare(qrcode, shareId, selectedList, CloudAccountType.VNC_DESKTOP);
    }

    private void onVncRefreshFailed(int code, String msg) {
        onCloudRefreshFailed(code, msg);
    }

    /**
     * The cloudAccountType parameter hides the field of the same name and is the value sent as the
     * type; single chats get a success toast for each target as soon as their send starts.
     */
    private void sendCloudAccountShare(String qrcode, Long shareId, List<Conversation> selectedList, CloudAccountType cloudAccountType) {
        for (Conversation conversation : selectedList) {
            String conTargetAtName = conversation.getTitle();

            if (conversation instanceof AbstractGroupConversation) {
                AbstractGroupConversation conver = (AbstractGroupConversation) conversation;
                GroupMessageService groupMessageService = new GroupMessageService(conversation.getTargetAtDomain(),
                        conver.getSubjectId(), conTargetAtName);


                // Groups with a ref IM user name look up the room setting, and a failed lookup
                // sends with flag 1 through onCloudAccountGroupSettingFailed.
                if (!TextUtils.isEmpty(conver.getRefImUserName())) {
                    GroupChatService.getInstance()
                            .getChatRoomSetting(Long.valueOf(conver.getImRoomId()), null, 6
                                    , new GroupChatService.GetRoomNoDisturbEnable() {
                                        @Override
                                        public void callback(boolean noDisturbEnable) {
                                            sendCloudAccountToGroup(qrcode, shareId, cloudAccountType, groupMessageService, noDisturbEnable ? 0 : 1);
                                        }
                                    }, (code, msg) -> {
                                        onCloudAccountGroupSettingFailed(qrcode, shareId, cloudAccountType, groupMessageService, code, msg);
                                    });
                } else {
                    sendCloudAccountToGroup(qrcode, shareId, cloudAccountType, groupMessageService, -1);
                }
            } else {


                new CoupleMessageService(conversation.getTargetAtDomain()).sendShareCloundAccountMsg(qrcode, cloudAccountId, displayName
                        , cloudAccountType.value()
                        , shareId
                        , remark
                        , -1
                        , new AbstractIMMessageService.MessageResultListener() {
                            @Override
                            public void callback(int code, AbstractIMMessage message) {
                                if (code > 0) {
                                    Log.e(logTag, "sendShareCloudAccountMsg failed:" + getString(code));
                                }
                                UpdateConversationEvent.updateConversation(message.getTargetAtDomain());

                            }
                        });
                ImageTextToast.showSuccess(this, getString(R.string.user_im_send_apply_successful));

            }
        }
        // Sets OK and closes once every send is started; group results arrive later through
        // sendCloudAccountToGroup.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Ignores the error code and message and sends with no-disturb flag 1, the same fallback the
     * other group shares use.
     */
    private void onCloudAccountGroupSettingFailed(String qrcode, Long shareId, CloudAccountType cloudAccountType, GroupMessageService groupMessageService, int code, String msg) {
        sendCloudAccountToGroup(qrcode, shareId, cloudAccountType, groupMessageService, 1);
    }

    /**
     * Uses the field values for the account id, display name and remark, and the arguments for QR
     * code, share id, type and flag; each callback shows the success toast and refreshes the
     * target's conversation.
     */
    private void sendCloudAccountToGroup(String qrcode, Long shareId, CloudAccountType cloudAccountType, GroupMessageService groupMessageService, int noDisturbEnable) {
        groupMessageService.sendShareCloundAccountMsg(qrcode, cloudAccountId, displayName
                , cloudAccountType.value()
                , shareId
                , remark
                , noDisturbEnable
                , (code, msg) -> {
                    if (code > 0) {
                        Log.e(logTag, "sendShareCloudAccountMsg failed:" + getString(code));
                    }
                    displayToast(R.string.user_im_send_apply_successful);
                    UpdateConversationEvent.updateConversation(msg.getTargetAtDomain());
                });
    }

    /**
     * Shared by all six account types when the QR refresh fails: it logs, shows a failure toast
     * and re-enables the finish action.
     */
    private void onCloudRefreshFailed(int code, String msg) {
        Log.e(logTag, "refreshQRCode failed, code:" + code + " msg:" + msg);
        displayToast(R.string.user_im_send_failed);
        tvFinish.setEnabled(true);
    }


    /**
     * Read from shareFilePathKey in readIntentArgs and used only by shareFile (operation code 4).
     */
    private String sharedFilePath;

    /**
     * Needs an existing regular file at sharedFilePath, otherwise it shows a not-found toast and
     * re-enables the finish action; no result is set on this path before the screen closes.
     */
    private void shareFile(List<Conversation> selectedList) {
        if(StringUtils.isBlank(sharedFilePath)) {
            tvFinish.setEnabled(true);
            displayToast(R.string.file_not_exist);
            return;
        }
        File possibleFileToShare = new File(sharedFilePath);
        if (!(possibleFileToShare.exists() && possibleFileToShare.isFile())) {
            tvFinish.setEnabled(true);
            displayToast(R.string.file_not_exist);
            return;
        }

        // Counts pending sends, starting at the number of targets; each send callback lowers it by
        // one, whatever its result code.
        AtomicInteger atomicInteger = new AtomicInteger(0);
        if (selectedList != null) {
            atomicInteger.set(selectedList.size());
            loadingDialog.show();
            for (Conversation conversation : selectedList) {
                if (conversation instanceof AbstractGroupConversation) {
                    AbstractGroupConversation conver = (AbstractGroupConversation) conversation;
                    GroupMessageService groupMessageService = new GroupMessageService(conver.getTargetAtDomain(),
                            conver.getSubjectId(), conver.getTitle());
                    groupMessageService.sendFileMessage(possibleFileToShare, (code, message) -> {
                        atomicInteger.decrementAndGet();
                    });
                } else {
                    new CoupleMessageService(conversation.getTargetAtDomain()).sendFileMessage(possibleFileToShare, (code, message) -> {
                        atomicInteger.decrementAndGet();
                    });
                }
            }
        }
        // Starts polling; with three targets the screen closes on the first poll after the third
        // callback arrives.
        finishWhenAllSent(atomicInteger);
    }

    /**
     * A missing or non-existent image path shows a toast and closes the screen without setting a
     * result.
     */
    private void shareImageFromKey(List<Conversation> selectedList) {
        String sendImg = getIntent().getStringExtra(sendImgKey);
        if (TextUtils.isEmpty(sendImg)) {
            ToastUtil.getInstance().showToast("图片不存在");
            finish();
            return;
        }
        File file = new File(sendImg);
        if (!file.exists()) {
            ToastUtil.getInstance().showToast("图片不存在");
            finish();
            return;
        }
        for (Conversation conversation : selectedList) {
            String conTargetAtName = conversation.getTitle();
            // Only GroupConversation goes through the group service; every other type is sent as a
            // single chat.
            if (conversation instanceof GroupConversation) {
                GroupConversation conver = (GroupConversation) conversation;
                new GroupMessageService(conversation.getTargetAtDomain(),
                        conver.getSubjectId(), conTargetAtName)
                        .sendImageMessage(file, null, false, null, (code, message) -> {
                            onGroupImageSent(code, message);
                        });
            } else {
                new CoupleMessageService(conversation.getTargetAtDomain())
                        .sendImageMessage(file, null, false, null, (code, message) -> {
                            onCoupleImageSent(code, message);
                        });
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    private void onGroupImageSent(int code, AbstractIMMessage message) {
        LogUtils.v(logTag, "callback message:" + message);
        displayToast(R.string.user_im_send_apply_successful);
    }

    private void onCoupleImageSent(int code, AbstractIMMessage message) {
        LogUtils.v(logTag, "callback message:" + message);
        displayToast(R.string.user_im_send_apply_successful);
    }

    /**
     * The local named sendImg holds the file path from sendFileKey; a blank or missing path closes
     * the screen with a toast and no result.
     */
    private void shareFileFromKey(List<Conversation> selectedList) {
        String sendImg = getIntent().getStringExtra(sendFileKey);
        if (TextUtils.isEmpty(sendImg)) {
            displayToast("文件不存在");
            finish();
            return;
        }
        File file = new File(sendImg);
        if (!file.exists()) {
            displayToast("文件不存在");
            finish();
            return;
        }
        for (Conversation conversation : selectedList) {
            String conTargetAtName = conversation.getTitle();
            if (conversation instanceof GroupConversation) {
                GroupConversation conver = (GroupConversation) conversation;
                new GroupMessageService(conversation.getTargetAtDomain(),
                        conver.getSubjectId(), conTargetAtName)
                        .sendFileMessage(file, (code, message) -> {
                            onGroupFileSentCallback(code, message);
                        });
            } else {
                new CoupleMessageService(conversation.getTargetAtDomain())
                        .sendFileMessage(file, (code, message) -> {
                            onCoupleFileSentCallback(code, message);
                        });
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shows a toast only for a positive error code; a successful send shows nothing.
     */
    private void onGroupFileSentCallback(int code, AbstractIMMessage message) {
        if (code > 0) {
            displayToast(code);
        }
    }

    private void onCoupleFileSentCallback(int code, AbstractIMMessage message) {
        if (code > 0) {
            displayToast(code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with logTag, then releases both dialogs so neither stays
        // attached after the screen is gone.
        JsonRestRequest.cancelRequests(logTag);
        if (loadingDialog != null)
            loadingDialog.close();
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Checks the counter once a second on the main looper until it reaches 0, then closes; with no
     * parent activity the whole task is also moved to the back. If a send callback never arrives,
     * polling keeps going.
     */
    private void finishWhenAllSent(AtomicInteger atomicInteger) {
        if (atomicInteger.get() == 0) {
            Activity topActivity = getParent();
            finish();
            if (topActivity == null) {
                moveTaskToBack(true);
            }
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> finishWhenAllSent(atomicInteger), 1000L);
        }
    }


    /**
     * Builds a FileInfo from the "fileName", "fileExtendName", "url" and "size" extras, with size
     * 0 when missing and type fixed to "file", and sends it to each target through
     * CommonMessageService.
     */
    private void shareFileInfo(List<Conversation> selectedList) {
        String name = getIntent().getStringExtra("fileName");
        String subName = getIntent().getStringExtra("fileExtendName");
        String url = getIntent().getStringExtra("url");
        long size = getIntent().getLongExtra("size", 0);
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(name);
        fileInfo.setType("file");
        fileInfo.setSubType(subName);
        fileInfo.setUrl(url);
        fileInfo.setSize(size);

        for (Conversation conversation : selectedList) {
            String conTargetAtName = conversation.getTitle();
            // Only GroupConversation uses sendFileForGroup; every other type uses
            // sendFileForCouple with the target's nick name.
            if (conversation instanceof GroupConversation) {
                GroupConversation conver = (GroupConversation) conversation;
                CommonMessageService.getInstance()
                        .sendFileForGroup(fileInfo, conver.getTargetAtDomain(), conTargetAtName, conver.getSubjectId(), conver.getChatType(), (code) -> {
                            showGroupFileError(code);
                        });
            } else {
                CommonMessageService.getInstance()
                        .sendFileForCouple(fileInfo, conversation.getTargetNickName(), conversation.getTargetAtDomain(), conversation.getChatType(), (code) -> {
                            showCoupleFileError(code);
                        });
            }
        }
        // Sets OK and closes right after the sends start; later callbacks only show toasts for
        // positive codes.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Shows the message for a positive code and stays silent otherwise; showCoupleFileError
     * follows the same rule.
     */
    private void showGroupFileError(int code) {
        if (code > 0) {
            displayToast(code);
        }
    }

    private void showCoupleFileError(int code) {
        if (code > 0) {
            displayToast(code);
        }
    }


}
