/*
 * Shows the desktop materials that can be shared in a meeting as a switchable list, with an extra
 * phone-screen row at the top for the host. onCreateView inflates the layout, wires the list and
 * pull-to-refresh to presenter.loadData, and registers with EventBus; onDestroyView unregisters.
 * initData starts the loading animation and asks the presenter for data, which comes back through
 * showData. Toggling a switch either opens a start or stop screen-share dialog on the meeting
 * activity's presenter, or sends a share or unshare request to this fragment's presenter, which
 * redraws rows through notifyItemChanged. EventBus events redraw the list when what is being
 * displayed changes.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.sharematerial

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import zenmeto.cn.xiaohui.utils.DividerItemDecoration
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.adapter.sharematerial.DesktopMaterialAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopMaterialInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.DisplayingEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitDesktopShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.XhMeetingPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.DesktopMaterialPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.DesktopMaterialProtocol
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DesktopMaterialFragment :BaseShareMaterialFragment<DesktopMaterialPresenter>(), DesktopMaterialProtocol.View {
    private lateinit var rootView:View
    /**
     * Created in initRecyclerView, so any method using it must run after onCreateView.
     */
    private lateinit var desktopMaterialAdapter: DesktopMaterialAdapter
    companion object {
        @JvmStatic
        fun newInstance(): DesktopMaterialFragment {
            return DesktopMaterialFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_desktop_meterial, container, false)
        initRecyclerView(rootView)
        EventBus.getDefault().register(this)
        return rootView
    }

    private fun initRecyclerView(view: View) {
        view.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).addItemDecoration(DividerItemDecoration(resources.getDrawable(R.drawable.list_divider_f5f5f5, resources.newTheme())))
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { presenter.loadData()}
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        desktopMaterialAdapter = DesktopMaterialAdapter()
        // Position 0 with id -1 is the synthetic phone-screen row added in showData. On that row,
        // addShare true means screen sharing is running, so the switch offers to stop it; false
        // means it offers to start it.
        desktopMaterialAdapter.shareSwitchListener = setShareSwitchListener@{ data, position ->
            if(position ==0 && data.id==-1){
                if(data.addShare){
                    AlertsDialog.newInstance(context, getString(R.string.string_meeting_hint), getString(R.string.string_meeting_close_same_screen_immediately))
                            .setLeftButtonText(getString(R.string.alert_btn_no))
                            .setRightButtonText(getString(R.string.alert_btn_yes))
                            .setRightButtonClickAutoDismiss(true)
                            .setRightListener {
                                (activity as? XhMeetingActivity)?.presenter?.stopScreenShare()
                                this@DesktopMaterialFragment.hideDialog()
                            }.show()
                }else{
                    // While the camera is capturing (videoFlag), screen sharing is refused with a
                    // toast, and the labelled return leaves the listener without showing a dialog.
                    val mediaCaptureService = ((activity as? XhMeetingActivity)?.presenter as? XhMeetingPresenter)?.getMediaCaptureService()
                    if(mediaCaptureService != null && mediaCaptureService.videoFlag ){
                        showToastMsg("正在使用摄像头，无法打开手机屏幕共享")
                        return@setShareSwitchListener
                    }
                    AlertsDialog.newInstance(context, getString(R.string.string_share_phone_screen), getString(R.string.string_share_phone_screen_content))
                            .setLeftButtonText(getString(R.string.alert_btn_no))
                            .setRightButtonText(getString(R.string.string_share_screen_start))
                            .setRightButtonClickAutoDismiss(true)
                            .setRightListener {
                                (activity as? XhMeetingActivity)?.presenter?.startScreenShare()
                                this@DesktopMaterialFragment.hideDialog()
                            }.show()
                }
            }else{
                // For ordinary rows, addShare false means the row is not yet shared, so the toggle
                // is a share request.
                if (!data.addShare ) {
                    if(isShowImmediately()){
                        // A material cannot be shown to everyone while phone screen sharing is
                        // active. The row is rebound from its unchanged data, so its switch
                        // displays the real state again.
                        if( (activity as? XhMeetingActivity)?.presenter?.getMediaCaptureService()?.screenShareStatus==true){
                            val msg = getString(R.string.string_meeting_close_desktop_hint)
                            showToastMsg(msg)
                            desktopMaterialAdapter.notifyItemChanged(position)
                            return@setShareSwitchListener
                        }
                        presenter.shareMaterialToPresenter(data, position)
                    }else{
                        presenter.shareMyDesktop(data, position)
                    }
                } else {//取消共享
                    // Cancelling a share goes to the presenter with the row position so it can
                    // redraw that row afterwards.
                    presenter.unShareMyDesktop(data, position)
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).adapter = desktopMaterialAdapter
    }
    override fun initPresenter(): DesktopMaterialPresenter {
        return DesktopMaterialPresenter(this)
    }

    override fun initData() {
        showLoading()
        presenter.loadData()
    }

    /**
     * Called back by the presenter after a share or unshare request to redraw a single row.
     */
    override fun notifyItemChanged(position:Int) {
        desktopMaterialAdapter.notifyItemChanged(position)
    }

    override fun showData(list: List<DesktopMaterialInfo>) {
        // Only catalog 1 entries are listed. For example, input with catalogs 1, 2 and 1 leaves 2
        // rows, and 3 when the host row is added.
        val currentList = list.filter { it.catalog == 1 }.toMutableList()
        if(MeetingContext.instanceOrNull?.isHost ==true){
            val screenShare = DesktopMaterialInfo()
            screenShare.desktopName = "手机屏幕"
            screenShare.id = -1
            screenShare.outerId = "screenShare"
            // The row's initial switch state mirrors the capture service's current
            // screenShareStatus; a missing activity, presenter or service counts as not sharing.
            screenShare.addShare = ((activity as? XhMeetingActivity)?.presenter as? XhMeetingPresenter)?.getMediaCaptureService()?.screenShareStatus==true
            // Inserted at index 0 so the listener's position == 0 check finds it.
            currentList.add(0,screenShare)
        }
        // currentList is never null here, so the empty view appears only when no catalog 1 items
        // exist and the user is not the host.
        if (currentList.isNullOrEmpty()) {
            rootView.findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility = View.VISIBLE
            rootView.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).visibility = View.GONE
        } else {
            rootView.findViewById<ConstraintLayout>(R.id.clEmptyContent).visibility = View.GONE
            rootView.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial).visibility = View.VISIBLE
        }
        // setList replaces the rows; finishRefresh then ends any pull-to-refresh animation started
        // by the refresh listener.
        desktopMaterialAdapter.setList(currentList)
        desktopMaterialAdapter.notifyDataSetChanged()
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        hideLoading()
    }
    /**
     * Unregisters to balance the register call in onCreateView, so no events arrive after the list
     * views are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
    private fun showLoading(){
        // The nullable view lookups make every step do nothing if the fragment has no view yet.
        view?.findViewById<ConstraintLayout>(R.id.clLoading)?.setVisibility(View.VISIBLE)
        view?.findViewById<ImageView>(R.id.ivLoading)?.setImageResource(R.drawable.common_header_loading_animation)
        view?.findViewById<RecyclerView>(R.id.rvShareDesktopMaterial)?.setVisibility(View.GONE)
        (view?.findViewById<ImageView>(R.id.ivLoading)?.drawable as? AnimationDrawable)?.start()
    }

    private fun hideLoading() {
        // Acts only while the loading panel is visible, so later showData calls from
        // pull-to-refresh leave visibility alone. requireView throws if the view is already gone.
        if (requireView().findViewById<ConstraintLayout>(R.id.clLoading).visibility == View.VISIBLE) {
            requireView().findViewById<ConstraintLayout>(R.id.clLoading)?.setVisibility(View.GONE)
            requireView().findViewById<RecyclerView>(R.id.rvShareDesktopMaterial)?.setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.ivLoading)?.setImageResource(R.drawable.common_header_loading_animation)
            (requireView().findViewById<ImageView>(R.id.ivLoading)?.drawable as? AnimationDrawable)?.stop()
        }
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDisplayContent(event: DisplayingEvent) {
        // Only events whose displayed item is a desktop item trigger a full redraw; other
        // displayed content is ignored here.
        if (event.item is DisplayingDesktopInfo) {
            desktopMaterialAdapter.notifyDataSetChanged()
        }
    }
    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onQuitMaterialEvent(event: QuitDesktopShareMaterialEvent) {
       // Runs on the main thread when a desktop share quit event arrives, letting the adapter
       // update its shown-state marks.
       desktopMaterialAdapter.notifyMarkShowViewDataChange()
    }

}
