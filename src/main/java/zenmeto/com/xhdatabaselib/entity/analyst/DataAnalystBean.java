/*
 * Plain row object for a queued usage event. It has a no-argument constructor, an all-fields
 * constructor and accessors, and no logic of its own.
 */
package zenmeto.com.xhdatabaselib.entity.analyst;

/**
 * A usage event waiting to be uploaded: its type and the event as JSON (table of DataAnalystBeanDao).
 */
public class DataAnalystBean {
    /**
     * id is a boxed Long and can be null. The primitive fields below default to 0 instead.
     */
    private Long id;
    private String userName;
    private long chatServerId;
    private long saveTime;
    private int type;
    /**
     * The event is held as JSON text that this class never parses or checks.
     */
    private String analystBean;

    public DataAnalystBean() {
    }

    /**
     * Arguments follow the field order above, so positional callers must keep that order when
     * fields change.
     */
    public DataAnalystBean(Long id, String userName, long chatServerId, long saveTime, int type, String analystBean) {
        this.id = id;
        this.userName = userName;
        this.chatServerId = chatServerId;
        this.saveTime = saveTime;
        this.type = type;
        this.analystBean = analystBean;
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

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnalystBean() {
        return analystBean;
    }

    public void setAnalystBean(String analystBean) {
        this.analystBean = analystBean;
    }
}
