/*
 * Shows a group chat's essence answer board, where loaded answers can be sorted, searched, quoted
 * back into the chat or deleted. Answers arrive through fillAnswerList, are turned into AnswerItem
 * rows in the list held by the base activity, and are sorted by answer time before being handed to
 * the adapter. The search box and the two sort buttons both go through searchAnswers, which shows
 * either the full list or the filtered searchList. Quoting an answer adds it to quoteMessages,
 * which is returned to the caller as the activity result; deleting asks for confirmation, calls
 * the board service and then updates the list, the total and a group tip.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import java.io.Serializable
import java.util.LinkedList
import kotlinx.android.synthetic.main.activity_group_essence.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.model.EssenceListResponse
import zenmeto.cn.xiaohui.system.Nil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * 群聊精华页面
 */
class GroupEssenceActivity : AbstractEssenceActivity() {

    companion object{
        /**
         * Request code a caller can use with startActivityForResult; the -1 result code equals the
         * platform's Activity.RESULT_OK value.
         */
        const val REQUEST_CODE = 2184
        const val RESULT_OK = -1
        const val EXTRA_ESSENCE_QUOTE_DATA = "ESSENCE_QUOTE_DATA"
        const val EXTRA_QUOTE_MSG_LIST = "QUOTE_MSG_LIST"
    }

    private val userService = UserService.getInstance()
    private val groupChatService = GroupChatService.getInstance()
    private var isFirstLoad = true
    private var sortAscending = true
    /**
     * Holds the rows matching the current keyword; it is rebuilt on each non-empty search and also
     * pruned when an answer is deleted.
     */
    private var searchList:MutableList<AnswerItem> = LinkedList()
    private var isSearching = false
    private var deleteConfirmDialog: CommonConfirmDialog? = null
    /**
     * Quote messages already chosen before this screen opened, plus any added here; the whole list
     * is sent back as the result.
     */
    private val quoteMessages = ArrayList<AbstractIMMessage>()

    private val essenceListAdapter:EssenceListAdapter by lazy {
        EssenceListAdapter(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_essence
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        tvTitle.text = Cxt.getStr(R.string.title_answerboard)
        rvAnswerList.adapter = essenceListAdapter
        // Quotes passed in by the caller are copied in so the limit and duplicate checks in
        // addQuote also count them; the element type is cast without checking.
        intent.getSerializableExtra(EXTRA_QUOTE_MSG_LIST)?.let {
            if(it is ArrayList<*>){
                quoteMessages.addAll(it as ArrayList<AbstractIMMessage>)
            }
        }

    }

    override fun updateTotalCount(totolAnsNum: String) {
        tvTotalNum.text = totolAnsNum
    }

    /**
     * Each item is pushed to the front, so a batch A, B, C lands as C, B, A, but the list is
     * re-sorted right after, so the insertion order does not survive.
     */
    override fun fillAnswerList(list: List<EssenceListResponse.EssenceAnswerItem>?, fetchNewest: Boolean) {
        list?.forEach {
            val answerItem = AnswerItem()
            answerItem.name = it.answerer.nickName
            answerItem.answerTime = StringUtils.longToDateStr(it.createTime)
            answerItem.answerContent = it.content
            answerItem.headUrl = it.answerer.avatar
            answerItem.answerId = it.id
            answerItem.increId = it.floorId
            answerItem.imgUrl = it.contentUrl
            answerItem.thumbImgUrl = it.contentThumbUrl
            answerItem.type = it.type
            val imAnswerer = it.answerer.imUserName
            //判断回答的是否是自己的回答，如果是自己的回答，显示删除按钮
            val imUser = userService.currentUser.imUser
            // Delete is offered only when the room passes the isNormal check; the manager then
            // gets it on every answer, anyone else only on their own.
            if (groupChatService.isNormal(getRoomAtDomain())) {
                answerItem.isShowDelete = if (imUser == getManagerImName()) {
                    true
                } else {
                    imAnswerer == imUser
                }
            } else {
                answerItem.isShowDelete = false
            }
            getAnswerItems().addFirst(answerItem)
        }
        // An empty list after the merge hides the refresh layout and forces the shown total to 0.
        if (getAnswerItems().size == 0) {
            updateTotalCount("0")
            refreshEssence.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
        } else {
            refreshEssence.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
            // The first load and load-more always reset to ascending order; a pull for newer
            // answers keeps whatever order the user picked.
            if (!fetchNewest || isFirstLoad) {
                //第一次加载、上拉加载更多，按时间升序
                sortAscending = true
                isFirstLoad = false
                val answers = sortAnswerItems(getAnswerItems(), sortAscending)
                getAnswerItems().clear()
                getAnswerItems().addAll(answers)
            } else {
                //下拉获取新回答，按当前排序重新排一次
                val answers = sortAnswerItems(getAnswerItems(), sortAscending)
                getAnswerItems().clear()
                getAnswerItems().addAll(answers)
            }
            // A keyword still in the box is re-applied so newly loaded answers are filtered the
            // same way as the ones already shown.
            if (TextUtils.isEmpty(etSearchInput.text)) {
                essenceListAdapter.setAnswerList(getAnswerItems())
                essenceListAdapter.notifyDataSetChanged()
            } else {
                searchAnswers(etSearchInput.text.toString())
            }
        }
    }

    /**
     * 给集合排序
     */
    private fun sortAnswerItems(list: List<AnswerItem>, sortByAsc:Boolean): List<AnswerItem> {
        // sortedWith is stable, so answers with equal answerTimeLong keep their current relative
        // order; descending just swaps the comparison operands.
        return if (list.isEmpty()) {
            ArrayList()
        } else {
            list.sortedWith(Comparator { o1, o2 ->
                if (sortByAsc) {
                    when {
                        o1.answerTimeLong < o2.answerTimeLong -> -1
                        o1.answerTimeLong == o2.answerTimeLong -> 0
                        else -> 1
                    }
                } else {
                    when {
                        o2.answerTimeLong < o1.answerTimeLong -> -1
                        o2.answerTimeLong == o1.answerTimeLong -> 0
                        else -> 1
                    }
                }
            })
        }
    }

    /**
     * 搜索回答内容中含有关键字的回答
     */
    private fun searchAnswers(keywords: String) {
        // With no loaded answers the call does nothing, leaving the adapter's current list and the
        // isSearching flag unchanged.
        if (getAnswerItems().isNullOrEmpty()) {
            return
        }
        if (keywords.isEmpty()) {
            isSearching = false
            essenceListAdapter.setAnswerList(getAnswerItems())
            essenceListAdapter.notifyDataSetChanged()
        } else {
            searchList.clear()
            // Matching uses a case-sensitive substring test on the answer text only, so "Abc" does
            // not match the keyword "abc".
            val list = getAnswerItems().filter { answerItem -> answerItem.answerContent.contains(keywords) }
            list.forEach {
                searchList.add(it)
            }
            isSearching = true
            essenceListAdapter.setAnswerList(searchList)
            essenceListAdapter.notifyDataSetChanged()
        }
    }

    override fun setSubjectTitle(subjectName: String) {
    }

    override fun initScrollListener() {
        super.initScrollListener()
        llBack.clickWithTrigger {
            finish()
        }
        etSearchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Whitespace-only input is wiped; setText fires this watcher again, and the second
                // pass then searches with an empty keyword, which restores the full list.
                if(s.isNotEmpty()&&TextUtils.isEmpty(s.toString().trim())){
                    etSearchInput.setText("")
                    return
                }
                // Input such as " foo " is replaced by "foo" with the cursor at the end; the
                // search runs on the next watcher callback fired by that setText.
                if(s.toString() != s.toString().trim()){
                    etSearchInput.setText(s.toString().trim())
                    etSearchInput.setSelection(s.toString().trim().length)
                    return
                }
                val keywords: String = s.toString()
                searchAnswers(keywords.trim())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Clicking the order already in use does nothing; otherwise the stored list is re-sorted
        // in place and searchAnswers redraws either the full list or the filtered list.
        tvSortAesc.setOnClickListener {
            if (sortAscending) {
                return@setOnClickListener
            } else {
                sortAscending = true
                tvSortAesc.isChecked = true
                tvSortDesc.isChecked = false
                val answers = sortAnswerItems(getAnswerItems(), sortAscending)
                getAnswerItems().clear()
                getAnswerItems().addAll(answers)
                searchAnswers(etSearchInput.text.toString())
            }
        }

        tvSortDesc.setOnClickListener {
            if (!sortAscending) {
                return@setOnClickListener
            } else {
                sortAscending = false
                tvSortAesc.isChecked = false
                tvSortDesc.isChecked = true
                val answers = sortAnswerItems(getAnswerItems(), sortAscending)
                getAnswerItems().clear()
                getAnswerItems().addAll(answers)
                searchAnswers(etSearchInput.text.toString())
            }
        }
        essenceListAdapter.quoteEssenceCallBack = {
            addQuote(it)
        }
        essenceListAdapter.deleteEssenceCallBack = {
            showDeleteEssenceConfirmDialog(it)
        }
    }

    /**
     * 引用精华
     */
    private fun addQuote(answerItem: AnswerItem) {
        // At most three quotes are allowed, counting those passed in; a fourth attempt only shows
        // a toast.
        if (quoteMessages.size >= 3) {
            ToastUtils.showShort(Cxt.getStr(R.string.user_im_quote_msg_limit))
            return
        }
        // Duplicates are detected by the answer's floor id (increId) against the quotes already
        // held.
        if (IMMsgQuoteHelper.isQuoteMessageExist(quoteMessages, answerItem.increId)) {
            ToastUtils.showShort(Cxt.getStr(R.string.user_im_quote_msg_exist))
            return
        }
        // A successful quote returns at once: the result is set before finish so the caller
        // receives the updated quote list.
        quoteMessages.add(IMMsgQuoteHelper.convertEssenceToImMessage(answerItem))
        setQuoteResult()
        finish()
    }

    /**
     * 删除确认
     */
    private fun showDeleteEssenceConfirmDialog(item: AnswerItem) {
        // The dialog is built and given its text once and then reused across deletions.
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = CommonConfirmDialog()
            deleteConfirmDialog?.run { title = Cxt.getStr(R.string.dialog_deleteatitle) }
            deleteConfirmDialog?.run { content = Cxt.getStr(R.string.dialog_isdeleteanswer) }
            deleteConfirmDialog?.run { negativeStr = Cxt.getStr(R.string.cancel) }
            deleteConfirmDialog?.run { positiveStr = Cxt.getStr(R.string.ok) }
        }
        deleteConfirmDialog?.run {
            // The callback is reassigned on every call so a confirmation deletes the item most
            // recently tapped, not the first one.
            clickCallBack = { isClickOk ->
                if (isClickOk) {
                    deleteEssence(item)
                }
            }
        }
        deleteConfirmDialog?.run { this.show(supportFragmentManager, "ClearConfirmDialog") }
    }

    /**
     * 删除回答
     */
    private fun deleteEssence(answerItem: AnswerItem) {
        val answerId = answerItem.answerId
        showLoadingDialog()
        getEssenceBoardService().deleteAnswerOnBoard(answerId, { ->
            dismissLoadingDialog()
            // The isDeleting flag keeps one AnswerItem from being removed and counted twice if
            // success is reported for it again; a repeat only shows a warning toast.
            if (!answerItem.isDeleting) {
                answerItem.isDeleting = true
                getAnswerItems().remove(answerItem)
                searchList.remove(answerItem)
                //刷新页面ui
                setTotalSize(getTotalSize() - 1)
                tvTotalNum.text = getTotalSize().toString()
                if (TextUtils.isEmpty(etSearchInput.text)) {
                    essenceListAdapter.setAnswerList(getAnswerItems())
                } else {
                    essenceListAdapter.setAnswerList(searchList)
                }
                essenceListAdapter.notifyDataSetChanged()
                displayToast(getString(R.string.answer_deletesuc))
                // The tip names the deleter by the group nickname when one is set, otherwise by
                // the user's real name; the tip's outcome is ignored.
                val senderName = if (getGroupNickName().isNotEmpty()) {
                    getGroupNickName()
                } else {
                    userService.currentUser.trueName
                }
                getGroupMessageService().removeAnswerTip(
                    getString(
                        R.string.user_im_group_remove_answer_tip, senderName
                    )
                ) { _, _ -> Nil.doNothing() }
                // Emptiness is judged from all loaded answers, not only the search matches.
                if (getAnswerItems().isEmpty()) {
                    tvEmpty.visibility = View.VISIBLE
                    refreshEssence.visibility = View.GONE
                } else {
                    tvEmpty.visibility = View.GONE
                    refreshEssence.visibility = View.VISIBLE
                }
            } else {
                displayToast(getString(R.string.repeatedly_op_warning))
            }
        }, { bizCode: Int, bizError: String? ->
            dismissLoadingDialog()
            handleBizError(bizCode, bizError)
        })
    }

    override fun onBackPressed() {
        // The result is set only when quotes exist, so backing out with none leaves any earlier
        // result in place.
        if (CommonUtils.isListNotEmpty(quoteMessages)) {
            setQuoteResult()
        }
        super.onBackPressed()
    }

    private fun setQuoteResult() {
        val intent = Intent()
        // The ArrayList is passed whole as a Serializable extra; the caller reads it back under
        // EXTRA_ESSENCE_QUOTE_DATA.
        intent.putExtra(EXTRA_ESSENCE_QUOTE_DATA, quoteMessages as Serializable)
        setResult(RESULT_OK, intent)
    }
}
