/*
 * Shows an organization tree one level at a time in a list, with a path header above it. After the
 * presenter loads data, the root is stored and shown. Tapping an entry in the adapter goes down
 * into that branch. Tapping the highlighted ancestor part of the path, or the back methods, goes
 * up through parent links. Every level change goes through subLevel, which rewrites the header,
 * reloads the adapter and scrolls to the top.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.fragment

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils

import java.util.regex.Pattern

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.enterprisecontact.ContactBookProtocol
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization
import zenmeto.cn.xiaohui.im.enterprisecontact.presenter.ContactBookPresenter
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactLevelInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.EnterpriseContactSubInterface
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.EnterpriseContactWrapperAdapter
import zenmeto.cn.xiaohui.skin.SkinService

class EnterpriseContactListFragment : BaseContactListFragment(), ContactBookProtocol.EnterpriseModeView , EnterpriseContactLevelInterface, EnterpriseContactSubInterface{
    companion object {
        public const val TAG = "EnterpriseContactListFragment"
    }
    private lateinit var adapter: EnterpriseContactWrapperAdapter
    /**
     * Root of the loaded tree, set only in onLoadSuccess; the header link falls back to it when
     * the shown node has no parent.
     */
    private var mRootOrganization: BranchOrganization? = null

    private lateinit var mEnterpriseLayoutManager: LinearLayoutManager
    /**
     * Node currently shown; navigation replaces it with a child from the adapter or with its
     * parent.
     */
    private var current: BranchOrganization? = null
    override fun getLayoutId(): Int {
       return R.layout.fragment_enterprise_contact_list
    }


    override fun initPresenter(): ContactBookProtocol.Presenter {
        return ContactBookPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * setupRecyclerView must run before initEvent, because initEvent reads the lateinit adapter
     * that setupRecyclerView creates.
     */
    override fun initView(view: View) {
        setupRecyclerView()
        initEvent()
    }

    override fun reloadDataFromResume() {
    }

    /**
     * The refresh flag set here is cleared by finishRefresh in both onLoadSuccess and onLoadFail.
     */
    override fun onRefresh() {
        isRefreshing = true
        presenter.getEnterpriseListFromNet()
    }


    override fun onModeSwitch(isEnterprise: Boolean) {

    }




    fun initEvent(){
        // current is set before the list is redrawn, so a later goBack starts from the tapped
        // branch.
        adapter.clickEnterpriseListener = { bo->
            setCurrent(bo)
            subLevel(bo)
        }
    }
    override fun initData() {
        presenter.getEnterpriseList()
    }

    private fun setupRecyclerView() {
        mEnterpriseLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvEnterprise).layoutManager = mEnterpriseLayoutManager
        var  divider =  DividerItemDecoration(activity,mEnterpriseLayoutManager.orientation)
        divider.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        requireView().findViewById<RecyclerView>(R.id.rvEnterprise).addItemDecoration(divider)
        adapter = EnterpriseContactWrapperAdapter(activity)
        requireView().findViewById<RecyclerView>(R.id.rvEnterprise).adapter = adapter

    }

    override fun setCurrent(current: BranchOrganization?) {
        this.current = current
    }



    /**
     * A null node leaves the header and list as they are.
     */
    override fun subLevel(bo: BranchOrganization?) {
        if (bo == null) {
            return
        }
         // For example, fullpath "Company/Dept/Team" with num 5 gives "Company/Dept/Team（5）".
         requireView().findViewById<TextView>(R.id.tvEnterprisePath).text =bo.fullpath +"（${bo.num}）"
        highlightText(requireView().findViewById<TextView>(R.id.tvEnterprisePath).text, requireView().findViewById<TextView>(R.id.tvEnterprisePath),bo.name)
        adapter.updateList(bo)
        mEnterpriseLayoutManager.scrollToPositionWithOffset(0, 0)
    }
    /**
     * Colours the text before each match of keyword and makes it clickable. In
     * "Company/Dept/Team（5）" with keyword "Team", the match starts at 13, so "Company/Dept/"
     * becomes the link. Pattern.quote matches the name literally, so regex characters in it have
     * no special meaning.
     */
    private fun highlightText(text: CharSequence, textView: TextView, keyword: String?) {
        if (keyword == null) {
            return
        }
        val pattern = Pattern.compile(Pattern.quote(keyword))
        val matcher = pattern.matcher(text)

        val spannableString = SpannableStringBuilder(text)
        while (matcher.find()) {
            val start = matcher.start()
            // The colour comes from the current skin's title bar colour.
            val color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor())
            val clickSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The link goes up one level, or redraws the root when the shown node has no
                    // parent.
                    if(canGoBack()){
                        goBack()
                    }else{
                        subLevel(mRootOrganization)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            // 设置点击事件
            spannableString.setSpan(clickSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 设置颜色
            spannableString.setSpan(ForegroundColorSpan(color), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Without LinkMovementMethod the TextView does not send taps to ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString
    }
    override fun onLoadSuccess(enterpriseContactData: ContactBookProtocol.EnterpriseContactCombineBo) {
        this.mRootOrganization = enterpriseContactData.mRootBranchOrganization
        this.current = this.mRootOrganization
        // Stores the contact mode as "hierarchy" through the shared service before the root is
        // drawn.
        EnterpriseContactService.getInstance().updateContactModeDao("hierarchy")
        subLevel(current)
        finishRefresh()
    }

    override fun onLoadFail(errorMsg: String) {
        finishRefresh()

    }

    /**
     * True only when a node is shown and it has a parent.
     */
    fun canGoBack(): Boolean {
        return  current != null && current?.parent!=null

    }

    fun onBackPressed() {
        if (current != null ){
            current = current?.parent
            subLevel(current)
        }
    }

    /**
     * Returns false, and changes nothing, when there is no parent to move to.
     */
    fun goBack(): Boolean {
        val parent = current?.parent
        if(parent != null){

            current = parent
            subLevel(parent)
            return true
        }
        return  false

    }


}
