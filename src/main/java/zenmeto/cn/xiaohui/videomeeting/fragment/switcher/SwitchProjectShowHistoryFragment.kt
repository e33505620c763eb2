/*
 * Lists history materials in a two-column grid and, after the user confirms, asks the presenter to
 * show the chosen item in the main video window. The presenter loads the items and sends the
 * share; showData switches between the grid and an empty-state panel. Closing goes through the
 * DialogView passed at construction or, failing that, the parent fragment.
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

import java.io.Serializable

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.ProjectShowHistorySwitcherAdapter
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchProjectShowHistoryPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchProjectShowHistoryProtocol

/**
 * A simple [Fragment] subclass.
 * Use the [SwitchProjectShowHistoryFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SwitchProjectShowHistoryFragment(private val dialogView:DialogView? = null) : AbstractXiaoHuiMvpFragment<SwitchProjectShowHistoryProtocol.Presenter>(), SwitchProjectShowHistoryProtocol.View {

    /**
     * Assigned in onCreateView; showData reaches the grid and empty panel through it, so it must
     * run after inflation.
     */
    lateinit var rootView: View
    /**
     * Created in onCreateView with the presenter and this view, so it can reach both.
     */
    private lateinit var adapter: ProjectShowHistorySwitcherAdapter
    private var userVisible: Boolean = false

    /**
     * The presenter is typed by its protocol interface, so only the protocol's methods are called
     * on it here.
     */
    override fun initPresenter(): SwitchProjectShowHistoryProtocol.Presenter {
        return SwitchProjectShowHistoryPresenter(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
    }

    override fun initData() {
        presenter.loadData()
    }

    /**
     * Items are plain Serializable values; the adapter handles their concrete types.
     */
    override fun showData(list: List<Serializable>) {
        // An empty list hides the grid and returns without updating the adapter, so earlier items
        // remain in it, only hidden.
        if(CommonUtils.isListEmpty(list)){
            rootView.findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.VISIBLE
            return
        }
        rootView.findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
        rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.GONE
        // No separate notify call follows here, unlike a bare list swap.
        adapter.setList(list)
    }


    /**
     * The DialogView is passed only to the constructor, not through arguments, which is why
     * dismissDialog also checks the parent fragment.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment SwitchProjectShowHistoryFragment.
         */
        @JvmStatic
        fun newInstance(dialogView: DialogView) = SwitchProjectShowHistoryFragment(dialogView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_switch_project_screen, container, false)
        adapter = ProjectShowHistorySwitcherAdapter(presenter,this)
        // Two columns; the adapter is attached at inflation, before any data arrives.
        rootView.findViewById<RecyclerView>(R.id.rvList).layoutManager = GridLayoutManager(context,2)
        rootView.findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        return rootView
    }

    /**
     * The host DialogView given at construction owns the enclosing dialog and closes it. A fragment
     * the system recreated has none, and asks the dialog that holds it.
     */
    override fun dismissDialog() {
        (dialogView ?: parentFragment as? DialogView)?.dismissDialog()
    }

    override fun showAlertDialog() {
        AlertsDialog.newInstance(context, "切换历史素材窗口", "您是否立即将该历史素材显示在主视频窗口")
                .setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        // The share is sent before the confirmation dialog closes; only the right
                        // button has a listener here.
                        presenter.sendShare()
                        alertsDialog.dismiss()
                    }
                })
                .show()
    }

    /**
     * Defers to the base class only; this fragment has no EventBus subscriptions to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
