/*
 * Holds one company announcement as plain getters and setters. Being Serializable, it can be
 * stored or passed in a Bundle or Intent as a whole.
 */
package zenmeto.cn.xiaohui.im.announcement;

import java.io.Serializable;

/**
 * One company announcement, filled by NoticeService from the notice list and shown in the home
 * notice banner.
 */
public class NoticeItem implements Serializable {
    private String title;
    private String content;
    /**
     * Identifies the company's chat server the announcement belongs to.
     */
    private long chatServerId;
    private long time;
    /**
     * Used as the announcement's picture in the banner.
     */
    private String companyLogo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }
}
