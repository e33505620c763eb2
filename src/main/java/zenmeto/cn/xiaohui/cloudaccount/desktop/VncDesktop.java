/*
 * Desktop model for VNC connections holding host, port, password and sharing flags, with the
 * sharer's mobile and nickname kept in a nested Desktop.From. The overridden setters write to both
 * the superclass and that From object, creating it on demand, while the getters read only from
 * From and return "" when it is absent. Gson maps allow_share onto allowShare.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import com.google.gson.annotations.SerializedName;

public class VncDesktop extends AbstractDesktop {
    private String ip;
    private int port;
    private String password;
    @SerializedName("allow_share")
    private boolean allowShare;
    private boolean share;
    /**
     * Boxed, so it stays null until selection is set.
     */
    private Boolean select;
    public Boolean getSelect() {
        return select;
    }
    public void setSelect(Boolean select) {
        this.select = select;
    }
    private Desktop.From from;

    /**
     * Stores the object, then copies its values into the superclass through the setters below; a
     * null argument clears from without touching the superclass fields.
     */
    public void setFrom(Desktop.From from) {
        this.from = from;
        if(from==null){
            return;
        }
        setFromMobile(from.mobile);
        setFromNickName(from.nickname);
    }

    @Override
    public void setFromMobile(String mobile) {
        super.setFromMobile(mobile);
        if (from == null) {
            from = new Desktop.From();
        }
        from.mobile = mobile;
    }

    @Override
    public void setFromNickName(String nickName) {
        super.setFromNickName(nickName);
        if (from == null) {
            from = new Desktop.From();
        }
        from.nickname = nickName;
    }

    @Override
    public String getFromMobile() {
        if (from == null) {
            return "";
        }
        return from.mobile;
    }

    @Override
    public String getFromNickName() {
        if (from == null) {
            return "";
        }
        return from.nickname;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }
}
