/*
 * A mutable, serializable row model holding the packet's id, name and image address. It also holds
 * the view type and the added, downloading and progress state. All are plain fields with a getter
 * and setter each.
 */
package zenmeto.cn.xiaohui.bean.emoji;

import java.io.Serializable;

/**
 * A row of the emoji packet lists (store, mine): the packet, whether it is added, and its download progress.
 */
public class EmojiPacketMangerTabOneInfo implements Serializable {
    /**
     * A fixed version id for serialized copies.
     */
    private static final long serialVersionUID = 1L;
    private int packetId;
    private String name;
    private String url;
    private int viewType;
    private boolean added;
    private boolean downloading;
    /**
     * Nothing here bounds this value or ties it to downloading, so the code that sets one must
     * keep the other consistent.
     */
    private int process;

    public int getPacketId() {
        return packetId;
    }

    public void setPacketId(int packetId) {
        this.packetId = packetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
