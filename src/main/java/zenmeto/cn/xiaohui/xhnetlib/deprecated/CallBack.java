package zenmeto.cn.xiaohui.xhnetlib.deprecated;

/**
 * Receives one value.
 */
public interface CallBack<T> {
    void onCallBack(T data);
}
