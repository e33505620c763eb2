/*
 * Reports an outcome to a caller-supplied callback address with a single POST whose only parameter
 * is status. No success or fail handler is attached, so the reply and any error are ignored.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

public class CustomUrlCallbackUtil {

    //回调接口1，成功接口（status=0）

    //回调接口2，失败接口（status=1）

    public static void requestSuccess(String callbackUrl){
        new JsonRestRequest().build()
                .url(callbackUrl)
                .param("status", 0)
                .post();
    }

    public static void requestFailed(String callbackUrl){
        new JsonRestRequest().build()
                .url(callbackUrl)
                .param("status", 1)
                .post();
    }
}
