/*
 * Adapts the shared chat message list to group chats. It swaps in group-specific text and image
 * row holders, binds sender avatars (anonymous or real), and builds the long-press menus for rows.
 * Avatar taps open a contact page. Avatar long-presses insert an @-mention into the activity's
 * input. Menu actions add messages to or remove them from the activity's essence board (精帖). Board
 * state lives in the activity's boardAnswers map, keyed by message id, and its first
 * managerImNames entry serves as the manager identity; both are read on every bind and menu build.
 * The activity sets the markSomeAtMe/markAtMeHistoryId pair to highlight one received text row
 * once.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.Result;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.AvatarLongClickNickNamesPopupUtil;
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClickTimeUtil;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizResultListener;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.jetbrains.annotations.NotNull;

/**
 * Group flavour of AbstractChatMsgAdapter. It overrides holder creation and avatar binding, and
 * holds the essence-board add/remove flow shared by both row holders.
 */
public class GroupMsgAdapter extends AbstractChatMsgAdapter {
    private final String logTag = "GroupMsgAdapter";
    private final UserService userService = UserService.getInstance();

    /**
     * The base adapter's chatActivity cast to the group screen. All board data, permissions and
     * @-insertion go through it.
     */
    private final ChatGroupActivity groupChatActivity;

    /**
     * Set through setMarkSomeAtMe together with markAtMeHistoryId. While true, the received text
     * row whose history id equals markAtMeHistoryId gets the highlighted background. That row's
     * holder clears the flag 800 ms after binding.
     */
    private boolean markSomeAtMe;
    private long markAtMeHistoryId;


    GroupMsgAdapter(AbstractChatActivity groupChatActivity, CompositeDisposable compositeDisposable) {
        super(groupChatActivity, compositeDisposable);
        // The cast happens right after super() so it uses the base class's chatActivity.
        // Constructing with an activity that is not a ChatGroupActivity throws ClassCastException
        // here.
        this.groupChatActivity = (ChatGroupActivity) chatActivity;
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 gets the group text holder built here. Every other type goes to the base
        // adapter, which calls createImageViewHolder for image rows.
        if (viewType == 1) {
            // The wrapper is inflated without a parent and the message layout is placed RIGHT_OF
            // the cb_isSelected checkbox. This keeps the multi-select checkbox in its own column
            // to the left of the content.
            RelativeLayout wrapper = (RelativeLayout) LayoutInflater.from(chatActivity).inflate(R.layout.listitem_chat_wrapper, null);
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_text, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            wrapper.addView(view, layoutParams);
            GroupTextMsgViewHolder textMsgViewHolder = new GroupTextMsgViewHolder(this, wrapper);
            return textMsgViewHolder;
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Hook used by the base adapter for image rows. It uses the same wrapper layout rule as text
     * rows, but returns GroupImageMsgViewHolder so board backgrounds and the group long-press menu
     * apply.
     */
    @Override
    protected ImageMsgViewHolder createImageViewHolder(ViewGroup parent, RelativeLayout wrapper) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_image, parent, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
        wrapper.addView(view, layoutParams);
        return new GroupImageMsgViewHolder(wrapper);
    }

    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, int position) {
        AbstractIMMessage currentMessage = messages.get(position);

        // A null entry is logged and skipped before any binding. The base binder and
        // bindCommonLayout therefore never receive a null message.
        if (currentMessage == null) {
            Log.e(logTag, "msg is null");
            return;
        }
        // The base binding runs first and bindCommonLayout runs after it, so the common layout
        // pass sees the row the base already filled.
        super.onBindViewHolderSafe(holder, position);
        bindCommonLayout(holder, position, currentMessage);
    }


    /**
     * Avatar binding applies only to GroupChatMessage; any other message type leaves the avatar
     * view untouched. Anonymous messages show the message's anonymity avatar with inert listeners.
     * Other messages load the sender's avatar by user-at-domain and wire tap and long-press.
     */
    @Override
    public void showTargetAvatar(AbstractIMMessage message, View parent, ImageView targetAvatarView) {
        LogUtils.v(logTag, "getTargetAtDomain:" + message.getTargetAtDomain());
        if (message instanceof GroupChatMessage) {
            GroupChatMessage groupChatMessage = (GroupChatMessage) message;
            if (groupChatMessage.isAnomymityEnable()) {
                // 40 dp is converted to pixels for the rounded-rectangle loader, which takes
                // explicit sizes. The circular Glide path needs no size.
                int sizeInPx = ConvertUtils.dp2px(40);
                //匿名头像
                if (UserService.getInstance().getCurrentUser().isUserHeadShape()){
                    RoundRectangleImageUtils.setRoundRectangleGlideImage(parent.getContext(),targetAvatarView,groupChatMessage.getAnonymityAvatar(),sizeInPx,sizeInPx,R.drawable.anonymity_avatar);//圆角
                } else {//头像圆形展示
                    GlideApp.with(targetAvatarView)
                            .load(groupChatMessage.getAnonymityAvatar())
                            .placeholder(R.drawable.anonymity_avatar)
                            .circleCrop()
                            .into(targetAvatarView);
                }
                //点击
                targetAvatarView.setOnClickListener(v -> {
                    //匿名话题，不允许点击头像
                   doNothingOnView(v);
                });
                //长按
                targetAvatarView.setOnLongClickListener(v -> {
                    //匿名话题，不允许点击头像
                    return isLongClickDisabled(v);
                });
            } else {
                //非匿名
                //头像
                ChatUserService.getInstance().into(
                        XiaohuiApp.getApp(),
                        groupChatMessage.getTargetUserAtDomain(),
                        targetAvatarView,
                        (c, m) -> loadDefaultAvatar(targetAvatarView, c, m));

                //点击
                targetAvatarView.setOnClickListener(v -> onMessageAvatarClick(message, parent, v));
                //长按
                targetAvatarView.setOnLongClickListener(v -> onAvatarLongClick(message, v));
            }
        }
    }

    /**
     * Always returns false, so an anonymous avatar's long-press is reported as not consumed.
     */
    private static boolean isLongClickDisabled(View v) {
        return false;
    }

    private static void doNothingOnView(View v) {
    }

    /**
     * Failure fallback for avatar loading; the error code and message are not used. The Glide
     * branch only runs while the group activity exists and is not finishing, so no load starts
     * into a closing screen. The resource branch has no such check.
     */
    private void loadDefaultAvatar(ImageView targetAvatarView, int i, String s) {
        if (UserService.getInstance().getCurrentUser().isUserHeadShape()){
            targetAvatarView.setImageResource(R.drawable.default_avatar);
        } else{
            Context context = groupChatActivity;
            if (context != null && !groupChatActivity.isFinishing()){
                GlideApp.with(targetAvatarView)
                        .load(R.drawable.default_avatar)
                        .circleCrop()
                        .into(targetAvatarView);
            }
        }
    }

    /**
     * Avatar tap handler. It proceeds only when ClickTimeUtil.isFastClick() returns true. In
     * multi-select mode the tap toggles the row's selection like a row tap, but only for messages
     * that pass canForwardPlus.
     */
    private void onMessageAvatarClick(AbstractIMMessage message, View parent, View v) {
        if (!ClickTimeUtil.isFastClick()) {
            return;
        }
        if (isMultiSelectMode()) {
            //多选模式
            boolean canForward = canForwardPlus(message);
            if (!canForward){
                return;
            }
            handleItemClickInMultiSelectMode(message, parent);
            return ;
        }
        String account = message.getTargetUserName();
        // Users flagged public go through the group's friend-limit rule and the chat-user service.
        // Others are looked up in the enterprise directory.
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            // The cached member key is "room@muc", for example imRoomName "team" and mucName
            // "conference" give "team@conference". The member looked up is the current user,
            // because the check is about whether the viewer is an admin.
            String name = chatRoom.getImRoomName() + "@" + chatRoom.getMucName();
            RoomMember roomMember = IMChatDataDao.getInstance().getRoomMemberForCache(name, UserService.getInstance().getCurrentImUserName());
            // When the group enables the friend limit, only admins may open another member's
            // profile. Everyone else gets a toast and nothing opens.
            if (chatRoom.getEnableFriendLimit() && !roomMember.getIsAdmin()) {
                ToastUtils.showShort(R.string.group_control_admin_manger_friend_litmit_tip);
                return;
            }
            // The fetched user is not used. The lookup only gates opening ImContactInfoActivity by
            // account, and a failure shows a network-error toast instead.
            ChatUserService.getInstance().getChatUser(account, u -> openContactInfo(parent, account, u), this::onChatUserLookupFailed);
        } else {
            // 获取企业通讯录详情失败时，按离职人员处理
            EnterpriseContactService.getInstance().detailUser(account, this::openEnterpriseDetail, (c, m) -> openUnavailableUser(message, c, m));
        }
    }

    /**
     * Opens the IM contact page for the account. showInviteIfNotFriend is set so a non-friend
     * member can be invited from there, and the title is the group-member label.
     */
    private static void openContactInfo(View view, String account, ChatUser u) {
        Intent i = new Intent(view.getContext(), ImContactInfoActivity.class);
        i.putExtra("account", account);
        i.putExtra("showInviteIfNotFriend", true);
        i.putExtra("title", view.getContext().getString(R.string.groupmember_info));
        view.getContext().startActivity(i);
    }

    private void onChatUserLookupFailed(int errorCode, String errorMsg) {
        Log.w(logTag, "get chat user failed, code:" + errorCode + " msg:" + errorMsg);
        ToastUtils.showShort(Cxt.getRes().getString(R.string.net_error_new));
    }

    /**
     * Opens the enterprise detail page with chatting hidden. It then refreshes the stored avatar
     * for that contact under the current user. Only when updateAvatar reports success is a
     * conversation update posted for the chat currently open.
     */
    private void openEnterpriseDetail(BranchUser u) {
        Intent intent = new Intent(groupChatActivity, EnterpriseContactDetailActivity.class);
        intent.putExtra("bu", ContactDetailBean.from(u));
        intent.putExtra("HideChat", true);
        groupChatActivity.startActivity(intent);
        // The contact's address is built by appending a fixed domain suffix to the directory
        // user's IM name.
        boolean success = IMContactsService.getInstance().updateAvatar(UserService.getInstance().getCurrentUser().getUserAtDomain(), u.getImUserName() + "@chat.example", u.getAvatarUrl());
        if (success) {
            UpdateConversationEvent.updateConversation(chatActivity.getChattingTargetAtDomain());
        }
    }

    /**
     * 离职人员账号，打开离职账号详情页
     */
    private void openUnavailableUser(AbstractIMMessage message, int errorCode, String errorMsg) {
        // Only the message's nickname reaches the departed-user page; the error code and message
        // are dropped.
        UnavailableUserDetailActivity.goActivity(groupChatActivity, message.getTargetUserNickName());
    }

    /**
     * Avatar long-press inserts an @-mention of the sender and always consumes the event. Muted
     * users (isLimitSpeak) get nothing. With an authenticated Smack client the sender's nicknames
     * come from the server; otherwise they come from the cached room member.
     */
    private boolean onAvatarLongClick(AbstractIMMessage message, View v) {
        if(isLimitSpeak()) {
            return true;
        }
        String account = message.getTargetUserName();
        SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull();
        if (smackClient != null && smackClient.isAuthed()) {
            ChatUserService.getInstance().getChatUser(account, u -> showNickNamePopup(v, message, u), (c, m) -> insertAtMemberOnError(message, c, m));
        } else {
            // 无网络，使用缓存数据
            RoomMember roomMember = IMChatDataDao.getInstance().getRoomMember(message.getTargetAtDomain(), message.getTargetUserName());
            if(roomMember != null){
                String nickName = roomMember.getNickNames();
                String trueName = roomMember.getTrueName();
                // Cached nicknames are one comma-separated string, for example "Ann,Annie". That
                // yields a two-entry popup whose tapped entry becomes the mention text.
                if (StringUtils.isNotBlank(nickName))
                {
                    LinkedList<String> nicknames = new LinkedList(Arrays.<String>asList(nickName.split(",")));
                    int size = nicknames.size();
                    // The size check matters because String.split drops trailing empty strings. A
                    // non-blank value of only commas, such as ",", splits into zero elements and
                    // falls through to a plain mention with the message nickname.
                    if (size > 0){
                        AvatarLongClickNickNamesPopupUtil popupUtil = new AvatarLongClickNickNamesPopupUtil(groupChatActivity);
                        popupUtil.show(v, trueName, nicknames);
                        popupUtil.setNickNameClickListener(new AvatarLongClickNickNamesPopupUtil.NickNameClickListener() {
                            @Override
                            public void callback(String nickName) {
                                groupChatActivity.setInsertAitMember(message.getTargetUserName(), nickName, true);
                            }
                        });
                        return true;
                    }
                }
            }
            // Reached when there is no cached member, no nicknames, or an empty split. The mention
            // then uses the nickname carried on the message.
            groupChatActivity.setInsertAitMember(message.getTargetUserName(),  message.getTargetUserNickName(), true);
        }
        return true;
    }

    /**
     * Server-side counterpart of the cached path. With a non-empty nickname list it shows the
     * chooser. With a null or empty list it inserts the true name directly.
     */
    private void showNickNamePopup(View v, AbstractIMMessage message, ChatUser u) {
        String trueName = u.getTrueName();
        List<String> nicknames = u.getNicknameList();
        if(nicknames != null && nicknames.size() > 0){
            //防止页面关闭的情况
            if(groupChatActivity.isFinishing() || groupChatActivity.isDestroyed()){
                return;
            }

            AvatarLongClickNickNamesPopupUtil popupUtil = new AvatarLongClickNickNamesPopupUtil(groupChatActivity);
            popupUtil.show(v
                    , trueName
                    ,nicknames);

            popupUtil.setNickNameClickListener(new AvatarLongClickNickNamesPopupUtil.NickNameClickListener() {
                @Override
                public void callback(String nickName) {
                    groupChatActivity.setInsertAitMember(message.getTargetUserName(),  nickName, true);
                }
            });
        } else {
            groupChatActivity.setInsertAitMember(message.getTargetUserName(), trueName, true);
        }
    }

    /**
     * When the server lookup fails, the mention falls back to the message's own nickname so the
     * long-press still produces a mention.
     */
    private void insertAtMemberOnError(AbstractIMMessage message, int errorCode, String errorMsg) {
        String nickName = message.getTargetUserNickName();
        groupChatActivity.setInsertAitMember(message.getTargetUserName(),  nickName, true);
    }

    /**
     * 标记是否有某人at我了
     */
    public void setMarkSomeAtMe(boolean markSomeAtMe) {
        this.markSomeAtMe = markSomeAtMe;
    }

    /**
     * Compared with each received text message's history id during binding. Only the row with an
     * equal id gets the @ highlight while the flag is set.
     */
    public void setMarkAtMeHistoryId(long markAtMeHistoryId) {
        this.markAtMeHistoryId = markAtMeHistoryId;
    }

    /**
     * 1：可加入精帖，2：已在精帖中，-1：其他
     */
    public int getCurrentMsgNoticeStatus(AbstractIMMessage message) {
        boolean isNormal = groupChatActivity.isNormal();
        boolean isInBoard = groupChatActivity.boardAnswers.containsKey(message.getMessageId());
        String currentImUserName = groupChatActivity.managerImNames.size() > 0 ? groupChatActivity.managerImNames.get(0) : "";
        if (isNormal && !isInBoard && message instanceof GroupChatMessage
                && ((GroupChatMessage) message).canAddToBoard(currentImUserName)) {
            return 1;
        }
        if (isNormal && isInBoard) {
            return 2;
        }
        return -1;
    }

    /**
     * Image row holder that swaps in board-specific bubble backgrounds and builds the image
     * long-press menu.
     */
    class GroupImageMsgViewHolder extends AbstractChatMsgAdapter.ImageMsgViewHolder {

        GroupImageMsgViewHolder(View view) {
            super(view);
        }

        @Override
        protected void hideReceiveBackground(AbstractIMMessage currentMessage, ImageView imageUrl) {
            boolean isInBoard = groupChatActivity.boardAnswers.containsKey(currentMessage.getMessageId());
            if (!isInBoard) {
                super.hideReceiveBackground(currentMessage, imageUrl);
                return;
            }
            Drawable drawable = groupChatActivity.getResources().getDrawable(R.drawable.receive_board_n1);
            receiveImageIconContainer.setBackground(drawable);
        }

        @Override
        protected void hideSendBackground(AbstractIMMessage currentMessage, ImageView imageUrl) {
            boolean isInBoard = groupChatActivity.boardAnswers.containsKey(currentMessage.getMessageId());
            if (!isInBoard) {
                super.hideSendBackground(currentMessage, imageUrl);
                return;
            }
            Drawable drawable = groupChatActivity.getResources().getDrawable(R.drawable.send_board_n1);
            sendImageIconContainer.setBackground(drawable);
        }

        @Override
        protected View.OnLongClickListener createLongClickListener(boolean leftSide) {
            return v -> onImageLongClick(leftSide, v);
        }

        /**
         * The guards run in order: muted users, multi-select mode, then messages still in created
         * or send_going state. Each of them consumes the press without a menu, so unsent images
         * cannot be forwarded, withdrawn or boarded.
         */
        private boolean onImageLongClick(boolean leftSide, View v) {
            if(isLimitSpeak()) {
                return true;
            }

            if (isMultiSelectMode()) { //多选模式
                return true;
            }

            if (message.imMessageStatus == IMMessageStatus.created || message.imMessageStatus == IMMessageStatus.send_going) {
                return true;
            }

            boolean isInBoard = groupChatActivity.boardAnswers.containsKey(message.getMessageId());
            boolean isNormal = groupChatActivity.isNormal();
            boolean isQuoteEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(message, chatActivity);

            showLongClickMenu(v, message, isInBoard, isNormal, isQuoteEnable, leftSide);
            return true;
        }

        /**
         * Items are appended in a fixed order that sets their order in the popup, and multi-select
         * is always added last. Which items appear depends on the message's own capability checks
         * plus the board state passed in.
         */
        private void showLongClickMenu(View v, AbstractIMMessage currentMessage, boolean isInBoard, boolean isNormal, boolean isQuoteEnable, boolean leftSide) {
            ChatMsgLongClickPopUtil mChatMsgLongClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> extensionFunctions = new ArrayList<>();

            // The QR decode result is taken once, before the menu is built. It both decides
            // whether the scan item appears and is passed unchanged to the click handler, so the
            // scan action uses the same result.
            final Result qrCodeResult = getQrCodeResult(v);

            if (message.canAddToEmoji()) { //收藏表情
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }

            if (isQuoteEnable) { //引用
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_QUOTE);
            }

            if (currentMessage.canWithdraw()) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW); // 撤回
            }

            String currentImUserName = "";
            if (groupChatActivity.managerImNames.size() > 0) {
                currentImUserName = groupChatActivity.managerImNames.get(0);
            }
            // Add-to-board needs a normal group, a message not yet on the board, and a
            // GroupChatMessage that canAddToBoard allows for the first manager name ("" when there
            // are no managers).
            if (isNormal && !isInBoard && this.message instanceof GroupChatMessage && ((GroupChatMessage) this.message).canAddToBoard(currentImUserName)) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_ESSENCE);
            }
            if (isNormal && isInBoard) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE_ESSENCE);
            }

            if (currentMessage.canForward()) { //转发
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }

            if (currentMessage.canAddTodo()) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_BACKLOG);    //添加待办
            }

            if (qrCodeResult != null) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_SCAN_QR_CODE);
            }


            if (this.message.canForwardToNewSpace()) { // 转发到新版空间
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
            }

            if (currentMessage.canDelete()) { //删除
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }

            extensionFunctions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT); //多选
            mChatMsgLongClickPopUtil.preInitFunction(extensionFunctions);
            mChatMsgLongClickPopUtil.setMItemClickListener(function -> onMenuFunctionClick(v, currentMessage, qrCodeResult, function));
            mChatMsgLongClickPopUtil.show(v, leftSide);
        }


        /**
         * Routes the chosen popup item to the base adapter's action, or to the board methods of
         * this adapter. Items with no case fall to default and do nothing.
         */
        private void onMenuFunctionClick(View v, AbstractIMMessage currentMessage, Result qrCodeResult, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_SCAN_QR_CODE:
                    handleQrCodeResult(qrCodeResult);
                    break;
                case FUNCTION_BACKLOG:
                    showImageAddPop(v, currentMessage);
                    break;
                case FUNCTION_QUOTE:
                    onQuoteMessage(v, currentMessage);
                    break;
                case FUNCTION_FORWARD:
                    handleShareClick(v, currentMessage);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(v, currentMessage);
                    break;
                case FUNCTION_DELETE:
                    deleteOneMsg(v, currentMessage);
                    break;
                case FUNCTION_RE_SEND:
                    resendMessage(v, currentMessage);
                    break;
                case FUNCTION_WITHDRAW:
                    withdraw(v, currentMessage);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    addImageToBoard(this.message);
                    break;
                case FUNCTION_ADD_ESSENCE:
                    tryAddAnswerToBoard(v, currentMessage);
                    break;
                case FUNCTION_DELETE_ESSENCE:
                    tryRemoveFromBoard(v, currentMessage);
                    break;
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE:
                    relayToNewSpace(v, message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Text row holder. It keeps its own reference to the bound message; the long-press path reads
     * that reference for board membership and the add-to-board check.
     */
    class GroupTextMsgViewHolder extends zenmeto.cn.xiaohui.im.TextMsgViewHolder
    {
        private AbstractIMMessage message;

        GroupTextMsgViewHolder(AbstractChatMsgAdapter abstractChatMsgAdapter, View view) {
            super(abstractChatMsgAdapter, view);
        }

        @Override
        public void setData(AbstractIMMessage currentMessage) {
            // Muted users lose long-press support. The flag is set before super.setData so the
            // base binding already sees it.
            boolean canSupportLongPress = !isLimitSpeak();
            super.setCanSupportLongPress(canSupportLongPress);
            super.setData(currentMessage);

            message = currentMessage;

            // Board membership is looked up by message id in the activity's boardAnswers map on
            // every bind. Rows therefore update once the activity reloads the map and the list
            // rebinds.
            boolean isInBoard = groupChatActivity.boardAnswers.containsKey(currentMessage.getMessageId());
            Resources resources = groupChatActivity.getResources();
            if (currentMessage.isLeftMsg()) { //接收

                // On received rows the board background takes precedence, so a boarded message is
                // never shown with the @ highlight.
                if (isInBoard) { //精帖排除未读背景颜色
                    Drawable drawable = resources.getDrawable(R.drawable.receive_board_n1);
                    leftMsg.setBackground(drawable);
                } else {
                    //是否被@了 显示颜色
                    Drawable drawable ;
                    // The @ highlight reuses the board drawable for the one marked history id.
                    // showPopMenu is scheduled 800 ms later on the main looper to clear
                    // markSomeAtMe, so rebinds after that show the normal received bubble.
                    if (markSomeAtMe && Objects.equals(currentMessage.getHistoryId(), markAtMeHistoryId)){
                        drawable = resources.getDrawable(R.drawable.receive_board_n1);
                        Handler handler = new Handler(Looper.getMainLooper()) ;
                        handler.postDelayed(this::showPopMenu, 800);
                    }else {
                        drawable = resources.getDrawable(R.drawable.bg_chat_msg_other);
                    }

                    leftMsg.setBackground(drawable);
                }

                // 高亮文本，处理引用关系
                highlightReferences(itemView, leftMsg, currentMessage);
            } else { //发送
                Drawable drawable;
                // Text colour is set in both branches because rows are recycled. Otherwise a sent
                // row that leaves the board would keep the board text colour.
                if (isInBoard) { //精帖排除已读背景颜色
                    drawable = resources.getDrawable(R.drawable.send_board_n1);
                    rightMsg.setTextColor(
                            resources.getColor(R.color.colorText));
                } else {
                    drawable = loadBubbleDrawable(resources);
                    rightMsg.setTextColor(
                            resources.getColor(R.color.chatTextColor));
                }
                rightMsg.setBackground(drawable);
                highlightReferences(itemView, rightMsg, currentMessage);
            }
        }

        /**
         * Only clears the at-me flag. The highlighted row keeps its background until it is bound
         * again.
         */
        private void showPopMenu()
        {
            markSomeAtMe = false;
        }

        /**
         * Makes reference labels in a text message clickable. ref_list holds comma-separated
         * message ids, and the label pattern comes from the isreference_regex string resource.
         * Each regex match that contains one of the ids gets a span that opens the activity's
         * essence detail popup for that id. A match containing several ids gets one span per id.
         */
        private void highlightReferences(View rootView, TextView textView, AbstractIMMessage message) {
            IMTextContent textContent = (IMTextContent) message.getContent();
            // With no content or a blank ref_list, the method returns before touching the
            // TextView, so the base binding's text stays.
            if(textContent == null){
                return;
            }
            String ref_list = textContent.optString("ref_list");
            if (StringUtils.isBlank(ref_list)) {
                return;
            }
            String[] referencedMessageIds = ref_list.split(",");

            // 使用正则表达式查找所有引用标签
            final String referenceRegex = textView.getContext().getString(R.string.isreference_regex);
            Pattern pattern = Pattern.compile(referenceRegex);
            String messageText = textContent.getText();
            Matcher matcher = pattern.matcher(messageText);

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(messageText);
            while (matcher.find()) {
                String labelText = matcher.group();
                int start = matcher.start();
                int end = matcher.end();
                // 检查标签中是否包含有效的 messageId
                for (final String messageId : referencedMessageIds) {
                    if (labelText.contains(messageId)) {
                        // The span runs from the match start up to, but not including, the match's
                        // last character. For example, a match covering 5..12 becomes a clickable
                        // range 5..11.
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (chatActivity instanceof ChatGroupActivity) {
                                    ((ChatGroupActivity) chatActivity).showEssenceDetailPopupWindow(rootView, messageId);
                                }
                            }
                        }, start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // 设置可点击的文本
            textView.setText(spannable);
            // LinkMovementMethod is what routes taps to ClickableSpan. Without it the reference
            // labels would look unchanged and do nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        protected View.OnLongClickListener createLongClickListener(boolean leftSide) {
            return v -> handleLongPress(leftSide, v);
        }

        /**
         * Text long-press guards match the image row: muted users and multi-select mode consume
         * the press with no menu. The side flag picks the left or right TextView, which is the
         * source for the copy action.
         */
        private boolean handleLongPress(boolean leftSide, View v) {

            if(isLimitSpeak()) {
                return true;
            }

            if (isMultiSelectMode()) { //多选模式
                return true;
            }

            boolean isInBoard = groupChatActivity.boardAnswers.containsKey(message.getMessageId());
            boolean isNormal = groupChatActivity.isNormal();

            flagK = true;
            if (currentMessage instanceof GroupChatMessage && currentMessage.getMultiChatType() == 1) {
                ChatRoomEntity roomEntity = chatActivity.chatRoom;
            }
            TextView textView = leftSide ? leftMsg : rightMsg;
            boolean isQuoteEnable = IMMsgQuoteHelper.isQuoteFunctionEnable(currentMessage, chatActivity);
            showLongClickMenu(v, textView, currentMessage, isInBoard, isNormal, isQuoteEnable, leftSide);
            return true;
        }

        /**
         * Fixed item order: emoji, quote, copy (always), withdraw, board add/remove, resend,
         * forward, to-do, delete, then multi-select (always). The board checks use the holder's
         * own message field.
         */
        private void showLongClickMenu(View v, TextView textView, AbstractIMMessage currentMessage, boolean isInBoard, boolean isNormal, boolean isQuoteEnable, boolean leftSide) {
            ChatMsgLongClickPopUtil mChatMsgLongClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> extensionFunctions = new ArrayList<>();

            if (currentMessage.canAddToEmoji()) { //收藏表情
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }

            if (isQuoteEnable) { //引用
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_QUOTE);
            }

            extensionFunctions.add(MsgPopExtraFunction.FUNCTION_COPY);

            if (currentMessage.canWithdraw()) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW); // 撤回
            }

            String currentImUserName = "";
            if (groupChatActivity.managerImNames.size() > 0) {
                currentImUserName = groupChatActivity.managerImNames.get(0);
            }
            if (isNormal && !isInBoard && this.message instanceof GroupChatMessage && ((GroupChatMessage) this.message).canAddToBoard(currentImUserName)) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_ESSENCE);
            }
            if (isNormal && isInBoard) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE_ESSENCE);
            }
            if (currentMessage.canResend()) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_RE_SEND);
            }

            if (currentMessage.canForward()) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_FORWARD); //转发
            }

            if (currentMessage.canAddTodo()) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_BACKLOG);    //添加待办
            }

            if (currentMessage.canDelete()) {
                extensionFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE); // 删除
            }
            extensionFunctions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT); //多选
            mChatMsgLongClickPopUtil.preInitFunction(extensionFunctions);
            mChatMsgLongClickPopUtil.setMItemClickListener(function -> onMenuFunctionClick(v, textView, currentMessage, function));
            mChatMsgLongClickPopUtil.show(v,
                    leftSide);
        }

        /**
         * Copy takes the TextView's current text, which is whatever highlightReferences last
         * displayed. Quote and emoji use the base holder's currentMessage, while the other actions
         * use the message captured when the menu was built.
         */
        private void onMenuFunctionClick(View v, TextView textView, AbstractIMMessage currentMessage, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_COPY:
                    copyToClipboard(textView.getText().toString());
                    break;
                case FUNCTION_QUOTE:
                    onQuoteMessage(v, this.currentMessage);
                    break;
                case FUNCTION_ADD_EMOJI_IMAGE:
                    addImageToBoard(this.currentMessage);
                    break;
                case FUNCTION_FORWARD:
                    handleShareClick(v, currentMessage);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(v, currentMessage);
                    break;
                case FUNCTION_DELETE:
                    deleteOneMsg(v, currentMessage);
                    break;
                case FUNCTION_RE_SEND:
                    resendMessage(v, currentMessage);
                    break;
                case FUNCTION_WITHDRAW:
                    withdraw(v, currentMessage);
                    break;
                case FUNCTION_ADD_ESSENCE:
                    tryAddAnswerToBoard(v, currentMessage);
                    break;
                case FUNCTION_DELETE_ESSENCE:
                    tryRemoveFromBoard(v, currentMessage);
                    break;
                case FUNCTION_BACKLOG:
                    showAddTodoPop(v, currentMessage);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Acts only when the tapped view is the add2Board item. Any other anchor is ignored.
     */
    private void handleAddToBoardClick(View popupWindow, View anchorView, AbstractIMMessage message) {
        if (anchorView.getId() == R.id.add2Board) {
            tryAddAnswerToBoard(popupWindow, message);
        }
    }

    /**
     * Adds a message to the essence board. A null message or empty message id only shows the
     * failure toast. Text content sends its text; image content sends the full and thumbnail URLs.
     * Any other content type passes the permission check and then does nothing, with no toast.
     */
    public void tryAddAnswerToBoard(View popupWindow, AbstractIMMessage message) {
        if (message == null || TextUtils.isEmpty(message.getMessageId())) {
            groupChatActivity.displayToast(R.string.user_im_group_add_to_board_failed);
            return;
        }
        String messageId = message.getMessageId();
        String userAtDomain = userService.getCurrentUser().getUserAtDomain();
        // The current user's IM name is the part of userAtDomain before '@', so "alice@host" gives
        // "alice". A blank userAtDomain gives "", which cannot match a manager name.
        String managerImName = StringUtils.isNotBlank(userAtDomain) ? userAtDomain.substring(0, userAtDomain.indexOf("@")) : "";
        IMMessageDirect messageDirect = message.getDirect();
        // Permission is granted when the current user is the first listed manager, or when the
        // message is one the current user sent.
        if ((groupChatActivity.managerImNames.size() > 0 && groupChatActivity.managerImNames.get(0).equals(managerImName)) || IMMessageDirect.send.equals(messageDirect)) {
            if (message.getContent() instanceof IMTextContent) {
                IMTextContent imTextContent = (IMTextContent) message.getContent();
                EssenceBoardService.getInstance().addAnswerToBoard(groupChatActivity.subjectId
                        , messageId
                        , imTextContent.getText()
                        , createAddBoardSuccessListener(popupWindow, message.getTargetUserNickName())
                        , createAddBoardFailListener());
            } else if (message.getContent() instanceof IMImageContent) {
                IMImageContent imImageContent = (IMImageContent) message.getContent();
                EssenceBoardService.getInstance().addAnswerImgToBoard(groupChatActivity.subjectId
                        , messageId
                        , imImageContent.getImageURL()
                        , imImageContent.getThumbnailURL()
                        , createAddBoardSuccessListener(popupWindow, message.getTargetUserNickName())
                        , createAddBoardFailListener());
            }
        } else {
            groupChatActivity.displayToast(R.string.user_im_group_no_permission_to_add_answer);
        }
    }

    @NotNull
    private BizFailListener createAddBoardFailListener() {
        return (c, m) -> onAddToBoardFailed(c, m);
    }

    private void onAddToBoardFailed(int c, String m) {
        groupChatActivity.displayToast(R.string.user_im_group_add_to_board_failed);
    }

    @NotNull
    private BizResultListener<String> createAddBoardSuccessListener(View popupWindow, String customerAnswerName) {
        return answerId -> onAddToBoardSuccess(popupWindow, customerAnswerName, answerId);
    }

    /**
     * On success the activity reloads its board answers so rows pick up the board styling. A tip
     * message is then sent that names the author. The name is the adapter's groupNickname when
     * non-empty, else the message's nickname, else the current user's true name. For example, an
     * empty groupNickname with nickname "Bob" gives "Bob".
     */
    private void onAddToBoardSuccess(View popupWindow, String customerAnswerName, String answerId) {
        groupChatActivity.displayToast(R.string.user_im_group_add_to_board_successfully);
        Resources resources = popupWindow.getResources();
        groupChatActivity.loadBoardAnswers();
        customerAnswerName = TextUtils.isEmpty(groupNickname) ? customerAnswerName : groupNickname;
        if (TextUtils.isEmpty(customerAnswerName)) {
            customerAnswerName = userService.getCurrentUser().getTrueName();
        }
        groupChatActivity.messageService.addAnswerTip(resources.getString(R.string.user_im_group_add_answer, customerAnswerName), answerId, (c, m) -> onAddTipClosed(c, m));
    }

    /**
     * The add-tip send result is ignored; both values are handed to Nil.doNothing.
     */
    private static void onAddTipClosed(Object c, Object m) {
        Nil.doNothing(c, m);
    }

    /**
     * Acts only when the tapped view is the removeFromBoard item.
     */
    private void handleRemoveFromBoardClick(View popupWindow, View anchorView, AbstractIMMessage message) {
        if (anchorView.getId() == R.id.removeFromBoard) {
            tryRemoveFromBoard(popupWindow, message);
        }
    }

    /**
     * Uses the same permission rule as adding. Removal also needs the message id to be present in
     * boardAnswers, whose value is the board history id sent to deleteAnswerOnBoard. Without an
     * entry the user sees the remove-failed toast.
     */
    public void tryRemoveFromBoard(View popupWindow, AbstractIMMessage message) {
        String messageId = message.getMessageId();
        String userAtDomain = userService.getCurrentUser().getUserAtDomain();
        String managerImName = StringUtils.isNotBlank(userAtDomain) ? userAtDomain.substring(0, userAtDomain.indexOf("@")) : "";
        IMMessageDirect messageDirect = message.getDirect();
        if ((groupChatActivity.managerImNames.size() > 0 && groupChatActivity.managerImNames.get(0).equals(managerImName)) || IMMessageDirect.send.equals(messageDirect)) {
            if (groupChatActivity.boardAnswers.containsKey(messageId)) {
                Long historyId = groupChatActivity.boardAnswers.get(messageId);
                EssenceBoardService.getInstance().deleteAnswerOnBoard(historyId
                        , () -> onRemoveFromBoardSuccess(message)
                        , (c, m) -> onRemoveFromBoardFailed(c, m));
            } else {
                groupChatActivity.displayToast(R.string.user_im_group_remove_answer_failed);
            }
        } else {
            groupChatActivity.displayToast(R.string.user_im_group_no_permission_to_remove_answer);
        }
    }

    /**
     * Success path for removal. It shows the toast, sends the removal tip using the same name
     * fallback as adding, and only then reloads board answers so rows drop the board styling.
     */
    private void onRemoveFromBoardSuccess(AbstractIMMessage message) {
        groupChatActivity.displayToast(R.string.user_im_group_remove_answer_success);
        String customerAnswerName = message.getTargetUserNickName();
        customerAnswerName = TextUtils.isEmpty(groupNickname) ? customerAnswerName : groupNickname;
        if (TextUtils.isEmpty(customerAnswerName)) {
            customerAnswerName = userService.getCurrentUser().getTrueName();
        }
        groupChatActivity.messageService.removeAnswerTip(groupChatActivity.getString(R.string.user_im_group_remove_answer_tip, customerAnswerName), (c, m) -> onRemoveTipClosed(c, m));

        groupChatActivity.loadBoardAnswers();
    }

    private static void onRemoveTipClosed(Object c, Object m) {
        Nil.doNothing(c, m);
    }

    private void onRemoveFromBoardFailed(int c, String m) {
        groupChatActivity.displayToast(R.string.user_im_group_remove_answer_failed);
    }

    /** Result of a message send started from a group row; the row redraws from the message itself. */
    static void onAddAnswerTipResult(int code, AbstractIMMessage message) {
    }

    /**
     * Has an empty body, so calling it changes nothing. It is the removal counterpart of
     * onAddAnswerTipResult.
     */
    static void onRemoveAnswerTipResult(int code, AbstractIMMessage message) {
    }
}
