/*
 * Session data for the current user and company: nickname, token, company, avatar, base URL, a
 * xiaohui value, a notice flag, mobile, creator id and a title bar color. APIService sends the
 * whole object as a JSON body for the associate-notice and message-list calls, so the snake_case
 * field names become the JSON keys exactly as written. The only logic here is in the title bar
 * color getter, which falls back to the app's primary color when no color was stored.
 */
package zenmeto.cn.xiaohui.cof.ben;

import android.content.Context;

import zenmeto.cn.xiaohui.cof.R;
import zenmeto.cn.xiaohui.cof.base.BaseBen;

public class XiaoHuiBean extends BaseBen {
    private String nick_name;
    private String token;
    private String company_name;
    private String avatar_url;
    private String company_id;
    private String base_url;
    private String xiaohui;
    private boolean notice_enable;
    private String mobile;
    private String creatorId;
    private int titleBarColor;

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getXiaohui() {
        return xiaohui;
    }

    public void setXiaohui(String xiaohui) {
        this.xiaohui = xiaohui;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public boolean isNotice_enable() {
        return notice_enable;
    }

    public void setNotice_enable(boolean notice_enable) {
        this.notice_enable = notice_enable;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * A value of 0 is treated as unset, so the getter returns R.color.colorPrimary resolved from
     * the context's resources. As a result, a stored color whose int value is 0 (fully transparent
     * black) is never returned.
     */
    public int getTitleBarColor(Context context) {
        if(titleBarColor==0){
            return  context.getResources().getColor(R.color.colorPrimary);
        }
        return titleBarColor;
    }

    public void setTitleBarColor(int titleBarColor) {
        this.titleBarColor = titleBarColor;
    }
}
