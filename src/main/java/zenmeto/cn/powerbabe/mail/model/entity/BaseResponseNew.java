package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * Reply of the proxy's newer calls (mail/v2/add, mail/check): success flag, message text and data.
 */
public class BaseResponseNew<T> implements Serializable {
    public boolean success;
    public String message;
    public T data;

    public boolean isSuccess() {
        return success;
    }
}
