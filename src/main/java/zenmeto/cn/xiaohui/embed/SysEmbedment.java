/*
 * Serializable data holder for one system embedment, passed whole as the sysEmbedment intent
 * extra. LoginingEmbedAppDesktopActivity shows its description in the tip text, loads its icon
 * with Glide and sends its id to createHardnessEmbed.
 */
package zenmeto.cn.xiaohui.embed;

import java.io.Serializable;

public class SysEmbedment implements Serializable {
    /**
     * Sent as the system embedment id when a login embed is created.
     */
    private long id;
    private int type;
    private String agentType;
    private String agentVersion;
    /**
     * Passed straight to Glide's load in the login screen.
     */
    private String icon;
    /**
     * Formatted into the embedapp_logining_embed_desktop_tip string while the login is running.
     */
    private String description;
    private String receivalUri;
    private String name;//软件名称

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAgentType(String agentType) {
        this.agentType = agentType;
    }

    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReceivalUri(String receivalUri) {
        this.receivalUri = receivalUri;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getAgentType() {
        return agentType;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getReceivalUri() {
        return receivalUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
