package zenmeto.cn.xiaohui.im;

/**
 * A menu entry of an embedded app, shown as a chatkit in that app's chat: its name, icon and the
 * page it opens.
 */
public class EmbedChatkitViewBean extends ChatkitViewBean {
    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
