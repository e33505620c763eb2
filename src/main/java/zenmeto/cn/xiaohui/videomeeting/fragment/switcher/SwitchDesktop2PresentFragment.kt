/*
 * Lets the user pick a desktop from a two-column grid to show on the presented screen. initData
 * asks the presenter to load desktops, and showData then shows either an empty placeholder or the
 * filled grid. The grid adapter is created in onCreateView with both the presenter and this
 * fragment, so showData depends on the view and adapter already existing. showAlertDialog asks the
 * user to confirm, and confirming calls the presenter's sendShareDesktop. dismissDialog closes the
 * enclosing dialog.
 */
package zenmeto.cn.xiaohui.videomeeting.fragment.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.AbstractXiaoHuiMvpFragment

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.DesktopSwitcherAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.DesktopSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchDesktopPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchDesktopProtocol

/**
 * 切换桌面显示到的屏上
 */
class SwitchDesktop2PresentFragment(private val dialogView: DialogView? = null) : AbstractXiaoHuiMvpFragment<SwitchDesktopPresenter>(), SwitchDesktopProtocol.View {
    lateinit var rootView: View
    /**
     * Created in onCreateView, and it needs the presenter to be initialized by then.
     */
    private lateinit var desktopSwitcherAdapter: DesktopSwitcherAdapter
    companion object {
        @JvmStatic
        fun newInstance(dialogView: DialogView) = SwitchDesktop2PresentFragment(dialogView)
    }

    override fun initPresenter(): SwitchDesktopPresenter {
        return SwitchDesktopPresenter(this)
    }

    private var visibleToUser:Boolean = false


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
    }
    override fun initData() {
        presenter.loadData()
    }

    override fun showData(list: List<DesktopSwitcherInfo>) {
        // With no desktops, the placeholder replaces the grid and the adapter is left untouched.
        if (CommonUtils.isListEmpty(list)) {
            rootView.findViewById<RecyclerView>(R.id.rvDesktopList).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.VISIBLE
            return
        }
        rootView.findViewById<RecyclerView>(R.id.rvDesktopList).visibility = View.VISIBLE
        rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.GONE
        // The list is set before the adapter is attached, so the first layout already sees the
        // data.
        desktopSwitcherAdapter.setList(list)
        // The adapter is attached again on each non-empty load. requireView throws if the view was
        // destroyed.
        requireView().findViewById<RecyclerView>(R.id.rvDesktopList).apply {
            adapter = desktopSwitcherAdapter
        }
        desktopSwitcherAdapter.notifyDataSetChanged()
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_switch_desktop_view, container, false)
        desktopSwitcherAdapter = DesktopSwitcherAdapter(presenter,this)
        rootView.findViewById<RecyclerView>(R.id.rvDesktopList).apply {
            // Two columns, so for example five desktops fill three rows with the last row half
            // full.
            layoutManager = GridLayoutManager(this@SwitchDesktop2PresentFragment.context, 2)
        }
        return rootView
    }

    override fun dismissDialog() {
       // Closing is delegated to the DialogView given at construction, or, when the system recreated
       // this fragment without it, to the dialog that holds it; not to this fragment.
       (dialogView ?: parentFragment as? DialogView)?.dismissDialog()
    }



    override fun showAlertDialog() {
        // Only the right button gets a listener, which sends the desktop share and then closes the
        // alert.
        AlertsDialog.newInstance(
               context,
               "切换视频窗口",
               "您是否立即将该桌面显示在主视频窗口"
           )
           .setRightListener(object : AlertsDialog.CallbackListener {
               override fun callback(alertsDialog: AlertsDialog) {
                   presenter.sendShareDesktop()
                   alertsDialog.dismiss()
               }
           }).show()
    }
}
