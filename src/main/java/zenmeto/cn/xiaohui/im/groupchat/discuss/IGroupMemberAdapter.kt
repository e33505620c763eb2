/*
 * Declares what a group member list adapter must provide: refreshing, a toggle state, an add
 * button, the bound ChatRoom, the underlying RecyclerView adapter and the checked members' IM
 * names.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import androidx.recyclerview.widget.RecyclerView
import zenmeto.cn.xiaohui.model.ChatRoom

interface IGroupMemberAdapter {
    fun notifyDataSetChanged()
    fun setGroupRickName(name: String)
    fun appendAddButton()
    fun onAppendButtonClicked()
    fun setToggle(isToggle: Boolean)
    fun isToggle(): Boolean
    fun setChatRoom(chatRoom: ChatRoom)
    fun getAdapter(): RecyclerView.Adapter<*>
    fun getComMemberListItems(): List<ComMemberListItem>
    fun clearAllData()
    fun getCheckedImNames(): List<String>
}
