package zenmeto.cn.xiaohui.cof.base;

/**
 * 公告板 MVP 中的数据层基类。
 */
public class BaseModel {
}
