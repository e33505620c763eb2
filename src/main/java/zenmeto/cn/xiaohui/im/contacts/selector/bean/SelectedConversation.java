/*
 * Serializable holder of one picked person. Each field is read and written only through its getter
 * and setter, with no checks, so unset fields stay null.
 */
package zenmeto.cn.xiaohui.im.contacts.selector.bean;

import java.io.Serializable;

/** A person picked in the contact selectors: IM user on its XMPP domain, name, avatar, mobile. */
public class SelectedConversation implements Serializable {
    /**
     * Fixed, so serialized copies stay readable across compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String imUserName;
    private String xmppDomain;
    private String trueName;
    private String avatar;
    private String mobile;

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
