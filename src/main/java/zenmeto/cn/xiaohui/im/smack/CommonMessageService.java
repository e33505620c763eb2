/*
 * Serves as the app-wide entry point for IM chat work on top of a Smack XMPP client. It builds the
 * one-line latest-chat summary shown outside the chat screens, searches stored history, and
 * creates, forwards, shares, resends and sends file messages. Summaries read the current user's
 * conversations from IMChatDataDao, pick one, turn its latest ChatHistory into an Info, then merge
 * that with the newest associated-account entry. Every outgoing path first saves a ChatHistory row
 * carrying a fresh stanza id, then gets a SmackClient through getSmackClient and sends, and
 * reports the outcome through status updates, a send-finished broadcast or the caller's listener.
 * getSmackClient also refreshes the cached XMPPAccount that getXmppAccount hands out.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CustomUrlCallbackUtil;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedInfoAbstractIm;
import zenmeto.cn.xiaohui.home.CommonInfoService;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractDownloadableContent;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMComplexChatletSticker;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService;
import zenmeto.cn.xiaohui.im.accountassociation.LatestAssociatedAccountConversation;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.mvvm.Utils.AndroidUtils;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;
import zenmeto.cn.xiaohui.user.model.AbstractGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.ConsulterServiceGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.user.model.GroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.UserConsultGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonMessageService {

    /**
     * Created eagerly when the class loads, and the private constructor leaves getInstance as the
     * only way in, so every caller shares the one cached xmppAccount below.
     */
    private static final CommonMessageService instance = new CommonMessageService();

    private final String logTag = "CommonMessageService";

    private final UserService userService = UserService.getInstance();

    /**
     * Holds the last account built by getSmackClient or getXmppAccount. getSmackClient replaces it
     * on every call, while getXmppAccount only fills it while it is still null.
     */
    private XMPPAccount xmppAccount;

    /**
     * Shared DAO behind every conversation and history read or write in this class.
     */
    protected IMChatDataDao chatDataDao = IMChatDataDao.getInstance();

    public static CommonMessageService getInstance() {
        return instance;
    }

    private CommonMessageService() {

    }

    /**
     * Reads the current user on each call with no null check, so this must only run while someone
     * is logged in. The delete and search methods below use it as the owner of the rows they
     * touch.
     */
    public String myImUserName() {
        return userService.getCurrentUser().getImUser();
    }

    /**
     * Passes the current user's IM name along with the history id and chat partner to the DAO.
     * Like myImUserName, it needs a logged-in user.
     */
    public void deleteOneMsgHistory(Long historyId, String chatTo) {
        String userName = UserService.getInstance().getCurrentUser().getImUser();
        chatDataDao.deleteOneMsgHistory(historyId, userName, chatTo);
    }

    /**
     * Reconnects only when a user is logged in and has IM enabled; in every other case the call
     * does nothing. The force flag goes straight to SmackClient.tryReconnect.
     */
    public void tryReconnect(boolean force) {
        User user = UserService.getInstance().getCurrentUser();
        if (user != null && user.getImEnable()) {
            SmackClient.tryReconnect(force);
        }
    }

    public void cancelAlarmPing() {
        SmackClient.cancelAlarmPing();
    }

    /**
     * Asynchronous summary builder. Each branch ends in one listener call: either through
     * runInMainThread with the merged Info, or with null when a network fetch reports an error.
     * When the picked group room or contact is not stored locally, it first fetches rooms or
     * contacts from the network. Only after that fetch does it build the Info from freshly loaded
     * conversations, because buildLatestMessageInfo returns null for such unknown targets.
     */
    public void getLastestMessageInfo(CommonInfoService.InfoListenter listenter) {
        User user = UserService.getInstance().getCurrentUser();
        List<ChatConversation> chatConversations = loadConversations();
        IMContactsService contactsService = IMContactsService.getInstance();
        ChatConversation latestChatConversation = pickConversation(chatConversations);
        // No eligible conversation. The listener still gets the associated-account entry, or null
        // when there is none.
        if (latestChatConversation == null) {
            runInMainThread(listenter, mergeWithAssociateInfo(null));
        } else {
            ChatHistory skinChatHistory = latestChatConversation.getChatHistory();
            // pickConversation only accepts a conversation without history for its draft, so this
            // branch leads to a draft summary. A blank draft falls back to the associated-account
            // entry alone.
            if (skinChatHistory == null) {
                String draftContent = latestChatConversation.getDraftContent();
                if (StringUtils.isBlank(draftContent)) {
                    runInMainThread(listenter, mergeWithAssociateInfo(null));
                } else {
                    notifyLatestInfo(listenter, user, chatConversations);
                }
                return;
            }
            ChatType chatType = skinChatHistory.getChatType();
            if (ChatType.group.equals(chatType)) {
                String roomJid = skinChatHistory.getTarget();
                // A room missing locally would make buildLatestMessageInfo return null, so rooms
                // are fetched first. The fetched list itself is not read, because
                // notifyLatestFromList reloads conversations from the DAO.
                ChatRoomEntity groupEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomJid);
                if (groupEntity == null) {
                    // The error callback calls the listener directly with null. It skips the
                    // associated-account merge and does not post to the main thread.
                    GroupChatService.getInstance().listChatRoomEntity(null, chatRoomEntities -> notifyLatestFromList(listenter, user, chatRoomEntities), (errorCode,message) -> listenter.callback(null), false);
                    return;
                }
            } else {
                String imUser = skinChatHistory.getTarget();
                // Looks the partner up under the current user's user@domain. A miss triggers a
                // network contact fetch, for the same reason as the room case above.
                AbstractBaseImInfo friend = contactsService.getContactInfo(user.getUserAtDomain(),imUser);
                if (friend == null) {
                    contactsService.getContactInfosFromNet(null, nameOrNickNameFriendMap -> notifyLatestFromMap(listenter, user, nameOrNickNameFriendMap), (errorCode,message) -> listenter.callback(null), false);
                    return;
                }
            }
            notifyLatestInfo(listenter, user, chatConversations);
        }
    }

    /**
     * Callback for the contact fetch. The map is not read; conversations are loaded again so the
     * summary reflects the DAO's state after the fetch.
     */
    private void notifyLatestFromMap(CommonInfoService.InfoListenter listenter, User user, Map<?, ?> nameOrNickNameFriendMap) {
        List<ChatConversation> chatConversations = loadConversations();
        notifyLatestInfo(listenter, user, chatConversations);
    }

    /**
     * Callback for the room fetch. It ignores the room list and rebuilds from freshly loaded
     * conversations, just as notifyLatestFromMap does.
     */
    private void notifyLatestFromList(CommonInfoService.InfoListenter listenter, User user, List<?> chatRoomEntities) {
        List<ChatConversation> chatConversations = loadConversations();
        notifyLatestInfo(listenter, user, chatConversations);
    }

    /**
     * Combines a chat summary with the newest associated-account entry. Either side may be null,
     * and getMergedLatestChatInfo decides which one survives.
     */
    private Info mergeWithAssociateInfo(Info info) {
        Info associateInfo = buildAssociateInfo();
        return getMergedLatestChatInfo(info, associateInfo);
    }

    /**
     * Builds the summary and stores its unread total in AccountAssociationService as this
     * account's badge, keyed by chat server id and IM user. It then merges the summary and posts
     * it. When no summary can be built, only the associated-account entry is posted and no badge
     * is stored.
     */
    private void notifyLatestInfo(CommonInfoService.InfoListenter listenter, User user, List<ChatConversation> chatConversations) {
        Info info = buildLatestMessageInfo(user, chatConversations);
        if (info != null) {
            AccountAssociationService.getInstance().setCurrentBadgeForOtherAssociationAccount(user.getChatServerId(), user.getImUser(),info.getUnReadTotal());
            info.setUnReadTotal(info.getUnReadTotal());
            Info info1 = mergeWithAssociateInfo(info);
            runInMainThread(listenter, info1);
        } else {
            runInMainThread(listenter, mergeWithAssociateInfo(null));
        }
    }

    /**
     * Posts through a new Handler on the main Looper, so the listener runs later on the UI thread
     * even when this is already called from it. The Info object is captured exactly as passed.
     */
    private void runInMainThread(CommonInfoService.InfoListenter listenter, Info info) {
        new Handler(Looper.getMainLooper()).post(() -> listenter.callback(info));
    }

    /**
     * Loads every conversation of the current IM user on that user's chat server. It needs a
     * logged-in user, since getCurrentUser is dereferenced without a check.
     */
    private List<ChatConversation> loadConversations(){
        User user = userService.getCurrentUser();
        String userName = user.getImUser();
        return chatDataDao.getAllConversations(userName,user.getChatServerId());
    }

    /**
     * Chooses the conversation a summary shows, walking the list in order. It skips entries with
     * no history and a blank draft, and group entries whose room is not stored or whose room type
     * is not 0, 1, 2, 4 or 5. The first accepted entry is kept as a fallback, but the first
     * accepted entry with unread messages is returned at once. Example: for [A unread 0, B unread
     * 3, C unread 1] it returns B; with all three at 0 it returns A. An empty list, or one where
     * nothing is accepted, gives null.
     */
    @Nullable
    private  ChatConversation pickConversation(List<ChatConversation> chatConversations){
        ChatConversation latestChatConversation = null;
        for (ChatConversation clt : chatConversations) {
            // The second half of the test means the draft content is blank.
            if (clt.getChatHistory() == null && !StringUtils.isNotBlank(clt.getDraftContent())) {
                continue;
            }
            if (clt.getChatType() == ChatType.group) {
                ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(clt.getTarget());
                if (chatRoomEntity != null) {
                    switch (chatRoomEntity.getRoomType()) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                            latestChatConversation = latestChatConversation == null ? clt : latestChatConversation;
                            if (clt.getUnReadMsgCnt() > 0) {
                                return clt;
                            }
                            break;
                        default:
                            // Inside the switch, continue moves on to the next conversation and
                            // leaves the fallback untouched.
                            continue;
                    }
                }
            } else {
                latestChatConversation = latestChatConversation == null ? clt : latestChatConversation;
                if (clt.getUnReadMsgCnt() > 0) {
                    return clt;
                }
            }
        }
        return latestChatConversation;
    }

    /**
     * Turns the picked conversation into an Info of type -1 holding the preview text, draft, time,
     * contact and an unread total summed over all conversations. It returns null for a null or
     * empty list, when nothing is picked, or when the target room or contact cannot be resolved
     * locally. startTime only feeds the debug log at the end.
     */
    @Nullable
    private Info buildLatestMessageInfo(User user, List<ChatConversation> chatConversations) {
        long startTime = System.currentTimeMillis();
        Info info = null;
        IMContactsService contactsService = IMContactsService.getInstance();
        String myUserName = user.getUserAtDomain();
        if (chatConversations != null && chatConversations.size() > 0) {
            ChatConversation latestChatConversation = pickConversation(chatConversations);
            if (latestChatConversation == null)
                return null;
            ChatHistory latestHistory = latestChatConversation.getChatHistory();
            AbstractBaseImInfo friend = null;
            XiaohuiApp appContext = XiaohuiApp.getApp();
            String oneSaid = "";
            info = new Info();
            info.setType(-1);
            String draftText = latestChatConversation.getDraft();
            String draftContent = latestChatConversation.getDraftContent();
            // No history row exists here. The content stays empty, and the time comes from the
            // conversation's latest message date. The emptiness test reads getDraftContent, while
            // the shown draft comes from getDraft.
            if (latestHistory == null) { //草稿
                if (StringUtils.isBlank(draftContent)) {
                    return null;
                }
                info.setContent("");
                info.setDraft(draftText.trim());
                info.setCreateAt(latestChatConversation.getLatestMessageDate().getTime());
                // The unread total covers every conversation in the list, not just the picked one.
                long unReadTotal = ConversationService.getInstance().getUnReadMessageCount(user, chatConversations);
                info.setUnReadTotal(unReadTotal);
                if (ChatType.group.equals(latestChatConversation.getChatType())) {
                    // createGroupContact returns null for a missing room or an unhandled room
                    // type, and that empties the whole summary.
                    friend = createGroupContact(latestChatConversation);
                    if (friend == null)
                        return null;
                    // The company id comes from the currently selected chat server, not from the
                    // conversation.
                    long currentCompanyId = ChatServerService.getInstance().getCurrentChatServerId();
                    ((AbstractGroupInfoAbstractIm) friend).setCompanyId(currentCompanyId);
                    friend.setImUserNameAtDomain(latestChatConversation.getTarget());
                    ((AbstractGroupInfoAbstractIm) friend).setGroupName(latestChatConversation.getTargetNickName());
                    ((AbstractGroupInfoAbstractIm) friend).setSomeOneAtMe(latestChatConversation.getSomeOneAtMe());
                } else if (ChatType.user.equals(latestChatConversation.getChatType())) {
                    // A one-to-one draft only needs the partner's address, so no contact lookup
                    // happens. Any other chat type leaves the contact null.
                    friend = new ContactImInfo();
                    friend.setImUserNameAtDomain(latestChatConversation.getTarget());
                }
                info.setConversationContact(friend);
                return info;
            }
            ChatType chatType = latestHistory.getChatType();
            if (ChatType.group.equals(chatType)) {
                String roomJid = latestHistory.getTarget();
                // A group whose room is not stored locally yields no summary.
                // getLastestMessageInfo tests the same condition up front and fetches rooms in
                // that case.
                ChatRoomEntity groupEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomJid);
                if (groupEntity == null) {
                    return null;
                }
            }
            if (ChatType.user.equals(latestHistory.getChatType())) {
                // For one-to-one chats, an embedded-app identity takes priority over a regular
                // contact. The contact list is only consulted when no embedded identity matches,
                // and a miss there ends in null.
                final AbstractBaseImInfo skinFriend = EmbedAppService.getInstance().getEmbedInfo(user, latestHistory.getTarget());
                friend = skinFriend;
                if (friend == null) {
                    final String imUser = latestHistory.getTarget();
                    friend = contactsService.getContactInfo(myUserName, imUser);
                    if (friend == null) {
                        return null;
                    }
                }
            }
            // oneSaid is the sender label placed before the preview. The checks run in order: the
            // assistant check beats "me", and "me" beats group sender names.
            if (AssistantUtils.isXiaohuiAssistant(latestHistory.getFrom(), latestHistory.getTo())) {
                oneSaid = appContext.getString(R.string.user_im_assistant);
            } else if (latestHistory.isSendFromMe()) {
                oneSaid = appContext.getString(R.string.user_im_me);
                if (ChatType.group.equals(latestHistory.getChatType())) {
                    friend = createGroupContact(latestChatConversation);
                    if (friend == null) {
                        return null;
                    }
                    friend.setImUserNameAtDomain(latestHistory.getTarget());
                    ((AbstractGroupInfoAbstractIm) friend).setSubjectId(latestHistory.getSubjectId());
                    ((AbstractGroupInfoAbstractIm) friend).setGroupName(latestHistory.getFromGroupName());
                    ((AbstractGroupInfoAbstractIm) friend).setCompanyId(ChatServerService.getInstance().getCurrentChatServerId());
                }
            } else if (ChatType.group.equals(latestHistory.getChatType())) {
                // Received group message. The sender's nickname is the label, and the contact
                // becomes the group, built the same way as in the sent-by-me case.
                oneSaid = latestHistory.getTargetNickName();
                String roomJid = latestHistory.getTarget();
                ChatRoomEntity roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomJid);
                // room type 2 is a user consultation group
                if (roomEntity != null && roomEntity.getRoomType() == 2) {
                    // For room type 2, a fixed label replaces the sender's nickname.
                    oneSaid = "客服";
                }
                friend = createGroupContact(latestChatConversation);
                if (friend == null) {
                    return null;
                }
                friend.setImUserNameAtDomain(latestHistory.getTarget());
                ((AbstractGroupInfoAbstractIm) friend).setSubjectId(latestHistory.getSubjectId());
                ((AbstractGroupInfoAbstractIm) friend).setGroupName(latestHistory.getFromGroupName());
                ((AbstractGroupInfoAbstractIm) friend).setCompanyId(ChatServerService.getInstance().getCurrentChatServerId());
            } else if (ChatType.user.equals(latestHistory.getChatType())) {
                // Received one-to-one message. The label is the nickname of whichever kind of
                // contact was found above; any other contact kind leaves it empty.
                if (friend instanceof ContactImInfo) {
                    oneSaid = ((ContactImInfo) friend).getNickName();
                } else if (friend instanceof EmbedInfoAbstractIm) {
                    oneSaid = ((EmbedInfoAbstractIm) friend).getNickName();
                }
            }
            // A group chat whose latest message matched the assistant check never gets a contact
            // set, so it ends here with null.
            if(friend == null) {
                return null;
            }
            // Parses the stored row back into a message object to reach its direction, group flags
            // and content. The content may be null, and the final else branch below shows that
            // case as an unsupported type.
            AbstractIMMessage tmpMessage = XMPPMessageParser.transform(latestHistory);
            AbstractIMMessageContent content = tmpMessage.getContent();
            // An anonymous group sender is shown as the anonymity label followed by the anonymous
            // name, or the label alone when that name is null.
            if (tmpMessage instanceof GroupChatMessage && tmpMessage.getDirect() == IMMessageDirect.receive) {
                GroupChatMessage groupMessage = (GroupChatMessage) tmpMessage;
                if (groupMessage.isAnomymityEnable()) {
                    String name = groupMessage.getAnonymityNickName();
                    oneSaid = getString(R.string.user_im_anonymity)
                            + (name == null ? "" : name);
                }
            }
            //获取@我艾特人名
            if (tmpMessage instanceof GroupChatMessage && tmpMessage.getDirect() == IMMessageDirect.receive && tmpMessage.getMultiChatType() >= 0) {
                // When a received group message has a multi-chat type of 0 or more, the label is
                // replaced by the nickname stored for the target user within this group. If such a
                // contact exists, this also overrides the anonymity label set above.
                String imUser = ((GroupChatMessage) tmpMessage).getTargetUserAtDomain();
                String groupJID = tmpMessage.getUserAtDomain();
                IMContact contact = IMChatDataDao.getInstance().getContact(groupJID, imUser);
                if (contact != null) {
                    oneSaid = contact.getNickName();
                }
            }
            if (IMMessageStatus.withdrawed.equals(latestHistory.getImMessageStatus())) {
                if (latestHistory.isSendFromMe()) {
                    info.setContent(getString(R.string.user_im_withdraw_msg_tip));
                } else  {
                    info.setContent(latestHistory.getWithdrawTip());
                }
            } else if (content != null) {
                // The someone-at-me flag is copied only when text content is shown for a group
                // contact.
                if (content instanceof IMTextContent && friend instanceof AbstractGroupInfoAbstractIm) {
                    ((AbstractGroupInfoAbstractIm) friend).setSomeOneAtMe(latestChatConversation.getSomeOneAtMe());
                }
                // Each content type formats its own preview from the label and the row, so it
                // decides how the sender name appears.
                String infoText = content.getInfoText(oneSaid, latestHistory);
                info.setContent(infoText);
            } else {
                // With no content, the preview reads as the unsupported-type text. When a label
                // exists, it is prefixed by the label and the user_im_says text.
                if (TextUtils.isEmpty(oneSaid)) {
                    info.setContent(getString(R.string.user_im_chat_unsupport_message_type));
                } else {
                    info.setContent(oneSaid
                            + appContext.getString(R.string.user_im_says)
                            + getString(R.string.user_im_chat_unsupport_message_type));
                }
            }
            // A trimmed draft is attached alongside the latest message only when non-blank.
            // Conversations without history were handled by the draft-only branch above.
            if (StringUtils.isNotBlank(draftText)) {
                info.setDraft(draftText.trim());
            }
            // Here the time comes from the history row's creation time, unlike the draft-only
            // branch.
            info.setCreateAt(latestHistory.getCreateTime().getTime());
            long unReadTotal = ConversationService.getInstance().getUnReadMessageCount(user, chatConversations);
            info.setUnReadTotal(unReadTotal);
            info.setConversationContact(friend);
            Log.d("--->", "getLatestMessageInfo=" + (System.currentTimeMillis() - startTime));
        }
        return info;
    }

    /**
     * Maps the conversation's room type to a group contact class. Consultation rooms get the room
     * entity passed in; plain group rooms are created empty and filled in by the caller. It
     * returns null when the room is not stored or its type is not handled, and every caller turns
     * that into a null summary.
     */
    @Nullable
    private AbstractBaseImInfo createGroupContact(ChatConversation lastChatConversation) {
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(lastChatConversation.getTarget());
        if (chatRoomEntity == null) {
            return null;
        }
        AbstractBaseImInfo contact;
        // room types 0, 1, 4 and 5 are plain group rooms, 3 a consulter service room, 2 a user consultation group
        if (chatRoomEntity.getRoomType() == 0
                || chatRoomEntity.getRoomType() == 1
                || chatRoomEntity.getRoomType() == 5
                || chatRoomEntity.getRoomType() == 4) {
             contact = new GroupInfoAbstractIm();
        }else if (chatRoomEntity.getRoomType() == 3) {
            contact = new ConsulterServiceGroupInfoAbstractIm(chatRoomEntity);
        }else if (chatRoomEntity.getRoomType() == 2) {
            contact = new UserConsultGroupInfoAbstractIm(chatRoomEntity);
        }else {
            return null;
        }
        return contact;
    }

    /**
     * Resolves string resources through the application object, so it works without an activity.
     */
    public String getString(int resource) {
        return XiaohuiApp.getApp().getString(resource);
    }

    /**
     * Synchronous variant built from local data only. It does no network fetch, no badge update
     * and no merge with the associated-account entry.
     */
    @Nullable
    public Info getCachedLatestMessageInfo() {
        List<ChatConversation> chatConversations = loadConversations();
        User user = UserService.getInstance().getCurrentUser();
        return buildLatestMessageInfo(user, chatConversations);
    }

    /**
     * Counts unread messages over all of the current user's conversations on that user's chat
     * server.
     */
    public long getUnReadCount() {
        List<ChatConversation> chatConversations = loadConversations();
        User user = UserService.getInstance().getCurrentUser();
        return ConversationService.getInstance().getUnReadMessageCount(user, chatConversations);
    }

    /**
     * Chooses which of two summaries to show and gives the chosen one the sum of both unread
     * totals. With both present, a non-blank draft on the chat summary keeps it. Otherwise the
     * side with unread messages wins when only one side has any, and failing that the newer time
     * wins, with ties going to the chat summary. Example: chat at 1000 with 2 unread and associate
     * at 900 with 5 unread both have unread, so time decides and the chat summary returns with
     * total 7. With one side null, the other returns with its own total.
     */
    @Nullable
    public Info getMergedLatestChatInfo(Info latestMessageInfo, Info info) {
        if (latestMessageInfo != null && info != null) {
            long totalUnReadCount = latestMessageInfo.getUnReadTotal() + info.getUnReadTotal();
            final Long messageCreateAt = latestMessageInfo.getCreateAt();
            Long associateInfoCreatedAt = info.getCreateAt();
            if (StringUtils.isNotBlank(latestMessageInfo.getDraftContent())) {
                latestMessageInfo.setUnReadTotal(totalUnReadCount);
                return latestMessageInfo;
            }
            // With both times known, unread state decides first and time only breaks the tie.
            if (messageCreateAt != null && associateInfoCreatedAt != null) {
                if (latestMessageInfo.getUnReadTotal() > 0 && info.getUnReadTotal() <= 0) {
                    latestMessageInfo.setUnReadTotal(totalUnReadCount);
                    return latestMessageInfo;
                } else if (latestMessageInfo.getUnReadTotal() <= 0 && info.getUnReadTotal() > 0) {
                    info.setUnReadTotal(totalUnReadCount);
                    return info;
                } else if (messageCreateAt >= associateInfoCreatedAt) {
                    latestMessageInfo.setUnReadTotal(totalUnReadCount);
                    return  latestMessageInfo;
                }else {
                    info.setUnReadTotal(totalUnReadCount);
                    return info;
                }
            } else if (messageCreateAt != null) {
                // When only one side has a time, that side wins. When neither has one, null is
                // returned even though both objects exist.
                latestMessageInfo.setUnReadTotal(totalUnReadCount);
                return latestMessageInfo;
            } else if (associateInfoCreatedAt != null) {
                info.setUnReadTotal(totalUnReadCount);
                return info;
            }else {
                return null;
            }
        } else if (latestMessageInfo != null) {
            return latestMessageInfo;
        } else {
            return info;
        }
    }

    /**
     * Builds the type -3 entry for the most recently updated associated account. It carries that
     * account's update time, the unread count AccountAssociationService holds in its cache, and a
     * formatted one-line text. Returns null when no associated account is recorded.
     */
    @Nullable
    private Info buildAssociateInfo() {
        AssociateAccount associateAccount = LatestAssociatedAccountConversation.getInstance().getLatest();
        if (associateAccount == null) {
            return null;
        }
        Info associateInfo = new Info();
        associateInfo.setCreateAt(associateAccount.getUpdateTime().getTime());
        // -3 marks an associated account entry
        associateInfo.setType(-3);
        associateInfo.setUnReadTotal(AccountAssociationService.getInstance().getAssociateUnReadCountFromCache());
        associateInfo.setContent(convertAssociateToInfo(associateAccount));
        return associateInfo;
    }

    /**
     * Formats the entry text from the company name. A count of 0 or less picks the no-message
     * string; any higher count picks the has-message string, which also receives the count.
     * Example: a count of 4 formats the has-message text with the name and 4.
     */
    private String convertAssociateToInfo(AssociateAccount associateAccount) {
        long latestUnReadCount = associateAccount.getUnReadMsgCount();
        final String companyName = associateAccount.getCompanyName();
        if (latestUnReadCount <= 0L) {
            return XiaohuiApp.getApp().getString(R.string.associate_account_conversation_no_message, companyName);
        }
        return XiaohuiApp.getApp().getString(R.string.associate_account_conversation_has_message, companyName, latestUnReadCount);
    }

    /**
     * Synchronous combined summary from local data. It uses the same merge as the asynchronous
     * path, but without fetches or badge updates.
     */
    public Info getCacheImInfo() {
        return getMergedLatestChatInfo(getCachedLatestMessageInfo(),buildAssociateInfo());
    }

    /**
     * Delegates to SmackClient.logoutAll.
     */
    public void logoutAll() {
        SmackClient.logoutAll();
    }

    /**
     * A null client is only logged, so callers can pass the result of getSmackClientOrNull
     * directly.
     */
    public void logout(SmackClient smackClient) {
        if (smackClient != null) {
            smackClient.logout();
        } else {
            Log.e(logTag, "try to logout smackClient while it is null");
        }
    }

    /**
     * Builds or reuses the client for the current account and logs in. This runs inside
     * XiaohuiException.tryCatch, whose lambda may throw checked exceptions, so this method
     * declares none even though getSmackClient throws for a logged-out user.
     */
    public void tryLogin() {
        XiaohuiException.tryCatch(() -> {
            SmackClient smackClient = getSmackClient();
            LogUtils.v(logTag, "user " + UserService.getInstance().getCurrentUser().getImUser() + " try to login");
            smackClient.login();
        });
    }

    /**
     * Requires a logged-in user with an IM name, otherwise it throws. Host and port come from the
     * current chat server. A new XMPPAccount replaces the cached field on every call, and
     * SmackClient.getInstance is asked for a client for that account.
     */
    public SmackClient getSmackClient() throws XiaohuiException {
        User user = UserService.getInstance().getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getImUser())) {
            throw new XiaohuiException("user may has been logout");
        }
        String userName = user.getImUser();
        String pwd = user.getImPwd();
        String robotAccount = user.getImRobotNameAtDomain();
        ChatServerInfo chatServerInfo = ChatServerService.getInstance().getCurrentChatServer();
        String host = chatServerInfo.getOpenfireXmppHost();
        int port = chatServerInfo.getOpenfireXmppPort();
        // Example: when the current server has an empty host, or port 0, both host and port are
        // read again from the server matching the user's own chat server id.
        if (TextUtils.isEmpty(host) || port == 0) {
            chatServerInfo = ChatServerService.getInstance().getChatServer(user.getChatServerId());
            host = chatServerInfo.getOpenfireXmppHost();
            port = chatServerInfo.getOpenfireXmppPort();
        }
        xmppAccount = new XMPPAccount(host, port, userName, pwd,
                user.getImDomain(), "xiaohui", user.getTrueName(),user.getChatServerId(),robotAccount);
        SmackClient smackClient = SmackClient.getInstance(xmppAccount);
        return smackClient;
    }

    /**
     * Turns the logged-out exception into a logged error and a null return, so callers must
     * null-check the result.
     */
    @Nullable
    public SmackClient getSmackClientOrNull() {
        SmackClient smackClient = null;
        try {
            smackClient = getSmackClient();
        } catch (XiaohuiException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return smackClient;
    }

    /**
     * Deletes the conversation with target, scoped to the current IM user and the current user's
     * chat server id.
     */
    public void deleteSingleConversation(String target) {
        chatDataDao.deleteConversationByTarget(myImUserName(),target, userService.getCurrentUser().getChatServerId());
    }

    /**
     * Removes stored history between the current IM user and target. Unlike
     * deleteSingleConversation, no chat server id is passed.
     */
    public void deleteHistory(String target) {
        chatDataDao.deleteHistory(myImUserName(), target);
    }

    /**
     * The parameter myImUserName is a separate value from the myImUserName() method: the method
     * supplies the owner, and the parameter is the DAO's second argument. Rows of type text
     * matching the keyword become messages in the order the DAO returns them. An empty result
     * gives an empty list.
     */
    public List<AbstractIMMessage> getMessagesByKeyWord(String keyWord, String myImUserName) {
        List<AbstractIMMessage> result = new ArrayList<>();
        String ownerJID = myImUserName();
        List<ChatHistory> historys = chatDataDao.getChatHistoriesByKeyWord(ownerJID,myImUserName, keyWord, "text", null);
        for (int index = 0;index < historys.size();index++) {
            ChatHistory chatHistory = historys.get(index);
            AbstractIMMessage message = XMPPMessageParser.transform(chatHistory);
            result.add(message);
        }
        return result;
    }

    /**
     * Runs the same text keyword query as getMessagesByKeyWord, with keyWord passed through as the
     * search term.
     */
    public List<AbstractIMMessage> getMessagesById(String keyWord, String myImUserName) {
        List<AbstractIMMessage> result = new ArrayList<>();
        String ownerJID = myImUserName();
        List<ChatHistory> historys = chatDataDao.getChatHistoriesByKeyWord(ownerJID, myImUserName, keyWord, "text", null);
        for (int index = 0; index < historys.size(); index++) {
            ChatHistory chatHistory = historys.get(index);
            AbstractIMMessage message = XMPPMessageParser.transform(chatHistory);
            result.add(message);
        }
        return result;
    }

    /**
     * Loads chatlet history for the same owner and second-argument pair, then converts every row
     * in DAO order.
     */
    public List<AbstractIMMessage> getChatLetMessage(String myImUserName) {
        List<AbstractIMMessage> result = new ArrayList<>();
        String ownerJID = myImUserName();
        List<ChatHistory> historys = chatDataDao.getChatLetHistory(ownerJID, myImUserName);
        for (int index = 0; index < historys.size(); index++) {
            ChatHistory chatHistory = historys.get(index);
            AbstractIMMessage message = XMPPMessageParser.transform(chatHistory);
            result.add(message);
        }
        return result;
    }

    /**
     * Same conversion as the keyword search, but with card as the row type.
     */
    public List<AbstractIMMessage> getLinkMessagesByKeyWord(String keyWord, String myImUserName) {
        List<AbstractIMMessage> result = new ArrayList<>();
        String ownerJID = myImUserName();
        List<ChatHistory> historys = chatDataDao.getChatHistoriesByKeyWord(ownerJID, myImUserName, keyWord, "card", null);
        for (int index = 0; index < historys.size(); index++) {
            ChatHistory chatHistory = historys.get(index);
            AbstractIMMessage message = XMPPMessageParser.transform(chatHistory);
            result.add(message);
        }
        return result;
    }

    /**
     * Marks the row with this stanza id as failed for the given account. When the DAO finds the
     * row, the updated row is broadcast with resource id 0; when no row matches, nothing is
     * broadcast.
     */
    public void saveAndBroadcastFailed(String stanzaId, XMPPAccount account) {
        ChatHistory chatHistory = chatDataDao.sendFailed(account, stanzaId);
        if (chatHistory != null) {
            AbstractIMMessage message = XMPPMessageParser.transform(chatHistory);
            sendingFinishedBroadcast(message, 0);
        }
    }

    /**
     * Notifies receivers of ACTION_SEND_FINISHED with the message and an int resource id. The
     * save-and-broadcast methods pass 0, while sendMessageFailed passes its failure text id.
     */
    public void sendingFinishedBroadcast(AbstractIMMessage message, int resourceId) {
        Intent intent = new Intent(AbstractChatActivity.ACTION_SEND_FINISHED);
        intent.putExtra(AbstractChatActivity.EXTRA_MESSAGE, message);
        intent.putExtra(AbstractChatActivity.EXTRA_RES_ID, resourceId);
        XiaohuiApp.getApp().sendBroadcast(intent);
    }

    /**
     * Success counterpart of saveAndBroadcastFailed. It locates the row by stanza id and
     * broadcasts only when the DAO returns the updated row.
     */
    public void saveAndBroadcastSuccess(String stanzaId, XMPPAccount account) {
        ChatHistory chatHistory = chatDataDao.sendSucceed(account, stanzaId);
        if (chatHistory != null) {
            AbstractIMMessage message = XMPPMessageParser.transform(chatHistory);
            sendingFinishedBroadcast(message, 0);
        }
    }

    /**
     * Marks the in-memory message and then the stored row as failed, so both agree before the
     * broadcast and the listener call see the message.
     */
    public void sendMessageFailed(int sendFailedRes, AbstractIMMessageService.MessageResultListener listener,
                                         AbstractIMMessage result, ChatHistory chatHistory) {
        result.setStatus(IMMessageStatus.send_fail);
        chatDataDao.updateStatus(chatHistory, IMMessageStatus.send_fail);
        sendingFinishedBroadcast(result, sendFailedRes);
        listener.callback(sendFailedRes, result);
    }

    /**
     * Resends a message as a new copy. The clone gets status created and the current server time,
     * and keeps its message id unless that is empty, in which case the new stanza id is used. It
     * is saved as a new row and returned right away, with results arriving through the listeners
     * in resendMessage. Returns null when cloning fails or no history row can be built.
     */
    @Nullable
    public  AbstractIMMessage newMessageAndReSend(@NonNull final AbstractIMMessage message) {
        try {
            // Read from the original before cloning, for the success-callback check in
            // resendMessage.
            final boolean originMessageIsSendFromSelf = message.isSentFromSelf();
            final AbstractIMMessage reSendMessage = message.clone();
            final String stanzaId = StanzaIdUtil.newStanzaId();
            final long currentTime = SystemTimeService.getInstance().getAppccSystemTime();
            if (TextUtils.isEmpty(reSendMessage.getMessageId())) {
                reSendMessage.setMessageId(stanzaId);
            }
            reSendMessage.setStatus(IMMessageStatus.created);
            reSendMessage.setCreateTime(currentTime);
            final ChatHistory chatHistory = createSendHistory(reSendMessage);
            if (chatHistory == null) {
                return null;
            }
            reSendMessage.setHistoryId(chatHistory.getId());
            XiaohuiException.tryCatch(() -> resendMessage(chatHistory, reSendMessage, message, originMessageIsSendFromSelf));
            return reSendMessage;
        } catch (CloneNotSupportedException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Hands the saved row and the clone to ReSendProcessor together with two listeners. In the
     * first, status 0 means success; it then requests the original's success callback URL, if one
     * is set, when the original is my own one-to-one message and the clone holds forwarded URL
     * content. The second listener routes failures to onSendFailed.
     */
    private void resendMessage(final ChatHistory chatHistory,
                               AbstractIMMessage reSendMessage, final AbstractIMMessage originMessage,
                               final boolean originMessageIsSentFromSelf) throws Exception {
        // Throws when the user has logged out; newMessageAndReSend runs this inside
        // XiaohuiException.tryCatch.
        final SmackClient smackClient = getSmackClient();
        ReSendProcessor.getInstance().reSendMessage(smackClient, chatHistory, reSendMessage, new AbstractNormalXMPPMessageListener() {
            @Override
            public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                if (status == 0) {
                    LogUtils.v(logTag, "re-send chat message success:" +failedMessage);
                    final AbstractIMMessageContent currentMessageContent = reSendMessage.getContent();
                    if (originMessage instanceof CoupleChatMessage && currentMessageContent instanceof ImForwardUrlContent && originMessageIsSentFromSelf) {
                        String sendCallbackUrl = ((CoupleChatMessage) originMessage).getSucCallbackUrl();
                        if (StringUtils.isNotBlank(sendCallbackUrl)) {
                            CustomUrlCallbackUtil.requestSuccess(sendCallbackUrl);
                        }
                    }
                } else {
                    Log.e(logTag, "re-send chat message failed again:" +failedMessage);
                }
            }
        },(status,message) -> onSendFailed(reSendMessage, chatHistory, status, message));
    }

    /**
     * Routes resend failures into sendMessageFailed with a listener that ignores the result. The
     * status update and broadcast still happen, but no caller is told.
     */
    private void onSendFailed(AbstractIMMessage reSendMessage, ChatHistory chatHistory, int status, String message) {
        sendMessageFailed(status, IgnoredResendResultListener.INSTANCE, reSendMessage, chatHistory);
    }

    /** The no-op result listener's body, shared through its INSTANCE. */
    static void ignoreResendResult(int status, AbstractIMMessage message) {
        Nil.doNothing(status, message);
    }

    /**
     * Converts the message into a history row and saves it. It writes the saved id back to the
     * message and, for downloadable or sticker content, the row's id to the content too. Returns
     * null when the message cannot be converted.
     */
    @Nullable
    public ChatHistory createSendHistory(AbstractIMMessage message) {
        ChatHistory chatHistory = XMPPMessageParser.transform(message);
        if (chatHistory != null) {
            ChatHistory savedHistory = chatDataDao.saveAndUpdateConversation(chatHistory, false);
            message.setHistoryId(savedHistory.getId());
            AbstractIMMessageContent messageContent = message.getContent();
            if (messageContent instanceof AbstractDownloadableContent) {
                ((AbstractDownloadableContent) messageContent).setChatHistoryId(chatHistory.getId());
            } else if (messageContent instanceof IMComplexChatletSticker) {
                ((IMComplexChatletSticker) messageContent).setChatHistoryId(chatHistory.getId());
            }
            return savedHistory;
        }
        return null;
    }

    public List<AbstractIMMessage> getFileMessagesList(String myImUserName, String keyWord, String fileType) {
        List<AbstractIMMessage> returnList = new ArrayList<>();
        String ownerJID = myImUserName();
        List<ChatHistory> historyList = chatDataDao.getChatHistoriesByKeyWord(ownerJID,myImUserName, "", "file", fileType);
            for (int index = 0;index < historyList.size();index++) {
            ChatHistory history = historyList.get(index);
            AbstractIMMessage abstractIMMessage = XMPPMessageParser.transform(history);
            if (abstractIMMessage.getContent() instanceof SIMFileContent) {
                returnList.add(abstractIMMessage);
            }
        }
        return returnList;
    }

    public List<AbstractIMMessage> getConMessagesList(String myImUserName, String keyWord, String conType) {
        List<AbstractIMMessage> returnList = new ArrayList<>();
        String ownerJID = myImUserName();
        List<ChatHistory> historyList = chatDataDao.getChatHistoriesByKeyWord(ownerJID, myImUserName, "", "url", conType);
        for (int index = 0; index < historyList.size(); index++) {
            ChatHistory history = historyList.get(index);
            AbstractIMMessage abstractIMMessage = XMPPMessageParser.transform(history);
            if (abstractIMMessage.getContent() instanceof SIMFileContent) {
                returnList.add(abstractIMMessage);
            }
        }
        return returnList;
    }

    /**
     * Forwards a chatlet-type message. request-data is dropped from the extension JSON, and the
     * multi-chat and inline flags in messageExtra are copied in. A new row cloned from the old one
     * is saved under a fresh stanza id, and the message built from that row is returned before the
     * send result is known.
     */
    public AbstractIMMessage forwardChatletMessage(ChatHistory oldHistroy, ChatType originChatType, String originToUser, Long originRoomId, final String forwardTo,
                                        JSONObject extendJSON, Long msgCreateTime, Map<String, Serializable> messageExtra, final AbstractIMMessageService.MessageResultListener listener) {
        final String stanzaId = StanzaIdUtil.newStanzaId();
        // JSONObject.remove does nothing when the key is absent.
        extendJSON.remove("request-data");
        if (messageExtra != null) {
            if (messageExtra.containsKey("isMultiChat")) {
                try {
                    extendJSON.put("isMultiChat", messageExtra.get("isMultiChat"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (messageExtra.containsKey("is_inline")) {
                try {
                    extendJSON.put("is_inline", messageExtra.get("is_inline"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        final String extendData = extendJSON.toString();
        User currentUser = UserService.getInstance().getCurrentUser();
        String oldBody = oldHistroy.getBody();
        // The saved row gets an empty message field, while the send itself reuses the original
        // body unchanged.
        ChatHistory that = cloneForwardHistory(oldHistroy, currentUser, "", extendData, stanzaId, originToUser, originRoomId, msgCreateTime, forwardTo, originChatType, messageExtra);
        final AbstractIMMessage result = XMPPMessageParser.transform(that);
        XiaohuiException.tryCatch(() -> dispatchChatletMessage(originChatType, forwardTo, listener, result, that, stanzaId, oldBody, extendData, originToUser, originRoomId));
        return result;
    }

    /**
     * Sends the forwarded chatlet. For a group, the quit check runs first, and a quit group marks
     * the message failed with the group's state text instead of sending. A non-zero send status is
     * only logged; the listener hears about success only. The origin user and room id go along
     * with group sends only.
     */
    private void dispatchChatletMessage(ChatType chatType, String forwardTo, AbstractIMMessageService.MessageResultListener listener,
                                        AbstractIMMessage message, ChatHistory that, String stanzaId, String oldBody, String extendData,
                                        String originToUser, Long originRoomId) throws Exception {
        final SmackClient smackClient = getSmackClient();
        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(forwardTo)) {
                sendMessageFailed(GroupChatService.getInstance().getStateStrId(forwardTo), listener, message, that);
            } else {
                smackClient.sendGroupMessage(stanzaId, oldBody, extendData, forwardTo, originToUser, originRoomId, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                        if (status == 0) {
                            CommonMessageService.this.sendMessageSuccess(listener, message);
                        } else {
                            Log.w(logTag, "send message failed:" +status);
                        }
                    }
                });
            }
        } else {
            smackClient.sendCoupleMessage(stanzaId, oldBody, extendData, forwardTo, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                    if (status == 0) {
                        CommonMessageService.this.sendMessageSuccess(listener, message);
                    } else {
                        Log.w(logTag, "send message failed:" +status);
                    }
                }
            });
        }
    }

    /**
     * Same flow as forwardChatletMessage, except the extension JSON is used as given. There is no
     * request-data removal and no copying of messageExtra flags into it, though messageExtra still
     * sets the row's multi-chat value.
     */
    public AbstractIMMessage forwardStickerMessage(ChatHistory oldHistroy, ChatType originChatType,
                                                   String originToUser, Long originRoomId, final String forwardTo,
                                                   JSONObject extendJSON, Long msgCreateTime, Map<String, Serializable> messageExtra,
                                                   final AbstractIMMessageService.MessageResultListener listener) {
        final String stanzaId = StanzaIdUtil.newStanzaId();
        final String extendData = extendJSON.toString();
        User currentUser = UserService.getInstance().getCurrentUser();
        String oldBody = oldHistroy.getBody();
        ChatHistory that = cloneForwardHistory(oldHistroy, currentUser, "", extendData, stanzaId, originToUser, originRoomId, msgCreateTime, forwardTo, originChatType, messageExtra);
        final AbstractIMMessage result = XMPPMessageParser.transform(that);
        XiaohuiException.tryCatch(() -> dispatchStickerMessage(originChatType, forwardTo, listener, result, that, stanzaId, oldBody, extendData, originToUser, originRoomId));
        return result;

    }

    /**
     * Same quit check and send handling as dispatchChatletMessage, with the sticker's body and
     * extension data.
     */
    private void dispatchStickerMessage(ChatType chatType, String forwardTo,
                                        AbstractIMMessageService.MessageResultListener listener, AbstractIMMessage message,
                                        ChatHistory that, String stanzaId, String oldBody,
                                        String extendData, String originToUser, Long originRoomId) throws Exception {
        final SmackClient smackClient = getSmackClient();
        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(forwardTo)) {
                sendMessageFailed(GroupChatService.getInstance().getStateStrId(forwardTo), listener, message, that);
            } else {
                smackClient.sendGroupMessage(stanzaId, oldBody, extendData, forwardTo, originToUser, originRoomId, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                        if (status == 0) {
                            CommonMessageService.this.sendMessageSuccess(listener, message);
                        } else {
                            Log.w(logTag, "send message failed:" +status);
                        }
                    }
                });
            }
        } else {
            smackClient.sendCoupleMessage(stanzaId, oldBody, extendData, forwardTo, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                    if (status == 0) {
                        CommonMessageService.this.sendMessageSuccess(listener, message);
                    } else {
                        Log.w(logTag, "send message failed:" +status);
                    }
                }
            });
        }
    }

    /**
     * Forwards a stored message to forwardTo, returning null when the row has no extension data.
     * Otherwise it builds fresh extension data stamped with the current server time, strips the
     * anonymity fields and the at and quote lists from the data object, and routes by type.
     */
    public AbstractIMMessage forwardMessage(String forwardTo, ChatHistory message, ChatType fromRoomChat, String fromUserAtDomain, Long fromRoomId, Map<String, Serializable> messageExtra, final AbstractIMMessageService.MessageResultListener listener) {
        if (message.getExtendData() == null) {
            return null;
        }
        Long messageTime = SystemTimeService.getInstance().getAppccSystemTime();
        JSONObject extendJSON = BaseExtendDataParser.newMessageExtras(messageTime, message.getExtendData());
        String type = extendJSON.optString("type");
        String dataType = extendJSON.optString("data-type");
        extendJSON.remove("anonymity");
        extendJSON.remove("anonymity_name");
        extendJSON.remove("anonymity_avatar");
        try {
            // org.json's getJSONObject throws when data is missing or not an object. The catch
            // therefore covers messages without a data object, and the null test never sees null.
            if(extendJSON.getJSONObject("data") != null) {
                JSONObject data = extendJSON.getJSONObject("data");
                data.remove("at_all");
                data.remove("at_list");
                data.remove("quote_list");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String systemChatServerIdStr = String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());
        // Chatlet routing: type or data-type starts with "Chatlet" with a capital C, or equals
        // "chatlet/third-party". Example: a data-type of "Chatlet/x" goes to
        // forwardChatletMessage, while "image/png" goes to forwardExtendedMessage with the current
        // chat server id as its origin id.
        if ( (!TextUtils.isEmpty(type) && type.startsWith("Chatlet"))
                || (!TextUtils.isEmpty(dataType) && dataType.startsWith("Chatlet"))
                || Objects.equals(type, "chatlet/third-party")
                || Objects.equals(dataType, "chatlet/third-party")) {
            return forwardChatletMessage(message, fromRoomChat, fromUserAtDomain, fromRoomId, forwardTo, extendJSON, messageTime, messageExtra, listener);
        } else {
            return forwardExtendedMessage(message, fromRoomChat, systemChatServerIdStr, fromUserAtDomain, fromRoomId, forwardTo, extendJSON, messageTime, messageExtra, listener);
        }
    }

    /**
     * Sticker forward. It does the same null check and at/quote stripping as forwardMessage, but
     * keeps the anonymity fields and does no type routing.
     */
    public AbstractIMMessage forwardStickerMessage(String forwardTo, ChatHistory message, ChatType fromRoomChat,
                                                   String fromUserAtDomain, Long fromRoomId, Map<String, Serializable> messageExtra,
                                                   final AbstractIMMessageService.MessageResultListener listener) {
        if (message.getExtendData() == null) {
            return null;
        }
        Long messageTime = SystemTimeService.getInstance().getAppccSystemTime();
        JSONObject extendJSON = BaseExtendDataParser.newMessageExtras(messageTime, message.getExtendData());
        try {
            if(extendJSON.getJSONObject("data") != null) {
                JSONObject data = extendJSON.getJSONObject("data");
                data.remove("at_all");
                data.remove("at_list");
                data.remove("quote_list");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return forwardStickerMessage(message, fromRoomChat, fromUserAtDomain, fromRoomId, forwardTo, extendJSON, messageTime, messageExtra,listener);
    }


    /**
     * Rebuilds typed content from the forwarded extension data, creates a group or one-to-one
     * message sent by the current user, saves it and dispatches it. The message is returned before
     * the send result is known. Content is chosen by the prefix of type or data-type, in the order
     * image, video, file, then link (data-type only); anything else becomes text. A matching type
     * without a data object leaves the content null.
     */
    private AbstractIMMessage forwardExtendedMessage(ChatHistory oldChatHistory, final ChatType chatType, String
            originLocalId, final String fromUser, final Long roomId, final String toUser,
                                          JSONObject extendJSON, Long msgCreateTime, Map<String, Serializable> messageExtra,
                                          final AbstractIMMessageService.MessageResultListener listener) {
        if (messageExtra != null) {
            if (messageExtra.containsKey("isMultiChat")) {
                try {
                    extendJSON.put("isMultiChat", messageExtra.get("isMultiChat"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (messageExtra.containsKey("is_inline")) {
                try {
                    extendJSON.put("is_inline", messageExtra.get("is_inline"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The forward gets its own stanza id, and the rows and sends below are matched by that id.
        final String stanzaId = StanzaIdUtil.newStanzaId();
        final String extendData = extendJSON.toString();
        User currentUser = UserService.getInstance().getCurrentUser();
        String currentUserName = currentUser.getUserAtDomain();
        String currentUserFullName = currentUser.getXiaohuiHao();
        JSONObject data = extendJSON.optJSONObject("data");
        String type = extendJSON.optString("type");
        String dataType = extendJSON.optString("data-type");
        boolean official = extendJSON.optBoolean("offical");
        // optBoolean yields false for a numeric 1, so the int check covers both encodings.
        // Example: "offical": 1 gives false, then 1 == 1, so true; "offical": true is true at
        // once; an absent key gives false.
        boolean isOfficial = official ? true : extendJSON.optInt("offical") == 1;
        String body = oldChatHistory.getBody();
        AbstractIMMessageContent messageContent = null;

        if (type.startsWith("image") || dataType.startsWith("image")) {
            if (data != null) {
                String originalUrl = data.optString("thumb_url");
                String thumbUrl = data.optString("original_url");
                String appropriateUrl = data.optString("appropriate_url");
                long originalSize = data.optLong("original_size");
                try {
                    // The resolved boolean is written back into data, so the new content carries a
                    // single encoding of the flag.
                    data.put("offical", isOfficial);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                messageContent = new IMImageContent(thumbUrl, originalUrl, appropriateUrl, originalSize, oldChatHistory.getLocalImagePath(), oldChatHistory.getLocalThumbImagePath(), null, isOfficial, data);
            }
        } else if ((!TextUtils.isEmpty(type) && type.startsWith("video")) || (!TextUtils.isEmpty(dataType) && dataType.startsWith("video"))) {
            if (data != null) {
                int photoWidth = data.optInt("width");
                int photoHeight = data.optInt("height");
                String localPhotoName = data.optString("photo_name");
                long photoSize = data.optLong("photo_size");
                String localImagePath = oldChatHistory.getLocalImagePath();
                String remoteImagePath = data.optString("photo_url");

                String videoName = data.optString("video_name");
                long videoSize = data.optLong("video_size");
                String localVideoPath = oldChatHistory.getLocalFilePath();
                String remoteVideoPath = data.optString("video_url");

                messageContent = new IMVideoContent(photoWidth, photoHeight, localPhotoName, photoSize, localImagePath, remoteImagePath
                        , videoName, videoSize, localVideoPath, remoteVideoPath, null, data);
            }
        } else if (type.startsWith("file") || dataType.startsWith("file")) {
            if (data != null) {
                String url = data.optString("file_url");
                String name = data.optString("file_name");
                String localPath = oldChatHistory.getLocalFilePath();
                // The file size is read as an int and widened to long for the content; a missing
                // size reads as 0.
                Integer size = data.optInt("file_size");
                try {
                    data.put("offical", isOfficial);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                messageContent = new SIMFileContent(name, localPath, (long) size.intValue(), url, null, isOfficial, data);
            }
        } else if (dataType.startsWith("link")) {
            if (data != null) {
                String title = data.optString("title");
                String desc = data.optString("desc");
                String imageUrl = data.optString("imageUrl");
                String url = data.optString("url");
                messageContent = new ImForwardUrlContent(oldChatHistory.getBody(), data, url, title, desc, imageUrl);
            }
        } else {
            MessageType messageType = MessageType.normal;
            // Text fallback keeps the original body and passes data-type, or type when data-type
            // is blank, as the last argument.
            messageContent = new IMTextContent(oldChatHistory.getBody(), messageType, data, StringUtils.isNotBlank(dataType) ? dataType : type);
        }
        AbstractIMMessage result = null;
        // Group messages also carry the origin user, room id and messageExtra; one-to-one messages
        // take neither the origin user nor the room id. Both time arguments receive the same
        // forward time.
        if (ChatType.group.equals(chatType)) {
            result = new GroupChatMessage(messageContent, originLocalId, fromUser, roomId, stanzaId, currentUserName, toUser, "", msgCreateTime, msgCreateTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), currentUserFullName, null, messageExtra);
        } else {
            result = new CoupleChatMessage(messageContent, originLocalId, stanzaId,
                    currentUserName, toUser, "", msgCreateTime, msgCreateTime, IMMessageStatus.created, IMMessageDirect.send, currentUser.getAvatarURL(), currentUserFullName, null);
        }
        // Saved before dispatch, so the quit-group path can mark this row failed.
        ChatHistory chatHistory = createSendHistory(result);
        final AbstractIMMessage finalResult1 = result;
        XiaohuiException.tryCatch(() -> dispatchForwardMessage(chatType, toUser, listener, finalResult1, chatHistory, stanzaId, body, extendData, fromUser, roomId));
        return result;
    }

    /**
     * Same dispatch as the chatlet path, sending the original body with the rebuilt extension
     * data.
     */
    private void dispatchForwardMessage(ChatType chatType, String forwardTo, AbstractIMMessageService.MessageResultListener listener,
                                        AbstractIMMessage message, ChatHistory that, String stanzaId,
                                        String body, String extendData, String originToUser,
                                        Long originRoomId) throws Exception {
        final SmackClient smackClient = getSmackClient();
        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(forwardTo)) {
                sendMessageFailed(GroupChatService.getInstance().getStateStrId(forwardTo), listener, message, that);
            } else {
                smackClient.sendGroupMessage(stanzaId, body, extendData, forwardTo, originToUser, originRoomId, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                        if (status == 0) {
                            sendMessageSuccess(listener, message);
                        } else {
                            Log.w(logTag, "send message failed:" +status);
                        }
                    }
                });
            }
        } else {
            smackClient.sendCoupleMessage(stanzaId, body, extendData, forwardTo, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                    if (status == 0) {
                        sendMessageSuccess(listener, message);
                    } else {
                        Log.w(logTag, "send message failed:" +status);
                    }
                }
            });
        }
    }

    /**
     * One-to-one file send. The message text is kept, and there is no origin user or room.
     */
    public void sendFileForCouple(FileInfo fileName, String message, String toUser, final ChatType chatType, AbstractIMMessageService.MessageCallbackListener listener) {
        sendFileMessage(fileName, message, toUser, null, null, chatType, listener);
    }

    /**
     * Group file send. There is no message text; the origin user and room id are passed through.
     */
    public void sendFileForGroup(FileInfo fileName, String toUser, String fromUser, final long roomId, final ChatType chatType, AbstractIMMessageService.MessageCallbackListener listener) {
        sendFileMessage(fileName, null, toUser, fromUser, roomId, chatType, listener);
    }

    /**
     * Saves a row first, using a localized file label as body and "type/subType" as the row type,
     * then sends under the same stanza id. The success and failure handling later finds that row
     * by id. The listener receives only an int.
     */
    private void sendFileMessage(FileInfo fileName, String message, String toUser, String fromUser, final Long roomId, final ChatType chatType, final AbstractIMMessageService.MessageCallbackListener listener) {
        final String stanzaId = StanzaIdUtil.newStanzaId();
        long currentTime = SystemTimeService.getInstance().getAppccSystemTime();
        User currentUser = UserService.getInstance().getCurrentUser();
        // The extension data is built from the same timestamp used for the row's date, so both
        // share one creation time.
        String extendJSONString = AbstractFileExtendDataParser.getFileMessageExtras(currentTime, fileName, null, null);
        String body = getString(R.string.user_im_media_type_file);
        buildSendHistory(stanzaId, new Date(currentTime), body, fileName.getType() +"/"+fileName.getSubType(), currentUser, message, extendJSONString, fromUser, roomId, toUser, chatType, null, null);
        XiaohuiException.tryCatch(() -> sendFileToChat(chatType, toUser, stanzaId, listener, body, extendJSONString, fromUser, roomId));
    }

    /**
     * For a quit group, the saved row is marked failed and broadcast by stanza id, and the
     * listener gets the send-failed text. On success, the row found by the returned packet id is
     * marked sent and broadcast, and the listener gets reqResId. On a send failure, only the
     * listener is told.
     */
    private void sendFileToChat(ChatType chatType, String toUser, String stanzaId,
                                AbstractIMMessageService.MessageCallbackListener listener, String body, String extendJSONString,
                                String fromUser, Long roomId) throws Exception {
        final SmackClient smackClient = getSmackClient();
        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(toUser)) {
                saveAndBroadcastFailed(stanzaId, smackClient.account);
                listener.callback(R.string.user_im_send_failed);
            } else {
                smackClient.sendGroupMessage(stanzaId, body, extendJSONString, toUser, fromUser, roomId, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                        if (status == 0) {
                            // Looks the row up by the packet id from the send result, which is
                            // expected to match the stanza id the row was saved with.
                            saveAndBroadcastSuccess(packetId, smackClient.account);
                            listener.callback(reqResId);
                        } else {
                            Log.e(logTag, "send message failed");
                            listener.callback(R.string.user_im_send_failed);
                        }
                    }
                });
            }
        } else {
            smackClient.sendCoupleMessage(stanzaId, body, extendJSONString, toUser, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                    if (status == 0) {
                        saveAndBroadcastSuccess(packetId, smackClient.account);
                        listener.callback(reqResId);
                    } else {
                        Log.e(logTag, "send message failed");
                        listener.callback(R.string.user_im_send_failed);
                    }
                }
            });
        }
    }

    /**
     * Shares external content. content is turned into JSON by JSONConstructor and extended with
     * create_time, and any _send_success_url_callback value in it is stored on the row. title
     * becomes the row's message field, and the message is returned before the send result is
     * known.
     */
    public AbstractIMMessage shareMessage(String body, String type, String title, String content, String fromUser, Long roomId, final String toUser, ChatType chatType, final AbstractIMMessageService.MessageResultListener listener, int isMultiChat) {
        final String stanzaId = StanzaIdUtil.newStanzaId();
        User currentUser = UserService.getInstance().getCurrentUser();
        long currentTime = SystemTimeService.getInstance().getAppccSystemTime();
        Date sentDate = new Date(currentTime);
        JSONObject extendObj = JSONConstructor.builder(content)
                .put("create_time", currentTime)
                .build();
        String successCallbackUrl = extendObj.optString("_send_success_url_callback");
        Map<String, Serializable> messageExtra = new HashMap<>();
        // An isMultiChat of -1 means not set. Example: 1 adds isMultiChat 1 to the JSON and "1" as
        // the row's multi-chat value, while -1 adds neither.
        if(isMultiChat != -1){
            messageExtra.put("isMultiChat",isMultiChat);
        }
        // This check passes only when the value above was put, so it mirrors isMultiChat != -1.
        if (messageExtra.containsKey("isMultiChat")) {
            try {
                extendObj.put("isMultiChat", messageExtra.get("isMultiChat"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String extendJSONString = extendObj.toString();
        final ChatHistory that = buildSendHistory(stanzaId, sentDate, body, type, currentUser, title, extendJSONString, fromUser, roomId, toUser, chatType, successCallbackUrl, messageExtra);
        final AbstractIMMessage message = XMPPMessageParser.transform(that);
        XiaohuiException.tryCatch(() -> dispatchShareMessage(chatType, toUser, listener, message, that, stanzaId, body, extendJSONString, fromUser, roomId));
        return message;
    }

    /**
     * Unlike the forward dispatches, a non-zero send status also reaches the listener here, with
     * the send-failed text.
     */
    private void dispatchShareMessage(ChatType chatType, String toUser, AbstractIMMessageService.MessageResultListener listener,
                                      AbstractIMMessage message, ChatHistory that, String stanzaId,
                                      String body, String extendJSONString, String fromUser,
                                      Long roomId) throws Exception {
        final SmackClient smackClient = getSmackClient();
        if (ChatType.group.equals(chatType)) {
            if (GroupChatService.getInstance().isQuited(toUser)) {
                sendMessageFailed(GroupChatService.getInstance().getStateStrId(toUser), listener, message, that);
            } else {
                smackClient.sendGroupMessage(stanzaId, body, extendJSONString, toUser, fromUser, roomId, new AbstractNormalXMPPMessageListener() {
                    @Override
                    public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                        if (status == 0) {
                            sendMessageSuccess(listener, message);
                        } else {
                            Log.w(logTag, "send message failed:" +status);
                            listener.callback(R.string.user_im_send_failed, message);
                        }
                    }
                });
            }
        } else {
            smackClient.sendCoupleMessage(stanzaId, body, extendJSONString, toUser, new AbstractNormalXMPPMessageListener() {
                @Override
                public void callback(int status, String packetId, int reqResId, Message failedMessage) {
                    if (status == 0) {
                        sendMessageSuccess(listener, message);
                    } else {
                        Log.w(logTag, "send message failed:" +status);
                        listener.callback(R.string.user_im_send_failed, message);
                    }
                }
            });
        }
    }

    /**
     * Builds and saves the outgoing row from the current user's identity, the target, body,
     * extension JSON and stanza id, with status created. It sets the chat message type from the
     * parsed content ("" when none) and returns the saved row. A type of exactly "tip" stores a
     * tip message; anything else stores a normal one.
     */
    @NonNull
    private ChatHistory buildSendHistory(String stanzaId, Date sentDate, String body, String type, User currentUser, String message, String extendJSONString, String fromUser, Long roomId, String toUser, ChatType chatType, String callbackUrl, Map<String, Serializable> messageExtra) {
        String currentUserName = currentUser.getUserAtDomain();
        String sender = currentUser.getImUser();
        MessageType messageType = "tip".equals(type) ? MessageType.tip : MessageType.normal;
        String isMultiChat = null;
        if(messageExtra != null && messageExtra.containsKey("isMultiChat")){
            isMultiChat = String.valueOf(messageExtra.get("isMultiChat"));
        }
        // Indices 0 to 2 are read, so the helper must return at least three entries. Read status
        // is derived from the body.
        String[] quoteMsgIdList = IMMsgQuoteHelper.getQuoteMsgIdList(extendJSONString);
        int readStatus =  AndroidUtils.getReadStatusByContent(body);
        final ChatHistory that = new ChatHistory(null, sender, currentUser.getImDomain(), currentUser.getUserAtDomain(), toUser, message, toUser, currentUserName, body, sentDate, sentDate, extendJSONString, chatType, IMMessageStatus.created, stanzaId, null, null, null, null, currentUser.getAvatarURL(), String.valueOf(currentUser.getChatServerId()), currentUser.getXiaohuiHao(), fromUser, roomId, messageType, null, null, false, null, null, true, callbackUrl,null,null,isMultiChat,readStatus,0, quoteMsgIdList[0], quoteMsgIdList[1], quoteMsgIdList[2]);
        AbstractIMMessageContent messageContent = XMPPMessageParser.constructContent(that);
        that.setChatMsgType(messageContent != null ? messageContent.getMsgType() : "");
        return chatDataDao.saveAndUpdateConversation(that, false);
    }

    /**
     * Builds the forward row from the old one. It copies the body, local image, thumb and file
     * paths, file name and size, message type, company id and quote ids. The target, dates,
     * extension data and stanza id are new, along with the current user's avatar and getXiaohuiHao
     * value. Read status is fixed at 1 here rather than derived from the body. msgCreateTime is a
     * primitive long, so callers must not pass a null Long.
     */
    private ChatHistory cloneForwardHistory(ChatHistory oldHistory, User currentUser, String message, String extendJSONString, String stanzaId, String toUser, Long roomId, long msgCreateTime, String forwardTo, ChatType chatType, Map<String, Serializable> messageExtra) {
        Date sentDate = new Date(msgCreateTime);
        String currentUserName = currentUser.getUserAtDomain();
        final ChatHistory that = new ChatHistory(null, oldHistory.getUserName(), oldHistory.getDomain(), oldHistory.getUserAtDomain(), forwardTo, message, forwardTo, currentUserName, oldHistory.getBody(), sentDate, sentDate, extendJSONString, chatType, IMMessageStatus.created, stanzaId, null, oldHistory.getLocalImagePath(), oldHistory.getLocalThumbImagePath(), oldHistory.getLocalFilePath(), currentUser.getAvatarURL(), oldHistory.getFromCompanyId(), currentUser.getXiaohuiHao(), toUser, roomId, oldHistory.getMessageType(),oldHistory.getLocalFileName(),oldHistory.getLocalFileSize(), false, null, null, true, null, null, null, messageExtra == null || !messageExtra.containsKey("isMultiChat") ? null: String.valueOf(messageExtra.get("isMultiChat")),1,0, oldHistory.getQuoteMessageIdOne(), oldHistory.getQuoteMessageIdTwo(), oldHistory.getQuoteMessageIdThree());
        AbstractIMMessageContent messageContent = XMPPMessageParser.constructContent(that);
        that.setChatMsgType(messageContent != null ? messageContent.getMsgType() : "");
        return chatDataDao.saveAndUpdateConversation(that, false);
    }


    /**
     * Marks the message sent, then reports status 0 with it; the stored row is not touched here.
     */
    public void sendMessageSuccess(AbstractIMMessageService.MessageResultListener listener, AbstractIMMessage message) {
        message.setStatus(IMMessageStatus.send_success);
        listener.callback(0, message);
    }


    /**
     * Builds the cached account lazily, only when nothing is cached yet. With no user, it caches
     * an account of empty strings with port and id -1, which stays until getSmackClient replaces
     * it. With a user, it reads the current chat server only, without getSmackClient's empty-host
     * fallback, and takes the chat server id from that server rather than from the user.
     */
    public XMPPAccount getXmppAccount() {
        if (xmppAccount == null) {
            User user = UserService.getInstance().getCurrentUser();
            if (user == null) {
                xmppAccount = new XMPPAccount("", -1, "", "",
                        "", "", "", -1l,"");
            }
            if (user != null) {
                String userName = user.getImUser();
                String pwd = user.getImPwd();
                String robotAccount = user.getImRobotNameAtDomain();
                ChatServerInfo chatServerInfo = ChatServerService.getInstance().getCurrentChatServer();
                xmppAccount = new XMPPAccount(chatServerInfo.getOpenfireXmppHost(), chatServerInfo.getOpenfireXmppPort(), userName, pwd,
                        user.getImDomain(), "xiaohui", user.getTrueName(), chatServerInfo.getChatServerId(), robotAccount);
            }
        }
        return xmppAccount;
    }

}
