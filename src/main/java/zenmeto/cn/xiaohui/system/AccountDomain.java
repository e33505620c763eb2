/*
 * Serializable holder of four strings (banner, pointOut, linkUrl, buttonColor), each with a plain
 * getter and setter that store and return the value as given with no checks. Every field starts as
 * null until its setter runs.
 */
package zenmeto.cn.xiaohui.system;

import java.io.Serializable;

public class AccountDomain implements Serializable {

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPointOut() {
        return pointOut;
    }

    public void setPointOut(String pointOut) {
        this.pointOut = pointOut;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    private String banner;
    private String pointOut;
    private String linkUrl;
    private String buttonColor;

}
