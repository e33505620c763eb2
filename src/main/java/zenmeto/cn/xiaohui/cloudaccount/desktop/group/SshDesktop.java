/*
 * An SSH desktop record, read with Gson names such as ssh_id and allow_share, that adds connection
 * details and the sharer's contact to the fields of AbstractDesktop. The sharer is stored twice:
 * in the superclass through its setters and in a local From object, which the setters here create
 * on demand and keep in step. The getters read only the From object and return an empty string
 * when there is none. Equality and hashing use the id from AbstractDesktop alone.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;

public class SshDesktop extends AbstractDesktop {

    @SerializedName("ssh_id")
    private String           sshId;
    private String           ip;
    private Integer          port;
    private String           username;
    private String           password;
    @SerializedName("allow_share")
    private boolean          allowShare;
    /**
     * Source for getFromMobile and getFromNickName; stays null until one of the from setters runs.
     */
    private     Desktop.From from;
    /**
     * Boxed, so it can be null; the Boolean and boolean setters write the same field.
     */
    private Boolean select;

    @Override
    public void setFromNickName(String fromNickName) {
        super.setFromNickName(fromNickName);
        // Creates the holder on first use so a nickname set before any From object exists still
        // reaches the getters.
        if(Objects.isNull(from)){
            from = new Desktop.From();
        }
        from.nickname = fromNickName;
    }

    @Override
    public void setFromMobile(String fromMobile) {
        super.setFromMobile(fromMobile);
        if(Objects.isNull(from)){
            from = new Desktop.From();
        }
        from.mobile = fromMobile;
    }

    /**
     * Stores the object, then copies its fields into the superclass through the setters below;
     * those setters write back into this same object, so its values stay unchanged. Passing null
     * clears the holder and leaves the superclass values as they were.
     */
    public void setFrom(Desktop.From from) {
        this.from = from;
        if(Objects.isNull(from)){
            return;
        }
        setFromMobile(from.mobile);
        setFromNickName(from.nickname);
    }

    @Override
    public String getFromMobile() {
        Desktop.From fr = this.from;
        // Without a From object the result is an empty string, even if the superclass was given a
        // value earlier.
        if (fr == null) {
            return "";
        }
        return fr.mobile;
    }

    @Override
    public String getFromNickName() {
        Desktop.From fr = this.from;
        if (fr == null) {
            return "";
        }
        return fr.nickname;
    }

    public String getSshId() {
        return sshId;
    }
    public void setSshId(String sshId) {
        this.sshId = sshId;
    }
    public String getIp() {
        return ip;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public Integer getPort() {
        return port;
    }
    public void setPort(Integer port) {
        this.port = port;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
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

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int hashCode() {
        // Uses only the id, matching equals, so records with the same id count as one in sets and
        // maps even if other fields differ.
        return this.getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(Objects.isNull(obj)){
            return false;
        }
        // Only another SshDesktop can be equal, and the ids are compared as strings.
        if(obj instanceof SshDesktop){
            SshDesktop otherComputer = (SshDesktop)obj;
            String objComputerId = otherComputer.getId();
            return objComputerId.equals(this.getId());
        }
        return false;
    }
}
