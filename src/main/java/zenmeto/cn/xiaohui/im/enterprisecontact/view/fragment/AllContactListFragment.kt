/*
 * Shows every contact as one flat list in a RecyclerView with a letter index bubble, loading the
 * contacts through ContactBookPresenter. initView builds the list and initData asks the presenter
 * for contacts. The presenter answers through onLoadSuccess or onLoadFail, which update contacts,
 * listEmpty and refreshPending and then call the base finishRefresh. onRefresh, reached through
 * the base refresh(), asks for contacts from the network and lets its result replace a list that a
 * previous load left empty.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.fragment_all_contact_list.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.presenter.ContactBookPresenter
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactSubInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.AllContactUserAdapter
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView

class AllContactListFragment : BaseContactListFragment(), ContactBookProtocol.AllContactModeView, EnterpriseContactSubInterface {

    private var userAdapter: AllContactUserAdapter? = null
    private val layoutManager by lazy {
        LinearLayoutManager(activity)
    }

    /**
     * True after a successful load left contacts empty; while true, initData does not ask the
     * presenter again, and only a pending refresh lets new data in.
     */
    private var listEmpty = false
    /**
     * Set only by onRefresh and cleared after every load result, so it marks the next result as
     * coming from a refresh.
     */
    private var refreshPending: Boolean = false

    /**
     * The list shown by the adapter; it is changed in place and then the adapter is notified.
     */
    private var contacts: ArrayList<BranchUser> = ArrayList()

    override fun initPresenter(): ContactBookProtocol.Presenter = ContactBookPresenter(this)

    override fun initView(view: View) {
        setupRecyclerView()
        initEvent()
    }

    override fun onRefresh() {
        refreshPending = true
        presenter.getAllContactListFromNet()
    }

    override fun initData() {
        // For example, a first load returning nothing sets listEmpty, so later calls here just
        // rebind the empty contacts instead of reloading.
        if (!listEmpty) {
            presenter.getAllContactList()
        } else {
            userAdapter?.items = contacts
            userAdapter?.notifyDataSetChanged()
        }
    }

    private fun setupRecyclerView() {
        rvContactList.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(
            activity,
            layoutManager.getOrientation()
        )
        // The divider follows the layout manager's orientation but uses the app's own message list
        // divider drawable.
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        rvContactList.addItemDecoration(dividerItemDecoration)

        userAdapter = AllContactUserAdapter(activity)
        userAdapter?.items = contacts
        rvContactList.adapter = userAdapter

        val fragment = parentFragment
        if (fragment is EnterpriseContactLevelFragment) {
            // The parent level fragment hosts the refresh layout the letter bubble has to cooperate with
            letterBubbleView.bindRecyclerView(fragment.view?.findViewById<SmartRefreshLayout>(R.id.refresh), rvContactList)
        } else {
            // Without that parent, the bubble is bound to the list alone.
            letterBubbleView.bindRecyclerView(rvContactList)
        }
    }

    override fun onLoadSuccess(allContactList: List<BranchUser>) {
        // An empty or null result never clears contacts, even during a refresh; the old entries
        // stay on screen.
        if (!allContactList.isNullOrEmpty()) {
            if (!listEmpty || refreshPending) {
                contacts.clear()
                contacts.addAll(allContactList)
                userAdapter?.notifyDataSetChanged()
            }
        }
        listEmpty = contacts.isEmpty()
        refreshPending = false
        finishRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_all_contact_list
    }

    override fun reloadDataFromResume() {
    }

    fun initEvent() {
    }

    override fun onLoadFail(errorMsg: String) {
        // Clearing listEmpty lets the next initData call ask the presenter again after a failure.
        listEmpty = false
        refreshPending = false
        finishRefresh()
    }

    override fun onModeSwitch(isEnterprise: Boolean) {
        if (isEnterprise) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
