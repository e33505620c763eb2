/*
 * Shows a list of departments, each row with its name, head count and, when checking is enabled, a
 * checkbox. A checkbox tap goes to the adapter. The adapter marks the department and its
 * descendants checked or unchecked, refreshes that row and reports the department's num and new
 * state to calculateListener. A row tap passes the department to clickListener. dataList is a
 * plain property, so replacing it does not refresh the rows by itself.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization

class DepartmentListAdapter(isEnableCheck: Boolean = true) : RecyclerAdapterSafe<DepartmentListAdapter.ViewHolder>() {

    var clickListener: ((itemBo: BranchOrganization) -> Unit)? = null
    /**
     * Starts false, but init overwrites it with the constructor argument, which defaults to true.
     * It is read on every bind to show or hide the checkbox.
     */
    var isEnableCheck: Boolean = false
    /**
     * Receives the toggled department's num and its isChecked, read after the recursive update.
     */
    var calculateListener: ((itemNum: Int, isChecked: Boolean) -> Unit)? = null
    var checkChangeListener: ((organization: BranchOrganization, isChecked: Boolean) -> Unit)? = null

    init {
        this.isEnableCheck = isEnableCheck
    }


    var dataList: List<BranchOrganization> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_department_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolderSafe(holder: ViewHolder, position: Int) {
        val organizationBo = dataList.get(position)
        organizationBo?.let {
            // The lambda captures position, so the row refreshed after a toggle is the one bound
            // here.
            holder.bindData(organizationBo, isEnableCheck, { _BranchOrganizationBo, isChecked ->
                setCheckedRecursive(_BranchOrganizationBo, isChecked)
                notifyItemChanged(position)//改变UI
                //改变总数
                calculateListener?.let {
                    calculateListener!!(_BranchOrganizationBo.num, _BranchOrganizationBo.isChecked)
                }
            }, clickListener)
        }
    }

    /**
     * Sets checkedNum to the full num when checked and 0 otherwise, then walks the children.
     * Checkable children follow isChecked. Non-checkable children keep their own isChecked and
     * always count their full num. Example: a non-checkable child with num 5 ends with checkedNum
     * 5 whether the parent was checked or unchecked.
     */
    private fun setCheckedRecursive(organizationBo: BranchOrganization, isChecked: Boolean) {
        organizationBo.isChecked = isChecked
        if(isChecked) organizationBo.checkedNum = organizationBo.num else organizationBo.checkedNum = 0

        // Stops here when children is null or empty.
        if (organizationBo.children.isNullOrEmpty()) return

        organizationBo.children.run {
            forEach {
                if(!it.isNotAbleCheck)
                    it.isChecked = isChecked
                else{//选中所有不能选中的人员
                    it.checkedNum = it.num
                }
                // Only checkable children get checkedNum reset to 0; non-checkable ones keep the
                // full count set above.
                if (it.isChecked) {it.checkedNum = it.num} else if(!it.isChecked && !it.isNotAbleCheck) it.checkedNum = 0
                // A child with its own children gets isChecked and checkedNum set again from
                // isChecked inside the recursive call; a non-checkable child then gets its own
                // isChecked and full count back.
                if (!it.children.isNullOrEmpty()) {
                    val keptChecked = it.isChecked
                    setCheckedRecursive(it, isChecked)
                    if (it.isNotAbleCheck) {
                        it.isChecked = keptChecked
                        it.checkedNum = it.num
                    }
                }
            }
        }
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Fills the row and, when checking is enabled, recomputes isChecked from the counts before
         * showing it.
         */
        fun bindData(branchOrganization: BranchOrganization, isEnableCheck: Boolean, checkChangeListener: ((_itemBo: BranchOrganization, isChecked: Boolean) -> Unit)? = null,
                     clickListener: ((itemBo: BranchOrganization) -> Unit)? = null) {
            itemView.let {
                val tvDepartment = it.findViewById<TextView>(R.id.tvDepartment)
                tvDepartment!!.text = branchOrganization.name
                val checkedNum = branchOrganization.checkedNum
                val notAbleCheckNum = branchOrganization.notAbleCheckNum
                var num = branchOrganization.num
                val tvTotalCount = it.findViewById<TextView>(R.id.tvTotalCount)
                tvTotalCount.text = num.toString()
                if (isEnableCheck) {
                    it.findViewById<CheckBox>(R.id.cbCheck)!!.visibility = View.VISIBLE
                    // With a positive num, a department counts as checked exactly when checkedNum
                    // equals num, which overrides the stored isChecked on every bind. Example: num
                    // 8 with checkedNum 8 is checked, while checkedNum 3 is unchecked.
                    if (num > 0) {
                        if (null == num) num = notAbleCheckNum + checkedNum
                        branchOrganization.isChecked = checkedNum == num
                    }
                    //不可勾选的部门禁用勾选框
                    (it.findViewById<CheckBox>(R.id.cbCheck)!!).isEnabled = !(branchOrganization.isNotAbleCheck)
                    //依据isCheck状态改变
                    (it.findViewById<CheckBox>(R.id.cbCheck)!!).isChecked = branchOrganization.isChecked
                    it.findViewById<CheckBox>(R.id.cbCheck)!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Passes the inverse of the current state to the listener before
                            // storing it. With the adapter's listener, the later rebind recomputes
                            // isChecked from the checkedNum that setCheckedRecursive already
                            // updated.
                            if (branchOrganization.isChecked) {
                                if(checkChangeListener!=null) checkChangeListener!!(branchOrganization,false)
                                branchOrganization.isChecked = false;
                                it.findViewById<CheckBox>(R.id.cbCheck).isChecked = false
                            } else {
                                if(checkChangeListener!=null) checkChangeListener!!(branchOrganization,true)
                                branchOrganization.isChecked = true;
                                it.findViewById<CheckBox>(R.id.cbCheck).isChecked = true
                            }
                        }
                    })
                } else it.findViewById<CheckBox>(R.id.cbCheck)!!.visibility = View.GONE

                // Row taps reach clickListener whether or not checking is enabled.
                it!!.setOnClickListener {
                    clickListener?.let { clickListener(branchOrganization) }
                }
            }
        }
    }
}
