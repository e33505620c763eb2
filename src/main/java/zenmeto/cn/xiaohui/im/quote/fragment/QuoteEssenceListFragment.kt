/*
 * Shows a subject's essence answers as a checkable list so they can be picked as quotes, with a
 * search box that filters them. initView sets up the list and listeners, and initData asks the
 * presenter for the full list. Typed text is trimmed and sent to the presenter's search. The
 * presenter answers through showEssenceData, showEssenceEmptyView or showSearchEmptyView, and each
 * of these makes exactly one of three views visible. Checked items go to selectedCallBack, whose
 * quote-list size (limit 3) decides whether the adapter still allows checking.
 */
package zenmeto.cn.xiaohui.im.quote.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration
import kotlinx.android.synthetic.main.fragment_essence.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService
import zenmeto.cn.xiaohui.im.quote.OnCheckedChangeListener
import zenmeto.cn.xiaohui.im.quote.QuoteSelectedCallBack
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteEssenceListAdapter
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.EssenceContract
import zenmeto.cn.xiaohui.im.quote.presenter.EssencePresenterImpl
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class QuoteEssenceListFragment : BaseXiaoHuiMvpFragment<EssenceContract.IEssencePresenter>(), EssenceContract.IEssenceView {
    companion object {
        /**
         * The three values go into the arguments bundle, but the callback is only assigned to a
         * plain field.
         */
        fun getInstance(subjectId: Long, subjectName: String, roomAtDomain: String, selectedCallBack: QuoteSelectedCallBack?): QuoteEssenceListFragment {
            val bundle = Bundle()
            bundle.putLong("subjectId", subjectId)
            bundle.putString("subjectName", subjectName)
            bundle.putString("roomAtDomain", roomAtDomain)
            val fragment = QuoteEssenceListFragment()
            fragment.arguments = bundle
            fragment.selectedCallBack = selectedCallBack
            return fragment
        }
    }
    /**
     * Falls back to -1 when there are no arguments or the key is absent.
     */
    protected val subjectId: Long by lazy {
        arguments?.getLong("subjectId", -1L) ?: -1L
    }
    protected val roomAtDomain: String by lazy {
        arguments?.getString("roomAtDomain") ?: ""
    }
    protected val essenceBoardService: EssenceBoardService = EssenceBoardService.getInstance()

    /**
     * Built on first access in initView, using the activity as its context.
     */
    private val essenceListAdapter: QuoteEssenceListAdapter by lazy {
        QuoteEssenceListAdapter(activity)
    }

    var selectedCallBack: QuoteSelectedCallBack? = null
    override fun initView(rootView: View) {
        // Pull-to-refresh and load-more are both off, so the layout acts only as a container for
        // the list.
        refreshEssence.setEnableRefresh(false)
        refreshEssence.setEnableLoadMore(false)
        val layoutManager = LinearLayoutManager(activity)
        rvAnswerList.layoutManager = layoutManager
        rvAnswerList.addItemDecoration(DividerItemDecoration.Builder(activity, 1)
                .setDividerLeft(DensityUtils.dp2px(56f))
                .setDividerRight(DensityUtils.dp2px(16f))
                .setDividerAlpha(255)
                .build())
        rvAnswerList.adapter = essenceListAdapter
        // This runs after the views are bound, because the listeners reference etSearchInput,
        // ivClear and the adapter.
        initEvent()
    }

    fun initEvent() {
        etSearchInput.addTextChangedListener(object : TextWatcher {
            // Text that is only whitespace or control characters is cleared. Padded text is
            // rewritten trimmed, which fires this watcher again. For example, " ab " becomes "ab"
            // and then searchEssence("ab") runs once. Empty text, including text cleared by
            // ivClear, searches with "".
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    if (TextUtils.isEmpty(s.toString().trim { it <= ' ' })) {
                        etSearchInput.setText("")
                        return
                    }
                    if (s.toString() != s.toString().trim { it <= ' ' }) {
                        etSearchInput.setText(s.toString().trim { it <= ' ' })
                        // setText moves the cursor, so it is put back at the end of the trimmed
                        // text.
                        etSearchInput.setSelection(s.toString().trim { it <= ' ' }.length)
                        return
                    }
                }
                val input = s.toString().trim { it <= ' ' } // 获取输入的文字
                searchEssence(input)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        ivClear.clickWithTrigger {
            etSearchInput.setText("")
        }
        essenceListAdapter.onCheckedChangeListener = object : OnCheckedChangeListener<AnswerItem> {
            override fun onCheckChanged(item: AnswerItem, isChecked: Boolean) {
                // With no callback, check changes are neither reported nor used to update the
                // enable state.
                selectedCallBack?.let { mcallBack ->
                    mcallBack.onQuoteChange(IMMsgQuoteHelper.convertEssenceToImMessage(item), isChecked)
                    val quoteList = mcallBack.getQuoteList()
                    // A null quote list disables checking. With 2 quotes held, checking a third
                    // makes the size 3 and checking is turned off. Unchecking one brings the size
                    // back to 2 and turns it on again.
                    val enableCheck = quoteList != null && quoteList.size < 3
                    // The adapter is only updated when the enable state actually flips.
                    if (essenceListAdapter.isEnableCheck != enableCheck) {
                        essenceListAdapter.updateCheckStatus(enableCheck)
                    }
                }
            }
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_essence
    }

    override fun immersionBarEnabled(): Boolean {
        return false
    }

    override fun initData() {
        presenter.getEssenceData(subjectId, true)
    }

    override fun initPresenter(): EssenceContract.IEssencePresenter {
        return EssencePresenterImpl(this)
    }

    private fun searchEssence(key: String?) {
        // A null key is sent as an empty string.
        presenter.searchEssenceData(subjectId, key.orEmpty())
    }

    override fun reloadDataFromResume() {

    }

    override fun showEssenceData(data: java.util.ArrayList<QuoteChatMessage<AnswerItem>>) {
        refreshEssence.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
        llSearchEmpty.visibility = View.GONE
        // Here a missing callback or list counts as 0 quotes, so checking stays enabled.
        val size = selectedCallBack?.getQuoteList()?.size ?: 0
        val enableCheck = size < 3
        essenceListAdapter.isEnableCheck = enableCheck
        // The whole list is replaced and then fully redrawn.
        essenceListAdapter.setData(data)
        essenceListAdapter.notifyDataSetChanged()
    }

    override fun showEssenceEmptyView() {
        tvEmpty.visibility = View.VISIBLE
        llSearchEmpty.visibility = View.GONE
        refreshEssence.visibility = View.GONE
    }

    override fun showSearchEmptyView() {
        llSearchEmpty.visibility = View.VISIBLE
        refreshEssence.visibility = View.GONE
        tvEmpty.visibility = View.GONE
    }

    override fun showErrorMsg(message: String) {
        showToastMsg(message)
    }

    /**
     * Each time the fragment is shown again, the enable state is worked out again from the
     * callback's current quote list, using the same limit of 3.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isHidden) {
            val size = selectedCallBack?.getQuoteList()?.size ?: 0
            val enableCheck = size < 3
            essenceListAdapter.updateCheckStatus(enableCheck)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
