/*
 * Provider contract for clearing message and video call counts for a target.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

interface IMNotificationProvider : IProvider {
    fun clearTopMsgCount(target: String?)
    fun clearVideoCallCountFromAccept(target: String?)
}
