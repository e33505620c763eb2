package zenmeto.cn.xiaohui.im;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.cloudaccount.ShareInfo2VideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.dialog.ForwardDialog;
import zenmeto.cn.xiaohui.im.dialog.PrintDialog;
import zenmeto.cn.xiaohui.im.emoji.EmojiApiHelper;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.print.PrintActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.EmojiStickerContent;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.RetrySendMsgBean;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.EmojiItemManager;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.PdChatRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static final int TIME_GAP_MILLIS = 5 * 60 * 1000;
    protected static final int VIEW_TYPE_TEXT = 1;
    protected static final int VIEW_TYPE_IMAGE = 2;

    protected ChatRoomEntity chatRoom;

    protected static final int VIEW_TYPE_FILE = 6;
    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int VIEW_TYPE_VIDEO = 8;
    protected static final int VIEW_TYPE_LOCATION = 13;

    protected SortedList<AbstractIMMessage> messages;
    /**
     * 搜索聊天消息的 关键字
     */
    private String searchKey;

    /**
     * 要高亮显示的消息的historyId
     */
    private long highlightHistoryId;

    /**
     * 可打印的文件扩展名
     */
    private final String[] documentExtensions = new String[]{".pdf", ".doc", ".docx", ".ps"};
    protected boolean multiSelectMode;
    protected String groupNickname = "";
    public final AbstractChatActivity chatActivity;


    protected void highlightSearchText(AbstractIMMessage message, CharSequence text, TextView textView) {
        if (searchKey == null) return;
        // searchKey is compiled as a regular expression, not as literal text, so characters such
        // as . or * act as pattern syntax. Every match is found, but spans are added only when
        // this message is the one picked by highlightHistoryId; any other message gets its text
        // back unmarked.
        Pattern p = Pattern.compile(searchKey);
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

    protected void showMessageText(AbstractIMMessage message, CharSequence text, TextView textView) {
        applyMessageText(message, text, textView, true);
    }

    protected void applyMessageText(AbstractIMMessage message, CharSequence text, TextView textView, boolean display) {
        if (textView == null || message == null || text == null) {
            return;
        }

        // Only the message whose history id equals highlightHistoryId is marked. With display true
        // it gets a background over the whole text, from 0 to text.length(). With display false it
        // gets red text and no span.
        if (Objects.equals(message.getHistoryId(), highlightHistoryId)) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
            if (display) {
                spannable.setSpan(new BackgroundColorSpan(Cxt.getColor(R.color.color_FFFAAA)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                textView.setTextColor(Color.RED);
            }
            // When the text holds emoji expressions, the emoji replacement of spannable.toString()
            // is shown instead of the spannable itself.
            if (EmojiItemManager.INSTANCE.containEmojiExpress(spannable.toString())) {
                textView.setText(EmojiItemManager.INSTANCE.replace(spannable.toString(), textView));
            } else {
                textView.setText(spannable);
            }
        } else {
            textView.setText(EmojiItemManager.INSTANCE.replace(text, textView));
        }
    }

    protected boolean handleShareVideoMeetingClick(View msgItemView, View clickedView, int spaceType, String spaceId, String spaceMainId, String spaceSubId, AbstractIMMessage item) {
        if (clickedView.getId() == R.id.tv_share_video_meeting) {
            return shareToVideoMeeting(msgItemView, spaceType, spaceId, spaceMainId, spaceSubId, item);
        }
        return false;
    }

    protected boolean shareToVideoMeeting(View msgItemView, int spaceType, String spaceId, String mainSpaceId, String subSpaceId, AbstractIMMessage item) {
        // Space type 4 is checked for file ownership; every other type is checked for whether
        // sharing is enabled. Both paths show loading here, and each callback dismisses it. A
        // false ownership result closes the loading with no message.
        if (spaceType == 4) {
            chatActivity.showLoading("");
            VideoMeetingService.getInstance().checkSpaceFileIsOwnerFile(spaceId, mainSpaceId, (success) -> {
                onVideoMeetingCheckResult(spaceType, spaceId, mainSpaceId, subSpaceId, success);
            });
        } else {
            chatActivity.showLoading("");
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

    private void startShareInfoActivity(int spaceType, String spaceId, String mainSpaceId, String subSpaceId) {
        chatActivity.startActivity(new Intent(chatActivity, ShareInfo2VideoMeetingActivity.class)
                .putExtra("type", spaceType)
                .putExtra("uuid", spaceId)
                .putExtra("key_type", mainSpaceId)
                .putExtra("key_video", subSpaceId)
        );
    }
    protected boolean handleWithdrawClick(View msgItemView, View clickedView, AbstractIMMessage item) {
        // Returns true only for the two withdraw ids; any other view returns false.
        if (clickedView.getId() == R.id.withdraw || clickedView.getId() == R.id.tv_withdrawChatletMsg) {
            return withdraw(msgItemView, item);
        }

        return false;
    }

    protected boolean withdraw(View msgItemView, AbstractIMMessage item) {
        chatActivity.withdrawMessage(item);

        return true;
    }

    /**
     * 处理转发点击事件
     */
    protected boolean handleForwardClick(View msgItemView, View clickedView, AbstractIMMessage message) {
        if (clickedView.getId() == R.id.forwardToSingleMsg) {
            return forwardToSingleChat2(msgItemView, message);
        }
        return false;

    }

    /**
     * Returns true even when the activity is not a CoupleChatActivity, so the click counts as
     * handled with nothing done.
     */
    protected boolean forwardToSingleChat2(View view, AbstractIMMessage message) {
        if (chatActivity instanceof CoupleChatActivity) {
            ((CoupleChatActivity) chatActivity).forwardToSingleChat(message);

        }
        return true;
    }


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

    protected boolean handleDeleteClick(View msgItemView, View clickedView, AbstractIMMessage item) {
        // Returns true only for the two delete ids; any other view returns false. Deleting happens
        // only after the dialog is confirmed.
        if (clickedView.getId() == R.id.deleteOneMsg || clickedView.getId() == R.id.tv_deleteChatletMsg) {
            return deleteOneMsg(msgItemView, item);
        }

        return false;
    }

    public boolean deleteOneMsg(View msgItemView, AbstractIMMessage item) {

        DialogAlertUtil.confirm(chatActivity.getContext(), R.string.deleteonemsg_title, Cxt.getStr(R.string.dialog_isdeleteOneMsg), (dialog, which) -> onDeleteOneMsgConfirmed(item, dialog, which));
        return true;
    }

    private void onDeleteOneMsgConfirmed(AbstractIMMessage item, DialogInterface dialog, int which) {
        // Order is local history, then the adapter list, then the server. The server failure
        // callback is empty, so the local delete stands even if the server call fails.
        CommonMessageService.getInstance().deleteOneMsgHistory(item.getHistoryId(), item.getTargetAtDomain());
        messages.remove(item);
        notifyDataSetChanged();
        deleteMessageFromServer(item);
    }

    protected void deleteMessages(SortedList<AbstractIMMessage> messageList) {

        DialogAlertUtil.confirm(chatActivity.getContext(), R.string.deleteonemsg_title, chatActivity.getString(R.string.dialog_isdeleteMsgList), (dialog, which) -> onDeleteMessagesConfirmed(messageList, dialog, which), () -> {
            onDeleteMessagesCancelled();
        });
    }

    private void onDeleteMessagesConfirmed(SortedList messageList, DialogInterface dialog, int which) {
        // Each selected message is removed from the adapter's own messages list, not from
        // messageList, and the whole list is refreshed once per message. Multi-select mode ends
        // only after every message has been handled.
        for (int i = 0; i < messageList.size(); i++) {
            AbstractIMMessage imMessage = (AbstractIMMessage) messageList.get(i);
            CommonMessageService.getInstance().deleteOneMsgHistory(imMessage.getHistoryId(), imMessage.getTargetAtDomain());
            messages.remove(imMessage);
            notifyDataSetChanged();
            deleteMessageFromServer(imMessage);
        }
        setMultiSelectMode(false);
    }

    protected void deleteMessageFromServer(AbstractIMMessage item) {
        ChatServerInfo chatServer = ChatServerService.getInstance().getCurrentChatServer();
        User currentUser = UserService.getInstance().getCurrentUser();
        String senderId;
        // A left message came from the other side, so its sender is the target user. Any other
        // message was sent by the current user.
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
    private void printFile(View msgItemView, AbstractIMMessage item) {
        SIMFileContent fileContent = (SIMFileContent) item.getContent();
        if (fileContent.isFromOfficalCloud()) {
            showPrintDialog();
        } else {
            // Files from the official cloud skip this check and open the print dialog. Other files
            // print only if their last extension exactly matches documentExtensions, case
            // included. For example, "a.tar.ps" gives ".ps" and prints, "a.PDF" gives ".PDF" and
            // does not, and "README" gives "" and does not.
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

    PrintDialog printDialog;
    ForwardDialog forwardDialog;
    private void showPrintDialog() {
        // Both dialogs are created on first use and then reused for later calls.
        if (printDialog == null) printDialog = new PrintDialog();
        printDialog.show(chatActivity.getSupportFragmentManager(), "PrintDialog");
    }
    private void showForwardDialog() {
        if (null == forwardDialog) forwardDialog = new ForwardDialog();
        forwardDialog.show(chatActivity.getSupportFragmentManager(), "ForwardDialog");
    }
    protected boolean resendMessage(View messageContentView, AbstractIMMessage imMessage) {
        // Being offline only shows a toast; the resend is still attempted. When
        // newMessageAndReSend returns null, nothing is added or recorded.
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

    protected void addImageToBoard(AbstractIMMessage item) {
        AbstractIMMessageContent mc = item.getContent();
        // The loading dialog is shown before the content type is checked. It is dismissed only in
        // the download and emoji callbacks.
        chatActivity.showLoadingDialog();
        if (mc instanceof IMComplexChatletSticker) {
            IMComplexChatletSticker complexChatletSticker = (IMComplexChatletSticker) mc;
            if (TextUtils.isEmpty(complexChatletSticker.getLocalImageFile())) {
                complexChatletSticker.downloadImage(new IMDownloadCompletionCallback() {
                    @Override
                    public void onComplete(int errorCode, String errorMsg, File downloadFile) {
                        // The download callback may outlive the activity, so it returns early once
                        // the activity is finishing or destroyed. Dismissing the dialog is posted
                        // to the UI thread.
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
                        // Posting EmojiRefreshEvent lets subscribers reload the emoji board after
                        // the new image is added.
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
                // Error code "502" gets its own limit message; every other code shows the generic
                // failure toast.
                if ("502".equals(code)){
                    ToastUtil.getInstance().showToast(chatActivity.getContext().getResources().getString(R.string.emoji_add_limit_tx));
                }else {
                    ImageTextToast.showFail(chatActivity.getContext(),chatActivity.getResources().getString(R.string.user_im_group_add_to_board_failed));
                }
            }
        });
    }

    protected NoDoubleClickListener createMultiSelectClickListener() {
        // No listener is made outside multi-select mode. The mode is checked again at click time
        // because it can change after the view was bound. The clicked view's tag is expected to
        // hold its AbstractIMMessage.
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

    public void handleItemClickInMultiSelectMode(AbstractIMMessage message, View view) {

        // Selection state is kept in the activity and keyed by message id. Every row is redrawn so
        // that all selection marks stay in step.
        if (chatActivity.containSelectedItem(message.getMessageId())) {
            chatActivity.removeSelectedListItem(message);
        } else {
            chatActivity.addSelectedListItem(message);
        }

        notifyDataSetChanged();
    }


    public boolean canForwardPlus(AbstractIMMessage message) {
        // A message qualifies only if canForward() is true and its view type is not one of the
        // five listed.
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
        // When no history row exists, the share screen still opens, with an empty list. For
        // sticker content, the local image path is copied onto the history row before it is passed
        // on.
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
        if (message.getContent() != null && message.getContent() instanceof SIMFileContent) {
            SIMFileContent fileContent = (SIMFileContent) message.getContent();
            if (fileContent.isFromOfficalCloud()){
                // An official-cloud file that is overdue opens the forward dialog instead and
                // returns before the list refresh.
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
        IMChatDataDao imChatDataDao = IMChatDataDao.getInstance();
        List<ChatHistory> list = new ArrayList<>();
        int forwardOvidue = 0;
        // One overdue downloadable item blocks the whole forward. In that case the selection and
        // multi-select mode are kept, and the method returns without a refresh.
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

    protected void toggleSelection(AbstractIMMessage message, final int position) {
        if (chatActivity.containSelectedItem(message.getMessageId())) {
            chatActivity.removeSelectedListItem(message);
        } else {
            chatActivity.addSelectedListItem(message);
        }

        // Only the toggled row is redrawn, unlike handleItemClickInMultiSelectMode, which redraws
        // every row.
        notifyItemRangeChanged(position, 1);
    }



}
