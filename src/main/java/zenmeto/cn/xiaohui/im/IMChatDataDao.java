/*
 * Every access goes through one lazily opened DaoSession of the singleton. Queries are built with
 * greenDAO's QueryBuilder, and a few bulk updates use raw SQL on the same database. ChatHistory
 * rows and the ChatConversation that summarises them are kept in step by hand: the message saves
 * and deletes below re-point or recount the conversation. Raw SQL and builder deletes bypass
 * greenDAO's identity scope, so those calls end with detachAll to drop cached entities that no
 * longer match their rows. Many methods resolve the signed-in user through UserService at call
 * time.
 */
package zenmeto.cn.xiaohui.im;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvalor.xhcommonlib.utils.Cxt;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.bean.DomainInfo;
import zenmeto.cn.xiaohui.im.smack.XMPPAccount;
import zenmeto.cn.xiaohui.im.smack.dao.AssociateAccountDao;
import zenmeto.cn.xiaohui.im.smack.dao.ChatConversationDao;
import zenmeto.cn.xiaohui.im.smack.dao.ChatHistoryDao;
import zenmeto.cn.xiaohui.im.smack.dao.ChatRoomEntityDao;
import zenmeto.cn.xiaohui.im.smack.dao.DaoMaster;
import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;
import zenmeto.cn.xiaohui.im.smack.dao.DomainHistoryInfoDao;
import zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao;
import zenmeto.cn.xiaohui.im.smack.dao.IMContactDao;
import zenmeto.cn.xiaohui.im.smack.dao.MultiMsgForwardDataInfoDao;
import zenmeto.cn.xiaohui.im.smack.dao.MultiMsgForwardInfoDao;
import zenmeto.cn.xiaohui.im.smack.dao.RoomMemberDao;
import zenmeto.cn.xiaohui.im.smack.dao.XmppAccountStreamDao;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;
import zenmeto.cn.xiaohui.user.model.DFACInfo;
import zenmeto.cn.xiaohui.user.model.DFFileInfo;
import zenmeto.com.xhdatabaselib.entity.im.AssociateAccount;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.DomainHistoryInfo;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardDataInfo;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;
import zenmeto.com.xhdatabaselib.entity.im.XmppAccountStream;

/**
 * The local chat store over the greenDAO session of im/smack/dao: messages (ChatHistory) and the
 * conversations they roll up into, group rooms with their members, contacts, associated accounts,
 * multi-message forwards, mail pins, the domain history of the login screens and the XMPP
 * stream-management state. One database file holds every account; rows carry the IM user that owns
 * them (ChatHistory.userName, ChatConversation.userName, ChatRoomEntity.userAtDomain,
 * IMContact.myUserAtDomain). Methods without an owner argument work for the signed-in user.
 * Message lists come back oldest first.
 */
public class IMChatDataDao {

    /**
     * One database file holds the chat data of every account on the device.
     */
    private static final String DB_NAME = "xiaohui_im.db";
    /** ChatRoom group states, as GroupChatService reads them. */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_QUIT = 1;

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile IMChatDataDao instance;

    private DaoSession daoSession;
    /** Rooms of the signed-in user by "room@muc", filled on reads and saves; cleared with the DAO caches. */
    private final Map<String, ChatRoomEntity> roomCache = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public static IMChatDataDao getInstance() {
        if (instance == null) {
            synchronized (IMChatDataDao.class) {
                if (instance == null) {
                    instance = new IMChatDataDao();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so concurrent first calls open the database once. greenDAO's DevOpenHelper
     * drops and recreates every table when the schema version rises.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Cxt.get(), DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    /** Forgets every cached entity, e.g. when the signed-in account changes. */
    public void resetAllDaoCache() {
        // Both caches are cleared together. Otherwise roomCache or the session's identity scope
        // could keep handing out entities that were loaded before the reset.
        roomCache.clear();
        if (daoSession != null) {
            daoSession.clear();
        }
    }

    // ------------------------------------------------------------------ signed-in user

    private static User me() {
        // Null when no one is signed in; the helpers below then give null or 0.
        return UserService.getInstance().getCurrentUser();
    }

    private static String myImUser() {
        User user = me();
        return user == null ? null : user.getImUser();
    }

    private static String myAtDomain() {
        User user = me();
        return user == null ? null : user.getUserAtDomain();
    }

    private static long myChatServerId() {
        User user = me();
        return user == null ? 0 : user.getChatServerId();
    }

    // ------------------------------------------------------------------ messages

    private ChatHistoryDao historyDao() {
        return getDaoSession().getChatHistoryDao();
    }

    /**
     * Builds the base message query: the owner's rows with this target. With an owner address, a
     * row matches on either the IM name or that address. For example, mine "u1" and owner "u1@d"
     * match rows whose userName is u1 or whose userAtDomain is u1@d. String.valueOf turns a null
     * name into the text "null".
     */
    private QueryBuilder<ChatHistory> historyOf(String mine, String target, String owner) {
        QueryBuilder<ChatHistory> qb = historyDao().queryBuilder();
        if (owner != null) {
            qb.whereOr(ChatHistoryDao.Properties.UserName.eq(String.valueOf(mine)), ChatHistoryDao.Properties.UserAtDomain.eq(owner));
        } else {
            qb.where(ChatHistoryDao.Properties.UserName.eq(String.valueOf(mine)));
        }
        qb.where(ChatHistoryDao.Properties.Target.eq(String.valueOf(target)));
        return qb;
    }

    private static QueryBuilder<ChatHistory> newestFirst(QueryBuilder<ChatHistory> qb) {
        // Sorts by time, with ties broken by row id, so messages with equal times keep their
        // insert order and pages do not overlap.
        return qb.orderDesc(ChatHistoryDao.Properties.CreateTime, ChatHistoryDao.Properties.Id);
    }

    private static List<ChatHistory> oldestFirst(List<ChatHistory> newestFirst) {
        // Reverses a copy, so the query's own result list is left unchanged.
        List<ChatHistory> list = new ArrayList<>(newestFirst);
        Collections.reverse(list);
        return list;
    }

    public ChatHistory getById(Long id) {
        return id == null ? null : historyDao().load(id);
    }

    /** The message row of a numeric id, typed as the caller names it (ChatHistory). */
    @SuppressWarnings("unchecked")
    public <T> T getById(Object id) {
        // Accepts any Number or a string of digits: 42L and "42" both load row 42. The isEmpty
        // test stops "", which isDigitsOnly accepts, from reaching Long.valueOf. Anything else
        // gives null.
        if (id instanceof Number) {
            return (T) getById(((Number) id).longValue());
        }
        if (id instanceof String && TextUtils.isDigitsOnly((String) id) && !((String) id).isEmpty()) {
            return (T) getById(Long.valueOf((String) id));
        }
        return null;
    }

    public ChatHistory getChatHistoryByHistoryId(Long historyId) {
        return getById(historyId);
    }

    /** The newest row of the owner's message with this stanza id. */
    public ChatHistory getChatHistoryByMessageId(String userName, String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        // When several rows share the stanza id, the newest one is returned.
        List<ChatHistory> list = newestFirst(historyDao().queryBuilder()
                .where(ChatHistoryDao.Properties.UserName.eq(String.valueOf(userName)), ChatHistoryDao.Properties.StanzaId.eq(messageId)))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public Long getChatHistoryIdByMessageId(String messageId) {
        ChatHistory history = getChatHistoryByMessageId(myImUser(), messageId);
        return history == null ? null : history.getId();
    }

    /** The row id of the owner's message, or -1 when it is not stored. */
    public long getChatHistoryIdByMessageIdWithdraw(String messageId, String mine) {
        ChatHistory history = getChatHistoryByMessageId(mine, messageId);
        return history == null ? -1 : history.getId();
    }

    /** Up to max messages of a conversation, skipping the offset newest ones; oldest first. */
    public List<ChatHistory> getChatHistories(String mine, String target, int offset, int max, String owner) {
        // A negative offset counts as 0. Example: offset 20 and max 20 fetch the 21st to 40th
        // newest messages, then reverse them so the list runs from old to new.
        return oldestFirst(newestFirst(historyOf(mine, target, owner)).offset(Math.max(offset, 0)).limit(max).list());
    }

    /** The messages of a conversation from the given row up to the newest; oldest first. */
    public List<ChatHistory> getChatHistoriesByHistoryId(long startHistoryId, String mine, String target, String owner) {
        return fromMessage(getById(startHistoryId), mine, target, owner);
    }

    /** The messages of a conversation from the given stanza up to the newest; oldest first. */
    public List<ChatHistory> getChatHistoriesByMessageId(String messageId, String mine, String target, String owner) {
        return fromMessage(getChatHistoryByMessageId(mine, messageId), mine, target, owner);
    }

    private List<ChatHistory> fromMessage(ChatHistory start, String mine, String target, String owner) {
        QueryBuilder<ChatHistory> qb = historyOf(mine, target, owner);
        // With no start row, or a start row without a time, the whole conversation comes back. ge
        // also includes any message with the same time as the start row.
        if (start != null && start.getCreateTime() != null) {
            qb.where(ChatHistoryDao.Properties.CreateTime.ge(start.getCreateTime()));
        }
        return qb.orderAsc(ChatHistoryDao.Properties.CreateTime, ChatHistoryDao.Properties.Id).list();
    }

    public long getChatHistorySize(String mine, String target, String owner) {
        return historyOf(mine, target, owner).count();
    }

    public List<ChatHistory> getChatHistoriesWithImage(String mine, String target, Integer offset, Integer limit) {
        // This variant passes no owner address, so only rows whose userName matches count; the "2"
        // variants also match on the owner's address.
        return ofMsgTypes(historyOf(mine, target, null), offset, limit, "image");
    }

    public List<ChatHistory> getChatHistoriesWithImage2(String mine, String target, Integer offset, Integer limit, String owner) {
        return ofMsgTypes(historyOf(mine, target, owner), offset, limit, "image");
    }

    public List<ChatHistory> getChatHistoriesWithCard(String mine, String target, Integer offset, Integer limit) {
        return ofMsgTypes(historyOf(mine, target, null), offset, limit, "card");
    }

    public List<ChatHistory> getChatHistoriesWithCard2(String mine, String target, Integer offset, Integer limit, String owner) {
        return ofMsgTypes(historyOf(mine, target, owner), offset, limit, "card");
    }

    /** Newest first, not withdrawn, of the given message types (ChatHistory.chatMsgType). */
    private List<ChatHistory> ofMsgTypes(QueryBuilder<ChatHistory> qb, Integer offset, Integer limit, Object... msgTypes) {
        // Withdrawn messages never appear in these media and card lists.
        qb.where(ChatHistoryDao.Properties.ChatMsgType.in(msgTypes), notWithdrawn());
        newestFirst(qb);
        // An offset is set only together with a limit, because greenDAO's query builder rejects an
        // offset without one. A null limit returns every match and ignores the offset.
        if (limit != null) {
            qb.limit(limit);
            if (offset != null) {
                qb.offset(offset);
            }
        }
        return qb.list();
    }

    private static WhereCondition notWithdrawn() {
        return ChatHistoryDao.Properties.ImMessageStatus.notEq(IMMessageStatus.withdrawed.name());
    }

    /** The chatlet messages of a conversation, oldest first. */
    public List<ChatHistory> getChatLetHistory(String mine, String target) {
        // Matches every chatMsgType that starts with "chatlet", ordered by time alone.
        return historyOf(mine, target, null).where(ChatHistoryDao.Properties.ChatMsgType.like("chatlet%"))
                .orderAsc(ChatHistoryDao.Properties.CreateTime).list();
    }

    /**
     * Searches the owner's messages. kind picks the message types: "text" (text and rich text),
     * "card" (cards and links), "file", "url" (links and files). A non-empty target keeps one
     * conversation, together with target2 when that is given too. Newest first.
     */
    public List<ChatHistory> getChatHistoriesByKeyWord(String owner, String target, String keyWord, String kind, String target2) {
        QueryBuilder<ChatHistory> qb = historyDao().queryBuilder()
                .where(ChatHistoryDao.Properties.UserName.eq(String.valueOf(owner)), notWithdrawn());
        // Both targets given: a row in either conversation matches. Only target: that one
        // conversation. Neither: every conversation of the owner.
        if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(target2)) {
            qb.whereOr(ChatHistoryDao.Properties.Target.eq(target), ChatHistoryDao.Properties.Target.eq(target2));
        } else if (!TextUtils.isEmpty(target)) {
            qb.where(ChatHistoryDao.Properties.Target.eq(target));
        }
        if (!TextUtils.isEmpty(keyWord)) {
            // The keyword is matched anywhere in the body with LIKE, so a % or _ inside it acts as
            // a wildcard.
            qb.where(ChatHistoryDao.Properties.Body.like("%" + keyWord + "%"));
        }
        Object[] types;
        if ("text".equals(kind)) {
            types = new Object[]{"text", "richText"};
        } else if ("card".equals(kind)) {
            types = new Object[]{"card", "link"};
        } else if ("url".equals(kind)) {
            types = new Object[]{"link", "file"};
        } else {
            // Any other kind is used as a single message type: "image" searches {"image"}, "file"
            // searches {"file"}.
            types = new Object[]{kind};
        }
        qb.where(ChatHistoryDao.Properties.ChatMsgType.in(types));
        return newestFirst(qb).list();
    }

    /** Group messages that mention someone (an at list or at-all); newest first. */
    public List<ChatHistory> getAtChatHistory(String imUser, String userAtDomain, String roomAtDomain, int offset, Integer limit, boolean isAtMe) {
        // Mentions are found by the quoted key names anywhere in the extendData text, not by
        // parsing the JSON.
        QueryBuilder<ChatHistory> qb = historyOf(imUser, roomAtDomain, null)
                .whereOr(ChatHistoryDao.Properties.ExtendData.like("%\"at_list\"%"), ChatHistoryDao.Properties.ExtendData.like("%\"at_all\"%"));
        // For isAtMe only the user's own messages are dropped, by sender address; isSomeOneAtMe
        // checks the at list of a single message.
        if (isAtMe && userAtDomain != null) {
            qb.where(ChatHistoryDao.Properties.From.notEq(userAtDomain));
        }
        newestFirst(qb);
        if (limit != null) {
            qb.limit(limit).offset(Math.max(offset, 0));
        }
        return qb.list();
    }

    /** True when a received message mentions everyone or names the signed-in user in its at list. */
    public boolean isSomeOneAtMe(ChatHistory history) {
        // A message sent by the user never counts as mentioning the user.
        if (history == null || history.isSendFromMe()) {
            return false;
        }
        JSONObject data = dataOf(history.getExtendData());
        if (data == null) {
            return false;
        }
        // at_all is checked first, so it counts even when at_list is empty.
        if (data.optBoolean("at_all")) {
            return true;
        }
        String atList = data.optString("at_list");
        String me = myImUser();
        if (TextUtils.isEmpty(atList) || me == null) {
            return false;
        }
        // at_list is a comma-separated list of IM user names, each trimmed: with the signed-in
        // name "u1", "a, u1 ,b" is true.
        for (String name : atList.split(",")) {
            if (me.equals(name.trim())) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject dataOf(String extendData) {
        if (TextUtils.isEmpty(extendData)) {
            return null;
        }
        try {
            // Mentions sit under the "data" object. Malformed JSON or a missing "data" gives null,
            // and the caller then answers false.
            return new JSONObject(extendData).optJSONObject("data");
        } catch (JSONException e) {
            return null;
        }
    }

    public ChatHistory getLastChatHistoryByTargetName(String imUser, String target) {
        List<ChatHistory> list = newestFirst(historyOf(imUser, target, null)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The newest message of a room that reached the server, so that history is fetched after it. */
    public ChatHistory getLatestSuccessChatHistory(String userName, String roomJid, long companyId) {
        // Rows still created, being sent, failed or saved as drafts are skipped, so the result is
        // the newest row the server has accepted or delivered.
        List<ChatHistory> list = newestFirst(historyOf(userName, roomJid, null)
                .where(ChatHistoryDao.Properties.ImMessageStatus.notIn(IMMessageStatus.created.name(),
                        IMMessageStatus.send_going.name(), IMMessageStatus.send_fail.name(), IMMessageStatus.send_draft.name())))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The oldest of the newest unreadCount messages, where the unread part of a conversation starts. */
    public ChatHistory getOldestUnreadChatHistory(String imUser, String target, long companyId, int unreadCount) {
        if (unreadCount <= 0) {
            return null;
        }
        // Example: with unreadCount 3, the two newest rows are skipped and the third newest, the
        // first unread one, is returned. It gives null when the conversation has fewer rows than
        // the count.
        List<ChatHistory> list = newestFirst(historyOf(imUser, target, null)).offset(unreadCount - 1).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Messages of the account still waiting to be sent, oldest first. */
    public List<ChatHistory> getSendingChatHistories(XMPPAccount account) {
        // Only rows in created or send_going qualify; rows that failed to send are not picked up
        // here.
        return historyDao().queryBuilder()
                .where(ChatHistoryDao.Properties.UserName.eq(account.getUserName()),
                        ChatHistoryDao.Properties.ImMessageStatus.in(IMMessageStatus.created.name(), IMMessageStatus.send_going.name()))
                .orderAsc(ChatHistoryDao.Properties.CreateTime).list();
    }

    /** The stored chatlet message that a to-do item was made from. */
    public ChatHistory getUpcomingChatletHis(String chatletId) {
        return getChatHistoryByMessageId(myImUser(), chatletId);
    }

    /** The messages of a conversation withdrawn since the start of today. */
    public List<ChatHistory> getConversationLatestDayWithDrawMsgList(String imUser, String target) {
        // Today starts at local midnight in the device's time zone.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return historyOf(imUser, target, null)
                .where(ChatHistoryDao.Properties.ImMessageStatus.eq(IMMessageStatus.withdrawed.name()),
                        ChatHistoryDao.Properties.WithdrawTime.ge(today.getTime()))
                .orderAsc(ChatHistoryDao.Properties.CreateTime).list();
    }

    /** True when the stanza is already stored for the signed-in user (a redelivered message). */
    public boolean checkReceivedMessage(Message message) {
        if (message == null || TextUtils.isEmpty(message.getStanzaId())) {
            return false;
        }
        return historyDao().queryBuilder()
                .where(ChatHistoryDao.Properties.UserName.eq(String.valueOf(myImUser())),
                        ChatHistoryDao.Properties.StanzaId.eq(message.getStanzaId())).count() > 0;
    }

    public boolean hasReceivedFromDBWithRawQuery(String userName, String stanzaId, String fromJid) {
        // Counts rows with this owner and stanza where the stanza is either the conversation
        // target or the sender. String.valueOf turns null arguments into the text "null".
        String sql = "SELECT COUNT(*) FROM " + ChatHistoryDao.TABLENAME + " WHERE "
                + col(ChatHistoryDao.Properties.UserName) + "=? AND " + col(ChatHistoryDao.Properties.StanzaId) + "=? AND ("
                + col(ChatHistoryDao.Properties.Target) + "=? OR " + col(ChatHistoryDao.Properties.From) + "=?)";
        // try-with-resources closes the cursor on every path, including an exception.
        try (Cursor cursor = getDaoSession().getDatabase().rawQuery(sql,
                new String[]{String.valueOf(userName), String.valueOf(stanzaId), String.valueOf(fromJid), String.valueOf(fromJid)})) {
            // An empty cursor gives false.
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    private static String col(Property property) {
        // Quotes the column name, so names that are SQL keywords still parse in the raw
        // statements.
        return "\"" + property.columnName + "\"";
    }

    /**
     * Stores a message (insert, or update when it has an id) and rolls it into its conversation:
     * last message, time, and for a received message shown to the user the unread count and the
     * first message that mentions the user. With postUIEvent the conversation list is told.
     */
    public ChatHistory saveAndUpdateConversation(ChatHistory history, boolean postUIEvent) {
        // greenDAO's insert fills in the new row id, which the conversation stores below; a row
        // that already has an id is overwritten instead.
        if (history.getId() == null) {
            historyDao().insert(history);
        } else {
            historyDao().insertOrReplace(history);
        }
        ChatConversationDao conversationDao = getDaoSession().getChatConversationDao();
        // A conversation is keyed by owner and target and is created by the first message saved
        // for that pair.
        ChatConversation conversation = findConversation(history.getUserName(), history.getTarget());
        if (conversation == null) {
            conversation = new ChatConversation();
            conversation.setUserName(history.getUserName());
            conversation.setTarget(history.getTarget());
        }
        // Server id and chat type always follow the message saved most recently.
        conversation.setChatServerId(chatServerIdOf(history));
        conversation.setChatType(history.getChatType());
        Date time = history.getCreateTime() != null ? history.getCreateTime() : new Date();
        // A message becomes the preview only when it is at least as new as the current one. A
        // late-arriving older message is stored but leaves the preview; on equal times the later
        // save wins.
        if (conversation.getLatestMessageDate() == null || !time.before(conversation.getLatestMessageDate())) {
            conversation.setHistoryId(history.getId());
            conversation.setChatHistory(history);
            conversation.setLatestMessageDate(time);
        }
        // Groups take their name from fromGroupName and one-to-one chats from targetNickName. An
        // empty name never wipes a stored one.
        if (ChatType.group.equals(history.getChatType())) {
            if (!TextUtils.isEmpty(history.getFromGroupName())) {
                conversation.setTargetNickName(history.getFromGroupName());
            }
        } else if (!TextUtils.isEmpty(history.getTargetNickName())) {
            conversation.setTargetNickName(history.getTargetNickName());
        }
        // Unread counts change only with postUIEvent, for a message not sent by the user whose
        // readStatus is 0. Silent saves, such as status rewrites, leave the counters alone.
        if (postUIEvent && !history.isSendFromMe() && history.getReadStatus() == 0) {
            conversation.setUnReadMsgCnt(conversation.getUnReadMsgCnt() + 1);
            if (ChatType.group.equals(history.getChatType()) && isSomeOneAtMe(history)) {
                conversation.setSomeOneAtMe(true);
                // The first mention is kept, so later mentions do not move it until
                // markReadSomeOneAtMe or deleteHistory clears it.
                if (conversation.getFirstAtMeHistoryId() == null) {
                    conversation.setFirstAtMeHistoryId(history.getId());
                }
            }
        }
        // insertOrReplace covers both a new conversation and an existing one.
        conversationDao.insertOrReplace(conversation);
        if (postUIEvent) {
            UpdateConversationEvent.updateConversation(history.getTarget());
        }
        return history;
    }

    private static long chatServerIdOf(ChatHistory history) {
        // The signed-in user's rows use the current server id. Rows of other owners parse
        // fromCompanyId, and a null or non-numeric value gives 0, since Long.parseLong throws
        // NumberFormatException for both.
        if (Objects.equals(history.getUserName(), myImUser())) {
            return myChatServerId();
        }
        try {
            return Long.parseLong(history.getFromCompanyId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void updateChatHistory(ChatHistory history) {
        if (history != null) {
            historyDao().update(history);
        }
    }

    public void updateExtendData(ChatHistory history, String extendData) {
        if (history != null) {
            history.setExtendData(extendData);
            historyDao().update(history);
        }
    }

    public void updateStatus(ChatHistory history, IMMessageStatus status) {
        if (history != null) {
            history.setImMessageStatus(status);
            historyDao().update(history);
        }
    }

    public ChatHistory sendFailed(XMPPAccount account, String stanzaId) {
        return setStatus(account, stanzaId, IMMessageStatus.send_fail);
    }

    public ChatHistory sendSucceed(XMPPAccount account, String stanzaId) {
        return setStatus(account, stanzaId, IMMessageStatus.send_success);
    }

    private ChatHistory setStatus(XMPPAccount account, String stanzaId, IMMessageStatus status) {
        // An unknown stanza gives null, and updateStatus then writes nothing.
        ChatHistory history = getChatHistoryByMessageId(account.getUserName(), stanzaId);
        updateStatus(history, status);
        return history;
    }

    /** Marks a message withdrawn, keeping the tip that replaces it and the time it was withdrawn. */
    public void saveWithdrawed(ChatHistory history, String withdrawTip, Date withdrawTime) {
        if (history == null) {
            return;
        }
        history.setWithdrawTip(withdrawTip);
        history.setWithdrawTime(withdrawTime);
        history.setImMessageStatus(IMMessageStatus.withdrawed);
        historyDao().update(history);
    }

    /** Flags the quotes of a withdrawn message ("is_withdraw") in every stored message quoting it. */
    public void updateQuoteMsgByWithDraw(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        // A stored message can quote the withdrawn one in any of three quote columns.
        List<ChatHistory> quoting = historyDao().queryBuilder().whereOr(ChatHistoryDao.Properties.QuoteMessageIdOne.eq(messageId),
                ChatHistoryDao.Properties.QuoteMessageIdTwo.eq(messageId), ChatHistoryDao.Properties.QuoteMessageIdThree.eq(messageId)).list();
        for (ChatHistory history : quoting) {
            try {
                JSONObject extend = new JSONObject(history.getExtendData());
                JSONObject data = extend.optJSONObject("data");
                JSONArray quotes = data == null ? null : data.optJSONArray("quote_list");
                if (quotes == null) {
                    continue;
                }
                for (int i = 0; i < quotes.length(); i++) {
                    JSONObject quote = quotes.optJSONObject(i);
                    // Only entries of quote_list whose id matches get the flag; other quotes in
                    // the same message are left as they were.
                    if (quote != null && messageId.equals(quote.optString("quote_message_id"))) {
                        quote.put("is_withdraw", true);
                    }
                }
                history.setExtendData(extend.toString());
                historyDao().update(history);
            } catch (JSONException | NullPointerException e) {
                // a row without JSON extend data quotes nothing
            }
        }
    }

    /** Deletes the downloaded files of a message and forgets their paths. */
    public void deleteAllLocalFile(ChatHistory history) {
        if (history == null) {
            return;
        }
        // The files are deleted first, then their paths are forgotten. A row without an id is
        // changed in memory only.
        deleteFile(history.getLocalFilePath());
        deleteFile(history.getLocalImagePath());
        deleteFile(history.getLocalThumbImagePath());
        history.setLocalFilePath(null);
        history.setLocalImagePath(null);
        history.setLocalThumbImagePath(null);
        if (history.getId() != null) {
            historyDao().update(history);
        }
    }

    private static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path.startsWith("file://") ? path.substring(7) : path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** Forgets the local file paths of every stored message (after the file cache was cleared). */
    public void removeAllChatHistoryLocalFilePath() {
        // One statement clears the paths of every row of every account.
        getDaoSession().getDatabase().execSQL("UPDATE " + ChatHistoryDao.TABLENAME + " SET "
                + col(ChatHistoryDao.Properties.LocalFilePath) + "=NULL, " + col(ChatHistoryDao.Properties.LocalImagePath) + "=NULL, "
                + col(ChatHistoryDao.Properties.LocalThumbImagePath) + "=NULL");
        // Detaching makes later loads read the cleared paths instead of cached entities that still
        // hold the old ones.
        historyDao().detachAll();
    }

    /** Marks received messages read between the previous and the new read time the server reported. */
    public void updateChatHistoryReadStatusWithRawSQL(String userName, String target, Date readUntil, Date readAfter) {
        // Marks the range (readAfter, readUntil]. With readAfter 1000 ms and readUntil 5000 ms,
        // rows timed 1001 to 5000 become read. Dates go in as epoch milliseconds, the form
        // greenDAO stores Date columns in.
        getDaoSession().getDatabase().execSQL("UPDATE " + ChatHistoryDao.TABLENAME + " SET " + col(ChatHistoryDao.Properties.ReadStatus)
                        + "=1 WHERE " + col(ChatHistoryDao.Properties.UserName) + "=? AND " + col(ChatHistoryDao.Properties.Target)
                        + "=? AND " + col(ChatHistoryDao.Properties.CreateTime) + "<=? AND " + col(ChatHistoryDao.Properties.CreateTime) + ">?",
                new Object[]{userName, target, readUntil.getTime(), readAfter.getTime()});
        historyDao().detachAll();
    }

    public void deleteOneMsgHistory(Long historyId, String userName, String target) {
        if (historyId == null) {
            return;
        }
        historyDao().deleteByKey(historyId);
        ChatConversation conversation = findConversation(userName, target);
        // The preview is re-pointed only when the deleted row was the preview; otherwise the
        // conversation is left as it is.
        if (conversation != null && Objects.equals(conversation.getHistoryId(), historyId)) {
            pointAtLatest(conversation);
        }
    }

    /** Points a conversation at its newest remaining message (or none). */
    private void pointAtLatest(ChatConversation conversation) {
        ChatHistory latest = getLastChatHistoryByTargetName(conversation.getUserName(), conversation.getTarget());
        conversation.setHistoryId(latest == null ? null : latest.getId());
        conversation.setChatHistory(latest);
        getDaoSession().getChatConversationDao().update(conversation);
    }

    /** Deletes every message of one conversation and empties it. */
    public void deleteHistory(String userName, String target) {
        // A builder delete bypasses the identity scope, hence the detachAll that follows.
        historyOf(userName, target, null).buildDelete().executeDeleteWithoutDetachingEntities();
        historyDao().detachAll();
        ChatConversation conversation = findConversation(userName, target);
        if (conversation != null) {
            // These counters are reset before pointAtLatest, whose update writes them too. With
            // every message gone, historyId becomes null.
            conversation.setUnReadMsgCnt(0);
            conversation.setSomeOneAtMe(false);
            conversation.setFirstAtMeHistoryId(null);
            pointAtLatest(conversation);
        }
    }

    /** Deletes the one-to-one messages of an account a server administrator wiped, within the time bounds given. */
    public void deleteCoupleChatHistoryByServerAdmin(String userJid, Long begin, Long end) {
        // Matches on the owner's address and one-to-one rows (ChatType.user) only.
        QueryBuilder<ChatHistory> qb = historyDao().queryBuilder()
                .where(ChatHistoryDao.Properties.UserAtDomain.eq(String.valueOf(userJid)), ChatHistoryDao.Properties.ChatType.eq(ChatType.user.name()));
        deleteAdministered(qb, begin, end);
    }

    /** Deletes the messages of the given rooms for an account a server administrator wiped, within the time bounds given. */
    public void deleteGroupChatHistoryByServerAdmin(List<String> roomJids, String userJid, Long begin, Long end) {
        // A null or empty room list deletes nothing.
        if (roomJids == null || roomJids.isEmpty()) {
            return;
        }
        QueryBuilder<ChatHistory> qb = historyDao().queryBuilder()
                .where(ChatHistoryDao.Properties.UserAtDomain.eq(String.valueOf(userJid)), ChatHistoryDao.Properties.Target.in(roomJids));
        deleteAdministered(qb, begin, end);
    }

    private void deleteAdministered(QueryBuilder<ChatHistory> qb, Long begin, Long end) {
        // A null bound leaves that side open; with both null, every matching row is deleted.
        if (begin != null) {
            qb.where(ChatHistoryDao.Properties.CreateTime.ge(new Date(begin)));
        }
        if (end != null) {
            qb.where(ChatHistoryDao.Properties.CreateTime.le(new Date(end)));
        }
        // Affected conversations are collected as "owner\ntarget" keys, so each is re-pointed
        // once, after all deletes are done; split with limit 2 cuts at the first newline only.
        Set<String> touched = new HashSet<>();
        // Rows are deleted one at a time through the DAO, which keeps the identity scope in step
        // without a detachAll.
        for (ChatHistory history : qb.list()) {
            touched.add(history.getUserName() + "\n" + history.getTarget());
            historyDao().delete(history);
        }
        for (String key : touched) {
            String[] parts = key.split("\n", 2);
            ChatConversation conversation = findConversation(parts[0], parts[1]);
            if (conversation != null) {
                pointAtLatest(conversation);
            }
        }
    }

    /** Deletes every message of an account, and its conversations, for device management. */
    public void delectMsgFroDeviceManage(String imUserName, String chatServerId) {
        long serverId;
        try {
            // A chatServerId that is not a number falls back to the signed-in user's server id.
            serverId = Long.parseLong(chatServerId);
        } catch (NumberFormatException e) {
            serverId = myChatServerId();
        }
        deleteHistoryByUserName(imUserName, serverId);
        deleteConversationsByCompanyId(imUserName, serverId);
    }

    /** Deletes every message of an account; true when any was deleted. */
    public boolean deleteHistoryByUserName(String imUser, long chatServerId) {
        QueryBuilder<ChatHistory> qb = historyDao().queryBuilder().where(ChatHistoryDao.Properties.UserName.eq(String.valueOf(imUser)));
        // The count is taken before the delete, since afterwards it would be 0.
        boolean any = qb.count() > 0;
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        historyDao().detachAll();
        // The conversations lose their preview but keep their unread counts.
        for (ChatConversation conversation : getAllConversations(imUser, chatServerId)) {
            conversation.setHistoryId(null);
            conversation.setChatHistory(null);
            getDaoSession().getChatConversationDao().update(conversation);
        }
        return any;
    }

    public void deleteAllChatHistoryData() {
        // Clears the messages of every account. The conversations stay, emptied of preview, counts
        // and mention marks.
        historyDao().deleteAll();
        for (ChatConversation conversation : getDaoSession().getChatConversationDao().loadAll()) {
            conversation.setHistoryId(null);
            conversation.setChatHistory(null);
            conversation.setUnReadMsgCnt(0);
            conversation.setSomeOneAtMe(false);
            conversation.setFirstAtMeHistoryId(null);
            getDaoSession().getChatConversationDao().update(conversation);
        }
    }

    // ------------------------------------------------------------------ conversations

    private ChatConversation findConversation(String userName, String target) {
        // Takes the first row of the owner and target pair; with no row it gives null.
        List<ChatConversation> list = getDaoSession().getChatConversationDao().queryBuilder()
                .where(ChatConversationDao.Properties.UserName.eq(String.valueOf(userName)), ChatConversationDao.Properties.Target.eq(String.valueOf(target)))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    private QueryBuilder<ChatConversation> conversationsOf(String userName, long chatServerId) {
        return getDaoSession().getChatConversationDao().queryBuilder()
                .where(ChatConversationDao.Properties.UserName.eq(String.valueOf(userName)), ChatConversationDao.Properties.ChatServerId.eq(chatServerId));
    }

    /** The account's conversations, pinned first, then the newest. */
    public List<ChatConversation> getAllConversations(String userName, long chatServerId) {
        // Top is stored as an integer, so descending order lists pinned conversations first, each
        // group sorted newest first.
        return conversationsOf(userName, chatServerId)
                .orderDesc(ChatConversationDao.Properties.Top, ChatConversationDao.Properties.LatestMessageDate).list();
    }

    public List<ChatConversation> getHasUnreadConversations(String imUser, long chatServerId) {
        return conversationsOf(imUser, chatServerId).where(ChatConversationDao.Properties.UnReadMsgCnt.gt(0)).list();
    }

    public ChatConversation getChatConversation(String userName, long chatServerId, String target) {
        return findConversation(userName, target);
    }

    public int getConversationUnreadCount(String target) {
        ChatConversation conversation = findConversation(myImUser(), target);
        // 0 when the signed-in user has no conversation with this target.
        return conversation == null ? 0 : conversation.getUnReadMsgCnt();
    }

    public long getConversationLastReadTime(String userName, long chatServerId, String target) {
        ChatConversation conversation = findConversation(userName, target);
        return conversation == null ? 0 : conversation.getLastReadMessageTime();
    }

    /** Reads the whole conversation: no unread messages, read up to the newest one. True when it had any unread. */
    public boolean resetConversationUnReadCount(String mine, String target, ChatType chatType) {
        ChatConversation conversation = findConversation(mine, target);
        if (conversation == null) {
            return false;
        }
        // Read before the counter is reset, so the return value describes the state before this
        // call.
        boolean hadUnread = conversation.getUnReadMsgCnt() > 0;
        // The message rows are marked read in SQL first, and only then is the counter set to zero.
        markRead(mine, target);
        ChatHistory latest = getLastChatHistoryByTargetName(mine, target);
        if (latest != null) {
            // The read point moves to the newest row, whoever sent it.
            conversation.setLastReadMessageId(latest.getStanzaId());
            if (latest.getCreateTime() != null) {
                conversation.setLastReadMessageTime(latest.getCreateTime().getTime());
            }
        }
        conversation.setUnReadMsgCnt(0);
        getDaoSession().getChatConversationDao().update(conversation);
        return hadUnread;
    }

    private void markRead(String userName, String target) {
        // Marks every row of the conversation read, in both directions; detachAll then drops the
        // stale cached rows.
        getDaoSession().getDatabase().execSQL("UPDATE " + ChatHistoryDao.TABLENAME + " SET " + col(ChatHistoryDao.Properties.ReadStatus)
                        + "=1 WHERE " + col(ChatHistoryDao.Properties.UserName) + "=? AND " + col(ChatHistoryDao.Properties.Target) + "=?",
                new Object[]{userName, target});
        historyDao().detachAll();
    }

    /**
     * After the server reported a newer read point: keeps it on the conversation and counts again
     * the received messages that are still unread.
     */
    public void resetConversationUnReadCountFromChatHistory(String userName, String target, String lastReadMessageId,
                                                           long lastReadTime, long localLastReadTime, String ownerJid) {
        ChatConversation conversation = findConversation(userName, target);
        if (conversation == null) {
            return;
        }
        conversation.setLastReadMessageId(lastReadMessageId);
        conversation.setLastReadMessageTime(lastReadTime);
        // Counts rows still unread, not sent by ownerJid and newer than the read time. With read
        // time 5000, rows at 4000 (unread), 6000 (unread, from another user) and 7000 (from
        // ownerJid) count 1.
        long unread = historyOf(userName, target, null).where(ChatHistoryDao.Properties.ReadStatus.eq(0),
                ChatHistoryDao.Properties.From.notEq(String.valueOf(ownerJid)),
                ChatHistoryDao.Properties.CreateTime.gt(new Date(lastReadTime))).count();
        conversation.setUnReadMsgCnt((int) unread);
        getDaoSession().getChatConversationDao().update(conversation);
    }

    public void clearConversationUnreadCount(String imUser, long chatServerId) {
        for (ChatConversation conversation : conversationsOf(imUser, chatServerId).list()) {
            conversation.setUnReadMsgCnt(0);
            getDaoSession().getChatConversationDao().update(conversation);
        }
    }

    public void resetChatConversationUnreadCountToZero() {
        // Covers every conversation of every account, unlike clearConversationUnreadCount above.
        for (ChatConversation conversation : getDaoSession().getChatConversationDao().loadAll()) {
            conversation.setUnReadMsgCnt(0);
            getDaoSession().getChatConversationDao().update(conversation);
        }
    }

    public void deleteConversationByTarget(String userName, String target, long chatServerId) {
        ChatConversation conversation = findConversation(userName, target);
        if (conversation != null) {
            getDaoSession().getChatConversationDao().delete(conversation);
        }
    }

    public void deleteConversationsByCompanyId(String imUser, long chatServerId) {
        // A builder delete bypasses the identity scope, hence the detachAll.
        conversationsOf(imUser, chatServerId).buildDelete().executeDeleteWithoutDetachingEntities();
        getDaoSession().getChatConversationDao().detachAll();
    }

    public void deleteAllConversationData() {
        // Clears every account's conversations; their messages stay stored.
        getDaoSession().getChatConversationDao().deleteAll();
    }

    public void setTopForCurrentAccount(String imUser, String target, long chatServerId) {
        setTop(imUser, target, true);
    }

    public void cancelTopForCurrentAccount(String imUser, String target, long chatServerId) {
        setTop(imUser, target, false);
    }

    private void setTop(String imUser, String target, boolean top) {
        ChatConversation conversation = findConversation(imUser, target);
        if (conversation != null) {
            conversation.setTop(top);
            getDaoSession().getChatConversationDao().update(conversation);
        }
    }

    /** The signed-in user's mention in a room, with the position (from the newest) of the first message that mentions the user. */
    public ChatConversation getAtMeConversation(String target) {
        ChatConversation conversation = findConversation(myImUser(), target);
        if (conversation == null) {
            return null;
        }
        // named by the first mention's sender: address, name and message data (an anonymous name)
        ChatHistory first = conversation.getFirstAtMeHistoryId() == null ? null : getById(conversation.getFirstAtMeHistoryId());
        // A new, unsaved object that carries only the mention fields and the naming taken from the
        // first mention.
        ChatConversation atMe = new ChatConversation();
        atMe.setSomeOneAtMe(conversation.getSomeOneAtMe());
        atMe.setFirstAtMeHistoryId(conversation.getFirstAtMeHistoryId());
        atMe.setFirstAtMeIndex(getFirstAtMeIndex(target));
        // The target becomes the sender of the first mention when that row still exists; otherwise
        // it stays the room.
        atMe.setTarget(first != null ? first.getFrom() : target);
        atMe.setTargetNickName(first != null ? first.getTargetNickName() : conversation.getTargetNickName());
        atMe.setExtendData(first != null ? first.getExtendData() : conversation.getExtendData());
        return atMe;
    }

    /** How many messages are newer than the first one that mentions the user; null when none does. */
    public Long getFirstAtMeIndex(String target) {
        ChatConversation conversation = findConversation(myImUser(), target);
        if (conversation == null || conversation.getFirstAtMeHistoryId() == null) {
            return null;
        }
        ChatHistory first = getById(conversation.getFirstAtMeHistoryId());
        if (first == null || first.getCreateTime() == null) {
            // -1 means a mention was recorded but its row is gone, while null means no mention is
            // recorded.
            return -1L;
        }
        // Counts strictly newer rows: a first mention followed by 4 later messages gives 4, and
        // rows with the same time are not counted.
        return historyOf(myImUser(), target, null).where(ChatHistoryDao.Properties.CreateTime.gt(first.getCreateTime())).count();
    }

    public void markReadSomeOneAtMe(String target) {
        ChatConversation conversation = findConversation(myImUser(), target);
        if (conversation != null) {
            conversation.setSomeOneAtMe(false);
            conversation.setFirstAtMeHistoryId(null);
            getDaoSession().getChatConversationDao().update(conversation);
        }
    }

    /** The signed-in user's conversation with a room, telling whether a new essence entry is still unseen. */
    public ChatConversation getNewEssenceConversation(String target) {
        ChatConversation conversation = findConversation(myImUser(), target);
        if (conversation != null) {
            // The flag is set on the loaded entity only and is never written. It is true while a
            // first-new-essence index is stored.
            conversation.setNewEssenceKanban(conversation.getFirstNewEssenceIndex() != null);
        }
        return conversation;
    }

    public Long getFirstEssenceIndex(String target) {
        ChatConversation conversation = findConversation(myImUser(), target);
        return conversation == null ? null : conversation.getFirstNewEssenceIndex();
    }

    public void markReadNewEssenceKanban(String target) {
        ChatConversation conversation = findConversation(myImUser(), target);
        if (conversation != null) {
            conversation.setFirstNewEssenceIndex(null);
            getDaoSession().getChatConversationDao().update(conversation);
        }
    }

    /**
     * The conversations of an account as the cache screens list them, each with the size and the
     * list of the files its messages downloaded.
     */
    public List<DFACInfo> getConversationList(User user, String imUser, String userAtDomain, long chatServerId, String imDomain) {
        List<DFACInfo> result = new ArrayList<>();
        for (ChatConversation conversation : getAllConversations(imUser, chatServerId)) {
            DFACInfo info = new DFACInfo();
            // The name falls back to the target address when no nickname is stored.
            info.name = TextUtils.isEmpty(conversation.getTargetNickName()) ? conversation.getTarget() : conversation.getTargetNickName();
            info.chatType = ChatType.group.equals(conversation.getChatType()) ? DFACInfo.CHAT_GROUP : DFACInfo.CHAT_POINT;
            info.targetAtDomain = conversation.getTarget();
            info.userAtDomain = userAtDomain;
            info.userDomain = imDomain;
            info.fileInfos = new ArrayList<>();
            // Reads every message of the conversation and checks its file on disk.
            for (ChatHistory history : historyOf(imUser, conversation.getTarget(), null).list()) {
                // The first non-empty of file, image and thumbnail path is used, so a message with
                // both a file and an image counts once.
                String path = firstNonEmpty(history.getLocalFilePath(), history.getLocalImagePath(), history.getLocalThumbImagePath());
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                DFFileInfo file = new DFFileInfo();
                file.fileName = history.getLocalFileName() != null ? history.getLocalFileName() : new File(path).getName();
                file.filePath = path;
                file.localImgPath = history.getLocalImagePath();
                file.localThumbPath = history.getLocalThumbImagePath();
                file.imgPath = history.getLocalImagePath() != null ? history.getLocalImagePath() : history.getLocalThumbImagePath();
                file.size = new File(path).length();
                file.fromName = history.getTargetNickName();
                file.fromNameDomain = history.getFrom();
                info.fileInfos.add(file);
                // Adds up the byte sizes of the files found on disk.
                info.size += file.size;
            }
            result.add(info);
        }
        return result;
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value.startsWith("file://") ? value.substring(7) : value;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ assistant tips

    /**
     * Stores a message from the assistant (or an embedded app) to the signed-in user and rolls it
     * into that conversation as unread. With once, a message with the same text is not stored again.
     */
    private ChatHistory saveTip(String target, String title, String body, String dataType, MessageType messageType,
                                JSONObject data, String avatar, boolean once) {
        User user = me();
        // With no signed-in user, or an empty target such as an unknown robot address, nothing is
        // stored.
        if (user == null || TextUtils.isEmpty(target)) {
            return null;
        }
        // With once, a row in this conversation with exactly the same body blocks the save; the
        // data, including any version, is not compared.
        if (once && historyOf(user.getImUser(), target, null).where(ChatHistoryDao.Properties.Body.eq(String.valueOf(body))).count() > 0) {
            return null;
        }
        JSONObject extend = new JSONObject();
        try {
            // Both the type and the data-type keys end up holding dataType.
            extend.put("type", "text".equals(dataType) ? "text" : dataType);
            extend.put("data-type", dataType);
            extend.put("data", data == null ? new JSONObject() : data);
            extend.put("create_time", System.currentTimeMillis());
        } catch (JSONException e) {
            return null;
        }
        Date now = new Date();
        ChatHistory history = new ChatHistory();
        // The owner fields come from the signed-in user. The target is both sender and receiver,
        // so the tip reads as a message received from that target.
        history.setUserName(user.getImUser());
        history.setDomain(user.getImDomain());
        history.setUserAtDomain(user.getUserAtDomain());
        history.setTarget(target);
        history.setTargetNickName(title);
        history.setTo(target);
        history.setFrom(target);
        history.setBody(body);
        history.setCreateTime(now);
        history.setLocalTime(now);
        history.setExtendData(extend.toString());
        history.setChatType(ChatType.user);
        history.setImMessageStatus(IMMessageStatus.receive_success);
        // The stanza id is built from the time and the body's hash: time 1000 with hash -42 gives
        // "tip-1000-42", and a null body gives "tip-1000-0".
        history.setStanzaId("tip-" + now.getTime() + "-" + Math.abs(body == null ? 0 : body.hashCode()));
        history.setFromAvatar(avatar);
        history.setFromCompanyId(String.valueOf(user.getChatServerId()));
        history.setMessageType(messageType);
        // Text with the tip message type becomes "tip", plain text becomes "text", and any other
        // dataType such as "scan_update" is kept.
        history.setChatMsgType("text".equals(dataType) ? (MessageType.tip.equals(messageType) ? "tip" : "text") : dataType);
        // Saved with postUIEvent, so the tip counts as unread when readStatus is 0, and the
        // conversation list is told.
        return saveAndUpdateConversation(history, true);
    }

    private static String robotJid() {
        User user = me();
        // Null when no one is signed in, in which case saveTip stores nothing.
        return user == null ? null : user.getImRobotNameAtDomain();
    }

    /** The assistant's welcome message; version tells successive texts apart. */
    public void saveImRobotTip(String body, String title, int version) {
        JSONObject data = new JSONObject();
        try {
            data.put("version", version);
        } catch (JSONException ignored) {
            // a plain int always fits
        }
        // With once, a later call with the same body is dropped whatever the version.
        saveTip(robotJid(), title, body, "text", MessageType.normal, data, null, true);
    }

    /** The assistant's hint that notifications are turned off; level tells successive hints apart. */
    public void saveNoticePermissionTip(String body, String title, int level) {
        JSONObject data = new JSONObject();
        try {
            data.put("version", level);
        } catch (JSONException ignored) {
            // a plain int always fits
        }
        saveTip(robotJid(), title, body, "text", MessageType.normal, data, null, true);
    }

    public void saveOpenBackgroundPushTip(String body, String title) {
        // Without once, every call stores a new message, even with the same body.
        saveTip(robotJid(), title, body, "background_push", MessageType.normal, null, null, false);
    }

    public void saveScanUpdateAppTip(String body, String title) {
        saveTip(robotJid(), title, body, "scan_update", MessageType.normal, null, null, false);
    }

    /** The welcome tip of an embedded app, in its own conversation. */
    public void saveEmbedmentTip(String body, String embedJid, String icon, String sourceInfo) {
        JSONObject data = new JSONObject();
        try {
            data.put("source", sourceInfo);
            data.put("icon", icon);
        } catch (JSONException ignored) {
            // strings always fit
        }
        // Stored as a tip message named after the source, with the app's icon as the sender
        // avatar.
        saveTip(embedJid, sourceInfo, body, "text", MessageType.tip, data, icon, false);
    }

    // ------------------------------------------------------------------ rooms

    private ChatRoomEntityDao roomDao() {
        return getDaoSession().getChatRoomEntityDao();
    }

    /**
     * Splits at the first '@': "r1@muc" gives {"r1", "muc"}, "r1" gives {"r1", null} and null
     * gives {"", null}.
     */
    private static String[] splitJid(String roomAtDomain) {
        if (roomAtDomain == null) {
            return new String[]{"", null};
        }
        int at = roomAtDomain.indexOf('@');
        return at < 0 ? new String[]{roomAtDomain, null} : new String[]{roomAtDomain.substring(0, at), roomAtDomain.substring(at + 1)};
    }

    private static String roomKey(ChatRoomEntity entity) {
        // The key format shared by roomCache and myRoomMap.
        return entity.getImRoomName() + "@" + entity.getMucName();
    }

    private ChatRoomEntity findRoom(String ownerAtDomain, String roomAtDomain) {
        String[] parts = splitJid(roomAtDomain);
        // Without a muc part only the name is matched, and without an owner any account's room
        // matches; the first row found is used.
        QueryBuilder<ChatRoomEntity> qb = roomDao().queryBuilder().where(ChatRoomEntityDao.Properties.ImRoomName.eq(parts[0]));
        if (parts[1] != null) {
            qb.where(ChatRoomEntityDao.Properties.MucName.eq(parts[1]));
        }
        if (ownerAtDomain != null) {
            qb.where(ChatRoomEntityDao.Properties.UserAtDomain.eq(ownerAtDomain));
        }
        List<ChatRoomEntity> list = qb.limit(1).list();
        ChatRoomEntity entity = list.isEmpty() ? null : list.get(0);
        // Only the signed-in user's rooms enter the cache, so a cache hit never returns another
        // account's room.
        if (entity != null && Objects.equals(entity.getUserAtDomain(), myAtDomain())) {
            roomCache.put(roomKey(entity), entity);
        }
        return entity;
    }

    /** The signed-in user's room of this "room@muc" address. */
    public ChatRoomEntity getChatRoomEntity(String roomAtDomain) {
        if (TextUtils.isEmpty(roomAtDomain)) {
            return null;
        }
        return findRoom(myAtDomain(), roomAtDomain);
    }

    /**
     * An owner's room of this "room@muc" address; also takes a bare room name and its muc domain
     * for the signed-in user.
     */
    public ChatRoomEntity getChatRoomEntity(String ownerAtDomain, String roomAtDomain) {
        if (TextUtils.isEmpty(roomAtDomain)) {
            return null;
        }
        // When both arguments are bare, they are read as name and muc: ("r1", "muc") looks up
        // "r1@muc" for the signed-in user.
        if (!roomAtDomain.contains("@") && ownerAtDomain != null && !ownerAtDomain.contains("@")) {
            return findRoom(myAtDomain(), ownerAtDomain + "@" + roomAtDomain);
        }
        return findRoom(ownerAtDomain, roomAtDomain);
    }

    public ChatRoomEntity getChatRoomByRoomId(long imRoomId) {
        List<ChatRoomEntity> list = roomDao().queryBuilder().where(ChatRoomEntityDao.Properties.ImRoomId.eq(imRoomId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public ChatRoomEntity getchatRoomEntityFromCache(String roomAtDomain) {
        // The cache is keyed by the exact "room@muc" text. A miss falls through to the database,
        // whose lookup fills the cache.
        ChatRoomEntity cached = roomAtDomain == null ? null : roomCache.get(roomAtDomain);
        return cached != null ? cached : getChatRoomEntity(roomAtDomain);
    }

    public ChatRoom getChatRoomFromCache(String roomAtDomain) {
        ChatRoomEntity entity = getchatRoomEntityFromCache(roomAtDomain);
        return entity == null ? null : toChatRoom(entity);
    }

    public ChatRoom getChatRoom(String ownerAtDomain, String roomAtDomain) {
        ChatRoomEntity entity = getChatRoomEntity(ownerAtDomain, roomAtDomain);
        return entity == null ? null : toChatRoom(entity);
    }

    public ChatRoom getChatRoomWithAllMembers(String roomAtDomain) {
        ChatRoomEntity entity = getChatRoomEntity(roomAtDomain);
        return entity == null ? null : toChatRoom(entity);
    }

    public ChatRoom getChatRoomWithAllMembers(ChatRoomEntity entity) {
        if (entity == null) {
            return null;
        }
        // Reloads the row stored for the entity's address for the signed-in user; only the passed
        // entity's name and muc are used.
        ChatRoomEntity stored = getChatRoomEntity(roomKey(entity));
        return stored == null ? null : toChatRoom(stored);
    }

    /** The signed-in user's rooms as ChatRoom, keyed by "room@muc". */
    public HashMap<String, ChatRoom> myRoomMap() {
        HashMap<String, ChatRoom> map = new HashMap<>();
        for (ChatRoomEntity entity : listMyAllRoomEntitys()) {
            map.put(roomKey(entity), toChatRoom(entity));
        }
        return map;
    }

    private QueryBuilder<ChatRoomEntity> myRooms() {
        // Rooms of the signed-in user, most recently active first; with no one signed in, the
        // owner text is "null".
        return roomDao().queryBuilder().where(ChatRoomEntityDao.Properties.UserAtDomain.eq(String.valueOf(myAtDomain())))
                .orderDesc(ChatRoomEntityDao.Properties.RoomActiveAt);
    }

    public List<ChatRoomEntity> listMyAllRoomEntitys() {
        return myRooms().list();
    }

    public List<ChatRoomEntity> listMyAvailableAllRoomEntitys() {
        return myRooms().where(ChatRoomEntityDao.Properties.IsQuit.eq(false)).list();
    }

    /** Rooms still joined that are plain groups (type 0) or customer-service groups (type 1). */
    public List<ChatRoomEntity> listMyNormalRoomAndServantGroupEntitiesOnly() {
        return myRooms().where(ChatRoomEntityDao.Properties.IsQuit.eq(false), ChatRoomEntityDao.Properties.RoomType.in(0, 1)).list();
    }

    public List<ChatRoomEntity> listMyServantGroupRoomEntities() {
        return myRooms().where(ChatRoomEntityDao.Properties.IsQuit.eq(false), ChatRoomEntityDao.Properties.RoomType.eq(1)).list();
    }

    /** Consulter service rooms (type 3) still joined. */
    public List<ChatRoomEntity> listConsulterRoomsEntities() {
        return myRooms().where(ChatRoomEntityDao.Properties.IsQuit.eq(false), ChatRoomEntityDao.Properties.RoomType.eq(3)).list();
    }

    public void saveChatRoomEntity(ChatRoomEntity entity) {
        if (entity == null) {
            return;
        }
        // The row id defaults to the server's room id.
        if (entity.getId() == null) {
            entity.setId(entity.getImRoomId());
        }
        roomDao().insertOrReplace(entity);
        // Writes each member row the entity holds, replacing rows with the same key; member rows
        // missing from that list are not deleted.
        for (RoomMember member : entity.getMembers()) {
            getDaoSession().getRoomMemberDao().insertOrReplace(member);
        }
        // The cache is updated after the rows are written.
        roomCache.put(roomKey(entity), entity);
    }

    /** Stores a room with the member rows it holds in memory (roles and speak limits changed on screen). */
    public void updateChatRoomCache(String ownerAtDomain, ChatRoomEntity entity) {
        saveChatRoomEntity(entity);
    }

    public void deleteChatRoom(String imRoomName) {
        String[] parts = splitJid(imRoomName);
        // Limited to the signed-in user's rooms. A bare name deletes that room name under every
        // muc.
        QueryBuilder<ChatRoomEntity> qb = roomDao().queryBuilder().where(ChatRoomEntityDao.Properties.ImRoomName.eq(parts[0]),
                ChatRoomEntityDao.Properties.UserAtDomain.eq(String.valueOf(myAtDomain())));
        if (parts[1] != null) {
            qb.where(ChatRoomEntityDao.Properties.MucName.eq(parts[1]));
        }
        for (ChatRoomEntity entity : qb.list()) {
            // The member rows go first, since they refer to the room by id, then the cache entry,
            // then the room itself.
            deleteMembers(entity.getId());
            roomCache.remove(roomKey(entity));
            roomDao().delete(entity);
        }
    }

    private void deleteMembers(Long roomId) {
        getDaoSession().getRoomMemberDao().queryBuilder().where(RoomMemberDao.Properties.ChatRoomId.eq(roomId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getDaoSession().getRoomMemberDao().detachAll();
    }

    /** Marks the user's room as left (state "quit"), e.g. when the server no longer knows it. */
    public void markQuit(String imRoomName, String imUser) {
        setGroupState(imRoomName, STATE_QUIT);
    }

    /** Stores a room state (0 normal, 1 quit, 2 dissolved, 3 removed); any state but 0 means the user is out of the room. */
    public void updateGroupStatus(String roomAtDomain, int state, String imUser) {
        setGroupState(roomAtDomain, state);
    }

    private void setGroupState(String room, int state) {
        // An address with '@' is looked up as "room@muc"; a bare name takes the signed-in user's
        // first room with that name.
        ChatRoomEntity entity = room != null && room.contains("@") ? getChatRoomEntity(room) : firstRoomNamed(room);
        if (entity != null) {
            entity.setGroupState(state);
            // isQuit follows the state: 0 gives false, and 1, 2 or 3 give true.
            entity.setIsQuit(state != STATE_NORMAL);
            saveChatRoomEntity(entity);
        }
    }

    private ChatRoomEntity firstRoomNamed(String imRoomName) {
        List<ChatRoomEntity> list = roomDao().queryBuilder().where(ChatRoomEntityDao.Properties.ImRoomName.eq(String.valueOf(imRoomName)),
                ChatRoomEntityDao.Properties.UserAtDomain.eq(String.valueOf(myAtDomain()))).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores the rooms of the chat server's room list for the signed-in user; rooms named in
     * notFound (a JSON array or a comma list of names the server no longer has) are marked quit.
     */
    public void saveAllRoomCache(JSONArray rooms, String notFound, boolean updateMembers) {
        // One transaction, so all room saves and quit marks are committed together or not at all.
        // The quit marks run after the saves, so a room that is both listed and not found ends up
        // quit.
        getDaoSession().runInTx(() -> {
            if (rooms != null) {
                for (int i = 0; i < rooms.length(); i++) {
                    JSONObject room = rooms.optJSONObject(i);
                    if (room != null) {
                        saveRoomJson(room, updateMembers);
                    }
                }
            }
            for (String name : names(notFound)) {
                markQuit(name, myImUser());
            }
        });
    }

    private static List<String> names(String list) {
        List<String> names = new ArrayList<>();
        if (TextUtils.isEmpty(list)) {
            return names;
        }
        try {
            // A JSON array is read as is: ["a","b"] gives a and b. Text that is not a JSON array,
            // such as "a, ,b", is split on commas and trimmed, and blanks are dropped, again
            // giving a and b.
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                names.add(array.optString(i));
            }
        } catch (JSONException e) {
            for (String name : list.split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    public void saveSingleRoomCache(JSONObject room, boolean updateMembers) {
        if (room != null) {
            getDaoSession().runInTx(() -> saveRoomJson(room, updateMembers));
        }
    }

    public void updateRoomCache(ChatRoom chatRoom, boolean updateMembers) {
        if (chatRoom == null) {
            return;
        }
        try {
            // The Gson form of ChatRoom goes through the same save path as the server's room JSON.
            JSONObject json = new JSONObject(gson.toJson(chatRoom));
            getDaoSession().runInTx(() -> saveRoomJson(json, updateMembers));
        } catch (JSONException e) {
            // Gson always writes an object
        }
    }

    public void updateRoomCacheWithoutUpdateMembers(ChatRoom chatRoom) {
        updateRoomCache(chatRoom, false);
    }

    /** A room of the server's room JSON (or of ChatRoom's) stored for the signed-in user, with its members when asked. */
    private ChatRoomEntity saveRoomJson(JSONObject o, boolean updateMembers) {
        User user = me();
        String roomName = o.optString("im_room_name");
        if (user == null || TextUtils.isEmpty(roomName)) {
            return null;
        }
        String muc = o.optString("muc_name");
        // An existing row for this address is updated in place, so keys missing from the JSON keep
        // the stored values.
        ChatRoomEntity entity = findRoom(null, roomName + "@" + muc);
        if (entity == null) {
            entity = new ChatRoomEntity();
        }
        // The room id comes from the JSON or else from the stored row. When it is 0, the row id
        // falls back to the hash code of "room@muc" so the row still has a key.
        long roomId = o.optLong("im_room_id", entity.getImRoomId());
        entity.setId(roomId != 0 ? roomId : (long) (roomName + "@" + muc).hashCode());
        entity.setImRoomId(roomId);
        entity.setUserName(user.getImUser());
        entity.setDomain(user.getImDomain());
        entity.setUserAtDomain(user.getUserAtDomain());
        entity.setImRoomName(roomName);
        entity.setMucName(muc);
        // Each optX call takes the stored value as its fallback, so a missing key leaves that
        // field unchanged.
        entity.setNaturalName(o.optString("natural_name", entity.getNaturalName()));
        entity.setSubjectId(o.optLong("subject_id", entity.getSubjectId()));
        entity.setSubjectName(o.optString("subject_name", entity.getSubjectName()));
        entity.setDescription(o.optString("description", entity.getDescription()));
        entity.setCapacity(o.optInt("capacity", entity.getCapacity()));
        entity.setImRoomPwd(o.optString("im_room_pwd", entity.getImRoomPwd()));
        entity.setCanChangeSubject(o.optBoolean("can_change_subject", entity.getCanChangeSubject()));
        entity.setCanInvite(o.optBoolean("can_invite", entity.getCanInvite()));
        entity.setCreatedAt(o.optLong("created_at", entity.getCreatedAt()));
        entity.setUpdatedAt(o.optLong("updated_at", entity.getUpdatedAt()));
        entity.setMeJoinAt(o.optLong("me_join_at", entity.getMeJoinAt()));
        entity.setMeLastJoinAt(o.optLong("me_last_join_at", entity.getMeLastJoinAt()));
        entity.setRoomActiveAt(o.optLong("room_active_at", entity.getRoomActiveAt()));
        // im_room_type wins over room_type, which wins over the stored type.
        entity.setRoomType(o.optInt("im_room_type", o.optInt("room_type", entity.getRoomType())));
        entity.setRoomAvatar(o.optString("room_avatar", entity.getRoomAvatar()));
        entity.setRefImRoomId(o.optLong("ref_im_room_id", entity.getRefImRoomId()));
        // Checked by hand because optString would turn a JSON null into the text "null"; a null or
        // missing value keeps the stored name.
        entity.setRefImUserName(o.has("ref_im_user_name") && !o.isNull("ref_im_user_name") ? o.optString("ref_im_user_name") : entity.getRefImUserName());
        entity.setEnableAllSpeakLimit(o.optBoolean("enable_all_speak_limit", entity.getEnableAllSpeakLimit()));
        entity.setEnableFriendLimit(o.optBoolean("enable_friend_limit", entity.getEnableFriendLimit()));
        // group_state falls back to 0, not to the stored state, so a JSON without it marks the
        // room normal. quit falls back to "state is not 0".
        int state = o.optInt("group_state", STATE_NORMAL);
        entity.setGroupState(state);
        entity.setIsQuit(o.optBoolean("quit", state != STATE_NORMAL));
        Object setting = o.opt("setting");
        // The setting is kept only when it is an object or a string; otherwise the stored setting
        // stays.
        if (setting instanceof JSONObject || setting instanceof String) {
            entity.setSetting(setting.toString());
        }
        // Owner names come from the owners array plus owner_im_user_name, and the set drops
        // duplicates.
        Set<String> owners = new HashSet<>();
        JSONArray ownerArray = o.optJSONArray("owners");
        if (ownerArray != null) {
            for (int i = 0; i < ownerArray.length(); i++) {
                JSONObject owner = ownerArray.optJSONObject(i);
                if (owner != null && !TextUtils.isEmpty(owner.optString("im_user_name"))) {
                    owners.add(owner.optString("im_user_name"));
                }
            }
        }
        if (!TextUtils.isEmpty(o.optString("owner_im_user_name"))) {
            owners.add(o.optString("owner_im_user_name"));
        }
        if (!owners.isEmpty()) {
            // Stores one of the collected owner names; with none, the stored owner name stays.
            entity.setOwnerIMName(owners.iterator().next());
        }
        // True when the signed-in user is among the owners.
        entity.setCreatedByMe(owners.contains(user.getImUser()));
        roomDao().insertOrReplace(entity);
        JSONArray memberArray = o.optJSONArray("members");
        // Members are replaced only when asked and when the JSON has a member list; otherwise the
        // stored members are kept.
        if (updateMembers && memberArray != null) {
            saveMembers(entity, memberArray, ownerArray, owners);
        }
        roomCache.put(roomKey(entity), entity);
        return entity;
    }

    private void saveMembers(ChatRoomEntity entity, JSONArray memberArray, JSONArray ownerArray, Set<String> owners) {
        // The room's old member rows are deleted first, so the list is fully replaced, not merged.
        deleteMembers(entity.getId());
        // Insertion order puts the owners first. A member entry with the same name replaces the
        // owner's JSON but keeps its place: owners [a] with members [b, a] give the order a, b,
        // with a's data taken from the member list.
        Map<String, JSONObject> people = new LinkedHashMap<>();
        if (ownerArray != null) {
            for (int i = 0; i < ownerArray.length(); i++) {
                JSONObject owner = ownerArray.optJSONObject(i);
                if (owner != null) {
                    people.put(owner.optString("im_user_name"), owner);
                }
            }
        }
        for (int i = 0; i < memberArray.length(); i++) {
            JSONObject member = memberArray.optJSONObject(i);
            if (member != null) {
                // The key is im_user_name, else imUserName. Entries missing both get "" and
                // collapse into a single entry.
                people.put(member.optString("im_user_name", member.optString("imUserName")), member);
            }
        }
        int serial = 0;
        for (Map.Entry<String, JSONObject> person : people.entrySet()) {
            JSONObject p = person.getValue();
            boolean owner = owners.contains(person.getKey());
            // An owner always counts as admin; otherwise the admin flag is read under any of three
            // key spellings.
            boolean admin = owner || p.optBoolean("is_admin", p.optBoolean("isAdmin", p.optBoolean("admin")));
            RoomMember member = new RoomMember();
            member.setImUserName(person.getKey());
            member.setName(p.optString("name"));
            member.setAvatar(p.optString("avatar"));
            member.setTrueName(p.optString("true_name", p.optString("trueName", p.optString("name"))));
            member.setNickNames(p.optString("nickNames", p.optString("room_nick_name", "")));
            member.setServant(p.optBoolean("servant", p.optBoolean("is_servant")));
            member.setCurrent(p.optBoolean("current"));
            member.setCreatedAt(p.optLong("created_at"));
            member.setMemberType(owner ? MemberType.OWNERS : admin ? MemberType.ADMINS : MemberType.MEMBERS);
            member.setChatRoomId(entity.getId());
            // The serial comes from the JSON, else from the position in the merged order.
            member.setSerial(p.optInt("serial", serial));
            member.setEnableSpeakLimit(p.optBoolean("enable_speak_limit", p.optBoolean("enableSpeakLimit")));
            member.setIsAdmin(admin);
            member.setAdminOrderId(p.optInt("admin_order_id"));
            getDaoSession().getRoomMemberDao().insert(member);
            serial++;
        }
        // Attaches the session and resets the cached to-many list, so the entity's getMembers
        // loads the new rows.
        entity.__setDaoSession(getDaoSession());
        entity.resetMembers();
    }

    /** A stored room as the ChatRoom the screens read (through Gson, as the server's JSON is read). */
    private ChatRoom toChatRoom(ChatRoomEntity entity) {
        JSONObject o = new JSONObject();
        try {
            o.put("im_room_id", entity.getImRoomId());
            o.put("im_room_name", entity.getImRoomName());
            o.put("muc_name", entity.getMucName());
            o.put("natural_name", entity.getNaturalName());
            o.put("subject_id", entity.getSubjectId());
            o.put("subject_name", entity.getSubjectName());
            o.put("ref_im_user_name", entity.getRefImUserName());
            o.put("im_room_type", entity.getRoomType());
            o.put("group_state", entity.getGroupState());
            o.put("quit", entity.getIsQuit());
            o.put("enable_all_speak_limit", entity.getEnableAllSpeakLimit());
            o.put("enable_friend_limit", entity.getEnableFriendLimit());
            JSONObject setting = null;
            if (!TextUtils.isEmpty(entity.getSetting())) {
                try {
                    setting = new JSONObject(entity.getSetting());
                } catch (JSONException e) {
                    setting = null;
                }
            }
            o.put("setting", setting == null ? new JSONObject() : setting);
            JSONArray owners = new JSONArray();
            JSONArray members = new JSONArray();
            for (RoomMember member : membersOf(entity)) {
                JSONObject m = new JSONObject();
                m.put("im_user_name", member.getImUserName());
                m.put("name", member.getName());
                m.put("true_name", member.getTrueName());
                m.put("avatar", member.getAvatar());
                // ChatRoom keeps the owners apart: its screens add owners and members together
                if (member.getMemberType() == MemberType.OWNERS) {
                    owners.put(m);
                    continue;
                }
                m.put("is_admin", member.getIsAdmin());
                m.put("admin_order_id", member.getAdminOrderId());
                m.put("enable_speak_limit", member.getEnableSpeakLimit());
                m.put("current", member.getCurrent());
                members.put(m);
            }
            // When no member row is an owner, the stored owner name is added as the only owner.
            if (owners.length() == 0 && !TextUtils.isEmpty(entity.getOwnerIMName())) {
                owners.put(new JSONObject().put("im_user_name", entity.getOwnerIMName()));
            }
            o.put("owners", owners);
            o.put("members", members);
        } catch (JSONException e) {
            return null;
        }
        // Gives null when building the JSON fails.
        return gson.fromJson(o.toString(), ChatRoom.class);
    }

    /** A room's members: owners, then admins, then the others, each in their room order. */
    private List<RoomMember> membersOf(ChatRoomEntity entity) {
        List<RoomMember> members = getDaoSession().getRoomMemberDao().queryBuilder()
                .where(RoomMemberDao.Properties.ChatRoomId.eq(entity.getId()))
                .orderAsc(RoomMemberDao.Properties.Serial).list();
        List<RoomMember> sorted = new ArrayList<>(members);
        // The list is sorted by member type; the sort is stable, so the serial order holds within
        // each type.
        Collections.sort(sorted, (a, b) -> Integer.compare(rank(a), rank(b)));
        return sorted;
    }

    private static int rank(RoomMember member) {
        // A member without a type sorts after every type.
        return member.getMemberType() == null ? MemberType.values().length : member.getMemberType().ordinal();
    }

    /** Avatars of up to nine members (owners first), for the merged group icon. */
    public String[] getFirst9MembersAvatars(String ownerAtDomain, String roomAtDomain) {
        ChatRoomEntity entity = getChatRoomEntity(ownerAtDomain, roomAtDomain);
        if (entity == null) {
            return new String[0];
        }
        List<String> avatars = new ArrayList<>();
        for (RoomMember member : membersOf(entity)) {
            // Stops at nine. A null avatar becomes "", so every member still takes one position.
            if (avatars.size() == 9) {
                break;
            }
            avatars.add(member.getAvatar() == null ? "" : member.getAvatar());
        }
        return avatars.toArray(new String[0]);
    }

    public RoomMember getRoomMember(String roomAtDomain, String imUserName) {
        ChatRoomEntity entity = getChatRoomEntity(roomAtDomain);
        if (entity == null) {
            return null;
        }
        List<RoomMember> list = getDaoSession().getRoomMemberDao().queryBuilder()
                .where(RoomMemberDao.Properties.ChatRoomId.eq(entity.getId()), RoomMemberDao.Properties.ImUserName.eq(String.valueOf(imUserName)))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public RoomMember getRoomMemberForCache(String roomAtDomain, String imUserName) {
        ChatRoomEntity entity = getchatRoomEntityFromCache(roomAtDomain);
        if (entity == null) {
            return null;
        }
        // Searches the entity's in-memory member list rather than running a query.
        for (RoomMember member : entity.getMembers()) {
            if (Objects.equals(member.getImUserName(), imUserName)) {
                return member;
            }
        }
        return null;
    }

    public long getRoomMemberCount(String roomAtDomain) {
        ChatRoomEntity entity = getChatRoomEntity(roomAtDomain);
        return entity == null ? 0 : getDaoSession().getRoomMemberDao().queryBuilder()
                .where(RoomMemberDao.Properties.ChatRoomId.eq(entity.getId())).count();
    }

    public String getRoomOwnerIMName(ChatRoomEntity entity) {
        if (entity == null) {
            return null;
        }
        // The stored owner name is preferred; otherwise the first member of type OWNERS is used.
        if (!TextUtils.isEmpty(entity.getOwnerIMName())) {
            return entity.getOwnerIMName();
        }
        for (RoomMember member : membersOf(entity)) {
            if (member.getMemberType() == MemberType.OWNERS) {
                return member.getImUserName();
            }
        }
        return null;
    }

    /** The customer of a consulter service room: its first member who is not a servant. */
    public RoomMember findConsulter(ChatRoomEntity entity) {
        if (entity == null || entity.getId() == null) {
            return null;
        }
        for (RoomMember member : membersOf(entity)) {
            // The first member that is not a servant, in the owners-admins-others order of
            // membersOf.
            if (!member.getServant()) {
                return member;
            }
        }
        return null;
    }

    /** The servant on duty in a customer-service room: the member marked current. */
    private static ChatRoom.MembersBean dutyServant(ChatRoom chatRoom) {
        if (chatRoom != null && chatRoom.getMembers() != null) {
            for (ChatRoom.MembersBean member : chatRoom.getMembers()) {
                if (member.isCurrent()) {
                    return member;
                }
            }
        }
        return null;
    }

    public String findCurrDutyServantTrueName(ChatRoom chatRoom) {
        ChatRoom.MembersBean servant = dutyServant(chatRoom);
        if (servant == null) {
            return "";
        }
        // Prefers the true name over the display name, and gives "" when no one is on duty.
        return TextUtils.isEmpty(servant.getTrueName()) ? servant.getName() : servant.getTrueName();
    }

    public boolean isCurrDutyServant(ChatRoom chatRoom) {
        ChatRoom.MembersBean servant = dutyServant(chatRoom);
        return servant != null && Objects.equals(servant.getIm_user_name(), myImUser());
    }

    /** True when the room at this address is the one with the given id. */
    public boolean roomEquals(String roomAtDomain, long imRoomId) {
        ChatRoomEntity entity = getChatRoomEntity(roomAtDomain);
        return entity != null && entity.getImRoomId() == imRoomId;
    }

    // ------------------------------------------------------------------ contacts

    private QueryBuilder<IMContact> contactsOf(String ownerAtDomain) {
        return getDaoSession().getIMContactDao().queryBuilder().where(IMContactDao.Properties.MyUserAtDomain.eq(String.valueOf(ownerAtDomain)));
    }

    private static IMContact first(List<IMContact> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public List<IMContact> getAllContacts(String ownerAtDomain) {
        // Contacts flagged removed are left out; getContact still finds them.
        return contactsOf(ownerAtDomain).where(IMContactDao.Properties.Removed.eq(false)).list();
    }

    public IMContact getContact(String ownerAtDomain, String contactAtDomain) {
        return first(contactsOf(ownerAtDomain).where(IMContactDao.Properties.ImUnameAtDomain.eq(String.valueOf(contactAtDomain))).limit(1).list());
    }

    /** The signed-in user's contact with this IM user name. */
    public IMContact getContacts(String imUserName) {
        // Matches the IM user name exactly or any address that starts with it: "u1" matches
        // "u1@d".
        return first(contactsOf(myAtDomain()).whereOr(IMContactDao.Properties.ImUserName.eq(imUserName),
                IMContactDao.Properties.ImUnameAtDomain.like(imUserName + "@%")).limit(1).list());
    }

    public IMContact getContactByFriendId(String ownerAtDomain, String friendId) {
        return first(contactsOf(ownerAtDomain).where(IMContactDao.Properties.FriendId.eq(String.valueOf(friendId))).limit(1).list());
    }

    public boolean hasContact(String ownerAtDomain, String contactAtDomain) {
        return contactsOf(ownerAtDomain).where(IMContactDao.Properties.ImUnameAtDomain.eq(String.valueOf(contactAtDomain)),
                IMContactDao.Properties.Removed.eq(false)).count() > 0;
    }

    /** Deletes a contact named by its friend id, IM user name or IM address. */
    public void removeContact(String ownerAtDomain, String userId) {
        // userId is compared with the friend id, IM name and address, and every row that matches
        // is deleted, including rows flagged removed.
        contactsOf(ownerAtDomain).whereOr(IMContactDao.Properties.FriendId.eq(String.valueOf(userId)),
                IMContactDao.Properties.ImUserName.eq(String.valueOf(userId)), IMContactDao.Properties.ImUnameAtDomain.eq(String.valueOf(userId)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getDaoSession().getIMContactDao().detachAll();
    }

    public void removeContactByFriendId(String ownerAtDomain, String friendId) {
        contactsOf(ownerAtDomain).where(IMContactDao.Properties.FriendId.eq(String.valueOf(friendId)))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getDaoSession().getIMContactDao().detachAll();
    }

    /** Keeps a contact the other side removed, flagged so that lists leave it out. */
    public void markContactRemovd(String ownerAtDomain, String friendId) {
        IMContact contact = getContactByFriendId(ownerAtDomain, friendId);
        if (contact != null) {
            contact.setRemoved(true);
            getDaoSession().getIMContactDao().update(contact);
        }
    }

    /**
     * Replaces the owner's contacts with the server's list, keyed by IM address. Each contact
     * (ContactImInfo) is read through its JSON form, field by field.
     */
    public void saveAllContacts(String ownerAtDomain, Map<String, ? extends AbstractBaseImInfo> contacts) {
        // One transaction: the old rows are deleted and the new ones inserted, so a failure leaves
        // the previous list in place.
        getDaoSession().runInTx(() -> {
            contactsOf(ownerAtDomain).buildDelete().executeDeleteWithoutDetachingEntities();
            getDaoSession().getIMContactDao().detachAll();
            if (contacts != null) {
                for (Map.Entry<String, ? extends AbstractBaseImInfo> entry : contacts.entrySet()) {
                    getDaoSession().getIMContactDao().insert(toContact(ownerAtDomain, entry.getKey(), entry.getValue()));
                }
            }
        });
    }

    /** Stores one contact of the owner (new or changed). */
    public void updateContact(String ownerAtDomain, AbstractBaseImInfo contactInfo) {
        if (contactInfo == null) {
            return;
        }
        IMContact contact = toContact(ownerAtDomain, null, contactInfo);
        // Reuses the stored row id, so insertOrReplace overwrites that contact instead of adding a
        // second row.
        IMContact stored = getContact(ownerAtDomain, contact.getImUnameAtDomain());
        if (stored != null) {
            contact.setId(stored.getId());
        }
        getDaoSession().getIMContactDao().insertOrReplace(contact);
    }

    private IMContact toContact(String ownerAtDomain, String imAtDomain, AbstractBaseImInfo info) {
        // Reading through a Gson tree lets any AbstractBaseImInfo subclass be read by field name;
        // fields it lacks give null, 0 or false.
        com.google.gson.JsonObject o = gson.toJsonTree(info).getAsJsonObject();
        IMContact contact = new IMContact();
        contact.setMyUserAtDomain(ownerAtDomain);
        // The address is the map key, else the info's own address, else jgImUsername plus the
        // owner's domain: "u1" with owner "me@d" gives "u1@d".
        String address = imAtDomain != null ? imAtDomain : info.getImUserNameAtDomain();
        if (TextUtils.isEmpty(address) && !TextUtils.isEmpty(str(o, "jgImUsername"))) {
            address = str(o, "jgImUsername") + "@" + splitJid(ownerAtDomain)[1];
        }
        contact.setImUnameAtDomain(address);
        contact.setFriendId(str(o, "friendId"));
        contact.setNickName(str(o, "nickName"));
        contact.setName(str(o, "name"));
        contact.setAvatar(str(o, "avatar"));
        contact.setJgImUname(str(o, "jgImUsername"));
        contact.setMobile(str(o, "mobile"));
        contact.setEmail(str(o, "email"));
        contact.setWechat(str(o, "weChat"));
        contact.setUserGrade(str(o, "userGrade"));
        // status falls back to 0, and imRoomId below falls back to null.
        contact.setStatus(o.has("status") ? o.get("status").getAsInt() : 0);
        contact.setRemark(str(o, "remark"));
        contact.setAppNew(o.has("appNew") && o.get("appNew").getAsBoolean());
        contact.setAppVersion(str(o, "appVersion"));
        contact.setRemoved(o.has("removed") && o.get("removed").getAsBoolean());
        contact.setImRoomId(o.has("imRoomId") ? o.get("imRoomId").getAsLong() : null);
        contact.setImRoomName(str(o, "imRoomName"));
        contact.setImUserName(str(o, "imUserName"));
        contact.setPosition(str(o, "position"));
        contact.setNicknamePy(str(o, "nickNamePy"));
        return contact;
    }

    private static String str(com.google.gson.JsonObject o, String key) {
        // A missing key or a JSON null gives null.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ------------------------------------------------------------------ associated accounts

    private AssociateAccount associateAccount(String imUser) {
        List<AssociateAccount> list = getDaoSession().getAssociateAccountDao().queryBuilder()
                .where(AssociateAccountDao.Properties.ImUser.eq(String.valueOf(imUser))).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** The accounts associated in one group with the given account, newest first. */
    public List<AssociateAccount> getAssociateAccountList(String imUser) {
        // An account with no row here gives an empty list.
        AssociateAccount mine = associateAccount(imUser);
        if (mine == null) {
            return new ArrayList<>();
        }
        // Pinned accounts come first, each group ordered by most recent update.
        return getDaoSession().getAssociateAccountDao().queryBuilder()
                .where(AssociateAccountDao.Properties.GroupId.eq(mine.getGroupId()))
                .orderDesc(AssociateAccountDao.Properties.Top, AssociateAccountDao.Properties.UpdateTime).list();
    }

    public AssociateAccount getLatestVisibleAssociateAccount(String currentImUser) {
        for (AssociateAccount account : getAssociateAccountList(currentImUser)) {
            // The first visible account of the group other than the current one.
            if (account.getVisible() && !Objects.equals(account.getImUser(), currentImUser)) {
                return account;
            }
        }
        return null;
    }

    public void setHideAccount(long groupId, String currentImUser, String hideImUser) {
        AssociateAccount account = associateAccount(hideImUser);
        // Hides the account only when it belongs to the given group.
        if (account != null && account.getGroupId() == groupId) {
            account.setVisible(false);
            getDaoSession().getAssociateAccountDao().update(account);
        }
    }

    public void setTopForAssociateAccount(String currentImUser, String associateImUser) {
        topAssociate(associateImUser, true);
    }

    public void cancelTopForAssociateAccount(String currentImUser, String associateImUser) {
        topAssociate(associateImUser, false);
    }

    private void topAssociate(String imUser, boolean top) {
        AssociateAccount account = associateAccount(imUser);
        if (account != null) {
            account.setTop(top);
            getDaoSession().getAssociateAccountDao().update(account);
        }
    }

    // ------------------------------------------------------------------ forwards and mail

    public void saveMultiMsgForward(MultiMsgForwardInfo info) {
        getDaoSession().getMultiMsgForwardInfoDao().insertOrReplace(info);
    }

    public List<MultiMsgForwardInfo> getMultiMsgForwards(String imUserId, long chatServerId) {
        return getDaoSession().getMultiMsgForwardInfoDao().queryBuilder()
                .where(MultiMsgForwardInfoDao.Properties.ImUserId.eq(String.valueOf(imUserId)), MultiMsgForwardInfoDao.Properties.ChatServerId.eq(chatServerId))
                .orderDesc(MultiMsgForwardInfoDao.Properties.CreateTime).list();
    }

    public void saveMultiMsgForwardData(MultiMsgForwardDataInfo info) {
        getDaoSession().getMultiMsgForwardDataInfoDao().insertOrReplace(info);
    }

    public List<MultiMsgForwardDataInfo> getMultiMsgForwardDatas(String imUserId, long chatServerId) {
        return getDaoSession().getMultiMsgForwardDataInfoDao().queryBuilder()
                .where(MultiMsgForwardDataInfoDao.Properties.ImUserId.eq(String.valueOf(imUserId)), MultiMsgForwardDataInfoDao.Properties.ChatServerId.eq(chatServerId))
                .orderDesc(MultiMsgForwardDataInfoDao.Properties.CreateTime).list();
    }

    /** Deletes the signed-in user's forward records (the forwards conversation). */
    public void delMultiMsgForward() {
        // With no one signed in, the user text is "null" and the server id is 0.
        String imUser = String.valueOf(myImUser());
        long serverId = myChatServerId();
        getDaoSession().getMultiMsgForwardInfoDao().queryBuilder()
                .where(MultiMsgForwardInfoDao.Properties.ImUserId.eq(imUser), MultiMsgForwardInfoDao.Properties.ChatServerId.eq(serverId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getDaoSession().getMultiMsgForwardDataInfoDao().queryBuilder()
                .where(MultiMsgForwardDataInfoDao.Properties.ImUserId.eq(imUser), MultiMsgForwardDataInfoDao.Properties.ChatServerId.eq(serverId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getDaoSession().getMultiMsgForwardInfoDao().detachAll();
        getDaoSession().getMultiMsgForwardDataInfoDao().detachAll();
    }

    public void markMultiMsgForwardTopOrNot(String imUserId, long chatServerId, boolean top) {
        for (MultiMsgForwardInfo info : getMultiMsgForwards(imUserId, chatServerId)) {
            info.isTop = top;
            getDaoSession().getMultiMsgForwardInfoDao().update(info);
        }
    }

    public void markEmailTopOrNot(String imUserId, long chatServerId, String emailId, boolean top) {
        List<EmailInfo> list = getDaoSession().getEmailInfoDao().queryBuilder()
                .where(EmailInfoDao.Properties.ImUserId.eq(String.valueOf(imUserId)), EmailInfoDao.Properties.ChatServerId.eq(chatServerId),
                        EmailInfoDao.Properties.EmailId.eq(String.valueOf(emailId))).list();
        // A mail with no record yet gets one, so it can be pinned before any other data about it
        // is stored.
        if (list.isEmpty()) {
            EmailInfo info = new EmailInfo();
            info.emailId = emailId;
            info.imUserId = imUserId;
            info.chatServerId = chatServerId;
            list = Collections.singletonList(info);
        }
        for (EmailInfo info : list) {
            info.isTop = top;
            getDaoSession().getEmailInfoDao().insertOrReplace(info);
        }
    }

    // ------------------------------------------------------------------ login screens' domain history

    /** The domains signed in to before, newest first. */
    public List<DomainInfo> getDomainHistorys() {
        List<DomainInfo> result = new ArrayList<>();
        for (DomainHistoryInfo info : getDaoSession().getDomainHistoryInfoDao().queryBuilder()
                .orderDesc(DomainHistoryInfoDao.Properties.UpdateTime).list()) {
            result.add(new DomainInfo(info.domainName, info.phoneNum));
        }
        return result;
    }

    public boolean deleteDomainHistoryByDomain(String domain) {
        QueryBuilder<DomainHistoryInfo> qb = getDaoSession().getDomainHistoryInfoDao().queryBuilder()
                .where(DomainHistoryInfoDao.Properties.DomainName.eq(String.valueOf(domain)));
        // The count is taken before the delete, since afterwards it would be 0.
        boolean any = qb.count() > 0;
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        getDaoSession().getDomainHistoryInfoDao().detachAll();
        return any;
    }

    // ------------------------------------------------------------------ XMPP stream management

    private XmppAccountStream stream(XMPPAccount account, boolean create) {
        // One row per user name and company id, with the company id stored as text.
        String companyId = String.valueOf(account.getCompanyId());
        List<XmppAccountStream> list = getDaoSession().getXmppAccountStreamDao().queryBuilder()
                .where(XmppAccountStreamDao.Properties.UserName.eq(account.getUserName()), XmppAccountStreamDao.Properties.CompanyId.eq(companyId))
                .limit(1).list();
        // A read (create false) gives null when there is no row. A write inserts a new row with no
        // session id and a count of 0.
        if (!list.isEmpty() || !create) {
            return list.isEmpty() ? null : list.get(0);
        }
        XmppAccountStream stream = new XmppAccountStream(null, account.getUserName(), account.getUserName() + "@" + account.getDomain(), companyId, null, 0L);
        getDaoSession().getXmppAccountStreamDao().insert(stream);
        return stream;
    }

    public String readSmSessionId(XMPPAccount account) {
        XmppAccountStream stream = stream(account, false);
        return stream == null ? null : stream.getSmSessionId();
    }

    public long readClientHandledStanzasCount(XMPPAccount account) {
        XmppAccountStream stream = stream(account, false);
        // 0 when no row or no count is stored.
        return stream == null || stream.getClientHandledStanzasCount() == null ? 0 : stream.getClientHandledStanzasCount();
    }

    public void updateSmSessionId(XMPPAccount account, String smSessionId) {
        // Creates the row when missing, so an update always has a row to write.
        XmppAccountStream stream = stream(account, true);
        stream.setSmSessionId(smSessionId);
        getDaoSession().getXmppAccountStreamDao().update(stream);
    }

    public void updateClientHandledStanzasCount(XMPPAccount account, long count) {
        XmppAccountStream stream = stream(account, true);
        stream.setClientHandledStanzasCount(count);
        getDaoSession().getXmppAccountStreamDao().update(stream);
    }
}
