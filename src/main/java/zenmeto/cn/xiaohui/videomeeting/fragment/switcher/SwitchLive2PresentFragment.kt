/*
 * Shows live streams in a two-column grid, or an empty-state panel when the loaded list is empty.
 * The presenter loads the list and performs the share; this fragment renders the list, marks the
 * local user's entry and asks for confirmation before telling the presenter to share. While its
 * view exists, it listens for EventBus hand-raise and speaking events and redraws the affected
 * grid item on the main thread.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.AbstractXiaoHuiMvpFragment

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.LiveSwitcherAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneSpeakEvent
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchLivePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchLiveProtocol

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Two-column grid of live streams. Choosing one asks for confirmation, then shares it to the main
 * video window. Closing is delegated to the DialogView passed in, or to the dialog holding this
 * fragment when the system recreated it without one.
 */
class SwitchLive2PresentFragment(private val dialogView: DialogView? = null) :AbstractXiaoHuiMvpFragment<SwitchLivePresenter>(), SwitchLiveProtocol.View {


    /**
     * Assigned in onCreateView; showData looks up views through it, so calling showData before the
     * view is inflated throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * Built in onCreateView, which runs before the EventBus registration in onViewCreated, so the
     * event handlers never reach it uninitialized.
     */
    private lateinit var liveSwitcherAdapter: LiveSwitcherAdapter
    private var userVisible: Boolean = false
    /**
     * Entry flagged as the current user in the last non-empty list shown; stays null until such a
     * list arrives.
     */
    private var myself: LiveSwitcherInfo?=null

    override fun initPresenter(): SwitchLivePresenter {
        return SwitchLivePresenter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here is paired with unregistration in onDestroyView, so events arriving
        // after the view is gone do not touch a detached adapter.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
    }

    override fun initData() {
        presenter.loadData()
    }

    override fun showData(list: List<LiveSwitcherInfo>) {
        // The empty branch returns before myself or the adapter is updated, so earlier items stay
        // in the adapter, only hidden.
        if(CommonUtils.isListEmpty(list)){
            rootView.findViewById<RecyclerView>(R.id.rvLiveList).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.VISIBLE
            return
        }
        rootView.findViewById<RecyclerView>(R.id.rvLiveList).visibility = View.VISIBLE
        rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.GONE
        this.myself = findMyselfInfo(list)
        liveSwitcherAdapter.setList(list, myself)
        // A full rebind, because the list and the highlighted own entry may both have changed.
        liveSwitcherAdapter.notifyDataSetChanged()
    }

    /**
     * Scans every entry and overwrites on each match, so the last flagged entry wins: for [A
     * false, B true, C true] it returns C; with no match it returns null.
     */
    private fun findMyselfInfo(list: List<LiveSwitcherInfo>): LiveSwitcherInfo? {
        var myself: LiveSwitcherInfo?=null
        list.forEach {
            if(it.myself){
                myself = it
            }
        }
        return myself
    }

    override fun showAlertDialog() {
        AlertsDialog.newInstance(context, "切换视频窗口", "您是否立即将该直播显示在主视频窗口")
                .setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        // The share request is sent before the dialog closes; the other button has
                        // no listener set here.
                        presenter.shareLive()
                        alertsDialog.dismiss()
                    }
                })
                .show()
    }

    /*
     * @Description:推送的当前有人通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSomeoneHandup(event: SomeoneHandupEvent){
        val someoneHandupData = event.someoneHandupData
        // The event value is passed as an adapter position, so only that grid cell is rebound.
        liveSwitcherAdapter.notifyItemChanged(someoneHandupData)
    }

    /*
     * @Description:推送当前有人发言
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    fun onSomeoneSpeak(event: SomeoneSpeakEvent){
        val someoneSpeakingData = event.someoneSpeakingData
        liveSwitcherAdapter.notifyItemChanged(someoneSpeakingData)
    }

    /**
     * The DialogView goes only into the constructor, not into an arguments Bundle, so a fragment
     * the system recreates has none and dismissDialog falls back to the parent fragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(dialogView: DialogView) = SwitchLive2PresentFragment(dialogView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_switch_live_view, container, false)
        liveSwitcherAdapter = LiveSwitcherAdapter(presenter,this)
        // Two columns; the layout manager and adapter are attached before any showData call.
        rootView.findViewById<RecyclerView>(R.id.rvLiveList).layoutManager = GridLayoutManager(context,2)
        rootView.findViewById<RecyclerView>(R.id.rvLiveList).adapter = liveSwitcherAdapter
        rootView.findViewById<TextView>(R.id.tv_empty).text = "暂无人打开摄像头画面"
        return rootView
    }

    /**
     * The supplied host is tried first, then the enclosing fragment if it implements DialogView;
     * with neither, nothing is closed.
     */
    override fun dismissDialog() {
        (dialogView ?: parentFragment as? DialogView)?.dismissDialog()
    }
}
