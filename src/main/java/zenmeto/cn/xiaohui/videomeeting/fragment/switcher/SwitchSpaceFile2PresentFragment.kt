/*
 * Shows the presenter's space file list in a grid and lets the user confirm sending one to the
 * main window. initPresenter builds the presenter with this fragment as its view, and initData
 * asks it to load. The presenter answers through showData, showAlertDialog and dismissDialog. The
 * adapter gets the same presenter and this fragment, so item actions reach the presenter directly.
 * rootView and the adapter are lateinit and set only in onCreateView, so showData run before the
 * view exists throws UninitializedPropertyAccessException.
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
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.adapter.switcher.SpaceFileSwitcherAdapter
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.DialogView
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchSpaceFilePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.switcher.SwitchSpaceFileProtocol

/**
 * Lists space files in a two-column grid. Confirming a pick asks the presenter to share it, and
 * closing is passed on to the DialogView given here, or to the dialog holding this fragment when
 * the system recreated it without one.
 */
class SwitchSpaceFile2PresentFragment(private val dialogView: DialogView? = null) : AbstractXiaoHuiMvpFragment<SwitchSpaceFilePresenter>(), SwitchSpaceFileProtocol.View {


    /**
     * Inflated in onCreateView and used by showData to find both the grid and the empty-state
     * layout.
     */
    lateinit var rootView: View
    private lateinit var spaceFileSwitcherAdapter: SpaceFileSwitcherAdapter
    private var userVisible = false

    override fun initPresenter(): SwitchSpaceFilePresenter {
        return SwitchSpaceFilePresenter(this)
    }

    override fun initData() {
        presenter.loadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
    }

    /**
     * Only the right-hand button gets a listener here; it sends the share request through the
     * presenter before closing the alert.
     */
    override fun showAlertDialog() {
        AlertsDialog.newInstance(context, "切换视频窗口", "您是否立即将该空间显示在主视频窗口")
                .setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        presenter.sendShareFile()
                        alertsDialog.dismiss()
                    }
                })
                .show()
    }

    /**
     * An empty list hides the grid, shows the empty layout and returns before the adapter is
     * touched, so the adapter keeps its previous items, just out of sight.
     */
    override fun showData(list: List<SpaceFileSwitcherInfo>) {
        if (CommonUtils.isListEmpty(list)) {
            rootView.findViewById<RecyclerView>(R.id.rvSpaceFileList).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.VISIBLE
            return
        } else {
            rootView.findViewById<RecyclerView>(R.id.rvSpaceFileList).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.ll_switch_empty).visibility = View.GONE
        }
        // The adapter is reattached on every non-empty load, then notifyDataSetChanged redraws the
        // grid after setList hands it the new list.
        spaceFileSwitcherAdapter.setList(list)
        requireView().findViewById<RecyclerView>(R.id.rvSpaceFileList).adapter = spaceFileSwitcherAdapter
        spaceFileSwitcherAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_switch_space_file_view, container, false)
        spaceFileSwitcherAdapter = SpaceFileSwitcherAdapter(presenter, this)
        // Two columns, so a list of 5 files fills three rows and the last row holds one item.
        rootView.findViewById<RecyclerView>(R.id.rvSpaceFileList).layoutManager = GridLayoutManager(context, 2)
        return rootView
    }

    companion object {
        /**
         * Passes in the DialogView that dismissDialog tries before it looks at the parent
         * fragment.
         */
        @JvmStatic
        fun newInstance(dialogView: DialogView): SwitchSpaceFile2PresentFragment {
            return SwitchSpaceFile2PresentFragment(dialogView)
        }
    }

    /**
     * If there is no given DialogView and no parent fragment implementing DialogView, the call
     * does nothing.
     */
    override fun dismissDialog() {
       (dialogView ?: parentFragment as? DialogView)?.dismissDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
