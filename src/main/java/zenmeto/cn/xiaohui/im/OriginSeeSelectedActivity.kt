/*
 * Lists the users currently picked in the contact selector and lets the user remove them. The
 * users are read from static state on SelectOriginContactPeopleActivity: either a flat user list
 * or a recursive walk of the root organization tree, depending on the isAllContact extra. For
 * group creation, a row for the logged-in user is placed first and cannot be removed. Removals
 * happen in the adapter, which shares this activity's list. Every way of leaving returns RESULT_OK
 * with the remaining count.
 */
package zenmeto.cn.xiaohui.im

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvalor.xhcommonlib.utils.Cxt
import kotlinx.android.synthetic.main.activity_origin_see_selected.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class OriginSeeSelectedActivity : BaseNeedLoginBizActivity() {
    /**
     * This same list object is handed to the adapter as mDataList, so removals there shrink it and
     * the size reported on exit stays correct.
     */
    private var selectedUsers = ArrayList<BranchUser>()
    private val selectedAdapter: OriginSeeSelectedAdapter by lazy {
        OriginSeeSelectedAdapter()
    }

    /**
     * Defaults to true, so the flat user list is used unless the caller passes false.
     */
    private val isAllContact: Boolean by lazy {
        intent.getBooleanExtra("isAllContact",true)
    }
    private val isFromCreateGroup: Boolean by lazy {
        intent.getBooleanExtra("isFromCreateGroup",false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_origin_see_selected)
        initView()
        bindClickListeners()
        loadSelectedUsers()
    }

    private fun initView() {
        tvTitle.text = Cxt.getStr(R.string.contact_selected_list_title)
        tvSubAction.visibility = View.VISIBLE
        tvSubAction.text = Cxt.getStr(R.string.confirm)

        val linearLayoutManager = LinearLayoutManager(this)
        rvSelected.layoutManager = linearLayoutManager
        val dividerItemDecoration = DividerItemDecoration(this, linearLayoutManager.orientation)
        rvSelected.addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        rvSelected.adapter = selectedAdapter
    }

    private fun bindClickListeners() {
        llBack.clickWithTrigger {
            val data = Intent()
            // deleteAfterNum counts the logged-in user's row too when it was added; for example, 3
            // checked users plus that row is 4, and after one deletion it is 3.
            data.putExtra("deleteAfterNum", selectedUsers.size)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        tvSubAction.clickWithTrigger {
            // This replaces the activity's launch intent with a fresh one to carry the result. The
            // extras it read earlier are already cached by the lazy properties.
            intent = Intent()
            intent.putExtra("deleteAfterNum", selectedUsers.size)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    private fun loadSelectedUsers() {
        // Both branches clear the list first, so running this again does not duplicate rows.
        if(isAllContact){
            val allUser =  SelectOriginContactPeopleActivity.allUsers
            selectedUsers.clear()
            if(isFromCreateGroup){
                selectedUsers.add(createCurrentUserItem())
            }
            addCheckedUsers(allUser)

        }else{
            val rootOrgnization = SelectOriginContactPeopleActivity.rootOrganization
            selectedUsers.clear()
            if(isFromCreateGroup){
                selectedUsers.add(createCurrentUserItem())
            }
            collectCheckedUsers(rootOrgnization,selectedUsers)
        }
        selectedAdapter.mDataList = selectedUsers
        selectedAdapter.notifyDataSetChanged()
    }

    /**
     * Disabled users are skipped, so the logged-in user never appears twice. That user is marked
     * unselectable in the member list and gets only its own row from createCurrentUserItem.
     */
    private fun addCheckedUsers(list: List<BranchUser>) {
        list.forEach { user ->
            if(user.isChecked && !user.isNotAbleCheck){
                selectedUsers.add(user)
            }
        }
    }

    // walks the organization tree recursively, collecting checked users
    private fun collectCheckedUsers(organization: BranchOrganization,list:MutableList<BranchUser>) {
        // The walk is depth-first and keeps the children's order. Null children are skipped,
        // BranchUser entries are leaves, and every other child is treated as a sub-organization
        // and searched.
        organization.children.forEach { data ->
            data?.let {
                if(it is BranchUser) {
                    if(it.isChecked && !it.isNotAbleCheck){
                        list.add(it)
                    }
                }else{
                    collectCheckedUsers(it,list)
                }
            }
        }
    }

    override fun onBackPressed() {
        val data = Intent()
        data.putExtra("deleteAfterNum", selectedUsers.size)
        // The result is set before super.onBackPressed finishes the activity, which is necessary
        // for the caller to receive it.
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }

    /**
     * The row is built only for display, from the current user's avatar and real name plus a
     * "self" suffix. It is marked isNotAbleCheck so the adapter shows no delete button for it.
     */
    private fun createCurrentUserItem(): BranchUser {
        return BranchUser().apply {
            avatarUrl = UserService.getInstance().currentUser.avatarURL
            name = UserService.getInstance().currentUser.trueName + "(自己)"
            this.isNotAbleCheck = true
        }
    }
}
