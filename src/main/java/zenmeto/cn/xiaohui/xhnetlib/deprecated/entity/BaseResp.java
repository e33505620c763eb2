package zenmeto.cn.xiaohui.xhnetlib.deprecated.entity;

import java.io.Serializable;

/**
 * Common reply body: a business code (0 is success) and a message.
 */
public class BaseResp implements Serializable {
    public int code = -1;
    public String message;
}
