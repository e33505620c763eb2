/*
 * Shows contact search results in a RecyclerView backed by a SortedList that orders entries by
 * last message time, newest first, and treats entries with the same username as the same item.
 * searchMsgByKeyWord clears the current results and asks the presenter to search. The presenter
 * answers through onSearchSuccess or onSearchFail, which refill the list and switch between the
 * result list and the empty-data view. Tapping a result opens the assistant page when it matches
 * the current user's robot name. Otherwise it fetches the user's details and opens the enterprise
 * contact detail page, or an unavailable-user page if the lookup fails. searchResults stays null
 * until initData runs, so the safe calls skip list updates before then.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Log
import java.io.Serializable
import java.util.Objects
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ContactSearchAdapter
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.im.enterprisecontact.presenter.ContactBookPresenter
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactSubInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class ContactSearchFragment : BaseContactListFragment(),ContactBookProtocol.ContactSearchView,
        EnterpriseContactSubInterface {
    /**
     * Resuming reloads nothing; results change only through searchMsgByKeyWord, onSearchSuccess
     * and resetSearch.
     */
    override fun reloadDataFromResume() {
        
    }

    override fun onModeSwitch(isEnterprise: Boolean) {

    }

    private val logTag = "ContactSearchFragment"

    override fun onRefresh() {

    }

    private val searchAdapter: ContactSearchAdapter = ContactSearchAdapter()
    /**
     * The same SortedList instance is handed to the adapter through setList, so the callbacks in
     * initData notify the adapter that renders it.
     */
    private var searchResults: SortedList<ContactSearchResultBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_contact_search
    }

    override fun initPresenter(): ContactBookProtocol.Presenter {
        return ContactBookPresenter(this)
    }

    /**
     * Sets up the layout manager, the divider and search mode before attaching the adapter. The
     * click listener is installed last, on the adapter that is already attached.
     */
    override fun initView(view: View) {
        super.initView(view)
        val linearLayoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(context, linearLayoutManager.orientation);
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))

        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).addItemDecoration(dividerItemDecoration)
        searchAdapter.setSearchMode(true)
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).adapter = searchAdapter

        initItemClickListener()

    }


    override fun initData() {
        // Each SortedList callback forwards to the matching adapter notify call, so adds and
        // removes animate without a full refresh.
        searchResults = SortedList(ContactSearchResultBean::class.java, object : SortedList.Callback<ContactSearchResultBean>() {
            override fun onInserted(position: Int, count: Int) {
                searchAdapter.notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                searchAdapter.notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                searchAdapter.notifyItemMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int) {
                searchAdapter.notifyItemRangeChanged(position, count)
            }

            // Returns 0 for the same username so SortedList replaces that entry instead of adding
            // a duplicate. Otherwise the comparison is negated to sort newest first. For example,
            // with t1=100 and t2=200 the inner value is -1 and the result is 1, so o1 goes after
            // o2 and the 200 entry shows first.
            override fun compare(o1: ContactSearchResultBean, o2: ContactSearchResultBean): Int {

                if (areItemsTheSame(o1, o2)) {
                    return 0
                }
                val t1 = o1.lastMsgTime
                val t2 = o2.lastMsgTime
                // 按最后消息时间倒序
                return -(if (t1 < t2) -1 else if (t1 == t2) 0 else 1)
            }

            // Only lastMsgTime is compared, so an update that changes other fields but keeps the
            // time does not trigger onChanged.
            override fun areContentsTheSame(oldItem: ContactSearchResultBean, newItem: ContactSearchResultBean): Boolean {
                return oldItem.lastMsgTime == newItem.lastMsgTime
            }

            override fun areItemsTheSame(oldItem: ContactSearchResultBean, newItem: ContactSearchResultBean): Boolean {
                return oldItem.username == newItem.username
            }
        })
        searchAdapter.setList(searchResults)

    }


    private fun initItemClickListener() {

        searchAdapter.itemClickListener = { chatBean ->

            openUserDetail(context!!, chatBean)
        }
    }

    /**
     * nickName falls back to "用户" when conTitle is null or empty. It is used only for the
     * unavailable-user page when the lookup fails.
     */
    private fun openUserDetail(ctx: Context, chatBean: ContactSearchResultBean) {
        var userName: String?
        var nickName: String
        userName = chatBean.username
        nickName = chatBean.conTitle ?: "用户"
        if(nickName.isNullOrEmpty()){
            nickName = "用户"
        }
        val chatUserName = chatBean.imUserName
        val currentLoginUserName = UserService.getInstance().currentUser.imRobotName
        // Objects.equals also counts two nulls as equal, so a result with no imUserName opens the
        // assistant page when the current user has no robot name.
        if (Objects.equals(chatUserName, currentLoginUserName)) {
            val intent = Intent(context, AssistantDetailActivity::class.java)
            context!!.startActivity(intent)
        } else {
            // The lookup uses username, while the assistant check above uses imUserName.
            EnterpriseContactService.getInstance().detailUser(userName,
                    object : EnterpriseContactService.JobUser {
                        override fun callback(jobUser: BranchUser?) {
                            val intent = Intent(ctx,
                                    EnterpriseContactDetailActivity::class.java)
                            intent.putExtra("bu", ContactDetailBean.from(jobUser) as Serializable)
                            intent.putExtra("HideChat", true)
                            ctx.startActivity(intent)
                        }
                    }, BizFailListener { code, msg ->
                Log.w(logTag, "get chat user failed, code:" + code + " msg:" + msg)
                UnavailableUserDetailActivity.goActivity(ctx, nickName)
            })
        }
    }


    /**
     * Returns early before the fragment is initialised, because the views it touches are looked up
     * through requireView. Otherwise it empties the results, shows the empty-data view and cancels
     * any search still running in the presenter.
     */
    fun resetSearch() {
        if(!isFragmentInit){
            return
        }
        searchResults?.clear()
        searchAdapter.setList(searchResults)
        searchAdapter.notifyDataSetChanged()
        //隐藏rvSearchResult
        val rvSearchResult=requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        rvSearchResult.visibility= View.GONE
        //展示tvEmptyData
        requireView().findViewById<TextView>(R.id.tvEmptyData).visibility=View.VISIBLE

        presenter.cancelSearch()
    }


    private var searchKeyWord = ""

    @SuppressLint("CheckResult")
    fun searchMsgByKeyWord(keyWord: String) {
        searchKeyWord = keyWord
        searchResults?.clear()
        searchAdapter.notifyDataSetChanged()
        presenter.searchContact(keyWord)
    }


    /**
     * A non-empty result replaces the whole list and shows the RecyclerView. An empty result only
     * switches the visibility to the empty-data view. Each visibility is set only when it differs
     * from the target.
     */
    override fun onSearchSuccess(resultBeanList: List<ContactSearchResultBean>) {
        if (resultBeanList.isNotEmpty()) {
            searchResults?.clear()
            searchResults?.addAll(resultBeanList)
            searchAdapter.setList(searchResults)
            searchAdapter.notifyDataSetChanged()

            //展示rvSearchResult，隐藏tvEmptyData
            val rvSearchResult=requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
            if (rvSearchResult.visibility == View.GONE) {
                rvSearchResult.visibility = View.VISIBLE
            }
            val tvEmptyData=requireView().findViewById<TextView>(R.id.tvEmptyData)
            if (tvEmptyData.visibility  == View.VISIBLE) {
                tvEmptyData.visibility = View.GONE
            }


        } else {
            //没有搜索到任何结果，展示tvEmptyData，隐藏rvSearchResult
            val rvSearchResult=requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
            if (rvSearchResult.visibility == View.VISIBLE) {
                rvSearchResult.visibility  = View.GONE
            }
            val tvEmptyData=requireView().findViewById<TextView>(R.id.tvEmptyData)
            if (tvEmptyData.visibility  == View.GONE) {
               tvEmptyData.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Shows the error as a toast and falls back to the empty-data view, the same end state as
     * resetSearch.
     */
    override fun onSearchFail(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
        //隐藏rvSearchResult，展示tvEmptyData
        val rvSearchResult=requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        rvSearchResult.visibility= View.GONE
        //展示tvEmptyData
        requireView().findViewById<TextView>(R.id.tvEmptyData).visibility=View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
