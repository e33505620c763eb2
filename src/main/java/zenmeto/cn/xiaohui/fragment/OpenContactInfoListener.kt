/*
 * After a chat user lookup delivers its result, opens the IM contact info screen for the stored
 * account, with extras flagging couple title, friend status and invite display.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context
import android.content.Intent
import zenmeto.cn.xiaohui.im.ChatUser
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity

internal class OpenContactInfoListener( private val context : Context,
                                               val account: String ) : ChatUserService.ChatUserListener {
    /**
     * The delivered user is not read; only the constructor's account goes into the intent.
     */
    override fun callback(user: ChatUser) {
        val intent = Intent(context, ImContactInfoActivity::class.java)
        intent.putExtra("account", account)
        intent.putExtra("from_couple_title", true)
        intent.putExtra("isFriend", true)
        intent.putExtra("showInviteIfNotFriend", true)
        context.startActivity(intent)
    }
}
