/*
 * Shows one level of an organization tree held in the shared static
 * SelectOriginContactPeopleActivity.currentOrganization: a path heading, a list of sub-branches,
 * an embedded member fragment for direct users, and a select-all checkbox. Moving into a branch or
 * up to the parent rewrites that shared field and replaces this fragment in the activity's
 * container with a fresh instance, so each instance reads its tree node from the field and only
 * the hide-select-all flag from its arguments. Checking flows down through setAllChecked into
 * descendants' isChecked and checkedNum, and back up by summing the children's checkedNum. After
 * each change the activity recalculates the total selection.
 */
package zenmeto.cn.xiaohui.im

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvalor.xhcommonlib.utils.CommonUtils
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.fragment_origin_department.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.DepartmentListAdapter
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * 原始的部门人员的fragment
 */
class OriginDepartFragment : Fragment() {
    /**
     * Lazily created so that setupList, onResume and the callbacks set in initEvents all share one
     * adapter.
     */
    private val adapter by lazy {
        DepartmentListAdapter()
    }
    /**
     * Passed on to every new instance created when navigating, so the select-all row stays hidden
     * or shown across levels.
     */
    private var hideSelectAll: Boolean = false
    /**
     * While false, the checkbox listener ignores changes, so setting isChecked from code does not
     * cascade into setAllChecked.
     */
    private var checkListenerEnabled = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_origin_department, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read first because initOriginName uses hideSelectAll. initEvents gives
        // the checkbox its first value before attaching the listener, and initData then recomputes
        // that value with the listener muted.
        readArguments()
        initOriginName()
        initEvents()
        initData()
    }

    override fun onResume() {
        // Redraws rows because check state in the shared tree may have changed while this fragment
        // was not resumed.
        adapter.notifyDataSetChanged()
        super.onResume()
    }

    private fun readArguments() {
        arguments?.let {
            hideSelectAll = it.getBoolean("KEY_IS_HIDE_SELECT_ALL")
        }
    }

    private fun initOriginName() {
        SelectOriginContactPeopleActivity.currentOrganization?.let {
            val fullpath = it.fullpath
            val num = it.num
            val name = it.name
            // The root node (no parent) shows the member count, e.g. fullpath "Head" with num 12
            // gives "Head(12)人". Deeper levels show only the path.
            val text = if (it.parent == null) "$fullpath($num)人" else fullpath
            if(fullpath.isNullOrEmpty()){
                tvOriginName.visibility = View.GONE
            }else{
                tvOriginName.visibility = View.VISIBLE
                tvOriginName.text = text
            }
            // This local shadows the synthetic view property, so the next line reaches the view
            // through this.tvOriginName.
            val tvOriginName = tvOriginName.text
            highlightText(tvOriginName,this.tvOriginName,name)
            llCheckAll.visibility = if (hideSelectAll) View.GONE else View.VISIBLE
            val childUser = it.childUser
            val childBranch = it.childBranch
            val isBranchNotNullOrEmpty = !childBranch.isNullOrEmpty()
            rvDepartmentList.visibility = if (isBranchNotNullOrEmpty) View.VISIBLE else View.GONE
            val isListNotNullOrEmpty = !childUser.isNullOrEmpty()
            if (isListNotNullOrEmpty) {
                Log.d("OriginDepart","..isListNotNullOrEmpty.....")
                llMemberFragment.visibility = View.VISIBLE
                // Tagged so setAllChecked can find this child fragment later and refresh it.
                childFragmentManager.beginTransaction()
                        .replace(com.yunbiaoju.online.R.id.llMemberFragment, OriginMemberFragment(), TAG_MEMBER_FRAGMENT).commit()
            } else {
                llMemberFragment.visibility = View.GONE
            }
            // The empty placeholder appears only when there are neither sub-branches nor direct
            // users.
            if (!isBranchNotNullOrEmpty && !isListNotNullOrEmpty) {
                llEmpty.visibility = View.VISIBLE
            }
            setupList(childBranch)
            checkListenerEnabled = true
        }
    }

    /**
     * 根据第一个传递的形参，来判断加载对应的数据
     */
    private fun setupList(list: List<BranchOrganization>) {
        val linearLayoutManager = LinearLayoutManager(context)
        rvDepartmentList.layoutManager = linearLayoutManager
        val itemDecoration = DividerItemDecoration(context, linearLayoutManager.orientation)
        rvDepartmentList.addItemDecoration(itemDecoration)
        // The drawable is set after the decoration is added, which still works because the
        // decoration keeps this same object.
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        rvDepartmentList.adapter = adapter
        adapter.dataList = list
        adapter.notifyDataSetChanged()
    }

    /**
     * 初始化点击事件
     */
    private fun initEvents() {
        // Clicking a branch makes it the current node and swaps in a new fragment with the same
        // hide flag.
        adapter.clickListener = { branchOrganization ->
            SelectOriginContactPeopleActivity.currentOrganization = branchOrganization
            SelectOriginContactPeopleActivity.fragmentManager.beginTransaction()
                    .replace(R.id.li_fragment, newInstance(hideSelectAll), "departfragment")
                    .commit()
        }
        // Any item check change refreshes the select-all box and this node's checked count, then
        // the activity total.
        adapter.calculateListener = { _, _ ->
            updateCheckBoxState()
            updateCheckedNum()
            val activity = activity as SelectOriginContactPeopleActivity?
            activity?.calculateAllSelectedUser()
        }
        llCheckAll.clickWithTrigger {
            // Toggling the box fires its listener, which cascades through setAllChecked.
            cbCheckAll.isChecked = !cbCheckAll.isChecked
        }
        val checked = SelectOriginContactPeopleActivity.currentOrganization?.isChecked
        cbCheckAll.isChecked = checked ?:false
        cbCheckAll.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (!checkListenerEnabled) return
                setAllChecked(isChecked)
            }

        })
        // Clicking the heading moves one level up. At the root it does nothing. The !! requires
        // the shared node to be set.
        tvOriginName.clickWithTrigger {
            if (SelectOriginContactPeopleActivity.currentOrganization!!.parent != null) {
                SelectOriginContactPeopleActivity.currentOrganization = SelectOriginContactPeopleActivity.currentOrganization!!.parent
                SelectOriginContactPeopleActivity.fragmentManager.beginTransaction()
                        .replace(R.id.li_fragment, newInstance(hideSelectAll), "departfragment")
                        .commit()
            }
        }
    }

    private fun initData() {
        updateCheckBoxState()
        updateCheckedNum()
        Log.d("OriginDepart",".OriginDepartFragment...after initData...")
    }

    fun updateCheckBoxState() {
        checkListenerEnabled = false
        val currentOrganization = SelectOriginContactPeopleActivity.currentOrganization ?: return
        val num = currentOrganization.num
        // 从孩子的个数和孩子节点当中选中的个数确定是否勾选
        val countCheckedNum = countCheckedNum(currentOrganization.children)
        // Checked only if num is positive and equals the children's summed checkedNum. For
        // example, num 5 with children 2 and 3 is checked. A node with num 0 stays unchecked.
        cbCheckAll.isChecked = num > 0 && num == countCheckedNum
        checkListenerEnabled = true
    }

    /**
     * Sets this node's checkedNum to num or 0, cascades to all descendants, then refreshes the
     * branch list, the member fragment and the activity total.
     */
    private fun setAllChecked(isChecked: Boolean) {
        val currentOrganization = SelectOriginContactPeopleActivity.currentOrganization
        currentOrganization?.run{
            if (isChecked) {
                this.checkedNum = this.num
            } else {
                this.checkedNum = DEFAULT_VALUE
            }
            val children = this.children
            if(!children.isNullOrEmpty()){
                setChildrenChecked(children, isChecked)
            }
            adapter.notifyDataSetChanged()
            val fragmentByTag = childFragmentManager.findFragmentByTag(TAG_MEMBER_FRAGMENT) as OriginMemberFragment?
            fragmentByTag?.notifyAdapter()
            val activity = activity as SelectOriginContactPeopleActivity?
            activity?.calculateAllSelectedUser()
        }
    }

    /**
     * Recurses over the whole subtree. Checkable nodes take the new isChecked. Non-checkable nodes
     * keep their isChecked but get checkedNum = num, so unchecking leaves their count at num,
     * since only checkable nodes are reset to 0.
     */
    private fun setChildrenChecked(children: List<BranchOrganization>?, isChecked: Boolean) {
        children?.forEach {
            if (!it.isNotAbleCheck) {
                it.isChecked = isChecked
            } else {
                it.checkedNum = it.num
            }
            if (it.isChecked) {
                it.checkedNum = it.num
            } else if (!it.isChecked && !it.isNotAbleCheck) {
                it.checkedNum = DEFAULT_VALUE
            }
            setChildrenChecked(it.children, isChecked)
        }
    }
    /**
     * Returns with the text unchanged when keyword is null. Pattern.quote makes the keyword match
     * literally. Each match colors the text from index 0 up to the match start in the skin's title
     * bar color, e.g. "A/B/Sales" with keyword "Sales" colors "A/B/".
     */
    private fun highlightText(source: CharSequence, view: TextView, keyword: String?) {
        keyword?:return
        val pattern = Pattern.compile(Pattern.quote(keyword))
        val matcher = pattern.matcher(source)
        val span = SpannableStringBuilder(source)
        while (matcher.find()) {
            val start = matcher.start()
            val skinEntity = SkinService.getSkinEntity()
            val parseColor = CommonUtils.parseColor(skinEntity.titleBarColor)
            span.setSpan(ForegroundColorSpan(parseColor), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.movementMethod = LinkMovementMethod.getInstance()
        view.text = span
    }
    /**
     * 更新选中人数
     */
    private fun updateCheckedNum() {
        val organization = SelectOriginContactPeopleActivity.currentOrganization?:return
        val list = organization.children
        // Only direct children are summed, e.g. children with 2, 0 and 3 give 5. With no children
        // the count is 0.
        organization.checkedNum =  if( list != null && list.size > 0 ) sumCheckedNum(list,0) else 0
    }

    private fun countCheckedNum(childs: List<BranchOrganization>?): Int {
        // Same sum as sumCheckedNum, giving 0 for a null or empty list.
        return if (childs.orEmpty().isNotEmpty()) sumCheckedNum(childs, 0) else 0
    }

    /**
     * Adds each direct child's checkedNum to defaultSum without recursing. A null list returns
     * defaultSum.
     */
    private fun sumCheckedNum(children: List<BranchOrganization>?, defaultSum: Int): Int {
        children?.run {
            var num = defaultSum
            children.forEach {
                num += it.checkedNum
            }
            return num
        }
        return defaultSum
    }

    companion object {
        /**
         * Checked count meaning nothing selected.
         */
        private const val DEFAULT_VALUE = 0

        private const val TAG_MEMBER_FRAGMENT = "member_fragment"
        @JvmStatic
        fun newInstance() = newInstance(false)

        @JvmStatic
        fun newInstance(isHideSelectAll: Boolean) =
                OriginDepartFragment().apply {
                    val bundle = Bundle()
                    // The key must match the one read in readArguments, or the flag falls back to
                    // false.
                    bundle.putBoolean("KEY_IS_HIDE_SELECT_ALL", isHideSelectAll)
                    arguments = bundle
                }
    }
}
