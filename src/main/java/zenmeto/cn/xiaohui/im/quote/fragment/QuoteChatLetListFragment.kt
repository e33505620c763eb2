/*
 * Shows a group subject's chat messages so the user can pick some as quotes. In initData the
 * presenter loads messages by room, subject id and name, and the results come back through the
 * IChatLetView methods. Each check change from the adapter is passed to the QuoteSelectedCallBack.
 * The adapter's checking is then switched off once the callback's quote list holds three or more
 * entries. That limit is checked again when data arrives and whenever the fragment becomes
 * visible.
 */
package zenmeto.cn.xiaohui.im.quote.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration
import kotlinx.android.synthetic.main.fragment_reference_chatlet.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.quote.OnCheckedChangeListener
import zenmeto.cn.xiaohui.im.quote.QuoteSelectedCallBack
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteChatLetListAdapter
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.ChatLetContact
import zenmeto.cn.xiaohui.im.quote.presenter.ChatLetPresenterImpl

open class QuoteChatLetListFragment : BaseXiaoHuiMvpFragment<ChatLetContact.IChatLetPresenter>() ,ChatLetContact.IChatLetView {
    protected val subjectId by lazy {
        arguments?.getLong("subjectId",-1) ?: -1
    }
    protected val roomAtDomain by lazy {
        arguments?.getString("roomAtDomain") ?: ""
    }
    protected val subjectName by lazy {
        arguments?.getString("subjectName","") ?: ""
    }
    private val messageList = ArrayList<AbstractIMMessage>()
    private val chatLetAdapter by lazy {
        QuoteChatLetListAdapter(activity)
    }

    private var selectedCallBack: QuoteSelectedCallBack?= null
    companion object{
        /**
         * selectedCallBack is set on the instance and kept out of the Bundle. An instance not
         * built here has a null callback: check changes are then ignored, and the limit counts
         * zero quotes.
         */
        fun getInstance(roomAtDomain: String,subjectId:Long,subjectName:String,selectedCallBack: QuoteSelectedCallBack): QuoteChatLetListFragment{
            val quoteChatLetFragment = QuoteChatLetListFragment()
            val bundle = Bundle()
            bundle.putString("roomAtDomain",roomAtDomain)
            bundle.putLong("subjectId",subjectId)
            bundle.putString("subjectName",subjectName)
            quoteChatLetFragment.arguments = bundle
            quoteChatLetFragment.selectedCallBack = selectedCallBack
            return quoteChatLetFragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_reference_chatlet

    override fun initView(rootView: View) {
        val linearLayoutManager = LinearLayoutManager(activity)
        rvChatLetList.layoutManager = linearLayoutManager
        rvChatLetList.addItemDecoration(
            DividerItemDecoration.Builder(activity, LinearLayoutManager.VERTICAL)
                .setDividerLeft(DensityUtils.dp2px(16f))
                .setDividerRight(DensityUtils.dp2px(16f))
                .setDividerAlpha(0xff)
                .build()
        )
        rvChatLetList.adapter = chatLetAdapter
        // This initEvent is a plain method, not an override, so it runs only because initView
        // calls it here, after the adapter is attached.
        initEvent()
    }

    fun initEvent() {
        // Order matters: the callback records the change first, so the size read next already
        // includes it.
        chatLetAdapter.onCheckedChangeListener = object :OnCheckedChangeListener<AbstractIMMessage> {
            override fun onCheckChanged(message: AbstractIMMessage, isChecked: Boolean) {
                selectedCallBack?.let {
                    it.onQuoteChange(message,isChecked)
                    val listSize = it.getQuoteList()?.size
                    // A null quote list disables checking here. With a list, e.g. two quotes plus
                    // one newly checked gives size 3, 3 < 3 is false, and the adapter is locked.
                    val isEnableCheck = if (listSize != null && listSize < 3) true else false
                    // updateCheckStatus is called only when the flag actually flips, not on every
                    // check change.
                    if (chatLetAdapter.isEnableCheck != isEnableCheck){
                        chatLetAdapter.updateCheckStatus(isEnableCheck)
                    }
                }
            }
        }
    }

    override fun reloadDataFromResume() {

    }

    override fun initData() {
        // A single load per data init; no paging or refresh is triggered from this fragment.
        presenter.getChatLetData(roomAtDomain,subjectId,subjectName)
    }

    override fun initPresenter(): ChatLetContact.IChatLetPresenter {
        return ChatLetPresenterImpl(this)
    }

    /**
     * 显示聊天记录数据
     */
    override fun showChatLetData(data: ArrayList<QuoteChatMessage<AbstractIMMessage>>) {
        rvChatLetList.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE

        // Here a null callback or null list counts as zero quotes, so checking stays enabled.
        val listSize = selectedCallBack?.getQuoteList()?.size?:0
        val isEnableCheck = if (listSize < 3) true else false
        // The flag is set directly rather than through updateCheckStatus, because setData and the
        // full notifyDataSetChanged that follow redraw every row with it.
        chatLetAdapter.isEnableCheck = isEnableCheck
        chatLetAdapter.setData(data)
        chatLetAdapter.notifyDataSetChanged()
    }

    /**
     * 显示空白视图
     */
    override fun showChatLetEmptyView() {
        tvEmpty.visibility = View.VISIBLE
        rvChatLetList.visibility = View.GONE
    }

    /**
     * 显示错误信息提示
     */
    override fun showErrorMsg(message: String) {
        showToastMsg(message)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs when the fragment is shown again, so the check limit matches the quote list's
        // current size before the user interacts.
        if (!isHidden){
            val listSize = selectedCallBack?.getQuoteList()?.size?:0
            val isEnableCheck = if (listSize < 3) true else false
            chatLetAdapter.updateCheckStatus(isEnableCheck)
        }
    }

    override fun immersionBarEnabled(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
