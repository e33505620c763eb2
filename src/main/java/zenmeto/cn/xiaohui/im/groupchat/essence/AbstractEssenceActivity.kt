/*
 * An abstract screen that lists the essence answers of one group-chat subject in a RecyclerView
 * wrapped by a SwipeRefreshLayout, leaving the layout and the item filling to subclasses. onCreate
 * sets the subclass layout, then configures the list, attaches the paging scroll listener and runs
 * initData, in that order. initData first shows the data returned by getAllEssenceBoardData, then
 * requests a page from the server through loadEssenceList, whose success callback replaces or
 * appends items through fillAnswerList. pageIndex, isFirstPageLoad and totalSize are shared by the
 * refresh listener, the scroll listener and both request callbacks.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.popup.DividerItemDecoration

import java.util.LinkedList

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService.GetEssenceListSuccessListener
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.model.EssenceListResponse
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

abstract class AbstractEssenceActivity : BaseNeedLoginBizActivity() {

    /**
     * When true, the next successful response replaces the list instead of appending to it, and a
     * failed request resets pageIndex to 1.
     */
    private var isFirstPageLoad = true
    /**
     * One-based page number sent with each request; loadNextPage raises it and a failure or an
     * overshoot past the last page lowers it again.
     */
    private var pageIndex = 1
    /**
     * Total reported by the last successful response; while it is still 0, a failed request shows
     * the empty view.
     */
    private var totalSize = 0L
    private var essenceResponse: EssenceListResponse? = null

    protected fun setFirstPageLoad(firstPageLoad: Boolean) {
        isFirstPageLoad = firstPageLoad
    }

    protected fun isFirstPageLoad() = isFirstPageLoad

    protected fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    protected fun getPageIndex() = pageIndex

    protected fun setTotalSize(totalSize: Long) {
        this.totalSize = totalSize
    }

    protected fun getTotalSize() = totalSize


    protected fun setAnswerItems(answerItems: LinkedList<AnswerItem>) {
        this.answerItems = answerItems
    }

    protected fun getAnswerItems() = answerItems

    protected fun getEssenceBoardService(): EssenceBoardService = essenceBoardService

    protected fun setGroupMessageService(groupMessageService: GroupMessageService) {
        this.groupMessageService = groupMessageService
    }

    protected fun getGroupMessageService() = groupMessageService

    companion object {
        /**
         * Page size for every request; being a mutable JvmField it can be changed from outside,
         * and every page calculation reads its current value.
         */
        @JvmField
        var LIMIT_COUNT = Int.MAX_VALUE - 1
    }

    // its private getter would clash with getSubjectId() below
    @get:JvmName("subjectIdValue")
    private val subjectId by lazy {
        // Falls back to -1 when the extra is absent, which makes loadEssenceList skip the network
        // request.
        intent.getLongExtra("subjectId", -1)
    }

    // its private getter would clash with getSubjectName() below
    @get:JvmName("subjectNameValue")
    private val subjectName by lazy {
        intent.getStringExtra("subjectName").orEmpty()
    }

    // its private getter would clash with getManagerImName() below
    @get:JvmName("managerImNameValue")
    private val managerImName: String by lazy { intent.getStringExtra("managerImName") ?: "" }
    // its private getter would clash with getRoomAtDomain() below
    @get:JvmName("roomAtDomainValue")
    private val roomAtDomain: String by lazy { intent.getStringExtra("roomAtDomain") ?: "" }
    // its private getter would clash with getGroupNickName() below
    @get:JvmName("groupNickNameValue")
    private val groupNickName: String by lazy { intent.getStringExtra("groupNickName") ?: "" }
    private var answerItems: LinkedList<AnswerItem> = LinkedList()
    private val essenceBoardService: EssenceBoardService = EssenceBoardService.getInstance()
    private var nextPageListener = AnswerNextPageListener()
    /**
     * Assigned in initData, so reading it through getGroupMessageService before onCreate has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var groupMessageService: GroupMessageService

    protected abstract fun getLayoutResId(): Int

    /**
     * The layout must be set before the init steps because each of them looks up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutResId())

        initRecyclerView()
        initScrollListener()
        initData()

    }


    protected open fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAnswerList).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.rvAnswerList).addItemDecoration(
            DividerItemDecoration.Builder(
                this,
                1
            )
                .setItemSpacing(DensityUtils.dp2px(12f))
                .setDividerAlpha(0)
                .build()
        )
    }

    protected open fun initScrollListener() {
        // Paging starts disabled; in this class the success callback only ever turns it off again.
        nextPageListener.setHasNexPage(false)
        findViewById<RecyclerView>(R.id.rvAnswerList).addOnScrollListener(nextPageListener)
    }

    protected open fun initData() {
        // Built from the intent values, so it reflects whatever extras the launching code
        // supplied.
        groupMessageService = GroupMessageService(roomAtDomain, subjectId, subjectName)
        setSubjectTitle("【${getSubjectName()}】")
        // Shows the data held by EssenceBoardService straight away, before the network response
        // arrives; a null result only sets the count to 0.
        essenceResponse =
            essenceBoardService.getAllEssenceBoardData(ChatServerService.getInstance().currentChatServerId, getSubjectId())
        if (essenceResponse != null) {
            totalSize = essenceResponse!!.totalSize
            val essenceAnswerItems = essenceResponse!!.essenceList
            updateTotalCount(totalSize.toString())

            // Keeps at most LIMIT_COUNT items from this data, matching the size of one requested
            // page.
            if (essenceAnswerItems.size > LIMIT_COUNT) {
                replaceAnswerItems(essenceAnswerItems.subList(0, LIMIT_COUNT))
            } else {
                replaceAnswerItems(essenceAnswerItems)
            }
        } else {
            updateTotalCount("0")
        }

        // Pull-to-refresh restarts from page 1 and marks the load as a first page so the response
        // replaces the current list.
        findViewById<SwipeRefreshLayout>(R.id.refreshEssence).setOnRefreshListener {
            setFirstPageLoad(true)
            setPageIndex(1)
            loadEssenceList(false)
        }
        // Forces the first server response to replace the items just shown from the service's data
        // rather than being appended after them.
        isFirstPageLoad = true
        loadEssenceList(false)
    }

    /** @param pageBottom true 加载完成后滚动到最后一项 */
    protected fun loadEssenceList(pageBottom: Boolean) {
        // Without a subject id there is nothing to request, so the spinner is stopped and the
        // method returns.
        if (getSubjectId() == -1L) {
            findViewById<SwipeRefreshLayout>(R.id.refreshEssence).isRefreshing = false
            return
        }
        // The spinner is only switched on here when it is not already running, for example when
        // the call is not started by a pull gesture.
        if (!findViewById<SwipeRefreshLayout>(R.id.refreshEssence).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.refreshEssence).isRefreshing = true
        }
        essenceBoardService.listEssenceBoardData(
            ChatServerService.getInstance().currentChatServerId, getSubjectId(), pageIndex, LIMIT_COUNT,
            GetEssenceListSuccessListener { obj ->
                findViewById<SwipeRefreshLayout>(R.id.refreshEssence).isRefreshing = false
                findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
                val essenceAnswerItems: List<EssenceListResponse.EssenceAnswerItem>? = obj.essenceList
                // Derived with integer division plus one; for example, with LIMIT_COUNT 10 and
                // totalSize 25 this gives 25 / 10 + 1 = 3.
                val totalPage: Int = (obj.totalSize / LIMIT_COUNT).toInt() + 1
                if (essenceAnswerItems != null) {
                    setTotalSize(obj.totalSize)
                    updateTotalCount(totalSize.toString())
                    if (isFirstPageLoad()) {
                        replaceAnswerItems(essenceAnswerItems)
                    } else {
                        fillAnswerList(essenceAnswerItems, false)
                    }
                    if (pageBottom) {
                        // The position is counted only over the items of this response, not over
                        // the whole list.
                        val position = essenceAnswerItems.size - 1
                        findViewById<RecyclerView>(R.id.rvAnswerList).scrollToPosition(position)
                    }
                }
                // Continuing the example, a pageIndex of 4 with totalPage 3 is clamped back to 3
                // and further paging is disabled.
                if (getPageIndex() > totalPage) {
                    setPageIndex(totalPage)
                    nextPageListener.setHasNexPage(false)
                    return@GetEssenceListSuccessListener
                } else {
                    return@GetEssenceListSuccessListener
                }
            },
            BizFailListener { code, msg ->
                findViewById<SwipeRefreshLayout>(R.id.refreshEssence).isRefreshing = false
                // Undoes the increment made by loadNextPage so that the same page is requested
                // again next time; a first-page failure just resets to 1.
                if (isFirstPageLoad()) {
                    setPageIndex(1)
                } else {
                    setPageIndex(getPageIndex() - 1)
                }
                displayToast(msg)
                // The empty view is shown only if no successful response has reported any items
                // yet.
                if (getTotalSize() == 0L) {
                    updateTotalCount("0")
                    findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                }
                findViewById<SwipeRefreshLayout>(R.id.refreshEssence).visibility = View.VISIBLE
            }
        )
    }

    /**
     * Empties the shared list first and then lets the subclass refill it with replace set to true.
     */
    private fun replaceAnswerItems(list: List<EssenceListResponse.EssenceAnswerItem>) {
        answerItems.clear()
        fillAnswerList(list, true)
    }

    protected abstract fun fillAnswerList(list: List<EssenceListResponse.EssenceAnswerItem>?, replace: Boolean)

    /**
     * The page number is increased before the request, which is why the failure callback
     * decrements it.
     */
    private fun loadNextPage() {
        pageIndex++
        loadEssenceList(false)
    }

    /**
     * No-op hook; subclasses override it to show the count, which is passed as text.
     */
    protected open fun updateTotalCount(totalAnswerNum: String) {

    }

    private fun getSubjectName(): String {
        return subjectName
    }

    protected fun getSubjectId(): Long {
        return subjectId
    }

    protected fun getManagerImName(): String {
        return managerImName
    }

    /**
     * No-op hook; initData passes the subject name already wrapped in 【】 brackets.
     */
    protected open fun setSubjectTitle(subjectName: String) {

    }

    protected fun getRoomAtDomain(): String {
        return roomAtDomain
    }

    protected fun getGroupNickName(): String {
        return groupNickName
    }

    /**
     * Requests the next page when the list comes to rest at its last row after a downward scroll.
     */
    inner class AnswerNextPageListener : RecyclerView.OnScrollListener() {
        private var isSlidingDown = false
        private var hasNextPage = true

        fun isSlidingDown(): Boolean {
            return isSlidingDown
        }

        fun setSlidingDown(slidingDown: Boolean) {
            isSlidingDown = slidingDown
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Scroll events are ignored while a request is in progress, so a scroll cannot start a
            // second, overlapping load.
            if (findViewById<SwipeRefreshLayout>(R.id.refreshEssence).isRefreshing) {
                return
            }
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val firstVisibleItem = layoutManager?.findFirstCompletelyVisibleItemPosition()

            // With no layout manager both values become 0, and 0 never equals -1, so no page is
            // requested.
            val lastVisibleItem = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
            val totalItemCount = layoutManager?.itemCount ?: 0
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (totalItemCount - pageIndex * LIMIT_COUNT >= 0) {
                    val i = pageIndex * LIMIT_COUNT - totalItemCount
                }
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == totalItemCount - 1 && isSlidingDown) {
                    // Marks the load as a follow-up page so that its items are appended rather
                    // than replacing the list.
                    if (hasNextPage) {
                        //加载更多功能的代码
                        setFirstPageLoad(false)
                        loadNextPage()
                    }
                }
            }
        }

        fun setHasNexPage(hasNexPage: Boolean) {
            hasNextPage = hasNexPage
        }

        /**
         * Only the most recent scroll delta counts, so any upward or zero movement clears the
         * downward flag.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // 大于0表示正在向下滚动
            isSlidingDown = dy > 0
        }
    }
}
