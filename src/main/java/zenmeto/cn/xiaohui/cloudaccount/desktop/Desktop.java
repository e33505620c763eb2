/*
 * Holds one remote desktop entry as mapped from JSON by Gson annotations: connection details,
 * optional VPN settings, sharing and permission flags, and who shared it. Equality and hashing
 * both go through getId() from AbstractDesktop, so two instances with the same id count as the
 * same desktop. The From and Vpn holders are created lazily by their single-field setters, so
 * callers can set one value without building the holder first. The sharer's mobile and nickname
 * are kept both in the From holder and in the superclass, and setFrom keeps the two copies in
 * step.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Desktop extends AbstractDesktop {
    private int type;
    private String device_name;
    private boolean can_share_meeting;
    private int device_mode;
    private String ip;
    /**
     * Boxed so that an absent port stays null rather than becoming 0; callers of getPort must
     * handle null before unboxing.
     */
    private Integer port;
    private String domain;
    /**
     * Gson reads this field from the JSON key "username"; the other annotated fields below map to
     * the keys named in their annotations in the same way.
     */
    @SerializedName("username")
    private String userName;
    private String password;
    private String p2p_id;
    private String desktop_id;
    private String message_privilege;
    @SerializedName("privilege")
    public String permission;
    @SerializedName("sub_privilege")
    public int needSecondVerify;
    private int catalog;
    private Vpn vpn;
    private int orig_id;
    @SerializedName("orig_src_id")
    private int origSrcId;
    @SerializedName("serial_code")
    private String serial_id;
    @SerializedName("powerdude_remark")
    public String xzRemark;

    @SerializedName("powerdude_scan_key")
    public String scanKey;

    @SerializedName("property")
    private int property;

    public boolean isAllowShare() {
        return allowShare;
    }

    public void setAllowShare(boolean allowShare) {
        this.allowShare = allowShare;
    }

    /**
     * Filled from the JSON key "allow_share"; the accessors for it sit above the declaration.
     */
    @SerializedName("allow_share")
    private boolean allowShare;
    private From from;
    private int linkStatus;

    /**
     * Boxed so it can be null when no selection was ever set; getSelect returns that null as is.
     */
    private Boolean select;

    public Desktop() {

    }


    public Vpn getVpn() {
        return vpn;
    }

    public String getDeviceName() {
        return device_name;
    }

    public void setDeviceName(String device_name) {
        this.device_name = device_name;
    }

    public boolean isCanShareMeeting() {
        return can_share_meeting;
    }

    public void setCanShareMeeting(boolean sharable) {
        this.can_share_meeting = sharable;
    }

    public int getDeviceMode() {
        return device_mode;
    }

    public void setDeviceMode(int device_mode) {
        this.device_mode = device_mode;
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

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * True only when getSrcId() from AbstractDesktop equals 5; any other source id gives false.
     */
    public boolean isTrial() {
        return getSrcId() == 5;
    }

    /**
     * Uses the same id as equals, so equal desktops share a hash; a null id throws
     * NullPointerException here.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }



    public String getP2p_id() {
        return p2p_id;
    }

    public void setP2p_id(String p2p_id) {
        this.p2p_id = p2p_id;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDesktop_id() {
        return desktop_id;
    }

    public void setDesktop_id(String desktop_id) {
        this.desktop_id = desktop_id;
    }

    public int getCatalog() {
        return catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    public int getNeedSecondVerify() {
        return needSecondVerify;
    }

    public void setNeedSecondVerify(int needSecondVerify) {
        this.needSecondVerify = needSecondVerify;
    }

    public String getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
    }

    /**
     * Needs the exact same runtime class, so a subclass instance never equals a plain Desktop even
     * with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !obj.getClass().equals(getClass()))
            return false;
        return ((Desktop) obj).getId().equals(this.getId());
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    /**
     * Writes the nickname to the superclass and to the From holder, creating the holder if none
     * exists yet.
     */
    @Override
    public void setFromNickName(String nickname) {
        super.setFromNickName(nickname);
        if (from == null) {
            from = new From();
        }
        from.nickname = nickname;
    }

    @Override
    public void setFromMobile(String mobile) {
        super.setFromMobile(mobile);
        if (from == null) {
            from = new From();
        }
        from.mobile = mobile;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * Keeps the holder, then replays mobile and nickname through the overriding setters so the
     * superclass copies match it. A null argument clears the holder and leaves the superclass
     * values as they were. The im_username is not passed to the superclass and stays only in the
     * holder.
     */
    public void setFrom(From from) {
        this.from = from;
        if (from == null)
            return;
        this.setFromMobile(from.mobile);
        this.setFromNickName(from.nickname);
    }

    /**
     * Returns an empty string rather than null when no holder exists, but can still return null if
     * the holder's mobile was never set.
     */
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

    /**
     * Unlike the nickname and mobile setters, this one updates only the From holder and not the
     * superclass.
     */
    public void setFromImUser(String im_username) {
        if (from == null) {
            from = new From();
        }
        from.im_username = im_username;
    }

    public String getFromImUser() {
        if (from == null) {
            return "";
        }
        return from.im_username;
    }

    /**
     * Holds the sharer's details; it implements Serializable so it can go wherever its owning
     * object is serialized.
     */
    public static class From implements Serializable {
        public String nickname;
        public String mobile;
        public String im_username;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    public int getProperty() {
        return property;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    /**
     * isOfficeDesktop compares origSrcId against these two values.
     */
    public static class CloudDesktopType{
        public static final int OFFICE_FIRST = 15;//office第一个类型
        public static final int OFFICE_SECOND = 16;//office第二个类型
    }

    public static class Property {
        public final static int PROPERTY_ONE = 1;
        public final static int PROPERTY_TWO = 2;
        public final static int PROPERTY_THREE = 3;
        public final static int PROPERTY_FOUR = 4;
    }

    public int getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(int linkStatus) {
        this.linkStatus = linkStatus;
    }

    /**
     * getVpn returns null until either Gson fills this object or one of the setVpn setters creates
     * it.
     */
    public static class Vpn implements Serializable {
        public String vpn_ip;
        public Integer vpn_port;
        public Integer vpn_type;
        public String vpn_hub;
        public String vpn_account;
        public String vpn_password;
    }
    /**
     * Each setVpn setter creates the Vpn holder on first use, so the setters can be called in any
     * order.
     */
    public void setVpnIp(String vpnIp){
        if (vpn == null){
            vpn = new Vpn();
        }
        vpn.vpn_ip = vpnIp;
    }

    public void setVpnPort(Integer vpnPort){
        if (vpn == null){
            vpn = new Vpn();
        }
        vpn.vpn_port = vpnPort;
    }

    public void setVpnType(Integer vpn_type) {
        if (vpn == null) {
            vpn = new Vpn();
        }
        vpn.vpn_type = vpn_type;
    }

    public void setVpnHub(String vpn_hub) {
        if (vpn == null) {
            vpn = new Vpn();
        }
        vpn.vpn_hub = vpn_hub;
    }

    public void setVpnAccount(String vpn_account) {
        if (vpn == null) {
            vpn = new Vpn();
        }
        vpn.vpn_account = vpn_account;
    }

    public void setVpnPassword(String vpn_password) {
        if (vpn == null) {
            vpn = new Vpn();
        }
        vpn.vpn_password = vpn_password;
    }


    public int getOrig_id() {
        return orig_id;
    }

    public void setOrig_id(int orig_id) {
        this.orig_id = orig_id;
    }

    public String getMessage_privilege() {
        return message_privilege;
    }

    public void setMessage_privilege(String message_privilege) {
        this.message_privilege = message_privilege;
    }

    public int getOrigSrcId() {
        return origSrcId;
    }

    public void setOrigSrcId(int orig_src_id) {
        this.origSrcId = orig_src_id;
    }

    /**
     * For example, an origSrcId of 16 gives true, while 0, the default when the key is missing,
     * gives false.
     */
    public boolean isOfficeDesktop(){
        return getOrigSrcId() == Desktop.CloudDesktopType.OFFICE_FIRST || getOrigSrcId() == Desktop.CloudDesktopType.OFFICE_SECOND;
    }

}
