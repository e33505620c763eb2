/*
 * Plain row object for one stored sticker, with a no-argument constructor, an all-fields
 * constructor and accessors, and no logic of its own. Each row keeps both the remote url and the
 * local file path, and carries userName and chatServerId with it.
 */
package zenmeto.com.xhdatabaselib.entity.emoji;

/**
 * One sticker, kept with its downloaded file (localUrl); packetId -1 marks the user's collected stickers.
 */
public class EmojiEntity {
    /**
     * id and packetId are boxed Longs and can be null. The other numeric fields are primitives
     * that default to 0.
     */
    private Long id;
    private Long packetId;
    private long createTime;
    private String url;
    private String name;
    /**
     * The local file path is stored as given; nothing here checks that the file still exists.
     */
    private String localUrl;
    /**
     * illegal, source and state are plain int codes, and this class does not check their values.
     */
    private int illegal;
    private String userName;
    private long chatServerId;
    private int source;
    private int state;
    /**
     * sortId is stored as given; this class enforces no ordering.
     */
    private int sortId;

    public EmojiEntity() {
    }

    /**
     * Twelve arguments in field order. id and packetId accept null; every other argument is a
     * primitive or a string taken as passed.
     */
    public EmojiEntity(Long id, Long packetId, long createTime, String url, String name, String localUrl, int illegal, String userName, long chatServerId, int source, int state, int sortId) {
        this.id = id;
        this.packetId = packetId;
        this.createTime = createTime;
        this.url = url;
        this.name = name;
        this.localUrl = localUrl;
        this.illegal = illegal;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.source = source;
        this.state = state;
        this.sortId = sortId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPacketId() {
        return packetId;
    }

    public void setPacketId(Long packetId) {
        this.packetId = packetId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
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

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
