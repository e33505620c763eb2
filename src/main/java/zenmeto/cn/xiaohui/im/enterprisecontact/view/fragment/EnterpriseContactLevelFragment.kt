/*
 * Hosts the contact screen and switches a shared container between the enterprise list, the
 * all-contact list and a ContactSearchFragment. The search fragment is added to flContainer on
 * first use. Search events from the base class drive the switching: focus or a non-empty keyword
 * shows the search list and turns off pull-to-refresh. An empty keyword resets the results, and
 * closing search returns to the list for the current mode and clears the input.
 * contactListFragment records which list is current. The toolbar's more button opens a popup menu,
 * and the refresh methods drive the SmartRefreshLayout.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.view.IContactRefreshInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.EnterpriseContactActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.widget.EnterpriseContactPopupWindow
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.skin.SkinService

/**
 * 通讯录Fragment 集合Fragment
 */
class EnterpriseContactLevelFragment : BaseEnterpriseContactFragment(), IContactRefreshInterface {
    /**
     * One instance is created per host fragment and reused. showSearchList adds it to the
     * container only if it is not yet added.
     */
    private val searchFragment: ContactSearchFragment = ContactSearchFragment()
    private var popupWindow: EnterpriseContactPopupWindow? = null


    /**
     * ivSubAction is made visible when the fragment is attached to EnterpriseContactActivity, or
     * when it is not attached. Only the unattached case takes its toolbar color from the skin. The
     * base initView runs after the title and toolbar are set.
     */
    override fun initView(rootView: View) {
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.contactstr)
        requireView().findViewById<ImageView>(R.id.ivSubAction).setImageResource(R.drawable.toolbar_more)
        GroupChatService.getInstance().cachedAllChatRooms()
        if (activityAttached) {
            if (currentActivity is EnterpriseContactActivity) {
                requireView().findViewById<ImageView>(R.id.ivSubAction).visibility = View.VISIBLE
            }
        }else{
            val skinEntity = SkinService.getSkinEntity()
            val color = CommonUtils.parseColor(skinEntity!!.titleBarColor)
            requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)
            requireView().findViewById<ImageView>(R.id.ivSubAction).visibility = View.VISIBLE
        }
        super.initView(rootView)
    }


    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<ImageView>(R.id.ivSubAction).setOnClickListener {
            // Looks the button up again through view. If that returns null, showPopupMenu returns
            // without showing anything.
            showPopupMenu(view?.findViewById<ImageView>(R.id.ivSubAction))
        }
    }



    /**
     * Pull-to-refresh is re-enabled before the base class switches lists, and the search fragment
     * is hidden afterwards. hide is also committed when the search fragment was never added.
     */
    override fun showEnterpriseList() {
        // 解决从搜索模式切回来，禁用下拉问题
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)

        super.showEnterpriseList()
        //收缩搜索界面
        val transaction = childFragmentManager.beginTransaction()
        transaction.hide(searchFragment).commit()
    }



    override fun showAllContactList() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
        super.showAllContactList()
        //收缩搜索界面
        val transaction = childFragmentManager.beginTransaction()
        transaction.hide(searchFragment).commit()
    }

    /**
     * Skips showSearchList when search is already current, because showSearchList calls
     * resetSearch and would wipe the results that are showing.
     */
    override fun onSearchFocus() {
        super.onSearchFocus()
        if (contactListFragment != searchFragment) {
            showSearchList()
        }
    }

    /**
     * An empty keyword resets the results but leaves the search page in front. A non-empty keyword
     * brings it forward first, so the results land in a visible list.
     */
    override fun onSearch(keyword: String) {
        super.onSearch(keyword)
        //处理编辑事件
        //判断输入框有无文字
        if (keyword.isEmpty()) {
            resetSearchState()
        } else {
            showSearchList()
            searchFragment.searchMsgByKeyWord(keyword)
        }
    }

    override fun onCloseSearch() {
        super.onCloseSearch()
        handleBackNavigation()
    }

    /**
     * On first use, the add and hide go into the same transaction as the show below, so the
     * fragment is added and shown in one commit. resetSearch runs before the commit and returns
     * early while the fragment is not yet initialised.
     */
    private fun showSearchList() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        requireView().findViewById<TextView>(R.id.tvSearchCancel).visibility = View.VISIBLE
        // 搜索状态下，不显示切换组件
        requireView().findViewById<ImageView>(R.id.ivSwitchContact).visibility = View.GONE
        val transaction = childFragmentManager.beginTransaction()
        if (!searchFragment.isAdded) {
            transaction.add(com.yunbiaoju.online.R.id.flContainer, searchFragment, "Fragment_Search").hide(searchFragment)
        }
        searchFragment.resetSearch()

        //搜索页面在所有页面之上
        transaction.show(searchFragment).hide(enterpriseFragment).hide(
                allContactFragment).commit()
        // Marks search as the current list; onSearchFocus and resetSearchState check this.
        contactListFragment = searchFragment
    }

    /**
     * Clears results only when the search list is current, then resets the searchEnabled and
     * searchImmediate flags kept by the base class.
     */
    private fun resetSearchState() {
        if (contactListFragment === searchFragment) {
            searchFragment.resetSearch()
        }
        searchEnabled = true
        searchImmediate = true
    }

    private fun handleBackNavigation() {
        // Returns to the list matching the current mode. Both paths re-enable the pull-to-refresh
        // that showSearchList turned off.
        if (enterpriseMode) {
            showEnterpriseList()
        } else {
            showAllContactList()
        }
        //清除搜索字符串
        clearSearchInput() //清除输入框

        requireView().findViewById<TextView>(R.id.tvSearchCancel).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivSwitchContact).visibility = View.VISIBLE
        searchEnabled = true
        searchImmediate = true
    }

    /**
     * The popup is created once and reused. If it is already showing, it is dismissed and shown
     * again under the anchor, so a second tap re-opens it instead of closing it.
     */
    private fun showPopupMenu(view: View?) {
        if (view == null) {
            return
        }
        if (currentActivity == null) {
            return
        }
        if (popupWindow == null) {
            popupWindow = EnterpriseContactPopupWindow(currentActivity!!)
        }
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        popupWindow?.showAsDropDown(view)
    }

    // 开始刷新
    override fun startRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    // 结束刷新
    override fun finishRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
