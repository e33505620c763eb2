package zenmeto.cn.xiaohui.im;

import org.json.JSONObject;

/**
 * Message content whose payload is a file held on a server (files, images, videos). It keeps the
 * id of its stored history row, whether the server reported the file as expired, and the file
 * description sent when it is relayed to the cloud space.
 */
public abstract class AbstractDownloadableContent extends AbstractIMMessageContent {
    protected Long chatHistoryId;
    private boolean overdue;

    public AbstractDownloadableContent(JSONObject json, Long chatHistoryId) {
        super(json);
        this.chatHistoryId = chatHistoryId;
    }

    public Long getChatHistoryId() {
        return chatHistoryId;
    }

    public void setChatHistoryId(Long chatHistoryId) {
        this.chatHistoryId = chatHistoryId;
    }

    /**
     * True once the server has answered that the file expired.
     */
    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    /**
     * Whether the file is reachable through a plain http(s) URL.
     */
    public abstract boolean hasCommonUrl();

    /**
     * The file description (JSON text) uploaded when the file is relayed to the cloud space.
     */
    public abstract String getData();
}
