/*
 * Shows the chat-room messages involving @-mentions of the current user, either those that mention
 * the user (isAtMe true) or the other set that the DAO returns when the flag is false, chosen by
 * the factory used. The factories store the flag, room address and subjectId in the arguments
 * bundle, and lazy fields read them back. initData fills dataList, which is the same list object
 * the adapter holds, and then switches between the empty text and the list. The adapter first
 * shows a capped preview, and the more-history button removes the cap.
 */
package zenmeto.cn.xiaohui.im.groupseach

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvalor.xhcommonlib.utils.CommonUtils

import kotlinx.android.synthetic.main.fragment_search_at.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiFragment
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class SearchAtFragment : BaseXiaoHuiFragment() {

    /**
     * With no arguments bundle this falls back to true, so the fragment then acts as the
     * mentions-of-me view.
     */
    private val isAtMe by lazy {
        arguments?.getBoolean("isAtMe") ?: true
    }

    private val roomAtDomain by lazy {
        arguments?.getString("roomAtDomain") ?: ""
    }

    private val subjectId by lazy {
        arguments?.getLong("subjectId") ?: 0
    }

    /**
     * The adapter is built with this list object, so the list must be changed in place for the
     * adapter to see the data.
     */
    var dataList = ArrayList<AbstractIMMessage>()
    private var adapter = SearchAtListAdapter(dataList)

    companion object {

        fun newAtMeInstance(roomAtDomain: String, subjectId: Long): Fragment {
            return newInstance(true, roomAtDomain, subjectId)
        }

        fun newMyAtInstance(roomAtDomain: String, subjectId: Long): Fragment {
            return newInstance(false, roomAtDomain, subjectId)
        }

        //isAtMe:是否是被艾特的消息
        fun newInstance(isAtMe: Boolean, roomAtDomain: String, subjectId: Long): Fragment {
            val bundle = Bundle()
            val fragment = SearchAtFragment()
            bundle.putBoolean("isAtMe", isAtMe)
            bundle.putString("roomAtDomain", roomAtDomain)
            bundle.putLong("subjectId", subjectId)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun initView(rootView: View) {
        rootView.rvSearchResult.layoutManager = LinearLayoutManager(context)
        // The icon and title are left empty, and the adapter forwards them unchanged when it opens
        // a chat.
        adapter.conTitle = ""
        adapter.conIcon = ""
        adapter.subjectId = subjectId
        rootView.rvSearchResult.adapter = adapter
    }

    override fun initEvent() {
        mRootView.tvMoreHistory.clickWithTrigger {
            // Leaving preview mode makes getItemCount return the full list size.
            // notifyDataSetChanged then redraws every row, and the button hides because there is
            // nothing left to expand.
            adapter.isSearchMoreMode = false
            adapter.notifyDataSetChanged()
            mRootView.tvMoreHistory.visibility = View.GONE
        }
    }

    override fun initData() {
        loadAtMessages()
        if (dataList.isEmpty()) {
            mRootView.tvEmpty.visibility = View.VISIBLE
            mRootView.rvSearchResult.visibility = View.GONE
            mRootView.tvMoreHistory.visibility = View.GONE
        } else {
            mRootView.tvEmpty.visibility = View.GONE
            mRootView.rvSearchResult.visibility = View.VISIBLE
            mRootView.tvMoreHistory.setTextColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
            // The button appears only when rows are hidden. With 6 messages it shows and only 4
            // are listed, but with exactly 4 it stays hidden because 4 > 4 is false.
            mRootView.tvMoreHistory.visibility = if (dataList.size > SearchAtListAdapter.maxPreviewCount) {
                View.VISIBLE
            } else {
                View.GONE
            }

        }
    }

    private fun loadAtMessages() {
        val currentUser = UserService.getInstance().currentUser
        val imUser = currentUser.imUser
        val userAtDomain = currentUser.userAtDomain
        // Clearing first stops a repeated load from adding duplicates to the shared list.
        dataList.clear()
        val atChatHistory = IMChatDataDao.getInstance().getAtChatHistory(imUser, userAtDomain, roomAtDomain, 0, null, isAtMe)
        for (chatHistory in atChatHistory) {
            // When listing mentions of me, each row the DAO returns is checked again with
            // isSomeOneAtMe. Otherwise every row is kept.
            if (!isAtMe || IMChatDataDao.getInstance().isSomeOneAtMe(chatHistory)) {
                val message = XMPPMessageParser.transform(chatHistory)
                dataList.add(message)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_at
    }

    override fun initArgumentData(argument: Bundle?) {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun reloadDataFromResume() {

    }
}
