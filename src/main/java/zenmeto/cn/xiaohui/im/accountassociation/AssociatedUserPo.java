package zenmeto.cn.xiaohui.im.accountassociation;

import java.util.Date;

import zenmeto.cn.xiaohui.user.User;

/**
 * An account associated with the signed-in one (another enterprise's login of the same person),
 * as the account list and the conversation list show it: the user plus its visibility, pin,
 * unread state and the chat server it signs in to.
 */
public class AssociatedUserPo extends User {

    private boolean visible = true;
    private boolean top;
    private boolean hasMsg;
    private long unReadMsgCount;
    private Date updateTime;
    private String chatServerApi;
    private String companyLogo;
    /** The default account of the group. */
    private boolean tacit;
    /** Ticked in the account editor. */
    private boolean select;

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

    public boolean isTacit() {
        return tacit;
    }

    public void setTacit(boolean tacit) {
        this.tacit = tacit;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
