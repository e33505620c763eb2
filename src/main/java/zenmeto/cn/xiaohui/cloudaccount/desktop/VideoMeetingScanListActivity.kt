/*
 * Shows a pickable list of material in three sections, each filled in by the presenter: cloud
 * desktops, screen casting, and a folder tree of files. The presenter loads a folder through
 * getFiles(code, mode) and answers with setData2View or showEmpthView. Each answer rebuilds a flat
 * list of typed rows for the adapter and pushes the folder's parent code onto preCodeStack.
 * Adapter click listeners toggle sharing, open a folder, or go back by popping that stack. Share
 * results come back through showOpenSuccess or showCloseSuccess, which update the clicked row in
 * place.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils

import java.util.Stack

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo
import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.Meeting1025Adapter
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.Meeting1025Protocol
import zenmeto.cn.xiaohui.cloudaccount.desktop.presenter.MeetingPresenter

class VideoMeetingScanListActivity : BaseXiaoHuiMvpActivity<Meeting1025Protocol.Presenter>(), Meeting1025Protocol.View {


    companion object {
        const val TYPE_DESKTOP = "desktop"
        const val TYPE_FILE = "file"
        const val TYPE_ALL = "all"
    }

    override fun initPresenter(): Meeting1025Protocol.Presenter {
        // Missing extras fall back to 0 for both ids.
        val subjectId = intent.getLongExtra("subject_id", 0)
        val imUserName = intent.getStringExtra("username")
        // Kept for open requests; if the extra is absent this stays null and open clicks do
        // nothing.
        mImUserName = imUserName
        val charactId = intent.getLongExtra("id", 0)
        return MeetingPresenter(this, subjectId, imUserName, charactId)

    }

    var isShowShareTip = false

    var mImUserName: String? = null

    var adapter: Meeting1025Adapter? = null

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "选择素材"
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener {
            finish()
        }
        initAdapter()
        // First load is the root code "0" in mode 1, so the first pushed stack entry comes from
        // this call.
        presenter.getFiles("0", 1)

    }

    fun initAdapter() {
        adapter = Meeting1025Adapter(mContext, null)
        // The view tag carries the row index as text; it indexes the list given to the adapter by
        // the last replace call.
        adapter?.setOnSwichCLicklistener(View.OnClickListener { v ->
            val position = Integer.parseInt(v.tag.toString())
            val info = adapter?.list?.get(position)
            val meeting = info?.meeting
            val type = meeting?.type
            val id = info?.meeting?.id
            // The row's current share flag picks between close and open; a row without type or id
            // sends nothing.
            if (meeting != null && meeting.isShare) {
                if (type != null && id != null) {
                    presenter.closeDeskOrFile(position, type, id)
                }
            } else {
                if (type != null && id != null) mImUserName?.let { presenter.openDeskOrFile(position, type, it, id) }
            }
        })
        adapter!!.setOnPublicFoldClickListener(View.OnClickListener {
            presenter.getFiles("", 2)

        })
        // Every load pushes one code, so the first pop drops the current level and the second
        // yields the one to reload. With stack ["0","A","B"], this pops B, then A, and loads A;
        // that load pushes A again. The stack needs at least two entries here.
        adapter!!.setOnBackFoldClickListener(View.OnClickListener { v ->
            val info = v.tag as Meeting1025Adapter.MeetingInfo
            preCodeStack.pop()
            val pop = preCodeStack.pop()
            if ("0" == pop) {
                // At the root, mode 2 is reloaded as the initial mode-1 listing instead.
                if (info.meeting.all() == 2) presenter.getFiles("0", 1) else presenter.getFiles(pop, info.meeting.all())
            } else presenter.getFiles(pop, info.meeting.all())
        })
        adapter!!.setOnFoldClickListener(View.OnClickListener { v ->
            val info = v.tag as Meeting1025Adapter.MeetingInfo
            // Rows whose code is empty are not navigable.
            if (TextUtils.isEmpty(info.meeting.getCode(true))) return@OnClickListener
            val code = info.meeting.getCode(true)
            presenter.getFiles(code!!, info.meeting.all())
        })


        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting1025
    }

    override fun showTip(flag: Boolean) {
        // The flag picks one of two fixed notices.
        findViewById<TextView>(R.id.tvTipInfo).text = if (flag) "您共享的素材将直接展示在主视频窗口，请注意！" else "您共享的素材将由主持人按需展示给其他参会人。"
    }

    /**
     * Holds one parent code per received listing, newest on top; the back listener reads it.
     */
    var preCodeStack: Stack<String?> = Stack()

    /**
     * Builds only the desktop and file sections, both with their empty-state rows; no
     * screen-casting section appears.
     */
    override fun showEmpthView(parCode: String?, filePrivate: Int) {
        val list = ArrayList<Meeting1025Adapter.MeetingInfo>()
        list.add(Meeting1025Adapter.MeetingInfo(10, "云桌面", null)) //添加标题
        list.add(Meeting1025Adapter.MeetingInfo(14, null)) //添加无数据提示
        list.add(Meeting1025Adapter.MeetingInfo(12, null))//添加分割线
        preCodeStack.push(parCode)
        list.add(Meeting1025Adapter.MeetingInfo(10, "智慧空间", null)) //添加标题
        addEmptyOrFileItem(parCode, filePrivate, list) //添加无数据提示语
        list.add(Meeting1025Adapter.MeetingInfo(12, null))//添加底部分割线
        adapter?.replace(list)

    }

    /**
     * Row types, as the inline notes mark them: 10 title, 11 entry, 12 section divider, 13 entry
     * divider, 14 no-data hint, and 15 or 16 for the first file-section row.
     */
    override fun setData2View(info: VideoMeetingScanInfo, parCode: String?, filePrivate: Int) {
        val list = ArrayList<Meeting1025Adapter.MeetingInfo>()
        list.add(Meeting1025Adapter.MeetingInfo(10, "云桌面", null)) //添加标题
        if (!CommonUtils.isListEmpty(info.desktops)) {
            for (desktop in info.desktops) {
                list.add(Meeting1025Adapter.MeetingInfo(11, desktop)) //添加桌面
                list.add(Meeting1025Adapter.MeetingInfo(13, null)) //添加分割线
            }
            // Drops the trailing entry divider. Two desktops give: title, d1, 13, d2, 12.
            list.removeAt(list.size - 1) //删除最后一条分割线
        } else {
            list.add(Meeting1025Adapter.MeetingInfo(14, null)) //添加无数据提示
        }
        list.add(Meeting1025Adapter.MeetingInfo(12, null))//添加分割线

        list.add(Meeting1025Adapter.MeetingInfo(10, "投屏管理", null)) //添加标题
        if (!CommonUtils.isListEmpty(info.screens)) {
            for (screen in info.screens) {
                list.add(Meeting1025Adapter.MeetingInfo(11, screen)) //添加投屏
                list.add(Meeting1025Adapter.MeetingInfo(13, null)) //添加分割线
            }
            list.removeAt(list.size - 1) //删除最后一条分割线
        } else {
            list.add(Meeting1025Adapter.MeetingInfo(14, null)) //添加无数据提示
        }
        list.add(Meeting1025Adapter.MeetingInfo(12, null))//添加分割线

        preCodeStack.push(parCode)
        list.add(Meeting1025Adapter.MeetingInfo(10, "智慧空间", null)) //添加标题

        if (!CommonUtils.isListEmpty(info.files)) {
            var needAddEmptyView = false
            var isFirst = true
            for (file in info.files) {
                // One file with parCode "0" outside filePrivate 2 is enough to treat this as the
                // root level, and that decides whether the first row is type 15 or 16.
                if ("0" == file.parCode && filePrivate != 2) {
                    if (!needAddEmptyView) needAddEmptyView = true
                }
                // Copies the listing's privacy value onto each file so the rows carry it.
                file.filePrivate = filePrivate
            }
            // A blank File is inserted at index 0. At root level it stays empty; otherwise it
            // carries the current parCode and filePrivate.
            if (needAddEmptyView) {
                val file = VideoMeetingScanInfo.File()
                info.files.add(0, file)
            } else {
                val file = VideoMeetingScanInfo.File()
                file.parCode = parCode
                file.filePrivate = filePrivate
                info.files.add(0, file)
            }

            // Only the inserted first item becomes row 15 or 16; the rest are 11. Files [f1,f2]
            // below the root give 16, 13, f1, 13, f2, then 12.
            for (file in info.files) {
                if (isFirst) {
                    isFirst = false
                    if (needAddEmptyView) {
                        list.add(Meeting1025Adapter.MeetingInfo(15, file)) //添加文件
                    } else {
                        list.add(Meeting1025Adapter.MeetingInfo(16, file)) //添加文件

                    }
                } else {
                    list.add(Meeting1025Adapter.MeetingInfo(11, file)) //添加文件
                }
                list.add(Meeting1025Adapter.MeetingInfo(13, null)) //添加分割线
            }
            list.removeAt(list.size - 1) //删除最后一条分割线
        } else {
            addEmptyOrFileItem(parCode, filePrivate, list) //添加无数据提示语
        }
        list.add(Meeting1025Adapter.MeetingInfo(12, null))//添加分割线

        adapter?.replace(list)

    }

    /**
     * Applies the same root test as setData2View: "0" with filePrivate other than 2 adds an empty
     * row 15. Anything else adds row 16 with a blank File holding the current context.
     */
    private fun addEmptyOrFileItem(parCode: String?, filePrivate: Int, list: ArrayList<Meeting1025Adapter.MeetingInfo>) {
        if ("0" == parCode && filePrivate != 2) {
            list.add(Meeting1025Adapter.MeetingInfo(15, null))
        } else {
            val file = VideoMeetingScanInfo.File()
            file.parCode = parCode
            file.filePrivate = filePrivate
            list.add(Meeting1025Adapter.MeetingInfo(16, file)) //添加无数据提示语
        }
    }

    /**
     * Sets the flag on the model and redraws only that row. pos must still point at the row that
     * was clicked.
     */
    override fun showOpenSuccess(pos: Int) {
        val info = adapter?.list?.get(pos)
        info?.meeting?.apply {
            isShare = true
            adapter?.notifyItemChanged(pos)
        }

    }

    /**
     * Mirror of showOpenSuccess; it clears the share flag.
     */
    override fun showCloseSuccess(pos: Int) {
        val info = adapter?.list?.get(pos)
        info?.meeting?.apply {
            isShare = false
            adapter?.notifyItemChanged(pos)
        }
    }

}
