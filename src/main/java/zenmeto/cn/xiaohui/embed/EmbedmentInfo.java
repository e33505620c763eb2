/*
 * Holds, as plain fields, the data of one binding between the user and an embedded app. Each field
 * is set and read directly through its accessor, without checks. getOuterAccountDesc is the only
 * derived value. Nested EmbedmentMenu entries describe the app's menus the same way. Both classes
 * are Serializable, so every field must stay of a serializable type.
 */
package zenmeto.cn.xiaohui.embed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * One embedded app the user has bound: the binding (id, flag, im user, outer login name), the
 * embedment itself, the remote desktop it runs on and its chat menus. Passed between screens as a
 * Serializable extra.
 */
public class EmbedmentInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's members. Adding,
     * removing or retyping a field makes stored serialized forms of this class unreadable.
     */
    private long id;
    private int flag;
    private String imUserName;
    private String outerId;
    private long embedmentId;
    private String name;
    private long type;
    private String agentType;
    private String agentVersion;
    private String icon;
    private String description;
    private String ip;
    private int port;
    private String deskUserName;
    private String domain;
    private String password;
    /**
     * LinkedList is serializable, as serialization of the whole object needs. getMenus hands out
     * this very list, so a caller's changes show here. It may be null until set.
     */
    private LinkedList<EmbedmentMenu> menus;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public String getImUserName() { return imUserName; }
    public void setImUserName(String imUserName) { this.imUserName = imUserName; }
    public String getOuterId() { return outerId; }
    public void setOuterId(String outerId) { this.outerId = outerId; }
    public long getEmbedmentId() { return embedmentId; }
    public void setEmbedmentId(long embedmentId) { this.embedmentId = embedmentId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getType() { return type; }
    public void setType(long type) { this.type = type; }
    public String getAgentType() { return agentType; }
    public void setAgentType(String agentType) { this.agentType = agentType; }
    public String getAgentVersion() { return agentVersion; }
    public void setAgentVersion(String agentVersion) { this.agentVersion = agentVersion; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getDeskUserName() { return deskUserName; }
    public void setDeskUserName(String deskUserName) { this.deskUserName = deskUserName; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public LinkedList<EmbedmentMenu> getMenus() { return menus; }
    public void setMenus(LinkedList<EmbedmentMenu> menus) { this.menus = menus; }

    /** The account the user holds in the embedded app: its login name, else the app's name. */
    public String getOuterAccountDesc() {
        // Uses the app's name when outerId is null or empty. For example, outerId "" with name
        // "Docs" gives "Docs". The result is null when outerId is empty and name was never set.
        return TextUtils.isEmpty(outerId) ? name : outerId;
    }

    /**
     * Static, so it serializes without an enclosing EmbedmentInfo.
     */
    public static class EmbedmentMenu implements Serializable {
        private long id;
        private String name;
        private String icon;
        private String url;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
