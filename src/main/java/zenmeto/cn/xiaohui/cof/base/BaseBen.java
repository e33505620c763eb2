package zenmeto.cn.xiaohui.cof.base;

import java.io.Serializable;

/**
 * 公告板数据对象的基类。
 */
public class BaseBen implements Serializable {
}
