package zenmeto.cn.xiaohui.im;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import zenmeto.cn.xiaohui.R;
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

public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * 300000 ms is 5 minutes.
     */
    public static final int TIME_GAP_MILLIS = 300000;

    /**
     * Several of these constants are returned by getItemViewType for content kinds their names do
     * not describe. For example, TYPE_IMAGE_RIGHT (7) is used for IMSimpleChatletContent. Changing
     * a value changes those mappings, and it must not collide with the literal view-type numbers
     * used there.
     */
    protected static final int VIEW_TYPE_FILE = 6;

    public static final int TYPE_IMAGE_RIGHT = 7;

    protected static final int VIEW_TYPE_VIDEO = 8;
    protected static final int VIEW_TYPE_LOCATION = 13;
    protected static final int VIEW_TYPE_SPEECH = 20;

    protected static final int VIEW_TYPE_SHARE2 = 19;
    protected static final int REQUEST_CODE_VIDEO_PLAY = 24;
    /**
     * Bit 5, value 32.
     */
    protected static final int FLAG_MULTI_CHAT = 1 << 5;
    public final AbstractChatActivity chatActivity;
    protected SortedList<AbstractIMMessage> messages;
    private ConcurrentHashMap<String, String> cache;

    @Override
    public int getItemViewType(int position) {
        AbstractIMMessage message = messages.get(position);
        // Withdrawn status is checked before the content type, so a withdrawn message of any kind
        // gets view type 11.
        if (IMMessageStatus.withdrawed.equals(message.getStatus())) {
            return 11;
        }
        AbstractIMMessageContent content = message.getContent();
        if (content instanceof IMImageContent) {
            IMImageContent imImageContent = (IMImageContent) content;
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
        if (content instanceof IMQuoteTextContent) {
            return 40;
        }
        if (content instanceof IMTextContent) {
            IMTextContent imTextContent = (IMTextContent) content;
            // A numeric "type" extra takes priority. When it is present, the result is the mapped
            // type or -1, and the string type, audioUrl and tip checks below are never reached.
            Number type = imTextContent.getNumberExtra("type");
            Boolean isAssistant = imTextContent.getBooleanExtra("assistant");
            if (type != null) {
                // A missing "assistant" extra is treated as false.
                Integer viewType = mapNumberToViewType(type, isAssistant == null ? false : isAssistant);
                return viewType != null ? viewType : -1;
            } else {
                String cloudValue = imTextContent.getStringExtra("type");
                // Any non-empty string type other than "downloaded_tip" gets view type 4, the same
                // one used for tip messages.
                if (!TextUtils.isEmpty(cloudValue)) {
                    if (Objects.equals(cloudValue, "downloaded_tip")) {
                        return VIEW_TYPE_SPEECH;
                    } else {
                        return 4;
                    }
                }
                String zenmeTo = imTextContent.getStringExtra("audioUrl");
                if (!TextUtils.isEmpty(zenmeTo)) {
                    return 33;
                }
            }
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
        if (content instanceof ImFriendRequestContent) {
            ImFriendRequestContent imFriendRequestContent = (ImFriendRequestContent) content;
            String friendId = imFriendRequestContent.getFriendId();
            String type = imFriendRequestContent.getStringExtra("type");
            // Type 29 needs both a non-empty friend id and the type "friend_invitation". Every
            // other friend request, including one with no friend id, gets 25.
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
            // The string switch needs a non-null template type. Unknown template types map to -1.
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
     * The specific account types are tested before the generic lookup, because any other known
     * CloudAccountType collapses to 2. Null means the number is no known type, and the caller
     * turns that into -1.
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

    /**
     * messages must be set through setMessages before the adapter is queried, because every
     * position indexes into that SortedList.
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }


    public void showTargetAvatar(AbstractIMMessage message, View view, ImageView senderHeadView) {
        boolean headShape = UserService.getInstance().getCurrentUser().isUserHeadShape();
        // A true head-shape flag keeps the image uncropped; false crops it to a circle. The same
        // rule applies to every avatar load in this class.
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

    protected void setAvatarClickListener(View anchor4Dialog, ImageView avatarView, AbstractIMMessage message) {

        avatarView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // In multi-select mode, a tap only toggles the selection, and only for forwardable
                // messages. It never opens a profile.
                if (isMultiSelectMode()) {
                    if (canForwardPlus(message)) {
                        handleItemClickInMultiSelectMode(message, anchor4Dialog);
                    }
                    return;
                }
                // The profile opened is always the current user's own account, not the message
                // sender's.
                String account = UserService.getInstance().getCurrentUser().getImUser();
                String trueName = UserService.getInstance().getCurrentUser().getTrueName();
                openUserProfile(anchor4Dialog.getContext(), account, trueName);
            }
        });
    }

    private void openUserProfile(Context context, String account, String trueName) {
        // An empty name is replaced with a generic label, so the unavailable-user page always has
        // something to show.
        if (TextUtils.isEmpty(trueName)) {
            trueName = "用户";
        }

        // Public users are looked up as chat users. Everyone else is looked up in the enterprise
        // directory, and a failed lookup opens the unavailable-user page instead of an error
        // toast.
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            ChatUserService.getInstance().getChatUser(account,
                    chatUser -> startContactInfoActivity(context, account, chatUser),
                    (code, msg) -> showGetChatUserError(context, code, msg));
        } else {
            // This is an effectively final copy of trueName for the lambda, because trueName is
            // reassigned above.
            String fallbackName = trueName;
            EnterpriseContactService.getInstance().detailUser(account,
                    branchUser -> startEnterpriseDetailActivity(context, branchUser),
                    (code, msg) -> showUnavailableUser(context, fallbackName, code, msg));
        }
    }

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

    protected void loadSenderAvatar(AbstractIMMessage message, Context context, ImageView senderAvatar) {
        // Only anonymous group messages on the non-left side use the anonymity avatar, with the
        // anonymity placeholder shown while it loads.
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
            // Group messages with a multi-chat type of 0 or more that were not sent by this user
            // show the target user's avatar. A lookup failure falls back to the default avatar.
            // All other messages show the current user's avatar.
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

    public void showSelfNickName(AbstractIMMessage message, Context context, TextView tvNickName) {
        if (message instanceof GroupChatMessage) {
            if (message.getMultiChatType() >= 0) {
                if (chatActivity.refImUser != null) {
                    String type = "";
                    // Type 1 gives "多聊", type 0 gives "单聊", and any other value leaves the label
                    // empty, for example "我()".
                    if (message.getMultiChatType() == 1) {
                        type = "多聊";
                    } else {
                        type = "";
                    }
                    if (message.getMultiChatType() == 0) {
                        type = "单聊";
                    }
                    String targetUserName = message.getTargetUserName();
                    // A remark name is preferred, and the sender's nickname is the fallback. Sent
                    // messages always show "我".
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

    protected void showTargetNickName(AbstractIMMessage msg, TextView tvNickName) {
        if (tvNickName == null) {
            return;
        }
        // Name sources in order of priority: couple chats hide the name, then the ref-user remark
        // or nickname, then the anonymous nickname, then the cache, then a remote lookup.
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
        if (chatActivity.refImUser != null) {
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
        // An empty cached value counts as a miss and triggers a remote load. This path never fills
        // the cache; only addGroupNickNameMap does.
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


    public void addGroupNickNameMap(String name, String nickName) {
        // Null keys and values are dropped, since ConcurrentHashMap rejects them. The map is
        // created lazily, so getGroupNickNameMap returns null until the first accepted entry.
        if (nickName == null || name == null) {
            return;
        }
        if (cache == null) {
            cache = new ConcurrentHashMap<>();
        }
        cache.put(name, nickName);
    }

    private void loadNickName(AbstractIMMessage msg, TextView tvNickName, String targetAtDomain) {
        ChatUserService.getInstance().loadChatUser(targetAtDomain,
                (chatUser) -> showLoadedNickName(msg, tvNickName, chatUser),
                (code, msgStr) -> showFallbackNickName(msg, tvNickName, code, msgStr));
    }

    private static void showLoadedNickName(AbstractIMMessage msg, TextView tvNickName, ChatUser chatUser) {
        // For group messages, a remark from IMRemarkService wins, then the chat user's remark,
        // then the true name. Other messages always use the true name.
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
        // The concatenation means setText never receives null; a null nickname shows as the text
        // "null".
        tvNickName.setText("" + msg.getTargetUserNickName());
    }

    protected boolean isChatWithRefUser(AbstractIMMessage msg) {
        // This is true only when a ref user exists and the message target is someone other than
        // that ref user.
        if (chatActivity.refImUser != null) {
            String targetUserName = msg.getTargetUserName();
            return !Objects.equals(targetUserName, chatActivity.refImUser.getRefImUserName());
        }
        return false;
    }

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
     * so a second failure cannot loop back into openShareDesktop.
     */
    private void handleVncError(boolean share, Context context, String content, int code, String msg) {
        if (share) {
            showShareAlert(code, msg, R.string.vnc_share_timeout);
        } else {
            openShareDesktop(context, content);
        }
    }

    private void openShareDesktop(Context context, String content) {
        VncDesktopService vncDesktopService = VncDesktopService.getInstance();
        vncDesktopService.getShareDesktop(content, vncDesktop -> handleShareDesktop(context, vncDesktopService, content, vncDesktop),
                (integer, s) -> showSshShareTimeout(integer, s));
    }

    private void handleShareDesktop(Context context, VncDesktopService vncDesktopService, String content, VncDesktop vncDesktop) {
        String id = vncDesktop.getId();
        // The id counts as an existing share only when it is non-blank and parses to a positive
        // long, so "0" means none. Long.parseLong throws NumberFormatException for a non-numeric
        // id.
        if (StringUtils.isNotBlank(id) && Long.parseLong(id) > 0) {
            openVncDesktop(context, id, true);
        } else {
            // There is no share yet, so one is added and then queried again. A successful re-query
            // only shows a toast and does not open the desktop.
            vncDesktopService.addShareDesktop(content, () -> checkShareDesktop(vncDesktopService, content),
                    (code, msg) -> showShareDesktopError(context, code, msg));
        }
    }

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

    private static void showShareDesktopError(Context context, int code, String msg) {
        // The specific toast needs both code 530 and a message equal to the localized
        // share_add_self_error text. Any other failure, including 530 with other text, gets the
        // generic failure toast.
        if (code == 530 && msg.equals(context.getString(R.string.share_add_self_error))) {
            ToastUtils.showShort(R.string.share_add_self_error);
        } else {
            ToastUtils.showShort(R.string.scan_share_vnc_desktop_fail);
        }
    }

    private void showSshShareTimeout(int code, String msg) {
        showShareAlert(code, msg, R.string.ssh_share_timeout);
    }

    void setMessages(SortedList<AbstractIMMessage> messages) {
        this.messages = messages;
    }
}
