package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * Reply of the mail proxy's mail and mailConf calls: msgCode 100 means success, msg is the
 * server's text, data the payload and count the total of a paged list.
 */
public class BaseResponse<T> implements Serializable {
    public int msgCode;
    public String msg;
    public int count;
    public T data;

    public boolean isSuccess() {
        return msgCode == 100;
    }
}
