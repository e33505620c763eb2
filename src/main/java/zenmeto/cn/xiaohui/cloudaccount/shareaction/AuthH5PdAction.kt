/*
 * Sends an authorization message to one conversation and picks a group or a one-to-one message
 * service by the conversation's type, with the message fields taken from an AuthH5PdParam.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.im.CoupleMessageService
import zenmeto.cn.xiaohui.im.GroupConversation
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.user.UserService

/**
 * @Description:授权H5模式对应的分享动作
 */
open class AuthH5PdAction : AbstractShareCommonAction<AuthH5PdParam>(){
    override fun doConversationShare(pojo: AuthH5PdParam, conversation: Conversation) {
        if (conversation is GroupConversation) {
            val title = conversation.title
            // The group service also needs the subject id as a Long, and toLong throws
            // NumberFormatException if subjectId is not a decimal number.
            val service = GroupMessageService(conversation.targetAtDomain, conversation.subjectId.toLong(), title)
            // The sender name is the current user's trueName, and the result listener is empty, so
            // nothing here checks whether sending succeeded before doShare shows its toast.
            service.sendAuthXzMsg(pojo.uuid, pojo.pid, pojo.subject, UserService.getInstance().currentUser.trueName,pojo.authTime,2,object :AbstractIMMessageService.MessageResultListener{
                override fun callback(i: Int, message: AbstractIMMessage?) {

                }
            })
        } else {
            val service = CoupleMessageService(conversation.targetAtDomain)
            service.sendAuthXzMsg(pojo.uuid, pojo.pid, pojo.subject, UserService.getInstance().currentUser.trueName,pojo.authTime,2,object :AbstractIMMessageService.MessageResultListener{
                override fun callback(i: Int, message: AbstractIMMessage?) {

                }
            })
        }
    }
}
