/*
 * Keeps one conversation row together with a lazily resolved link to its last ChatHistory.
 * historyId is the stored key, and chatHistory__resolvedKey records which key the held chatHistory
 * object was loaded for. getChatHistory queries through the DaoSession only when those two keys
 * differ, while setChatHistory sets the object and both keys at once. The DAO must call
 * __setDaoSession before any lazy load can happen; until then the getter returns whatever object
 * is currently held.
 */
package zenmeto.com.xhdatabaselib.entity.im;

import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;

import java.util.Date;

/**
 * One conversation of the signed-in user (with a user or a group room): its last message (by
 * historyId), draft, unread count, pin and @-me state. The last message is loaded from the
 * ChatHistory table on first use once the entity is attached to a DaoSession.
 */
public class ChatConversation {
    /**
     * Marked transient so the session is not serialized with the entity; it is set only through
     * __setDaoSession.
     */
    private transient DaoSession daoSession;
    private ChatHistory chatHistory;
    /**
     * The historyId that chatHistory was last resolved for. Null means nothing has been resolved
     * yet, so the next getChatHistory call with a session and a key will query.
     */
    private Long chatHistory__resolvedKey;

    private Long id;
    private String userName;
    private long chatServerId;
    private String target;
    private String targetNickName;
    private ChatType chatType;
    /**
     * Key of the last message row. Changing it through setHistoryId alone leaves the held
     * chatHistory unchanged, but the next getChatHistory reloads because the key no longer equals
     * the resolved one.
     */
    private Long historyId;
    private String draft;
    private String draftContent;
    private int unReadMsgCnt;
    private boolean top;
    private Date latestMessageDate;
    private boolean someOneAtMe;
    private Long firstAtMeHistoryId;
    private Long firstNewEssenceIndex;
    private String extendData;
    private long lastReadMessageTime;
    private String lastReadMessageId;
    /** Not stored: how many messages are newer than the first one that mentions the user (IMChatDataDao.getAtMeConversation). */
    private transient Long firstAtMeIndex;
    /** Not stored: an essence entry is still unseen (IMChatDataDao.getNewEssenceConversation). */
    private transient boolean newEssenceKanban;

    public ChatConversation() {
    }

    /**
     * Sets only the stored columns. The session, the held last message, its resolved key and both
     * transient fields keep their defaults, so the last message is loaded on first use.
     */
    public ChatConversation(Long id, String userName, long chatServerId, String target, String targetNickName, ChatType chatType, Long historyId, String draft, String draftContent, int unReadMsgCnt, boolean top, Date latestMessageDate, boolean someOneAtMe, Long firstAtMeHistoryId, Long firstNewEssenceIndex, String extendData, long lastReadMessageTime, String lastReadMessageId) {
        this.id = id;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.target = target;
        this.targetNickName = targetNickName;
        this.chatType = chatType;
        this.historyId = historyId;
        this.draft = draft;
        this.draftContent = draftContent;
        this.unReadMsgCnt = unReadMsgCnt;
        this.top = top;
        this.latestMessageDate = latestMessageDate;
        this.someOneAtMe = someOneAtMe;
        this.firstAtMeHistoryId = firstAtMeHistoryId;
        this.firstNewEssenceIndex = firstNewEssenceIndex;
        this.extendData = extendData;
        this.lastReadMessageTime = lastReadMessageTime;
        this.lastReadMessageId = lastReadMessageId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public void setUnReadMsgCnt(int unReadMsgCnt) {
        this.unReadMsgCnt = unReadMsgCnt;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public Date getLatestMessageDate() {
        return latestMessageDate;
    }

    public void setLatestMessageDate(Date latestMessageDate) {
        this.latestMessageDate = latestMessageDate;
    }

    public boolean getSomeOneAtMe() {
        return someOneAtMe;
    }

    public void setSomeOneAtMe(boolean someOneAtMe) {
        this.someOneAtMe = someOneAtMe;
    }

    public Long getFirstAtMeHistoryId() {
        return firstAtMeHistoryId;
    }

    public void setFirstAtMeHistoryId(Long firstAtMeHistoryId) {
        this.firstAtMeHistoryId = firstAtMeHistoryId;
    }

    public Long getFirstNewEssenceIndex() {
        return firstNewEssenceIndex;
    }

    public void setFirstNewEssenceIndex(Long firstNewEssenceIndex) {
        this.firstNewEssenceIndex = firstNewEssenceIndex;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public long getLastReadMessageTime() {
        return lastReadMessageTime;
    }

    public void setLastReadMessageTime(long lastReadMessageTime) {
        this.lastReadMessageTime = lastReadMessageTime;
    }

    public String getLastReadMessageId() {
        return lastReadMessageId;
    }

    public void setLastReadMessageId(String lastReadMessageId) {
        this.lastReadMessageId = lastReadMessageId;
    }
    /**
     * Called by the DAO when the entity is loaded or inserted.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * The conversation's last message: the ChatHistory row with id historyId, or null.
     */
    public ChatHistory getChatHistory() {
        Long key = this.historyId;
        // For example, with historyId 42 and resolved key 41 the code loads row 42. With resolved
        // key 42 it returns the held object without a query.
        if (chatHistory__resolvedKey == null || !chatHistory__resolvedKey.equals(key)) {
            // With no session or a null key nothing can be loaded. The currently held object is
            // returned and the resolved key is left as it was, so a later call made after a
            // session is attached can still load.
            if (daoSession == null || key == null) {
                return chatHistory;
            }
            // load may return null when no row has this id. That null is then recorded as resolved
            // for this key, so later calls return null without querying again until historyId
            // changes.
            ChatHistory loaded = daoSession.getChatHistoryDao().load(key);
            // The object and its key are assigned together under the same lock that setChatHistory
            // takes. A concurrent set therefore cannot leave one updated without the other.
            synchronized (this) {
                chatHistory = loaded;
                chatHistory__resolvedKey = key;
            }
        }
        return chatHistory;
    }

    public void setChatHistory(ChatHistory chatHistory) {
        synchronized (this) {
            this.chatHistory = chatHistory;
            // Passing null sets historyId and the resolved key to null. getChatHistory then sees a
            // null key and returns null without a query.
            historyId = chatHistory == null ? null : chatHistory.getId();
            chatHistory__resolvedKey = historyId;
        }
    }

    public Long getFirstAtMeIndex() {
        return firstAtMeIndex;
    }

    public void setFirstAtMeIndex(Long firstAtMeIndex) {
        this.firstAtMeIndex = firstAtMeIndex;
    }

    public boolean getNewEssenceKanban() {
        return newEssenceKanban;
    }

    public void setNewEssenceKanban(boolean newEssenceKanban) {
        this.newEssenceKanban = newEssenceKanban;
    }
}
