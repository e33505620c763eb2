/*
 * Plain holder for one Xiaozhi box: its network identity (mac, ip), its names (aliases, host_name,
 * user_name, remark), a position and a few flags. The field names match the snake_case keys of
 * those lists. Coordinates stay strings and are never parsed here.
 */
package zenmeto.cn.xiaohui.model;

/**
 * A Xiaozhi box (desktop host) from the chat server's Xiaozhi lists.
 */
public class XiaoZhiBean {
    private String mac;
    private String ip;
    private String scan_key;
    private String aliases;
    private String user_name;
    private String host_name;
    private String longitude;
    private String latitude;
    private boolean punch_enable;
    private boolean available;
    /**
     * remark, top, lock and nearby_enable are public and, apart from getRemark, have no accessors,
     * so code reads and writes them directly.
     */
    public String remark;
    /** Pinned order; 0 when not pinned. */
    public int top;
    /**
     * lock and nearby_enable start false, so an entry that lacks them is unlocked and not
     * nearby-enabled.
     */
    public boolean lock;
    public boolean nearby_enable;

    public String getRemark() {
        return remark;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getScan_key() {
        return scan_key;
    }

    public void setScan_key(String scan_key) {
        this.scan_key = scan_key;
    }

    public String getAliases() {
        return aliases;
    }

    public void setAliases(String aliases) {
        this.aliases = aliases;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    /**
     * Returned as the stored text; a caller needing a number must parse it and handle null or a
     * bad value itself.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isPunch_enable() {
        return punch_enable;
    }

    public void setPunch_enable(boolean punch_enable) {
        this.punch_enable = punch_enable;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
