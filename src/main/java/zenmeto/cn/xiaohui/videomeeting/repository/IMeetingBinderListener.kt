/*
 * Callback contract through which a listener receives an IMeetingBinder instance.
 */
package zenmeto.cn.xiaohui.videomeeting.repository

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingBinder

interface IMeetingBinderListener {
    fun callback(iMeetingBinder: IMeetingBinder)
}
