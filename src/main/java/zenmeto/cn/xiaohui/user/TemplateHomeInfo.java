/*
 * Holds one entry of the template home's middle area as plain fields: what it shows (name, icon,
 * content), where it leads (link and linkType) and whether opening it needs a validation step
 * first. No field is checked or derived here. type and linkType are raw ints whose meaning is
 * decided by the code that reads them, and fields that are never set stay 0, null or false.
 */
package zenmeto.cn.xiaohui.user;

import java.io.Serializable;

/**
 * One entry of the template's home middle area ("middle_area_info"): what it shows (name, icon,
 * content), where it leads (link, link type) and whether opening it needs a validation first.
 */
public class TemplateHomeInfo implements Serializable {
    private int id;
    private String name;
    private int type;
    private String content;
    private String link;
    private String icon;
    private int linkType;
    /**
     * False unless setNeedValidate is called with true.
     */
    private boolean needValidate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public boolean isNeedValidate() {
        return needValidate;
    }

    public void setNeedValidate(boolean needValidate) {
        this.needValidate = needValidate;
    }
}
