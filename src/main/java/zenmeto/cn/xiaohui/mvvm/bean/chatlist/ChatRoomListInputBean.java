/*
 * Carries the parameters of a chat-room list request, with a getter and setter for each field;
 * search_type starts at 1, page_size at 20, and the rest at Java defaults.
 */
package zenmeto.cn.xiaohui.mvvm.bean.chatlist;

import zenmeto.com.xhbizlib.model.BasePojo;

public class ChatRoomListInputBean extends BasePojo {

    private String token;
    private int search_type = 1;
    private boolean host;
    /**
     * A fresh instance sends page number 0 unless setPage_num is called.
     */
    private int page_num;
    private int page_size = 20;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSearch_type() {
        return search_type;
    }

    public void setSearch_type(int search_type) {
        this.search_type = search_type;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
