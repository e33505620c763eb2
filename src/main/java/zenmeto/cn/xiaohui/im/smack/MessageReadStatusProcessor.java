/*
 * Tracks read acknowledgements for conversations and reconciles local read status with the
 * server's. requestReadAckForUnreadConversations runs on an IO thread: it collects the targets of
 * conversations that have unread messages into the pending list and asks the smack client for
 * their read acks. processMsgRead handles acks delivered inside a message. For each confirmed
 * dialogue it removes the entry from the pending list, then either applies the newer server read
 * time to local chat history and unread counts, or resends the local read ack when the local one
 * is newer. The pending list and the received-ack set are shared singleton state, and the request
 * step clears both before refilling.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息状态处理类
 */
public class MessageReadStatusProcessor {

    private static final String TAG = "MessageReadStatusProcessor";
    private static final MessageReadStatusProcessor instance = new MessageReadStatusProcessor();

    //需要获取已读状态的会话列表
    private volatile List<String> waitToUpdateDialoguesList = Collections.synchronizedList(new ArrayList<String>());
    /**
     * 已读标注集合：不接收离线消息的阅读标注，只接收在线的阅读标注
     */
    private final Set<String> dialogueReadInfoRecSet = new CopyOnWriteArraySet<>();

    //会话未读总数倒计时
    private volatile Map<String, CountDownTimer> conversationCountDownTimer = new ConcurrentHashMap<>();
    private boolean sendIqEnable;//openfire能够响应阅读标注iq

    /**
     * Returns the live map rather than a copy, so callers add or cancel timers in the shared state
     * directly.
     */
    public Map<String, CountDownTimer> getConversationCountDownTimer() {
        return conversationCountDownTimer;
    }

    public void setConversationCountDownTimer(Map<String, CountDownTimer> conversationCountDownTimer) {
        this.conversationCountDownTimer = conversationCountDownTimer;
    }

    public Set<String> getDialogueReadInfoRecSet() {
        return dialogueReadInfoRecSet;
    }

    public void addOneDialogueReadInfoRecSet(String dialogueId) {
        if (dialogueReadInfoRecSet != null) {
            dialogueReadInfoRecSet.add(dialogueId);
        }
    }

    public void clearDialogueReadInfoRecSet() {
        if (dialogueReadInfoRecSet != null) dialogueReadInfoRecSet.clear();
    }

    public void clearWaiToUpdateDialoguesList() {
        if (waitToUpdateDialoguesList != null) {
            waitToUpdateDialoguesList.clear();
        }
    }

    public List<String> getWaitToUpdateDialoguesList() {
        return waitToUpdateDialoguesList;
    }

    /**
     * Swaps the whole list reference; callers still holding the previous list no longer see
     * entries added or removed through this processor.
     */
    public void setWaitToUpdateDialoguesList(List<String> waitToUpdateDialoguesList) {
        this.waitToUpdateDialoguesList = waitToUpdateDialoguesList;
    }

    /**
     * Returns true only when the dialogue was pending and was removed; unknown ids give false.
     */
    public boolean removeOneWaitToUpdateDialogues(String dialogueId) {
        if (waitToUpdateDialoguesList != null && waitToUpdateDialoguesList.contains(dialogueId)) {
            return waitToUpdateDialoguesList.remove(dialogueId);
        }
        return false;
    }

    public boolean isSendIqEnable() {
        return sendIqEnable;
    }

    public void setSendIqEnable(boolean sendIqEnable) {
        this.sendIqEnable = sendIqEnable;
    }

    public static MessageReadStatusProcessor getInstance() {
        return instance;
    }

    /**
     * 除了响应iq另一种方式来更新消息读取状态
     */
    public void processMsgRead(XMPPAccount account, Message message, String dialogueId, ExtendData extendData) {
        final JSONArray dataArray = extendData.getDataArray();
        // A message with no data array carries no acks, so it is only logged.
        if (dataArray == null) {
            Logger.t(TAG).d("processMsgRead()... dataArray=null,message=" + message.toString());
            return;
        }
        final StringBuilder stringBuilder = new StringBuilder();
        final int size = dataArray.length();
        LogUtils.i(TAG, "receive dialogue_read_ack from headline");
        // Each element is handled on its own; an exception in one entry is logged in the catch
        // block and the loop continues with the next.
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                String dialogueIdTemp = jsonObject.optString("dialogueId");
                String lastReadMessageIdTemp = jsonObject.optString("lastMsgid");
                long lastReadTime = jsonObject.optLong("lastMsgtime");
                String type = jsonObject.optString("type");
                // optLong gives 0 for a missing lastMsgtime, so entries without a usable time are
                // skipped, as are entries lacking an id, a type or a last message id; skipped ids
                // are not added to the summary log.
                if (TextUtils.isEmpty(dialogueIdTemp) || TextUtils.isEmpty(type) || TextUtils.isEmpty(lastReadMessageIdTemp) || (lastReadTime == 0) || (lastReadTime == -1)) {
                    continue;
                }
                // The logged id is the bare id, before the domain suffix is added.
                stringBuilder.append(dialogueIdTemp).append(",");
                if ("groupchat".equals(type)) {
                    dialogueIdTemp += "@conference." + account.getDomain();
                } else if (Message.Type.chat.name().equals(type)) {
                    dialogueIdTemp += "@" + account.getDomain();
                }
                LogUtils.i(TAG, "receive read ack headline..." + dialogueIdTemp);
                //标注已被确认
                removeOneWaitToUpdateDialogues(dialogueIdTemp);
                // The local last-read time decides which side is newer; equal times lead to no
                // update and no resend.
                long localLastReadMessageCreateTime = IMChatDataDao.getInstance().getConversationLastReadTime(account.getUserName(), account.getCompanyId(), dialogueIdTemp);
                LogUtils.i(TAG, "update  conversation status...server last msg read time = " + lastReadTime + "---localLastReadTime:" + localLastReadMessageCreateTime);
                if (lastReadTime > localLastReadMessageCreateTime) {
                    // When the server is newer but the flag is off, the entry is only removed from
                    // the pending list; history and unread count stay as they are.
                    if (isSendIqEnable()) {
                        //远程时间最新，则更新会话的属性并标注未读消息条数为0
                        //将与服务器的时间在此时间段之前的所有接收的消息状态改变
                        IMChatDataDao.getInstance().updateChatHistoryReadStatusWithRawSQL(account.getUserName(), dialogueIdTemp, new Date(lastReadTime), new Date(localLastReadMessageCreateTime));
                        // 更新借口未读消息
                        final String ownerJid = account.getUserName() + "@" + account.getDomain();
                        IMChatDataDao.getInstance().resetConversationUnReadCountFromChatHistory(account.getUserName(), dialogueIdTemp, lastReadMessageIdTemp, lastReadTime, localLastReadMessageCreateTime, ownerJid);
                        LogUtils.i(TAG, "update chat history database and reset conversation read status");
                    }
                } else if (lastReadTime < localLastReadMessageCreateTime) {
                    //远程消息时间较早，则重新标注
                    LogUtils.i(TAG, "local time is newest...resend iq to confirm the conversation status");
                    // The local read point is newer, so it is sent back to the server to correct
                    // the server's record.
                    ChatConversation chatConversation = IMChatDataDao.getInstance().getChatConversation(account.getUserName(), account.getCompanyId(), dialogueIdTemp);
                    if (chatConversation != null) {
                        ChatHistory chatHistory = chatConversation.getChatHistory();
                        // With no linked history, a ChatHistory is assembled from the
                        // conversation's stored last-read id and time, so the resent ack carries
                        // the local read point.
                        if (chatHistory == null) {
                            chatHistory = new ChatHistory();
                            chatHistory.setTarget(dialogueIdTemp);
                            chatHistory.setFrom(chatConversation.getTarget());
                            chatHistory.setCreateTime(new Date(chatConversation.getLastReadMessageTime()));
                            chatHistory.setStanzaId(chatConversation.getLastReadMessageId());
                            chatHistory.setChatType("groupchat".equals(type) ? ChatType.group : ChatType.user);
                        }
                        LogUtils.i(TAG, "resend conversation status to openfire..." + dialogueIdTemp);
                        CommonMessageService.getInstance().getSmackClientOrNull().sendSetReadAckIq(chatHistory);
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
        }
        Logger.t(TAG).d("processMsgRead()... size=" + size + ",dialogueIds=" + stringBuilder.toString());
    }

    public void sendGetReadStatusForHasUnreadCoundConversation() {
        // Moves the database query and the IQ send off the calling thread.
        ThreadPoolUtils.executeOnIo(this::requestReadAckForUnreadConversations);
    }

    /**
     * 对所有未读会话进行阅读回执查询
     */
    private void requestReadAckForUnreadConversations() {
        // Clearing both collections first keeps acks and pending ids from an earlier round from
        // mixing with this one.
        clearDialogueReadInfoRecSet();
        clearWaiToUpdateDialoguesList();
        final User currentUser = UserService.getInstance().getCurrentUser();
        final List<ChatConversation> hasUnreadCoundConversations = IMChatDataDao.getInstance().getHasUnreadConversations(currentUser.getImUser(), currentUser.getChatServerId());
        if (!ListUtils.isEmpty(hasUnreadCoundConversations)) {
            final StringBuilder dialogueIds = new StringBuilder();
            final List<String> dialogueIdSet = Collections.synchronizedList(new ArrayList<>());
            for (ChatConversation chatConversation : hasUnreadCoundConversations) {
                String dialogueId = chatConversation.getTarget();
                // Deduplicates targets: conversations with targets a, b, a give the list [a, b]
                // and the log string "a,b,".
                if (!dialogueIdSet.contains(dialogueId)) {
                    dialogueIdSet.add(dialogueId);
                    dialogueIds.append(dialogueId).append(",");
                }
            }
            // The pending list is installed before the IQ is sent, so replies processed by
            // processMsgRead find their dialogue there to remove.
            setWaitToUpdateDialoguesList(dialogueIdSet);
            if (dialogueIdSet.size() > 0) {
                LogUtils.i(TAG, "send GetRecReadAckIq..." + "size=" + dialogueIdSet.size() + " dialogueIds=" + dialogueIds);
                LogUtils.i(TAG, "waiting update conversation:" + Arrays.toString(hasUnreadCoundConversations.toArray()));
                // Without a client the pending list stays filled and no request is sent.
                if (CommonMessageService.getInstance().getSmackClientOrNull() != null) {
                    CommonMessageService.getInstance().getSmackClientOrNull().sendGetReadAckIq(dialogueIdSet);
                }
            }
        }
    }
}
