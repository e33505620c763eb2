/*
 * Banner entry holding an image, a link, a link type, a name and an id. Every setter returns this,
 * so a banner can be built field by field in one chained expression. The int fields read 0 until
 * they are set.
 */
package zenmeto.cn.xiaohui.cof.ben;

import zenmeto.cn.xiaohui.cof.base.BaseBen;

public class TopBannerBean extends BaseBen {

    private String banner;
    private String bannerLink;
    private int linkType;
    private String name;
    private int id;

    public int getLinkType() {
        return linkType;
    }

    public TopBannerBean setLinkType(int linkType) {
        this.linkType = linkType;
        return this;
    }

    public String getName() {
        return name;
    }

    public TopBannerBean setName(String name) {
        this.name = name;
        return this;
    }

    public int getId() {
        return id;
    }

    public TopBannerBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getBanner() {
        return banner;
    }

    public TopBannerBean setBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public TopBannerBean setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
        return this;
    }
}
