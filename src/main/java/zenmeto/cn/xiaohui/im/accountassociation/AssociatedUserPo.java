/*
 * Holds one associated account: the User fields plus the chat server's API address, the company
 * logo and the flags the associated-account list and conversation rows read. The adapter's check
 * box writes select, and AssociatedAccountConversation turns updateTime, unread count, hasMsg and
 * top into its row.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import java.util.Date;

import zenmeto.cn.xiaohui.user.User;

/**
 * An account associated with the signed-in one: the user of another chat server, with the server's
 * address and the row state the associated-account screens show (unread, pinned, visible, selected).
 */
public class AssociatedUserPo extends User {

    private String chatServerApi;
    private String companyLogo;
    /**
     * Starts true; all other flags start false, the count at 0 and the time at null.
     */
    private boolean visible = true;
    private boolean top;
    /**
     * Marks the conversation row as unread even when unReadMsgCount is 0.
     */
    private boolean hasMsg;
    /**
     * The adapter shows this as a badge capped at 99+ and hides it for the current account.
     */
    private long unReadMsgCount;
    /**
     * May be null; AssociatedAccountConversation then uses the current time.
     */
    private Date updateTime;
    /**
     * Set by the manage-mode check box.
     */
    private boolean select;

    public String getChatServerApi() {
        return chatServerApi;
    }

    public void setChatServerApi(String chatServerApi) {
        this.chatServerApi = chatServerApi;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isHasMsg() {
        return hasMsg;
    }

    public void setHasMsg(boolean hasMsg) {
        this.hasMsg = hasMsg;
    }

    public long getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(long unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
