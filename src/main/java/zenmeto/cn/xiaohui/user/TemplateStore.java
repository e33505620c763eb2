/*
 * Holds the store entry parsed from a template's store_info object: icon, link, title, link type,
 * whether validation is needed, and an id. TemplateService uses the id to request and look up the
 * tab-three access token. An id of 0 makes validateIn3TabUtilSucc stop without sending a request.
 */
package zenmeto.cn.xiaohui.user;

public class TemplateStore {
    private String storeIcon;
    private String storeLink;
    private String title;
    private int linkType;
    private boolean needValidate;
    private int id;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStoreIcon() {
        return storeIcon;
    }

    public void setStoreIcon(String storeIcon) {
        this.storeIcon = storeIcon;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public void setStoreLink(String storeLink) {
        this.storeLink = storeLink;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setNeedValidate(boolean needValidate) {
        this.needValidate = needValidate;
    }

    public int getLinkType() {
        return linkType;
    }

    public boolean isNeedValidate() {
        return needValidate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
