/*
 * Lists the cached chat conversations of one account and lets the user delete their cached files.
 * The list starts from JSON saved in the "cache" key-value store, drops null or zero-size entries
 * and feeds CacheClearACAdapter, whose check listener turns the delete button on and off. Deletion
 * runs on an IO thread and reports back through mUiHandler with message code 10000, after which
 * the deleted entries leave the adapter. Tapping an entry opens CacheClearFilesActivity with
 * request code 10000, and a successful return reloads the list from IMChatDataDao.
 */
package zenmeto.cn.xiaohui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.accountassociation.LatestAssociatedAccountConversation
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.adapter.CacheClearACAdapter
import zenmeto.cn.xiaohui.user.model.DFACInfo
import zenmeto.cn.xiaohui.user.model.DFAccountTotalInfo
import zenmeto.cn.xiaohui.user.model.DFFileInfo
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils

/**
 * 缓存账号聊天记录
 */
class CacheClearAccountConversationActivity : BaseNeedLoginBizActivity() {
    /**
     * Shown as the screen title; an empty string when the "username" extra is absent.
     */
    private val titleText: String by lazy {
        intent.extras?.getString("username") ?: ""
    }

    /**
     * Account keys used both to pass to the files screen and to match the user and reload
     * conversations after it returns; null leaves the reload skipped.
     */
    private val param: DFAccountTotalInfo.Param? by lazy {
        intent.getParcelableExtra<DFAccountTotalInfo.Param>("param")
    }

    /**
     * Set once in initView before the adapter is built, so it only holds the first, filtered
     * snapshot.
     */
    private lateinit var accountInfos: List<DFACInfo>
    var mConversationAdapter: CacheClearACAdapter? = null

    private var confirmDialog: CommonConfirmDialog? = null

    /**
     * The entry whose files are being shown in CacheClearFilesActivity.
     */
    private var selectedInfo: DFACInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_df_account_conversation)
        // View setup must run before initEvent, which attaches listeners to the views it finds,
        // including the adapter's list.
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = titleText
        findViewById<TextView>(R.id.tvSubAction).let {
            it.visibility = View.VISIBLE
            it.text = Cxt.getStr(R.string.cache_clear_file_check_all)
        }
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this@CacheClearAccountConversationActivity, RecyclerView.VERTICAL, false)
        // The store key is the simple class name of CacheClearDFAccountsActivity, so this reads
        // whatever that screen saved under its own name.
        val chatRecordJson = KeyValueDao.getDao("cache").get(CacheClearDFAccountsActivity::class.java.simpleName)
        val infoList = GsonUtil.jsonToList<DFACInfo>(chatRecordJson, object : TypeToken<List<DFACInfo?>?>() {}.type)
        accountInfos = filterValidInfos(infoList)
        initAdapter(accountInfos)
        // Starts disabled until the adapter reports at least one checked entry.
        findViewById<TextView>(R.id.tvDelete).isEnabled = false
    }

    private fun initEvent() {
        setDefaultBack(findViewById<LinearLayout>(R.id.llBack))

        findViewById<TextView>(R.id.tvSubAction).setOnClickListener {
            // The select-all state lives in the view tag; with no tag yet it starts as false, so
            // the first click flips it to true and selects everything, the next deselects.
            it.tag ?: run {
                it.tag = false
            }
            it.tag = !(it.tag as Boolean)
            mConversationAdapter?.focusAll(it.tag as Boolean)
        }

        findViewById<TextView>(R.id.tvDelete).clickWithTrigger {
            showDeleteConfirmDialog()
        }
    }

    private fun initAdapter(fixedList: List<DFACInfo>) {
        // Reuses the existing adapter by replacing its data; only the first call wires listeners
        // and attaches it to the RecyclerView.
        mConversationAdapter?.let {
            it.replace(fixedList)
        } ?: run {
            mConversationAdapter = CacheClearACAdapter(this@CacheClearAccountConversationActivity, fixedList)
            mConversationAdapter?.onItemClickListener = object : NoDoubleOnItemClickListener() {
                override fun onItemClick(holder: BaseRecViewHolder, pos: Int) {
                    selectedInfo = mConversationAdapter?.getItem(pos)
                    // Request code 10000 is the one onActivityResult checks before reloading.
                    startActivityForResult(Intent(
                            this@CacheClearAccountConversationActivity, CacheClearFilesActivity::class.java
                    ).putParcelableArrayListExtra("info", selectedInfo?.fileInfos as ArrayList<DFFileInfo>)
                            .putExtra("username", selectedInfo?.name)
                            .putExtra("param", param?.userAdDomain)
                            .putExtra("current_username", param?.userName), 10000)
                }
            }

            mConversationAdapter?.setOnCheckAccountListener { hasChecked ->
                findViewById<TextView>(R.id.tvDelete).isEnabled = hasChecked
            }
            findViewById<RecyclerView>(R.id.rvList).adapter = mConversationAdapter
        }
    }

    private fun filterValidInfos(infos: List<DFACInfo?>): ArrayList<DFACInfo> {
        return ArrayList<DFACInfo>().apply {
                    // Keeps only non-null entries whose size is above zero, e.g. sizes 0, 5, null
                    // give one entry of size 5.
                    addAll(infos.filterNotNull()
                            .filter { it.size > 0 })
        }
    }


    /**
      * 查找指定的用户
      */
    private fun findMatchedUser(): User? {
        var matchUser: User? = null
        // Every cached association whose imUser, domain and chat server id all equal the param's
        // is visited, so with several matches the last one wins; with none, or a null param, the
        // result is null.
        LatestAssociatedAccountConversation.getInstance().getCacheList(true)
                .filter {
                    param?.imUser == it.user.imUser && param?.userAdDomain == it.user.userAtDomain && param?.chatServerId == it.user.chatServerId
                }.forEach {
                    matchUser = it.user as User
                }
        return  matchUser
    }

    private fun initData() {

    }

    private fun showDeleteConfirmDialog() {
        // The dialog is built once and reused for later delete taps.
        if (confirmDialog == null) {
            confirmDialog = CommonConfirmDialog().apply {
                title = Cxt.getStr(R.string.cache_clear_file_confirm_hint)
                negativeStr = Cxt.getStr(R.string.cancel)
                positiveStr = Cxt.getStr(R.string.ok)
                clickCallBack = { isOk ->
                    if (isOk) deleteSelectedFiles()
                }
            }
        }
        confirmDialog?.show(supportFragmentManager, "ClearConfirmDialog")
    }

    private fun deleteSelectedFiles() {
        val afterDeleteList = ArrayList<DFACInfo>()
        mConversationAdapter ?: return
        // A null selection is treated like an empty one and only shows the nothing-chosen toast.
        val selectInfoList = mConversationAdapter?.getSelectInfoList() ?: ArrayList()
        if (selectInfoList.isEmpty()) {
            showToast(Cxt.getStr(R.string.cache_clear_file_not_choose))
            return
        }
        // File deletion runs off the main thread; the UI is updated only in handleMessage.
        ThreadPoolUtils.executeOnIo {
            selectInfoList.filterNotNull().forEach { info ->
                info.fileInfos.filterNotNull().forEach {
                    CleanDataUtils.deleteFile(it.filePath)
                    // The entry is added once per non-null file after each deleteFile call, so an
                    // entry with no files is never added and stays in the list.
                    afterDeleteList.add(info)
                }
            }
            val message = Message.obtain()
            message.what = 10000
            message.obj = afterDeleteList
            mUiHandler.sendMessage(message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK is passed on to this screen's caller so it can refresh too.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            val matchUser = findMatchedUser()
            // 重新刷新
            param?.let {
                // Reloads conversations for the matched user and the param's account keys after
                // the files screen reports a change.
                val newAccounts = IMChatDataDao.getInstance().getConversationList(matchUser, it.imUser, it.userAdDomain
                        , it.chatServerId, it.imDomain) as ArrayList<DFACInfo?>
                if (newAccounts.isEmpty()) {
                    mConversationAdapter?.replace(null)
                }
                mConversationAdapter?.replace(filterValidInfos(newAccounts))
            }
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 10000) {
            val deleteItems = msg.obj as ArrayList<DFACInfo?>
            // An empty list means no entry was recorded as deleted, so only the failure toast is
            // shown and the list is left unchanged.
            if (deleteItems.isEmpty()) {
                showToast(Cxt.getStr(R.string.cache_clear_file_delete_fail))
                return
            }
            // Removes by equality the entries sent from deleteSelectedFiles, then redraws the
            // whole list.
            mConversationAdapter?.list?.removeAll(deleteItems)
            mConversationAdapter?.notifyDataSetChanged()
            setResult(Activity.RESULT_OK)
            showToast(Cxt.getStr(R.string.cache_clear_file_delete_success))
            // The button is turned off again because the checked entries are gone.
            findViewById<TextView>(R.id.tvDelete).isEnabled = false
        }
    }

}
