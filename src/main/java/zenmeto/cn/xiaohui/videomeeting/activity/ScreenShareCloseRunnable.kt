/*
 * Runnable that closes screen sharing on the callback's activity.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

class ScreenShareCloseRunnable(private val callback: ScreenShareCallback) : Runnable {
    override fun run() {
        callback.activity.closeScreenShare()
    }
}
