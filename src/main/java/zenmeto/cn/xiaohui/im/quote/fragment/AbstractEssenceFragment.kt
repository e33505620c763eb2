/*
 * Base fragment that loads a subject's essence-board answers and hands them to a subclass through
 * showEssenceList. In initData it first shows whatever getAllEssenceBoardData returns, then
 * requests page one (20 items) from the current chat server. isRefresh decides whether a result
 * replaces the list or is appended, and pageIndex is the page asked for. The failure path rolls
 * pageIndex back and switches to the empty text. The subjectId, subjectName and roomAtDomain
 * arguments are read lazily from the fragment's Bundle.
 */
package zenmeto.cn.xiaohui.im.quote.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.util.LinkedList
import kotlinx.android.synthetic.main.fragment_sub_essence.*
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiFragment
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.model.EssenceListResponse
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

abstract class AbstractEssenceFragment : BaseXiaoHuiFragment() {
    /**
     * -1 marks a missing argument, and loadEssenceData returns at once for it, so no request is
     * sent.
     */
    protected val subjectId by lazy {
        arguments?.getLong("subjectId", -1) ?: -1
    }
    private val subjectName by lazy {
        arguments?.getString("subjectName") ?: ""
    }
    protected val roomAtDomain by lazy {
        arguments?.getString("roomAtDomain") ?: ""
    }
    protected val essenceBoardService: EssenceBoardService = EssenceBoardService.getInstance()
    /**
     * Result of getAllEssenceBoardData, shown in initData before the paged request returns; it
     * stays null when that call yields nothing.
     */
    private var essenceListResponse: EssenceListResponse ?= null
    protected var answerList : LinkedList<AnswerItem> = LinkedList()
    /**
     *加载下一页数据还是刷新数据,true是刷新数据,false是加载下一页
     * */
    protected var isRefresh = true
    /**
     * Page to request, starting at 1. On failure it resets to 1 in refresh mode or steps back by
     * one otherwise, so the same page can be asked for again.
     */
    protected var pageIndex = 1
    protected var totalSize = 0L

    /**
     * Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var groupMessageService: GroupMessageService

    override fun initView(rootView: View) {
        val linearLayoutManager = LinearLayoutManager(activity)
        rvAnswerList.layoutManager = linearLayoutManager
        rvAnswerList.addItemDecoration(
            DividerItemDecoration.Builder(activity, LinearLayoutManager.VERTICAL)
                .setItemSpacing(DensityUtils.dp2px(12f))
                .setDividerAlpha(0)
                .build()
        )
    }

    override fun initEvent() {
        //禁止加载更多和下拉刷新功能
        refreshEssence.setEnableLoadMore(false)
        refreshEssence.setEnableRefresh(false)
        refreshEssence.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Returns to page 1 in replace mode and passes false, so the list is not scrolled
                // after loading.
                isRefresh = true
                pageIndex = 1
                loadEssenceData(false)
            }
        })
    }

    override fun initData() {
        groupMessageService = GroupMessageService(roomAtDomain,subjectId,subjectName)
        val chatServerService = ChatServerService.getInstance()
        essenceListResponse = essenceBoardService.getAllEssenceBoardData(chatServerService.getCurrentChatServerId(), subjectId)
        essenceListResponse?.let {
            totalSize = it.totalSize
            replaceData(it.essenceList)
        }
        // Replace mode, so the server's first page overwrites what the cached data just filled in.
        isRefresh = true
        loadEssenceData(false)
    }

    protected fun loadEssenceData(isRefreshData:Boolean = true){
        if (subjectId == -1L){
            return
        }
        val chatServerService = ChatServerService.getInstance()
        // Asks for 20 items per page for the current chat server and this subject.
        essenceBoardService.listEssenceBoardData(chatServerService.getCurrentChatServerId(), subjectId,pageIndex,20,object: EssenceBoardService.GetEssenceListSuccessListener{

            override fun callback(obj: EssenceListResponse) {
                // A null essenceList leaves everything unchanged, including totalSize.
                obj.essenceList?.let {
                    totalSize = obj.totalSize
                    if(isRefresh){
                        replaceData(it)
                    }else{
                        showEssenceList(it,false)
                    }
                    if(isRefreshData){
                        // The index comes from the received page's size, e.g. 20 items gives
                        // position 19.
                        rvAnswerList.scrollToPosition(it.size - 1)
                    }
                }

            }
        },object: BizFailListener {
            override fun callback(status: Int, msg: String?) {
                if(isRefresh){
                    pageIndex = 1
                }else{
                    pageIndex -= 1
                }
                // pageIndex is corrected before this check. The synthetic view lookups below need
                // the fragment's view, so they are skipped once it is gone.
                if (this@AbstractEssenceFragment.view == null) {
                    return
                }
                showToast(msg)
                // Any failure hides the list and shows the empty text, even in append mode.
                tvEmpty.visibility = View.VISIBLE
                refreshEssence.visibility = View.GONE
            }
        })
    }
    /**
     * 第一次加载时用当前数据替换
     */
    private fun replaceData(ansList: List<EssenceListResponse.EssenceAnswerItem?>){
        // Clears answerList first, then passes true so the subclass replaces its rows instead of
        // appending.
        answerList.clear()
        showEssenceList(ansList,true)
    }

    private fun loadNextPage(){
        pageIndex ++
        loadEssenceData(false)
    }

    protected abstract fun showEssenceList(ansList: List<EssenceListResponse.EssenceAnswerItem?>?,replaceData:Boolean)

    protected fun showToast(msg: String?){
        msg?.let {
            ToastUtils.showShort(msg)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
