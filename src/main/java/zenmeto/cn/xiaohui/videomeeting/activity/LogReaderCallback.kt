package zenmeto.cn.xiaohui.videomeeting.activity

import com.tencent.smtt.sdk.TbsReaderView
import zenmeto.cn.xiaohui.utils.LogUtils

/**
 * Stateless reader callback that only logs each action code with its arguments.
 */
object LogReaderCallback : TbsReaderView.ReaderCallback {
    override fun onCallBackAction(code: Int, any: Any, any1: Any) {
        LogUtils.i("xhmeeting", "i=" + code + " any=" + any + " any1=" + any1)
    }

}
