/*
 * Reader callback that ignores every action the document reader view reports.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import com.tencent.smtt.sdk.TbsReaderView

internal object OpenLocalFileReaderCallback:TbsReaderView.ReaderCallback {
    override fun onCallBackAction(actionType: Int?, args: Any?, result: Any?) {
    }

}
