package zenmeto.cn.xiaohui.mvvm.bean;

import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * The chat server's answer to sending a text message: its code and message only.
 */
public class BusinessSmsSendBean extends BasePojo {
}
