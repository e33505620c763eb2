/*
 * Runnable that shows the given message as a toast on the callback's activity.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

class ScreenShareErrorToastRunnable(
    private val message: String,
    private val callback: ScreenShareCallback
) : Runnable {
    override fun run() {
        callback.activity.showToast(message)
    }
}
