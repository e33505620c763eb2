/*
 * Declares what a conversation list screen offers: full update with an optional finish listener,
 * refresh, cache loading, color reload, pinning, and toasts by text or resource.
 */
package zenmeto.cn.xiaohui.main

import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

interface ConversationInterface {
    fun updateConversationCompletely(finishListener: BizIgnoreResultListener?)
    fun refreshConversationList()
    fun loadConversationFromCache()
    fun reloadPrimaryColor()
    fun setConversationTopAndRefresh(con : Conversation?,setTop:Boolean)
    fun displayToast(tips : String?)
    fun displayToast(resourceId : Int)
}
