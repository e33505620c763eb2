/*
 * Shows the cache file entries passed in the intent, lets the user check some or all of them, and
 * after a confirmation deletes the checked files. onCreate must call initViews before initEvent,
 * because initViews creates the adapter that the select-all and delete handlers use. Deletion runs
 * on an IO thread, and the entries that were really removed are posted back through mUiHandler
 * with what 10000. handleMessage then reports the result, removes those rows from the adapter and
 * sets RESULT_OK for the caller.
 */
package zenmeto.cn.xiaohui.user

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.adapter.CacheClearFileAdapter
import zenmeto.cn.xiaohui.user.model.DFFileInfo
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * 在某个单聊或群聊内，删除缓存文件
 */
class CacheClearFilesActivity : BaseNeedLoginBizActivity() {

    private var confirmDialog: CommonConfirmDialog? = null
    private var deletedFiles: ArrayList<DFFileInfo>? = null
    private var adapter: CacheClearFileAdapter?=null

    /**
     * A missing extra falls back to an empty string; an empty targetName makes the title fall back
     * to the generic cache title string.
     */
    private val domain by lazy { intent.extras?.getString("param") ?: "" }
    private val currentUserName by lazy { intent.extras?.getString("current_username") ?: "" }
    private val targetName by lazy { intent.extras?.getString("username") ?: "" }
    /**
     * The cast expects the "info" extra to be present; being lazy, it is first read when initViews
     * calls updateAdapter.
     */
    private val infoList by lazy { intent.extras?.getParcelableArrayList<DFFileInfo>("info") as ArrayList<DFFileInfo> }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_df_account_conversation)
        initViews()
        initEvent()
        initData()
    }


    private fun initViews() {
        findViewById<TextView>(R.id.tvTitle).text =
            if (this@CacheClearFilesActivity.targetName.isEmpty()) Cxt.getStr(R.string.cache_clear_file_title) else this@CacheClearFilesActivity.targetName

        findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSubAction).text = Cxt.getStr(R.string.cache_clear_file_check_all)

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // The adapter is still null here, so this call creates it and attaches it to the list.
        updateAdapter(infoList)

        // Delete starts disabled and is turned on only when the adapter's check listener reports a
        // checked state.
        findViewById<TextView>(R.id.tvDelete).isEnabled = false
    }

    private fun initEvent() {
        setDefaultBack(findViewById<LinearLayout>(R.id.llBack))

        findViewById<TextView>(R.id.tvSubAction).setOnClickListener {
            toggleSelectAll(it)
        }

        findViewById<TextView>(R.id.tvDelete).clickWithTrigger {  showDeleteConfirmDialog() }
    }
    private fun initData() {
    }


    override fun onBackPressed() {
        finish()
    }

    private fun updateAdapter(list: List<DFFileInfo>) {
        val targetList = arrayListOf<DFFileInfo>()
        // Entries with a null or empty filePath are dropped: three entries where one has an empty
        // path give two rows.
        list.filter { !it?.filePath.isNullOrEmpty() }.forEach {
            targetList.add(it)
        }
        // The first call builds the adapter and wires its listener; later calls only swap the
        // data, so the listener and the RecyclerView binding stay.
        when (adapter) {
            null -> {
                adapter = CacheClearFileAdapter(this, targetName,currentUserName,domain, targetList).also {
                    it.setOnCheckAccountListener { isChecked ->
                        findViewById<TextView>(R.id.tvDelete).isEnabled = isChecked
                    }
                    findViewById<RecyclerView>(R.id.rvList).adapter = it
                }
            }
            else -> adapter!!.replace(targetList)
        }
    }

    private fun toggleSelectAll(view: View) {
        // The tag records whether select-all was last applied; a null tag counts as false, so the
        // first tap checks all and the second unchecks all.
        if(view.tag == null) view.tag = false
        val alreadySelectAll = view.tag as Boolean
        adapter?.focusAll(!alreadySelectAll)
        view.tag = !alreadySelectAll
    }

    private fun showDeleteConfirmDialog() {
        // The dialog is built once and reused on later delete taps.
        if (confirmDialog == null)
            CommonConfirmDialog().apply {
                title = Cxt.getStr(R.string.cache_clear_file_confirm_hint)
                negativeStr = Cxt.getStr(zenmeto.cn.xiaohui.user.R.string.cancel)
                positiveStr = Cxt.getStr(R.string.ok)
                clickCallBack = { comfirm ->
                    if (comfirm) deleteSelectedFiles()
                }
            }.also { confirmDialog = it }

        confirmDialog?.show(supportFragmentManager, "ClearConfirmDialog")
    }

    private fun deleteSelectedFiles() {
        if (adapter == null) return
        val count = adapter?.selectFileInfoList
        // With nothing checked, only a toast is shown and no background work starts.
        if (count.isNullOrEmpty()) {
            showToast(Cxt.getStr(R.string.cache_clear_file_not_choose))
            return
        }
        ThreadPoolUtils.executeOnIo {
            //  删除指定文件
            val list = arrayListOf<DFFileInfo>()
            // An entry is kept only if deleteFile returned true for its path, so files that failed
            // to delete are not removed from the list later.
            count.filter { it!=null&&CleanDataUtils.deleteFile(it.filePath) }.forEach { list.add(it)  }
            val message = Message.obtain()
            message.what = 10000
            message.obj = list
            mUiHandler.sendMessage(message)
        }
    }

    override fun handleMessage(message: Message) {
        super.handleMessage(message)
        when (message.what) {
            10000 -> {
                val count = (message.obj as ArrayList<DFFileInfo>).also { deletedFiles = it }
                // An empty list means nothing was deleted, so the failure toast is shown and no
                // result is set.
                if (count.isEmpty()) {
                    showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail))
                    return
                }
                // RESULT_OK is set only when at least one file was removed.
                setResult(RESULT_OK)
                showToast(Cxt.getStr(R.string.cache_clear_file_delete_success))
                adapter?.notifyItemDelete(count)
                findViewById<TextView>(R.id.tvDelete).isEnabled = false
            }
        }
    }
}
