/*
 * Event object that carries the member whose invitation message was sent successfully.
 */
package zenmeto.cn.xiaohui.main.widget

import zenmeto.cn.xiaohui.cloudaccount.JoinMeetingMemberAdapter

class NotifyTemporaryUserSendMessageSuccess(val userBean: JoinMeetingMemberAdapter.InviterCommon) {
}
