/*
 * Holds one sticker pack row with its identity, display data (name, icon), ownership (user name,
 * chat server), numeric status codes, item count and byte sizes, and a flag for pending sync.
 * Callers fill it through either constructor or the setters, and read it through the getters. No
 * accessor validates or converts its value. The DAO session is the only field with no getter; it
 * is set apart from the data through __setDaoSession.
 */
package zenmeto.com.xhdatabaselib.entity.emoji;

import zenmeto.cn.xiaohui.im.smack.dao.DaoSession;

/**
 * A sticker pack of the user (table of EmojiPacketEntityDao); source 0 is the user's own collection.
 */
public class EmojiPacketEntity {
    /**
     * Boxed, so a pack built with the no-argument constructor has a null id rather than 0.
     */
    private Long packetId;
    private int loadId;
    /**
     * Stored as a plain long, with no unit or clock imposed by this class.
     */
    private long createTime;
    private String name;
    private String iconUrl;
    private int illegal;
    private String userName;
    private long chatServerId;
    private int source;
    private int state;
    private int count;
    /**
     * Kept as a long, so a size above 2 GiB (2,147,483,647 bytes) still fits where an int would
     * overflow.
     */
    private long fileSize;
    private long iconSize;
    /**
     * Only the getIsNeedSync/setIsNeedSync pair touches this field, so code looking for an
     * isNeedSync() getter will not find one.
     */
    private boolean isNeedSync;
    /**
     * Marked transient, so Java serialization of the entity leaves the session out. It is not
     * among the constructor arguments.
     */
    private transient DaoSession daoSession;

    /**
     * Leaves every field at its default: packetId, name, iconUrl and userName null, the numbers 0,
     * and isNeedSync false.
     */
    public EmojiPacketEntity() {
    }

    /**
     * Copies each argument into the field of the same name with no checks, so null strings and
     * negative counts or sizes are stored as given.
     */
    public EmojiPacketEntity(Long packetId, int loadId, long createTime, String name, String iconUrl, int illegal, String userName, long chatServerId, int source, int state, int count, long fileSize, long iconSize, boolean isNeedSync) {
        this.packetId = packetId;
        this.loadId = loadId;
        this.createTime = createTime;
        this.name = name;
        this.iconUrl = iconUrl;
        this.illegal = illegal;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.source = source;
        this.state = state;
        this.count = count;
        this.fileSize = fileSize;
        this.iconSize = iconSize;
        this.isNeedSync = isNeedSync;
    }

    public Long getPacketId() {
        return packetId;
    }

    public void setPacketId(Long packetId) {
        this.packetId = packetId;
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIllegal() {
        return illegal;
    }

    public void setIllegal(int illegal) {
        this.illegal = illegal;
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getIconSize() {
        return iconSize;
    }

    public void setIconSize(long iconSize) {
        this.iconSize = iconSize;
    }

    public boolean getIsNeedSync() {
        return isNeedSync;
    }

    public void setIsNeedSync(boolean isNeedSync) {
        this.isNeedSync = isNeedSync;
    }

    /** Called by EmojiPacketEntityDao when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
