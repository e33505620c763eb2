package zenmeto.cn.xiaohui.im;

/**
 * A chat kit made from one menu of an embedded app (EmbedAppService.getChatkits): its icon URL,
 * name and the page it opens.
 */
public class EmbedChatkitViewBean extends ChatkitViewBean {

    private String icon;
    private String name;
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
