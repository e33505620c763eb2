/*
 * A plain mutable holder with one getter and setter per field and no validation. Numeric fields
 * stay 0 and strings stay null until set, so an unset port, type or mode cannot be told apart from
 * an explicit 0.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

/**
 * A cloud device read from a binding QR code, sent back to the server to add it as a desktop.
 */
public class CloudyDesktopDeviceData {
    private String id;
    private String name;
    private String ip;
    private int port;
    private String userName;
    private String password;
    /**
     * type and mode are raw integers passed through unchanged; this class gives them no meaning or
     * range.
     */
    private int type;
    private int mode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
