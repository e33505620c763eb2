/*
 * Four-tab chat search dialog for history, files, pictures and cards, where every tab fragment
 * gets the same Intent of conversation extras. In a one-to-one chat the extras come from
 * userDetailInfo. Otherwise the room is loaded by roomAtDomain and its fields are used.
 * groupNickName and userDetailInfo are read in initFragment, so they must be set before the view
 * is bound.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.content.Intent
import android.view.View
import com.lanvalor.xhcommonlib.utils.Cxt
import kotlinx.android.synthetic.main.dialog_group_chat_bottom_search.view.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao

class ChatSearchBottomDialog(height: Int, roomAtDomain: String, private val isCoupleChat: Boolean = true, selectedTab: Int, private val isXiaohuiAssistant: Boolean = false) : BaseChatBottomSearchDialog(height, roomAtDomain, selectedTab) {

    companion object {
        const val TAG = "ChatSearchBottomDialog"
    }

    internal var groupNickName = ""

    /**
     * A null nick name is stored as an empty string.
     */
    fun setGroupNickName(nickName:String?){
        groupNickName = nickName ?: ""
    }

    var userDetailInfo: CoupleChatSearchHelper.UserDetailInfo? = null

    override fun bindView(view: View?) {
        super.bindView(view)
        view?.let {
            it.tvSearchTitle.text = Cxt.getStr(R.string.search)
        }
    }

    override fun initFragment() {
        // Set before mPagerAdapter is first used, so the adapter takes these four titles.
        mTitleList = listOf(
                Cxt.getStr(R.string.group_search_type_history),
                Cxt.getStr(R.string.group_search_type_file),
                Cxt.getStr(R.string.group_search_type_picture),
                Cxt.getStr(R.string.group_search_type_card)
        )

        val historyFragment = SearchMsgRecordFragment()
        val fileFragment = SearchFileRecordFragment()
        val imgFragment = SearchImgRecordFragment()
        val cardFragment = SearchCardRecordFragment()
        // One Intent object is passed to all four fragments.
        val intent = Intent()
        if (isCoupleChat) {
            // If userDetailInfo is still null, these extras are put as null.
            intent.putExtra("conversationName", userDetailInfo?.conversationName)
            intent.putExtra("conIcon", userDetailInfo?.conIcon)
            intent.putExtra("isXiaohuiAssistant", isXiaohuiAssistant)
            intent.putExtra("isFromGroup", userDetailInfo?.isFromGroup)
            intent.putExtra("target", userDetailInfo?.targetAtDomain)
            intent.putExtra("target2", userDetailInfo?.contactRoomAtDomain)
        } else {
            val userAtDomain = roomAtDomain
            // When no room is found, the room extras are skipped and only the nick name and
            // fromBottomDialog extras are put.
            val chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(userAtDomain)
            chatRoom?.let {
                // The target joins room name and muc name with "@", for example room "r1" and muc
                // "conf" give "r1@conf".
                val target = it.im_room_name + "@" + it.muc_name
                intent.putExtra("isFromGroup", true)
                intent.putExtra("target", target)
                intent.putExtra("subjectId", it.subject_id)
                intent.putExtra("imRoomId", it.getImRoomId())
                intent.putExtra("conversationName", it.subject_name)
            }
        }
        intent.putExtra("groupRickName",groupNickName)
        intent.putExtra("fromBottomDialog", true)
        historyFragment.initIntent(intent)
        fileFragment.initIntent(intent)
        imgFragment.initIntent(intent)
        cardFragment.initIntent(intent)


        // Added in title order, so selectedTab 1 opens the file tab.
        mFragmentList.add(historyFragment)
        mFragmentList.add(fileFragment)
        mFragmentList.add(imgFragment)
        mFragmentList.add(cardFragment)

        mPagerAdapter.notifyDataSetChanged()
    }

}
