/*
 * Holds one sticker for a message. It stores the sticker and its package by id, name, remote URL
 * and local path, plus a height and width. Each field has a plain getter and setter, and nothing
 * here is checked or derived from another field.
 */
package zenmeto.cn.xiaohui.bean.emoji;

public class EmojiSendMsgBean {

    /**
     * Ids are strings here, while EmojiPacketBean keeps its package id as an int. Filling
     * sticker_pkg_id from a packet therefore needs a conversion such as String.valueOf.
     */
    private String sticker_id;
    private String sticker_pkg_id;
    private String sticker_name;
    private String sticker_pkg_name;
    private String sticker_pkg_url;
    private String sticker_url;
    /**
     * Starts as null and does not depend on the matching remote URL field.
     */
    private String sticker_localurl;
    private String sticker_pkg_localurl;
    /**
     * height and width are 0 until set, and this class attaches no unit to them.
     */
    private int height;
    private int width;

    public String getSticker_id() {
        return sticker_id;
    }

    public void setSticker_id(String sticker_id) {
        this.sticker_id = sticker_id;
    }

    public String getSticker_pkg_id() {
        return sticker_pkg_id;
    }

    public void setSticker_pkg_id(String sticker_pkg_id) {
        this.sticker_pkg_id = sticker_pkg_id;
    }

    public String getSticker_name() {
        return sticker_name;
    }

    public void setSticker_name(String sticker_name) {
        this.sticker_name = sticker_name;
    }

    public String getSticker_pkg_name() {
        return sticker_pkg_name;
    }

    public void setSticker_pkg_name(String sticker_pkg_name) {
        this.sticker_pkg_name = sticker_pkg_name;
    }

    public String getSticker_url() {
        return sticker_url;
    }

    public void setSticker_url(String sticker_url) {
        this.sticker_url = sticker_url;
    }

    public String getSticker_localurl() {
        return sticker_localurl;
    }

    public void setSticker_localurl(String sticker_localurl) {
        this.sticker_localurl = sticker_localurl;
    }

    public String getSticker_pkg_localurl() {
        return sticker_pkg_localurl;
    }

    public void setSticker_pkg_localurl(String sticker_pkg_localurl) {
        this.sticker_pkg_localurl = sticker_pkg_localurl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getSticker_pkg_url() {
        return sticker_pkg_url;
    }

    public void setSticker_pkg_url(String sticker_pkg_url) {
        this.sticker_pkg_url = sticker_pkg_url;
    }

    /**
     * Each string field is wrapped in quotes, so an unset sticker_id prints as sticker_id='null'.
     */
    @Override
    public String toString() {
        return "EmojiSendMsgBean{" +
                "sticker_id='" + sticker_id + '\'' +
                ", sticker_pkg_id='" + sticker_pkg_id + '\'' +
                ", sticker_name='" + sticker_name + '\'' +
                ", sticker_pkg_name='" + sticker_pkg_name + '\'' +
                ", sticker_url='" + sticker_url + '\'' +
                ", sticker_localurl='" + sticker_localurl + '\'' +
                ", sticker_pkg_localurl='" + sticker_pkg_localurl + '\'' +
                ", height=" + height +
                ", width=" + width +
                '}';
    }
}
