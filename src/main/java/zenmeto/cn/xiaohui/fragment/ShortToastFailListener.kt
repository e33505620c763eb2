/*
 * Failure listener that shows the error message in a short toast and ignores the code.
 */
package zenmeto.cn.xiaohui.fragment

import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

internal object ShortToastFailListener : BizFailListener {
    override fun callback(code: Int, errorMsg: String?) {
        ToastUtils.showShort(errorMsg)
    }
}
