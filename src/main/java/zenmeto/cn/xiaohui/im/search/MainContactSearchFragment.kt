/*
 * Lists contacts that match a search keyword in a RecyclerView, with the newest conversation
 * first, and opens a chat or a profile when a row is tapped. initData must run first, because it
 * binds the adapter and builds the SortedList that every later callback clears or fills.
 * onUpdateKeyWord empties that list, stores the keyword and asks the presenter for contact
 * results. onSearchSuccess refills the list and may add a synthetic assistant-robot row when the
 * robot's display title contains the keyword, while onSearchFail shows the empty view.
 */
package zenmeto.cn.xiaohui.im.search

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Log
import java.io.Serializable
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ChatUserService
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.im.MainContactSearchAdapter
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.im.search.presenter.MainSearchPresenter
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class MainContactSearchFragment : BaseMainSearchFragment<ContactSearchResultBean>() {

    /**
     * Holds the last keyword passed to onUpdateKeyWord. onSearchSuccess tests the robot title
     * against it, and an empty keyword matches any title because contains("") is true.
     */
    private var keyWord = ""
    /**
     * Stays null until initData creates it, so the ?. calls elsewhere skip their work if a search
     * callback arrives before the view is set up.
     */
    private var searchResults: SortedList<ContactSearchResultBean>? = null
    private val adapter = MainContactSearchAdapter()
    /**
     * Reaches the adapter only through setSearchMode in initData. When onResetSearchStatus sets it
     * to false, the adapter sees the change only if initData runs again.
     */
    private var searchMode = true
    private val logTag = "MainContactSearchFragment"
    /**
     * Read once, when the fragment object is created. onSearchSuccess fetches the current user
     * again instead of using this field.
     */
    private val currentUser: User = UserService.getInstance().currentUser
    override var mFragmentTagName: String = MainContactSearchFragment::class.java.simpleName

    override fun initPresenter(): MainSearchProtocol.Presenter {
        return MainSearchPresenter(this)
    }


    override fun initData() {
        adapter.setSearchMode(searchMode)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        recyclerView.adapter = adapter
        // Items are identified by imAtDomain and ordered by lastMsgTime, newest first.
        searchResults = SortedList(ContactSearchResultBean::class.java, object :
            SortedListAdapterCallback<ContactSearchResultBean>(adapter) {
            override fun compare(
                o1: ContactSearchResultBean,
                o2: ContactSearchResultBean
            ): Int {
                // Rows for the same account compare as equal whatever their times are.
                if (areItemsTheSame(o1, o2)) {
                    return 0
                }
                // The result is negated so the newest row comes first. With times 200 and 100,
                // 200.compareTo(100) is 1 and the negation gives -1, so the 200 row is placed
                // first.
                return -1 * o1.lastMsgTime.compareTo(o2.lastMsgTime)
            }

            override fun areContentsTheSame(
                oldItem: ContactSearchResultBean,
                newItem: ContactSearchResultBean
            ): Boolean {
                // Only lastMsgTime counts as content, so this callback does not report a change to
                // other fields when the time stays the same.
                return oldItem.lastMsgTime == newItem.lastMsgTime
            }

            override fun areItemsTheSame(
                item1: ContactSearchResultBean,
                item2: ContactSearchResultBean
            ): Boolean {
                return item1.imAtDomain == item2.imAtDomain
            }

        })
        adapter.setList(searchResults)
        // A row whose account equals the signed-in user's opens a profile view. Every other row,
        // including the robot row, opens a chat.
        adapter.itemClickListener = {
            if (it.imAtDomain == currentUser.userAtDomain) {
                toUserInfoDetail(requireContext(), it.username, it.conTitle)
            } else {
                startChatActivity(requireContext(), it)
            }
        }
    }


    private fun startChatActivity(context: Context, bean: ContactSearchResultBean) {
        // This is true only for the robot account, and the result is passed to the chat screen as
        // isXiaohuiAssistant.
        val isXiaohuiAssistant = bean.imAtDomain == currentUser.imRobotNameAtDomain
        val intent = Intent(context, CoupleChatActivity::class.java)
        intent.putExtra("username", bean.imAtDomain)
        intent.putExtra("conTitle", bean.conTitle)
        intent.putExtra("friendId", bean.friendId)
        intent.putExtra("conIcon", bean.avarUrl)
        // The chat server id is read when the row is tapped, not when the result was loaded.
        intent.putExtra("companyId", ChatServerService.getInstance().currentChatServerId)
        intent.putExtra("isXiaohuiAssistant", isXiaohuiAssistant)
        context.startActivity(intent)
    }

    /**
     * 进入用户详情
     */
    private fun toUserInfoDetail(context: Context, account: String, conTitle: String) {
        // Uses a fixed placeholder title when the row has none. The title is used only by the
        // unavailable-user screen in the two failure paths.
        val title = if (TextUtils.isEmpty(conTitle)) {
            "用户"
        } else conTitle
        // Public users are looked up through ChatUserService and everyone else through
        // EnterpriseContactService. Both lookups open UnavailableUserDetailActivity on failure.
        if (this.currentUser.isPublic) {
            val chatUserService = ChatUserService.getInstance()
            // The fetched chat user is ignored. A successful lookup only gates opening
            // ImContactInfoActivity for the account id.
            chatUserService.getChatUser(account, ChatUserService.ChatUserListener { _ ->
                val intent = Intent(context, ImContactInfoActivity::class.java)
                intent.putExtra("account", account)
                intent.putExtra("from_couple_title", true)
                intent.putExtra("isFriend", true)
                intent.putExtra("showInviteIfNotFriend", true)
                context.startActivity(intent)
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String) {
                    Log.w(logTag, "get chat user failed, code:$code msg:$msg")
                    UnavailableUserDetailActivity.goActivity(context, title)
                }
            })
        } else {
            val contactService = EnterpriseContactService.getInstance()
            contactService.detailUser(account, { user ->
                val intent = Intent(
                    context,
                    EnterpriseContactDetailActivity::class.java
                )
                // The enterprise user is converted to ContactDetailBean and passed as a
                // Serializable extra. HideChat is always set to true on this path.
                intent.putExtra("bu", ContactDetailBean.from(user) as Serializable)
                intent.putExtra("HideChat", true)
                context.startActivity(intent)
            }, object : BizFailListener {
                override fun callback(code: Int, msg: String) {
                    Log.w(logTag, "get chat user failed, code:$code msg:$msg")
                    UnavailableUserDetailActivity.goActivity(context, title)
                }
            })
        }
    }

    /**
     * Clears the old results before the new request, so rows from the previous keyword are not
     * shown while it runs.
     */
    override fun onUpdateKeyWord(keyWord: String) {
        this.keyWord = keyWord
        adapter.searchKeyWord = keyWord
        searchResults?.clear()
        adapter.notifyDataSetChanged()
        presenter.searchHistory(keyWord, SearchType.TYPE_CONTACT)
    }

    override fun reloadDataFromResume() {
    }

    override fun onSearchFail(errorMsg: String) {
        showEmptyView(true)
        ToastUtils.showShort(errorMsg)
    }

    override fun onSearchSuccess(list: ArrayList<out ContactSearchResultBean>) {
        // With no results, the list can still show the single robot row if its title matches the
        // keyword. Otherwise the empty view is shown.
        if (list.isEmpty()) {
            searchResults?.clear()
            val robotTitle = activity?.resources?.getString(R.string.user_im_robot_title)
            if (robotTitle != null && robotTitle.contains(keyWord)) {
                showEmptyView(false)
                val bean = ContactSearchResultBean()
                val currentUser = UserService.getInstance().currentUser
                bean.imAtDomain = currentUser.imRobotNameAtDomain
                // Setting the current time places the robot row above every result with an older
                // lastMsgTime.
                bean.lastMsgTime = System.currentTimeMillis()
                bean.conTitle = robotTitle
                bean.mobile = ""
                searchResults?.add(bean)
                adapter.notifyDataSetChanged()
            } else {
                showEmptyView(true)
            }
        } else {
            showEmptyView(false)
            searchResults?.clear()
            val robotTitle = activity?.resources?.getString(R.string.user_im_robot_title)
            if (robotTitle != null && robotTitle.contains(keyWord)) {
                val bean = ContactSearchResultBean()
                val currentUser = UserService.getInstance().currentUser
                bean.imAtDomain = currentUser.imRobotNameAtDomain
                bean.lastMsgTime = System.currentTimeMillis()
                bean.conTitle = robotTitle
                bean.mobile = ""
                if (list.none { it.imAtDomain == bean.imAtDomain }) {
                    searchResults?.add(bean)
                }
            }
            // The robot row above is only added when the results do not already contain the
            // robot account, so it appears once.
            searchResults?.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Clears the list and turns off search mode for the next initData. The keyword field keeps its
     * last value.
     */
    override fun onResetSearchStatus() {
        searchResults?.clear()
        adapter.notifyDataSetChanged()
        searchMode = false
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
