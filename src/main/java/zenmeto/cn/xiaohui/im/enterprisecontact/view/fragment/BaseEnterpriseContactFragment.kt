/*
 * Hosts two child contact lists in one container, a hierarchical enterprise list and a flat list
 * of all contacts, and swaps between them with a toggle button. Each swap records the chosen mode
 * through the contact service and points contactListFragment at the visible list, so
 * pull-to-refresh and back navigation go to that list. Text typed in the search box goes to open
 * hooks that subclasses override, along with a flag that marks the first keystroke after a pause.
 * The hosted lists report back through the parent interface to update contacts and show a shared
 * loading dialog.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.SoftInputUtils

import kotlinx.android.synthetic.main.activity_enterprise_contact.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiFragment
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactParentInterface
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * Open so subclasses can override the list-switching methods and the search hooks, which are empty
 * here.
 */
open class BaseEnterpriseContactFragment : BaseXiaoHuiFragment(), EnterpriseContactParentInterface {

    /**
     * The tags name the child fragments in childFragmentManager, and the two mode strings are what
     * updateContactModeDao receives.
     */
    companion object {
        const val TAG_ENTERPRISE_FRAGMENT = "Fragment_Enterprise"
        const val TAG_CONTACT_FRAGMENT = "Fragment_Contact"
        const val TAG_SEARCH_FRAGMENT = "Fragment_Search"

        const val MODE_HIERARCHY = "hierarchy"
        const val MODE_FLAT = "flat"
    }

    /**
     * Created on the first onLoadingDialogShow call and reused after that.
     */
    private var contactLoadingDialog: LoadingDialog? = null
    protected var currentActivity: Activity? = null
    /**
     * Set once in initView and checked before every finish() call in handleBackNavigation.
     */
    protected var activityAttached = false

    /**
     * Refers to whichever child list is currently shown, and stays null until initData runs
     * updateMode for the first time.
     */
    protected var contactListFragment: BaseContactListFragment? = null

    /**
     * Time of the last afterTextChanged call, used for the 500 ms pause check.
     */
    private var lastSearchTime = 0L
    /**
     * Holds the most recent list accepted by onContactListUpdate, with the current user removed
     * and the assistant entry added.
     */
    private val branchUsers = ArrayList<BranchUser>()

    /**
     * Starts true, so initData shows the hierarchical list first; each tap on ivSwitchContact
     * flips it.
     */
    protected var enterpriseMode = true
    private var searchKeyword = ""

    private val inputTextWatcher: InputTextWatch by lazy  {
        InputTextWatch()
    }

    protected val enterpriseFragment: EnterpriseContactListFragment by lazy { EnterpriseContactListFragment() }
    protected val allContactFragment: AllContactListFragment by lazy { AllContactListFragment() }

    /**
     * The no-argument Handler binds to the looper of the thread that first reads this property.
     */
    private val searchHandler by lazy { Handler() }

    /**
     * When false, afterTextChanged returns at once and no search hook runs.
     */
    protected var searchEnabled = true
    /**
     * This is only true while onSearch runs for a keystroke that came more than 500 ms after the
     * previous one.
     */
    protected var searchImmediate = true

    override fun getLayoutId(): Int {
        return R.layout.activity_enterprise_contact
    }

    override fun initArgumentData(argument: Bundle?) {
    }

    override fun initView(rootView: View) {
        currentActivity = activity

        activityAttached = currentActivity != null
        currentActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        GroupChatService.getInstance().cachedAllChatRooms()
    }

    override fun initEvent() {

        llBack.clickWithTrigger {
            handleBackNavigation()
        }

        // Only gaining focus calls the hook; losing focus does nothing.
        etSearchInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                onSearchFocus()
            }
        }
        etSearchInput.addTextChangedListener(inputTextWatcher)
        // setText("") fires the watcher first, so if search is enabled onSearch("") runs before
        // onClearSearchKeyWord.
        ivClear.setOnClickListener {
            etSearchInput.setText("")
            onClearSearchKeyWord()
        }

        ivSwitchContact.clickWithTrigger {
            enterpriseMode = !enterpriseMode
            updateMode(enterpriseMode)
        }

        tvSearchCancel.clickWithTrigger {
            etSearchInput.setText("")
            onCloseSearch()
        }

        // Pull-to-refresh is delegated to the visible list, and updateMode turns it on only in
        // enterprise mode.
        refresh.setEnableLoadMore(false)
        refresh.setEnableNestedScroll(true)
        refresh.setOnRefreshListener {
            contactListFragment?.refresh()
        }
    }

    override fun initData() {
        updateMode(enterpriseMode)
    }

    override fun reloadDataFromResume() {}

    /**
     * The parameter shadows the property with the same name; callers pass the current value.
     */
    private fun updateMode(enterpriseMode: Boolean) {
        refresh.setEnableRefresh(enterpriseMode)
        if (enterpriseMode) {
            showEnterpriseList()
        } else {
            showAllContactList()
        }
    }

    protected open fun showEnterpriseList() {
        tvSearchCancel.visibility = View.GONE
        ivSwitchContact.visibility = View.VISIBLE
        ivSwitchContact.setImageResource(R.drawable.icon_search_contact)

        EnterpriseContactService.getInstance().updateContactModeDao(MODE_HIERARCHY)

        val fragmentTransaction = childFragmentManager.beginTransaction()
        // Each child is added only once, and later switches just show or hide the same instances,
        // so each list keeps its state.
        if (!enterpriseFragment.isAdded) {
            fragmentTransaction.add(com.yunbiaoju.online.R.id.flContainer, enterpriseFragment, TAG_ENTERPRISE_FRAGMENT)
        }
        fragmentTransaction.show(enterpriseFragment)
            .hide(allContactFragment)
            .commit()
        enterpriseFragment.onModeSwitch(true)
        contactListFragment = enterpriseFragment
    }

    /**
     * 显示所有通讯录
     */
    protected open fun showAllContactList() {
        tvSearchCancel.visibility = View.GONE
        ivSwitchContact.visibility = View.VISIBLE
        ivSwitchContact.setImageResource(R.drawable.icon_search_organization)

        EnterpriseContactService.getInstance().updateContactModeDao(MODE_FLAT)

        val fragmentTransaction = childFragmentManager.beginTransaction()
        // On first use the flat list is added hidden, and the show() call in the same transaction
        // then makes it visible.
        if (!allContactFragment.isAdded) {
            fragmentTransaction.add(com.yunbiaoju.online.R.id.flContainer, allContactFragment, TAG_CONTACT_FRAGMENT)
                .hide(allContactFragment)
        }
        fragmentTransaction.show(allContactFragment).hide(enterpriseFragment).commit()
        allContactFragment.onModeSwitch(false)
        contactListFragment = allContactFragment
    }

    open fun onSearchFocus() {
    }

    open fun onSearch(keyword: String) {}

    open fun onClearSearchKeyWord() {}

    open fun onCloseSearch() {

    }

    /**
     * A null or empty list returns early and leaves the stored copy unchanged. Otherwise the
     * caller's list is changed in place.
     */
    override fun onContactListUpdate(branchUsers: ArrayList<BranchUser>?) {
        if (branchUsers.isNullOrEmpty()) {
            return
        }
        // Removes the first entry whose imUserName equals the current user's imUser; the break
        // ends the loop right after the removal, so it never steps past the changed list.
        for (user in branchUsers) {
            val imUserName = user.imUserName
            if (imUserName == UserService.getInstance().currentUser.imUser) {
                branchUsers.remove(user)
                break
            }
        }
        // Adds a synthetic assistant entry that uses the current user's robot name and a localized
        // title.
        val xiaohuiAssistantUser = BranchUser()
        xiaohuiAssistantUser.imUserName = UserService.getInstance().currentUser.imRobotName
        xiaohuiAssistantUser.nickname = resources.getString(R.string.user_im_robot_title)
        xiaohuiAssistantUser.pinyin = "xiaohuizhushou"
        xiaohuiAssistantUser.name = resources.getString(R.string.user_im_robot_title)
        xiaohuiAssistantUser.initial = "X"
        branchUsers.add(xiaohuiAssistantUser)
        this.branchUsers.clear()
        this.branchUsers.addAll(branchUsers)
    }

    /**
     * The message and back-key behaviour are set again on every call, so a reused dialog always
     * matches the latest mode.
     */
    override fun onLoadingDialogShow(isShow: Boolean, isEnterprise: Boolean) {
        if (contactLoadingDialog == null) {
            contactLoadingDialog = LoadingDialog(currentActivity)
            contactLoadingDialog?.setCancelable(false)
        }
        if (isEnterprise) {
            contactLoadingDialog?.setMessage(Cxt.getStr(R.string.loading))
            contactLoadingDialog?.setPressBackCancel()
        } else {
            contactLoadingDialog?.setMessage(Cxt.getStr(R.string.loading_computer))
            contactLoadingDialog?.setEnableBackCancel(false)
        }
        if (isShow) {
            contactLoadingDialog?.show()
        } else {
            CommonUtils.dimissDialog(contactLoadingDialog)
        }
    }

    /**
     * Only the enterprise list can step back inside its own levels, so the flat list always
     * answers false.
     */
    fun canGoBack(): Boolean {
        return if (contactListFragment == enterpriseFragment) {
            enterpriseFragment.canGoBack()
        } else {
            false
        }
    }

    fun onBackPressed() {
        if (contactListFragment == enterpriseFragment) {
            enterpriseFragment.onBackPressed()
        }
    }

    private fun handleBackNavigation() {
        if (contactListFragment == enterpriseFragment) {
            // In enterprise mode the activity closes only when the list has no level left to go
            // back to; in flat mode it closes at once.
            if (!enterpriseFragment.goBack() && activityAttached) {
                currentActivity?.finish()
            }
        } else {
            if (activityAttached) {
                currentActivity?.finish()
            }
        }
    }

    /**
     * The field loses focus before it is emptied, but setText("") still triggers afterTextChanged
     * and so onSearch("").
     */
    protected fun clearSearchInput() {
        SoftInputUtils.closeSoftInput(context, etSearchInput)
        etSearchInput.clearFocus()
        etSearchInput.setText("")
    }

    inner class InputTextWatch : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Reads the field's current text instead of s to decide whether the clear icon shows.
            ivClear.visibility = if (etSearchInput.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        override fun afterTextChanged(s: Editable?) {
            if (!searchEnabled) return
            // For example, with keystrokes at 0, 100 and 700 ms after a long idle, the first and
            // third run onSearch with searchImmediate true, and the second runs it with false.
            if (System.currentTimeMillis() - lastSearchTime > 500) {
                searchImmediate = true
            }
            // The keyword is lowercased before it reaches onSearch, and the flag is reset right
            // after the hook returns.
            searchKeyword = etSearchInput.text.toString().toLowerCase()
            lastSearchTime = System.currentTimeMillis()
            onSearch(searchKeyword)
            searchImmediate = false
        }
    }
}
