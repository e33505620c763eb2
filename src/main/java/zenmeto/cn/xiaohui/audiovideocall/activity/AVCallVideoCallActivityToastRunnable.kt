/*
 * A Runnable whose run method does nothing when it executes.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

/**
 * 用于Toast消息的Runnable。
 */
object AVCallVideoCallActivityToastRunnable : Runnable {
    override fun run() {
    }
}
