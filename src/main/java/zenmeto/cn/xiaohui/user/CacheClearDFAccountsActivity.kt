/*
 * Lists accounts that have cached files, and lets the user select accounts and delete their files.
 * initData asks CacheDataUtils to build the list, which later arrives on mUiHandler as message 12,
 * and the adapter is filled from it. To delete, the user taps delete, confirms in a dialog, files
 * are removed on an IO thread, and then a FILE_DELETE message updates the list on the UI thread.
 * Opening a row stores its conversations under key-value table "cache" and starts
 * CacheClearAccountConversationActivity for result 10000. RESULT_OK from either path is passed to
 * this activity's caller.
 */
package zenmeto.cn.xiaohui.user

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.adapter.CacheClearDFAccountsAdapter
import zenmeto.cn.xiaohui.user.model.DFAccountTotalInfo
import zenmeto.cn.xiaohui.utils.CacheDataUtils
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils

class CacheClearDFAccountsActivity : BaseNeedLoginBizActivity() {
    /**
     * Holds the sorted list from message 12. It is re-sorted when the conversation screen returns
     * OK.
     */
    private var accountList: ArrayList<DFAccountTotalInfo>? = null
    /**
     * Created on the first non-empty list and kept afterwards.
     */
    private var adapter: CacheClearDFAccountsAdapter? = null
    private val cacheDataUtils = CacheDataUtils()

    /**
     * Built once and reused for every delete tap, so its callback is wired only once.
     */
    private var confirmDialog: CommonConfirmDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_df_account)
        initViews()
        initEvent()
        initData()
    }

    private fun initViews() {
        findViewById<RecyclerView>(R.id.rvAccountList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Delete stays disabled until the adapter reports a checked account.
        findViewById<TextView>(R.id.tvDelete).isEnabled = false
    }

    private fun initEvent() {
        setDefaultBack(findViewById<LinearLayout>(R.id.toolbar_back))
        findViewById<TextView>(R.id.checkAll).setOnClickListener {
            toggleSelectAll(it)
        }
        findViewById<TextView>(R.id.tvDelete).clickWithTrigger {
            showDeleteConfirmDialog()
        }
    }

    private fun initData() {
        // The result arrives asynchronously as message 12 and is handled in handleMessage.
        cacheDataUtils.initAssociationList(mUiHandler)
    }

    private fun updateAdapter(list: List<DFAccountTotalInfo>?) {
        // On a null or empty list the adapter is never created, so the RecyclerView stays empty
        // and deleteSelectedFiles returns early.
        if (list.isNullOrEmpty()) return
        if (adapter == null) {
            adapter = CacheClearDFAccountsAdapter(this, null).apply {
                setOnNextClickListener { view ->
                    val info = view.tag as DFAccountTotalInfo
                    // The conversations travel to the next screen through the store, keyed by this
                    // class's simple name, not through Intent extras.
                    KeyValueDao.getDao("cache").save(CacheClearDFAccountsActivity::class.java.simpleName, GsonUtil.objToJsonStr(info.associationConversations))
                    // Request code 10000 is matched in onActivityResult.
                    startActivityForResult(Intent(this@CacheClearDFAccountsActivity, CacheClearAccountConversationActivity::class.java)
                            .putExtra("username", info.name + "（" + info.enterpriseType + "）")
                            .putExtra("param", info.param), 10000)
                }

                // Each check change from the adapter enables or disables delete.
                setOnCheckAccountListener { isSelect ->
                    findViewById<TextView>(R.id.tvDelete).isEnabled = isSelect
                }
            }
            findViewById<RecyclerView>(R.id.rvAccountList)?.adapter = adapter
        }
        // Every call replaces the whole adapter list with the given list.
        adapter?.replace(list as MutableList<DFAccountTotalInfo>)
    }

    /**
     * The view's tag holds the current select-all state. On the first tap the tag is null, so it
     * is set to false, focusAll(true) runs and the tag becomes true. The next tap runs
     * focusAll(false).
     */
    private fun toggleSelectAll(view: View) {
        if (view.tag == null) {
            view.tag = false
        }

        val isSelectAll = view.tag as Boolean
        adapter?.focusAll(!isSelectAll)
        view.tag = !isSelectAll
    }

    private fun showDeleteConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = CommonConfirmDialog()
            confirmDialog?.title = Cxt.getStr(R.string.cache_clear_file_confirm_hint)
            confirmDialog?.negativeStr = Cxt.getStr(R.string.cancel)
            confirmDialog?.positiveStr = Cxt.getStr(R.string.ok)
            confirmDialog?.clickCallBack = { confirm ->
                if (confirm) {
                    deleteSelectedFiles()
                }
            }
        }
        confirmDialog?.show(supportFragmentManager, "ClearConfirmDialog")
    }

    private fun deleteSelectedFiles() {
        adapter ?: return
        // The selection is taken from the adapter at confirm time, not when the dialog opened.
        val dfAccountTotalInfoList = adapter?.getSelectTotalInfoList() ?: arrayListOf()

        if (dfAccountTotalInfoList.isEmpty()) {
            showToast(Cxt.getStr(R.string.cache_clear_file_not_choose))
            return
        }

        // Disk work runs off the main thread. The result goes back through mUiHandler so that
        // views are only touched on the UI thread.
        ThreadPoolUtils.executeOnIo {
            // Walks accounts, then conversations, then file infos, skipping nulls at each level.
            // Each filePath is passed to CleanDataUtils.deleteFile, and its result is not checked.
            dfAccountTotalInfoList.filterNotNull().forEach {
                it.associationConversations.filterNotNull().forEach { info ->
                    info.fileInfos.filterNotNull().forEach { fileInfo ->
                        CleanDataUtils.deleteFile(fileInfo.filePath)
                    }
                }
            }

            val message = Message.obtain()
            message.what = FILE_DELETE
            // The selected objects themselves are sent, so the handler removes exactly those rows.
            message.obj = dfAccountTotalInfoList
            mUiHandler.sendMessage(message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The cached list is re-sorted and shown again, and success is passed on
        // to this activity's caller.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            adapter?.replace(accountList?.let { cacheDataUtils.sortFileList(it) })
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when(msg.what) {
            // On message 12 the sorted list is read from cacheDataUtils and kept in accountList
            // before it is shown.
            12 -> {
                accountList = cacheDataUtils.sortFileList()
                updateAdapter(accountList)
            }

            FILE_DELETE -> {
                try {
                    // The cast is unchecked. Any exception thrown here is only printed.
                    val list = msg.obj as ArrayList<DFAccountTotalInfo>
                    if (list.isEmpty()) {
                        showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail))
                        return
                    }

                    // Removes the same instances the adapter returned as selected, then refreshes
                    // the whole list.
                    adapter?.list?.removeAll(list)
                    adapter?.notifyDataSetChanged()
                    setResult(RESULT_OK)
                    showToast(Cxt.getStr(R.string.cache_clear_file_delete_success))
                    // The deleted rows were the selection, so delete is disabled again.
                    findViewById<TextView>(R.id.tvDelete).isEnabled = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Shares the value 10000 with the request code, but it is used only as Message.what.
         */
        private const val FILE_DELETE = 10000
    }
}
