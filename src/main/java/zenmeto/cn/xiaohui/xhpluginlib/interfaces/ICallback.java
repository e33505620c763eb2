/*
 * Generic result callback carrying an error code, a message and a typed object.
 */
package zenmeto.cn.xiaohui.xhpluginlib.interfaces;

public interface ICallback<T>
{
    void onCall(final int errCode, final String message, final T obj);
}
