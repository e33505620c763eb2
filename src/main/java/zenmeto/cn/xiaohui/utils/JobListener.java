package zenmeto.cn.xiaohui.utils;

/** A piece of work run by XiaohuiException.tryCatch. */
public interface JobListener {
    void callback() throws Exception;
}
