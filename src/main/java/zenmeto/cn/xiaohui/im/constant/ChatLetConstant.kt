/*
 * Compile-time constants for the chatlet: its display name, app id, and the service/method paths
 * used to get notices and submit audits.
 */
package zenmeto.cn.xiaohui.im.constant

object ChatLetConstant {

    //chatlet
    const val displayName = "一键上云"
    const val appId = "YOUR_CHATLET_APP_ID"

    //api
    const val noticeGetPath = "zenmeto.chatlet.auditcopyout.AuditCopyOut/noticeGet"
    const val submitAuditPath = "zenmeto.chatlet.auditcopyout.AuditCopyOut/submitAudit"

}
