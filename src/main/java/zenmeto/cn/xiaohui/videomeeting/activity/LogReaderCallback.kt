/*
 * Reader callback that does nothing but log each action code and both arguments under the
 * xhmeeting tag.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import com.tencent.smtt.sdk.TbsReaderView
import zenmeto.cn.xiaohui.utils.LogUtils

object LogReaderCallback : TbsReaderView.ReaderCallback {
    override fun onCallBackAction(code: Int, args: Any, result: Any) {
        LogUtils.i("xhmeeting", "i=" + code + " any=" + args + " any1=" + result)
    }

}
