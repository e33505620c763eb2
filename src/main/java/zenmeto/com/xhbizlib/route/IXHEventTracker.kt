/*
 * Provider contract that reports device info, call start and end times, and chat data with success
 * and failure callbacks.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

interface IXHEventTracker : IProvider {
    fun reportDeviceInfo()
    fun reportCallEnd(isAudio: Boolean, startTime: Long, endTime: Long)
    fun report()

    fun reportChatData(callback: () -> Unit, failureCallBack: () -> Unit)
}
