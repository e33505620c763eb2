/*
 * Shows a pie chart of how device storage splits between this app's cache, other data and free
 * space, and lets the user clear the cache or all chat data. onCreate draws a placeholder chart
 * with zero values and locks clearing. loadPieChartData then measures sizes on a worker thread: it
 * posts MSG_SCANNING, which starts the scan-path animator, and 500 ms after success it posts
 * MSG_PIE_LOADED, which draws the real chart, stops the animator and unlocks clearing. The clear
 * actions run on IO threads and report back through the same UI handler with what codes 10 and 11,
 * and code 10 triggers a new scan.
 */
package zenmeto.cn.xiaohui.user

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.MyPieChart

import kotlin.math.roundToInt

import zenmeto.cn.xiaohui.bean.event.UpdateConversationBadgeEvent
import zenmeto.cn.xiaohui.bean.event.UpdateConversationFromClearCache
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.QuitOrDismissGroupEvent
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent
import zenmeto.cn.xiaohui.system.BaseApplication
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.utils.CleanDataUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils

import org.greenrobot.eventbus.EventBus

/**
 * Reached through the router path below; the route string is what other screens use to open it.
 */
@Route(path = "/me/cache_clear")
class CacheClearTotalCountActivity : BaseNeedLoginBizActivity() {

    /**
     * Created on first use in showLoadingDialog, reused afterwards, and closed when handler code
     * 10 or 11 arrives.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Built on the first tap of the clear button and reused for later taps, so its listener is
     * attached only once.
     */
    private var clearDialog: CacheClearDialog? = null

    private var clearAllDialog: CacheClearAllDialog? = null

    /**
     * Built lazily on the first MSG_SCANNING. MSG_PIE_LOADED cancels it, which works because
     * MSG_SCANNING is sent at the start of the scan while MSG_PIE_LOADED is sent only after it,
     * with a delay.
     */
    private lateinit var pathLoadAnimator: ValueAnimator

    /**
     * Index into pathList of the path shown last; each animation update moves the animator's start
     * value to it.
     */
    private var scanIndex = 0

    /**
     * Frame animation on the loading image, started in showInitialState and stopped once non-empty
     * chart data is shown.
     */
    private var pbCacheDrawable: AnimationDrawable? = null

    /**
     * Latest size-scan task; each call to loadPieChartData replaces it.
     */
    private var loadTask: ThreadUtils.SimpleTask<List<MyPieChart.PieEntry>>? = null

    /**
     * Key-value store emptied whenever cache files are cleared.
     */
    private val safeTipDao: KeyValueDao = KeyValueDao.getDao("safeTip")

    /**
     * Directory names passed to getExternalFilesDir. computeCacheSize and clearCacheFiles both
     * work only on the direct entries of these directories.
     */
    private val scanDirNames: Array<String> = arrayOf("image", "files", "vedeo")

    /**
     * clearLocked: 扫描未完成时为 true，此时禁止清理操作
     */
    private var clearLocked = true

    /**
     * Handed to the size computation on the worker thread during a scan and read by the animator
     * on the UI thread; emptied at the start of every load.
     */
    private val pathList = mutableListOf<String>()

    /**
     * Set to false by the first MSG_PIE_LOADED.
     */
    private var firstLoad = true

    /**
     * Size TextViews of the legend rows; while scanning, the animator writes "Nk" text into them.
     */
    private val percentTextViews = mutableListOf<TextView>()

    /**
     * showInitialState runs before loadPieChartData, so the lock and placeholder are in place
     * before any scan message can arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_clear_total_count)
        initTitleViews()
        initClickListeners()
        showInitialState()
        loadPieChartData()
    }

    private fun initTitleViews() {
        // showInitialState, which runs next, sets its own background resource on the same button.
        val tDraw = getThemeDrawable()
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.cache_clear_title)
        findViewById<TextView>(R.id.tvClear).background = tDraw
    }

    private fun initClickListeners() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger{
            finish()
        }
        findViewById<TextView>(R.id.tvClear).clickWithTrigger {
            showClearDialog()
        }
        // These two entry points check clearLocked inside the methods they call.
        findViewById<ConstraintLayout>(R.id.clClearFile).setOnClickListener {
            openClearFileActivity()
        }
        findViewById<ConstraintLayout>(R.id.clClearHistory).setOnClickListener {
            showClearAllDialog()
        }
    }

    private fun showInitialState() {
        // The cast needs the pbCache image to hold an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        findViewById<ImageView>(R.id.pbCache).also {
            pbCacheDrawable = it.drawable as AnimationDrawable
        }.let {
            pbCacheDrawable?.start()
        }

        // Clearing stays blocked and the function area stays dimmed until the first scan result is
        // shown.
        clearLocked = true
        findViewById<LinearLayout>(R.id.llClearFunction).alpha = 0.3f
        findViewById<TextView>(R.id.tvClear).setBackgroundResource(R.drawable.btn_round_rectangle_22_f1f2f4)
        findViewById<TextView>(R.id.tvClear).setTextColor(Cxt.getColor(R.color.colorPrimary))

        // Usage reads 0 until updateUsagePercent runs with real data.
        findViewById<TextView>(R.id.tvUsage)?.text = "0"

        // Placeholder entries use the same labels, colors, order and trailing values as the real
        // entries built in loadPieChartData, with every size at zero.
        mutableListOf<MyPieChart.PieEntry>().apply {
            //小慧
            add(
                MyPieChart.PieEntry(
                    Cxt.getStr(R.string.cache_clear_xiao_hui_title),
                    0f,
                    R.color.color_4178ff,
                    false,
                    0,
                    18
                )
            )
            //其他
            add(
                MyPieChart.PieEntry(
                    Cxt.getStr(R.string.cache_clear_other_title),
                    0f,
                    R.color.color_faa000,
                    false,
                    0,
                    19
                )
            )
            //手机使用
            add(
                MyPieChart.PieEntry(
                    Cxt.getStr(R.string.cache_clear_phone_usage_title),
                    0f,
                    R.color.color_dddddd,
                    false,
                    0,
                    17
                )
            )
          }.also {
            // Draws the zero chart and builds legend rows showing formatted zero sizes.
            findViewById<MyPieChart>(R.id.pieChart).setPieEntries(it, false)
            addLegendItems(it)
        }
    }

    /**
     * Called on every MSG_PIE_LOADED; it unlocks all three clear entry points and restyles the
     * button.
     */
    private fun showClearEnabled() {
        clearLocked = false
        findViewById<LinearLayout>(R.id.llClearFunction).alpha = 1f
        findViewById<TextView>(R.id.tvClear).text = Cxt.getStr(R.string.cache_clear_xiao_hui)
        findViewById<TextView>(R.id.tvClear).setBackgroundResource(R.drawable.btn_round_rectangle_4_4178ff)
        findViewById<TextView>(R.id.tvClear).setTextColor(Cxt.getColor(R.color.white))
    }

    /**
     * Used share equals (total - available) / total, rounded to a whole percent. For example,
     * total 128e9 and available 32e9 give 96e9 / 128e9 = 0.75, shown as "75". If total is 0, the
     * float division yields NaN, roundToInt throws, and the catch shows "0".
     */
    private fun updateUsagePercent() {
        try {
            val total = CleanDataUtils.getTotalInternalMemSize()
            val used = total - CleanDataUtils.getAvailableInternalMemSize()
            val percent = used * 1.0f / total
            findViewById<TextView>(R.id.tvUsage)?.text = "${(percent * 100).roundToInt()}"
        } catch (e: Exception) {
            findViewById<TextView>(R.id.tvUsage)?.text = "0"
        }
    }

    /**
     * 10000 is the request code used in openClearFileActivity; the chart is rescanned only when
     * that screen returns RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 10000 && resultCode == Activity.RESULT_OK){
            loadPieChartData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Receives the scan messages from loadPieChartData and the clear results posted by
     * clearCacheInBackground (what = 10) and clearAllData (what = 11).
     */
    override fun handleMessage(message: Message) {
        super.handleMessage(message)
        when (message.what) {
            MSG_PIE_LOADED -> {
                try {
                    if (firstLoad) {
                        firstLoad = false
                        // The cast holds because onSuccess replaces a null result with an empty
                        // list. An empty list leaves the chart unchanged but still unlocks
                        // clearing.
                        showPieEntries(message.obj as List<MyPieChart.PieEntry>)
                        showClearEnabled()
                        pathLoadAnimator.cancel()
                    } else {
                        showPieEntries(message.obj as List<MyPieChart.PieEntry>)
                        showClearEnabled()
                        pathLoadAnimator.cancel()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            MSG_SCANNING -> {
                startPathLoadAnimator()
            }
            // Result of clearCacheInBackground; obj is the Boolean returned by clearCacheFiles, or
            // false if the result was null. RESULT_OK tells the caller something was cleared, then
            // the chart is rescanned.
            10 -> {
                loadingDialog?.close()
                val clearWithIm = message.obj as Boolean
                val tip = Cxt.getStr(if (clearWithIm) R.string.cache_clear_finish else R.string.no_file_to_clear)
                ToastUtil.getInstance().showToast(tip)
                setResult(Activity.RESULT_OK)
                loadPieChartData()
            }
            // Result of clearAllData. A group event is posted for other listeners, the caller gets
            // RESULT_OK, and unlike code 10 no rescan follows.
            11 -> {
                val event = QuitOrDismissGroupEvent()
                EventBus.getDefault().post(event)
                loadingDialog?.close()
                val clearWithIm = message.obj as Boolean
                val tip =
                    Cxt.getStr(if (clearWithIm) R.string.cache_history_clear_finish else R.string.alread_clear_all)
                ToastUtil.getInstance().showToast(tip)
                setResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * The animator is built once, runs forever in 2 s accelerating cycles, and starts at
     * scanIndex. Each update resets its range to (scanIndex, pathList.size), so the range grows as
     * paths are added. For example, with 40 paths and an animated value of 12, the button shows
     * path 12 and each legend size shows "1k" (12 / 10 with integer division).
     */
    private fun startPathLoadAnimator() {
        if (!this::pathLoadAnimator.isInitialized) {
            pathLoadAnimator = ObjectAnimator.ofInt(scanIndex, pathList.size)
            pathLoadAnimator.duration = 2000
            pathLoadAnimator.repeatMode = ValueAnimator.RESTART
            pathLoadAnimator.repeatCount = -1
            pathLoadAnimator.interpolator = AccelerateInterpolator()
            pathLoadAnimator.addUpdateListener {
                // This guard skips frames while the list is empty or when the value has passed its
                // end, for example after a new load has cleared pathList, so indexing stays in
                // bounds.
                if (pathList.isNotEmpty() && (it.animatedValue as Int) < pathList.size) {
                    scanIndex = it.animatedValue as Int
                    findViewById<TextView>(R.id.tvClear).text =
                        Cxt.getStr(R.string.scaning) + pathList[scanIndex]
                    pathLoadAnimator.setIntValues(scanIndex, pathList.size)
                    percentTextViews.forEach { tvPer ->
                        if (it.animatedValue != 0) {
                            // A value of 0 is skipped, so the first frame keeps the formatted size
                            // text.
                            tvPer.text = "${(it.animatedValue as Int).div(10)}k"
                        }
                    }
                }
            }
        }
        // On later scans, the existing animator restarts with the int values it was last given.
        pathLoadAnimator.start()
    }

    /**
     * The dialog is created with the loading message on the first call and reused afterwards.
     */
    override fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog?.setMessage(this.getString(R.string.loading))
        }
        loadingDialog?.show()
    }

    /**
     * 加载饼状图表数据
     */
    private fun loadPieChartData() {
        // 先清空上一次扫描的路径列表
        pathList.clear()

        // doInBackground runs on the thread pool. onSuccess does not touch views; it hands the
        // result to the UI handler.
        loadTask = object : ThreadUtils.SimpleTask<List<MyPieChart.PieEntry>>() {
            override fun doInBackground(): List<MyPieChart.PieEntry> {

                // Sent before measuring so the path animation runs during the scan.
                mUiHandler.sendEmptyMessage(MSG_SCANNING)

                // App cache is the size of the direct entries in the three external directories
                // plus what getTotalCacheSizeWithBytePath reports. pathList, which the animator
                // displays, is passed to that call.
                val xhCacheSize = computeCacheSize() + CleanDataUtils.getTotalCacheSizeWithBytePath(
                    Cxt.get(),
                    pathList
                )
                val mFreeSize = CleanDataUtils.getAvailableInternalMemSize()
                // Other is whatever is neither free nor app cache, so the three slices add up to
                // the total. For example, total 128 GB, free 32 GB and cache 2 GB give other 94
                // GB.
                val mOtherSize = CleanDataUtils.getTotalInternalMemSize() - mFreeSize - xhCacheSize
                val mPieEntries = mutableListOf<MyPieChart.PieEntry>()

                //小慧
                mPieEntries.add(
                    MyPieChart.PieEntry(
                        Cxt.getStr(R.string.cache_clear_xiao_hui_title),
                        xhCacheSize.toFloat(),
                        R.color.color_4178ff,
                        false,
                        0,
                        18
                    )
                )
                //其他
                mPieEntries.add(
                    MyPieChart.PieEntry(
                        Cxt.getStr(R.string.cache_clear_other_title),
                        mOtherSize.toFloat(),
                        R.color.color_faa000,
                        false,
                        0,
                        19
                    )
                )
                //手机使用
                mPieEntries.add(
                    MyPieChart.PieEntry(
                        Cxt.getStr(R.string.cache_clear_phone_usage_title),
                        mFreeSize.toFloat(),
                        R.color.color_dddddd,
                        false,
                        0,
                        17
                    )
                )

                return mPieEntries
            }

            override fun onSuccess(result: List<MyPieChart.PieEntry>?) {
                //延迟500ms显示
                val message = Message.obtain()
                message.what = MSG_PIE_LOADED
                message.obj = result ?: listOf<MyPieChart.PieEntry>()
                // The 500 ms delay postpones the switch from placeholder to real chart.
                mUiHandler.sendMessageDelayed(message, 500L)
            }
        }
        ThreadPoolUtils.executeOnShortTask(10, loadTask)
    }

    /**
     * 显示饼状图
     */
    private fun showPieEntries(mPieEntries: List<MyPieChart.PieEntry>) {
        // An empty list leaves the current chart and legend as they are.
        if (!mPieEntries.isEmpty()) {

            // The loading image is stopped and hidden only while it is running; after the first
            // success it stays hidden on later reloads.
            if (pbCacheDrawable!!.isRunning) {
                pbCacheDrawable?.stop()
                findViewById<ImageView>(R.id.pbCache).visibility = View.GONE
            }

            findViewById<ConstraintLayout>(R.id.clUse).visibility = View.VISIBLE
            // The usage percent is recomputed every time new data is shown.
            updateUsagePercent()

            val pieChart = findViewById<MyPieChart>(R.id.pieChart)
            pieChart.setPieEntries(mPieEntries)
            addLegendItems(mPieEntries)
        }
    }

    /**
     * Each call removes the old legend and builds one vertical row per entry from
     * item_part_percent: a color swatch, the label and the size formatted by getFormatSize. An
     * empty list returns early and keeps the old legend. viewParams is shared by all rows and
     * gives each item a 5 dp left margin.
     */
    private fun addLegendItems(mData: List<MyPieChart.PieEntry>) {
        if (mData.isEmpty()) {
            return
        }

        val rowParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val viewParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        findViewById<LinearLayout>(R.id.llContentUser)?.removeAllViews()

        mData.forEach {
            val llItem = LinearLayout(this)
            llItem.orientation = LinearLayout.VERTICAL
            viewParams.leftMargin = DensityUtils.dp2px(applicationContext, 5f)
            val view = layoutInflater.inflate(R.layout.item_part_percent, null)
            view.findViewById<View>(R.id.view_bg).setBackgroundColor(resources.getColor(it.colorRes))
            view.findViewById<TextView>(R.id.tv_title).text = it.des
            val tvNum = view.findViewById<TextView>(R.id.tv_size)
            tvNum.text = CleanDataUtils.getFormatSize(it.number.toDouble())
            llItem.addView(view, viewParams)
            findViewById<LinearLayout>(R.id.llContentUser)?.addView(llItem, rowParams)
            percentTextViews.add(tvNum)
        }
    }

    /**
     * Does nothing while a scan is pending. Confirming the dialog shows the loading dialog and
     * starts the background clear, whose result comes back as handler code 10.
     */
    private fun showClearDialog() {
        if (clearLocked) return
        if (clearDialog == null) {
            clearDialog = CacheClearDialog()
            clearDialog?.setClearListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showLoadingDialog()
                    clearCacheInBackground(mUiHandler)
                }
            })
        }
        clearDialog?.show(supportFragmentManager, "")
    }


    /**
     * Blocked while scanning; the result returns to onActivityResult under request code 10000.
     */
    private fun openClearFileActivity() {
        if (clearLocked) return
        startActivityForResult(Intent(this,CacheClearDFAccountsActivity::class.java),10000)
    }

    /**
     * Blocked while scanning. The clicked view decides the scope: tvBoth also deletes
     * conversations, and any other button keeps conversations and sets their unread counts to
     * zero.
     */
    private fun showClearAllDialog() {
        if (clearLocked) return
        if (clearAllDialog == null) {
            clearAllDialog = CacheClearAllDialog()
            clearAllDialog?.setClearListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showLoadingDialog()
                    val deleteConversations = v.id == R.id.tvBoth
                    clearAllData(deleteConversations, mUiHandler)
                }
            })
        }
        clearAllDialog?.show(this.supportFragmentManager, "")
    }

    /**
     * 计算文件夹缓存大小
     */
    private fun computeCacheSize(): Long {
        val app = BaseApplication.getBaseApp()
        var sum = 0L
        for (name in scanDirNames) {
            app.getExternalFilesDir(name)?.listFiles()?.apply {
                for (i in indices) {
                    sum += this[i].length()
                }
            }
        }
        return sum
    }

    /**
     * The Boolean result, or false if it is null, goes to the handler as what = 10.
     */
    private fun clearCacheInBackground(handler: Handler) {
        ThreadPoolUtils.executeOnIo(10, object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                return clearCacheFiles(true)
            }

            override fun onSuccess(result: Boolean?) {
                val message = Message.obtain().apply {
                    what = 10
                    obj = result ?: false
                }
                handler.sendMessage(message)
            }
        })
    }

    /**
     * Deletes the direct entries of the three directories, empties safeTipDao, and cleans internal
     * and external cache. withIMData also removes local file paths stored for chat history. As
     * written, it returns true after every run that does not throw.
     */
    private fun clearCacheFiles(withIMData: Boolean): Boolean {
        val app = BaseApplication.getBaseApp()
        for (name in scanDirNames) {
            app.getExternalFilesDir(name)?.listFiles()?.apply {
                for (i in indices) {
                    this[i].delete()
                }
            }
        }
        safeTipDao.clear()
        CleanDataUtils.cleanInternalCache(app)
        CleanDataUtils.cleanExternalCache(app)
        if (withIMData) {
            IMChatDataDao.getInstance().removeAllChatHistoryLocalFilePath()
        }
        return true
    }

    /**
     * Runs on an IO thread: clearCacheFiles(false), then all chat history is deleted, then
     * conversations are either deleted or have their unread counts set to zero, depending on
     * deleteConversations.
     */
    private fun clearAllData(deleteConversations: Boolean, handler: Handler) {
        ThreadPoolUtils.executeOnIo(10, object : ThreadUtils.SimpleTask<Boolean>() {
            override fun doInBackground(): Boolean {
                val rs = clearCacheFiles(false)
                IMChatDataDao.getInstance().deleteAllChatHistoryData()
                if (deleteConversations) {
                    IMChatDataDao.getInstance().deleteAllConversationData()
                } else {
                    IMChatDataDao.getInstance().resetChatConversationUnreadCountToZero()
                }
                // The robot tip message is saved again after the chat history has been deleted.
                IMChatDataDao.getInstance().saveImRobotTip(
                    "<p style=\"font-size: 16px; color: #000000\">欢迎使用小慧助手，请按照指引完成工作吧～</p><font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font>" +
                            "<p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> 创建群聊</p>\n" +
                            "<p style=\"font-size: 14px; color: #666666\"><small>创建<a href=\"xiaohui://schemas.zenmeto.cn/im/create_group\"> 群聊</a>，与小伙伴在不同的讨论组中跟进工作内容或项目。</small></p>" +
                            "<font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font>" +
                            "<p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_video_conference.png\" height=\"26\" width=\"26\"/> 创建视频会议</p>\n" +
                            "<p style=\"font-size: 14px; color: #666666\"><small>创建<a href=\"xiaohui://schemas.zenmeto.cn/cloud/create_meeting\"> 视频会议</a> 远程面对面沟通。</small></p>" +
                            "<font color=\"#dddddd\"><small>\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014</small></font>" +
                            "<p style=\"font-size: 16px; color: #000000;\"><img  src=\"file:///android_asset/function_cloud_desktop.png\" height=\"28\" width=\"28\"/> 前往云桌面</p>\n" +
                            "<div style=\"font-size: 14px; color: #666666\"><small>前往<a href=\"xiaohui://schemas.zenmeto.cn/cloud/account?type=desktop\"> 云桌面</a> 随时进入远程云桌面办公。</small></div>\n" +
                            "<div style=\"font-size: 14px; color: #666666\"><small>请参考<a href=\"xiaohui://schemas.zenmeto.cn/h5/webview?url=https://help.app.example/html/help/zhiyin.html\"> 云桌面登录指引 </a></small></div>",
                    Cxt.getStr(R.string.user_im_robot_title),
                    2
                )
                // Glide's clearDiskCache must run off the main thread, which holds here inside
                // doInBackground.
                Glide.get(Cxt.get()).clearDiskCache()
                return rs
            }

            override fun onSuccess(result: Boolean?) {
                val message = Message.obtain().apply {
                    obj = result ?: false
                    what = 11
                }
                // Badge and conversation-list events, with deleteConversations passed along, and
                // the associated unread-count update all go out before the result message reaches
                // this screen's handler.
                EventBus.getDefault().post(UpdateConversationBadgeEvent())
                EventBus.getDefault().post(UpdateConversationFromClearCache(deleteConversations))
                AssociateUnReadMsgChangedEvent.updateAssociateUnReadMsgCntConversation()
                handler.sendMessage(message)
            }
        })
    }

    /**
     * What codes for the scan messages; the clear results use the literal codes 10 and 11.
     */
    companion object {
        const val MSG_PIE_LOADED = 100

        const val MSG_SCANNING = 1024
    }
}
