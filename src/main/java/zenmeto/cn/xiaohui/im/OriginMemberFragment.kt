/*
 * Shows the users of one organization as a checkable list inside a contact picker. The
 * organization comes from static state on whichever host activity the fragment sits in, which is
 * one of two picker activities. Loading marks the logged-in user as unselectable. When a check
 * changes, the adapter's callback refreshes the department fragment's checkboxes, recounts this
 * organization's checked users and then asks the host activity to recompute its totals.
 */
package zenmeto.cn.xiaohui.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.mm.opensdk.utils.Log
import kotlinx.android.synthetic.main.fragment_origin_member.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.CommonOriginDepartFragment
import zenmeto.cn.xiaohui.common.CommonSelectContactPeopleActivity
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.OriginChildMemberAdapter
import zenmeto.cn.xiaohui.user.UserService

class OriginMemberFragment : Fragment() {

    /**
     * This instance is built before the fragment is attached; initRecyclerView replaces it with
     * one created from the attached context.
     */
    private var layoutManager = LinearLayoutManager(context)
    private var selectedOrganization: BranchOrganization? = null

    companion object {
        @JvmStatic
        fun newInstance() = OriginMemberFragment().apply {
            arguments = Bundle()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_origin_member, container, false)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and its callback are installed before loadChildUsers, so the data set there
        // goes to an adapter that is already on screen.
        initRecyclerView()
        loadChildUsers()

    }

    /**
     * Redraws the rows so they show the current isChecked flags of the user objects, including
     * changes made while another screen was in front.
     */
    override fun onResume() {
        notifyAdapter()
        super.onResume()
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(context)
        rvMemberList.layoutManager = layoutManager
        val dividerItemDecoration = DividerItemDecoration(context,layoutManager.orientation)
        rvMemberList.addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        // Both arguments are ignored. The order matters: department checkboxes first, then this
        // organization's checkedNum, then the host activity's totals. Any other host activity type
        // does nothing.
        childAdapter.calculateListener = { _, _ ->
            val activity = activity
            if (activity is SelectOriginContactPeopleActivity) {
                // The department fragment is found by the tag "departfragment" in the activity's
                // static fragment manager; if none is found, only the count and totals are
                // updated.
                val departFragment = SelectOriginContactPeopleActivity.fragmentManager.findFragmentByTag("departfragment") as OriginDepartFragment?
                departFragment?.updateCheckBoxState()
                updateCheckedNum()
                (this.activity as SelectOriginContactPeopleActivity?)?.calculateAllSelectedUser()
            } else if(activity is CommonSelectContactPeopleActivity){
                val departFragment = CommonSelectContactPeopleActivity.fragmentManager.findFragmentByTag("departfragment") as CommonOriginDepartFragment?
                departFragment?.updateCheckBoxState()
                updateCheckedNum()
                (this.activity as CommonSelectContactPeopleActivity?)?.onCalculateChange(true,0)
            }

        }
        rvMemberList.adapter = childAdapter
    }

    private fun loadChildUsers() {
        val activity = activity
        if (activity is SelectOriginContactPeopleActivity) {
            selectedOrganization = SelectOriginContactPeopleActivity.currentOrganization
        } else if (activity is CommonSelectContactPeopleActivity) {
            selectedOrganization = CommonSelectContactPeopleActivity.selectedOrganization
        }
        // If the host activity provides no organization, the adapter keeps whatever list it
        // already had and nothing is redrawn.
        selectedOrganization?.let {organization->
          val users= organization.childUser
            val currentUser = UserService.getInstance().currentUser.imUser
            // the logged-in user cannot select themselves
            users.forEach { user ->
                if(user.imUserName == currentUser){
                    user.isNotAbleCheck = true
                    user.isChecked = false
                }
            }
            childAdapter.dataList = users
            childAdapter.notifyDataSetChanged()
            Log.d("memberlist","..after..notifyDataSetChanged")
        }
    }

    fun notifyAdapter() {
        childAdapter.notifyDataSetChanged()
    }

    /**
     * Re-reads the organization from the host activity on every call, so it always counts against
     * the one currently chosen.
     */
    private fun updateCheckedNum() {
        val activity = activity
        if (activity is SelectOriginContactPeopleActivity) {
           selectedOrganization =  SelectOriginContactPeopleActivity.currentOrganization
        } else if (activity is CommonSelectContactPeopleActivity) {
            selectedOrganization = CommonSelectContactPeopleActivity.selectedOrganization
        }
        selectedOrganization?.let {organization ->
            var checkedNum:Int = 0;

            // Counts the users whose isChecked is set; for example, 5 users with 2 checked gives
            // checkedNum 2. A null or empty user list gives 0.
            organization.childUser?.let { users ->
                if(users.size>0){
                    users.forEach { user ->
                        if(user.isChecked){
                            checkedNum++
                        }
                    }
                }
            }

            organization.checkedNum = checkedNum
        }
    }



    /**
     * Created on first access, which normally happens in initRecyclerView; later calls to
     * notifyAdapter reuse the same instance.
     */
    private val childAdapter by lazy {
        OriginChildMemberAdapter()
    }
}
