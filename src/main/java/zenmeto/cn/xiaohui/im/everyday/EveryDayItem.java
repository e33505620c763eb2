/*
 * Holds one daily-function entry; EveryDayService fills its fields from the JSON keys of the same
 * names, except chatServerId and companyLogo, which come from chatserver_id and company_logo.
 */
package zenmeto.cn.xiaohui.im.everyday;

import java.io.Serializable;

public class EveryDayItem implements Serializable {
    /**
     * The parser never assigns the id, so it stays 0 for items built there.
     */
    private long id;
    private String icon;
    private String function_title;
    private String link_url;
    private String company_name;
    private String function_type;
    /**
     * Taken as a raw long from create_time; a missing key gives 0.
     */
    private long create_time;
    /**
     * Compared with the current chat server id to pick the one item that is kept when polling is
     * off.
     */
    private long chatServerId;
    private String content;
    private String companyLogo;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFunction_title() {
        return function_title;
    }

    public void setFunction_title(String function_title) {
        this.function_title = function_title;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getFunction_type() {
        return function_type;
    }

    public void setFunction_type(String function_type) {
        this.function_type = function_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }
}
