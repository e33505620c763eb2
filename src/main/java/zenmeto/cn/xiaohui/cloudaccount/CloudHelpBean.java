package zenmeto.cn.xiaohui.cloudaccount;

/**
 * One help entry of the cloud-account screens: icon, title, description and the help page's URL.
 */
public class CloudHelpBean {
    public final String icon;
    public final String title;
    public final String description;
    public final String url;

    public CloudHelpBean(String icon, String title, String description, String url) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.url = url;
    }
}
