/*
 * Serves as a shared JavaScript evaluation callback that ignores every result.
 */
package zenmeto.cn.xiaohui.fragment

import com.tencent.smtt.sdk.ValueCallback

internal object EvaluateJsCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {

    }
}
