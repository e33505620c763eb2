/*
 * Shows one branch organization as a mixed RecyclerView list of child departments, member users, a
 * path header row and an empty placeholder row. updateList flattens the organization into items,
 * and each item reports its own view type code. onCreateViewHolder turns that code into a layout
 * and holder, and onBindViewHolderSafe binds department and user rows. Department taps go to
 * clickEnterpriseListener and user taps go to clickUserListener, which by default opens a detail
 * screen through showUserDetail.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import java.io.Serializable
import java.util.Objects

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchEmptyBo
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchPathBo
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.EnterpriseBranchInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

/**
 * 混合列表的适配器，由于需要使用不同的类型，就对其进行封装
 */
class EnterpriseContactWrapperAdapter(var activity: Activity?) : RecyclerAdapterSafe<RecyclerView.ViewHolder>() {
    private val logTag: String = "EnterpriseContactWrapperAdapter"
    /**
     * Read once when the adapter is built and handed to every user row, together with its head
     * shape flag; later changes to the signed-in user are not picked up here.
     */
    private var currentUser = UserService.getInstance().currentUser
    private val items: MutableList<EnterpriseBranchInterface> = mutableListOf()
    var clickEnterpriseListener: ((BranchOrganization) -> Unit)? = null
    /**
     * The default handler opens user details only while activity is non-null; setting this to null
     * turns off user taps, because binding calls it with ?.invoke.
     */
    var clickUserListener: ((BranchUser) -> Unit)? = {
        if (activity != null) {
            showUserDetail(activity!!, it)
        }
    }

    /**
     * Each EnterpriseBranchInterface item must return one of the codes handled below, or it falls
     * into the else branches.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].getItemViewType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The codes map to the department, member, path and empty layouts; any unknown code also
        // inflates the empty layout, so an unexpected item shows as a blank row.
        return when (viewType) {
            1024 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_department_list, parent, false)
                DepartmentListAdapter.ViewHolder(itemView)
            }
            1025 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_department_child_member, parent, false)
                OriginChildMemberAdapter.OriginChildMemberViewHolder(itemView)
            }
            1026 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_department_path, parent, false)
                DepartmentPathViewHolder(itemView)
            }
            1027 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_department_empty, parent, false)
                DepartmentEmptyViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_department_empty, parent, false)
                DepartmentEmptyViewHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only department and member rows are bound; path and empty rows keep their layout as
     * inflated. The is-checks guard the holder type, while the casts rely on the item matching its
     * code.
     */
    override fun onBindViewHolderSafe(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1024 -> {
                if (holder is DepartmentListAdapter.ViewHolder) {
                    holder.bindData((items[position]) as BranchOrganization, false, null, clickEnterpriseListener)
                }
            }
            1025 -> {
                if (holder is OriginChildMemberAdapter.OriginChildMemberViewHolder) {
                    val user = items[position] as BranchUser
                    holder.bindData(
                        user,
                        false,
                        {
                            // The listener is looked up at tap time, so assigning
                            // clickUserListener after binding still takes effect.
                            clickUserListener?.invoke(it)
                        },
                        null,
                        currentUser,
                        currentUser.isUserHeadShape
                    )
                }
            }
            else -> {
                //Do nothing
            }
        }
    }

    /**
     * If the tapped user is the current user's robot account, the assistant screen opens at once.
     * Otherwise the user is fetched by imUserName; success opens the contact detail with chat
     * hidden, and failure logs and opens the unavailable screen with the nickname.
     */
    private fun showUserDetail(context: Context, user: BranchUser) {
        val username = user.imUserName
        var nickname = user.nickname
        if (TextUtils.isEmpty(nickname)) {
            nickname = "用户"
        }
        if (Objects.equals(user.imUserName, UserService.getInstance().getCurrentUser().imRobotName)) {
            context.startActivity(Intent(context, AssistantDetailActivity::class.java))
        } else {
            // Captures the final fallback-applied nickname in a val for the failure callback.
            val nickName = nickname
            EnterpriseContactService
                .getInstance()
                .detailUser(
                    username, object : EnterpriseContactService.JobUser {
                        override fun callback(user: BranchUser?) {
                            val intent = Intent(context, EnterpriseContactDetailActivity::class.java)
                            // The receiving screen must read this bean under the same "bu" key.
                            intent.putExtra("bu", ContactDetailBean.from(user) as Serializable)
                            intent.putExtra("HideChat", true)
                            context.startActivity(intent)
                        }
                    }, object : BizFailListener {
                        override fun callback(i: Int, msg: String) {
                            Log.w(logTag, "get chat user failed, code:${i} msg:$msg")
                            UnavailableUserDetailActivity.goActivity(context, nickName)
                        }
                    })
        }
    }

    /**
     * A null organization leaves the list as it is. Otherwise departments come first, then a path
     * row and the users if any exist. Example: 2 departments and 3 users give 6 items, while none
     * of either gives a path row plus an empty row.
     */
    fun updateList(bo: BranchOrganization?) {
        if (bo != null) {
            items.clear()
            val childBranch = bo.childBranch
            val childUser = bo.childUser
            if (!childBranch.isNullOrEmpty()) {
                items.addAll(childBranch)
            }
            if (!childUser.isNullOrEmpty()) {
                items.add(BranchPathBo())
                items.addAll(childUser)
            }
            if (childBranch.isNullOrEmpty() && childUser.isNullOrEmpty()) {
                items.add(BranchPathBo())
                items.add(BranchEmptyBo())
            }
            // The whole list is replaced, so a full refresh is used.
            notifyDataSetChanged()
        }
    }
}
