/*
 * Plain serializable holder for one like on a notice. It is filled and read only through its
 * getters and setters, and being a BaseBen it can travel in an Intent or Bundle.
 */
package zenmeto.cn.xiaohui.cof.ben;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

/**
 * One like ("raise") on a notice: the user's id, name and avatar.
 */
public class MessageRaiseBean extends BaseBen {
    private String id;
    private String name;
    private String imageUrl;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
