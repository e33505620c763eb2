package zenmeto.cn.xiaohui.cof.http;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;

/**
 * A page of notices with the number of unread comments and likes (msgCount).
 */
public class NoticePageResponse implements Serializable {
    private BasePageResponse<MainMessageBean> list;
    private int msgCount;

    public BasePageResponse<MainMessageBean> getList() {
        return list;
    }

    public void setList(BasePageResponse<MainMessageBean> list) {
        this.list = list;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
