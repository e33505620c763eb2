/*
 * Shows a list of panels in a RecyclerView and switches to an empty-state view when there are
 * none. Loading starts on each resume and on pull-to-refresh through presenter.loadPanelList().
 * The presenter answers through onLoadingPanelListSucceed or onLoadingPanelListFailed. After a
 * successful load the adapter's items are handed back to the presenter, and it can then ask for
 * single rows to redraw through notifyItemChanged, which goes through adapterHelper. The
 * layout-switch listener from newInstance is called from the toolbar "more" button and the popup
 * menu, except in the salable version.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapter
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapterHelper
import zenmeto.cn.xiaohui.cloudaccount.CloudsHelpActivity
import zenmeto.cn.xiaohui.presenter.CloudPanelListPresenter
import zenmeto.cn.xiaohui.presenter.CloudPanelListProtocol
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.pojo.PanelPojo

@Deprecated("POWER FACE升级后，不能只兼容云块模块了，要集成千人千面大fragment..")
class CloudPanelListFragment : BaseXiaoHuiMvpFragment<CloudPanelListProtocol.Presenter>(), CloudPanelListProtocol.View {

    /**
     * Set only in newInstance; if it stays null, the layout-switch actions do nothing.
     */
    private var layoutChangeListener: CloudContainerFragment.CloudLayoutChangeListener? = null
    /**
     * Created in initView by panelListAdapter.install() and set as the RecyclerView's adapter;
     * row-change calls are ignored while it is null.
     */
    private var adapterHelper: PanelListAdapterHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_cloud_account_panels
    }

    override fun initPresenter(): CloudPanelListProtocol.Presenter {
        return CloudPanelListPresenter(this)
    }

    override fun initData() {
    }

    /**
     * Every resume starts a fresh load, so the list is refreshed each time the fragment comes
     * back.
     */
    override fun reloadDataFromResume() {
        presenter.loadPanelList()
    }

    /**
     * Created with the fragment, not the view, so its items persist across view recreation; its
     * item count decides whether the loading overlay and the empty state appear.
     */
    private val panelListAdapter = PanelListAdapter()
    /**
     * A non-empty result replaces all items; an empty result only hides the list and shows the
     * empty state, leaving the old items in the adapter.
     */
    override fun onLoadingPanelListSucceed(data: List<PanelPojo>) {
        if(data.isNotEmpty()){
            panelListAdapter.clear()
            panelListAdapter.add(data)
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
            // Called after the adapter is refilled, so the presenter receives this load's items
            // rather than the previous ones.
            presenter.setViewModelList(panelListAdapter.getAdapterItems())
        }else{
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        }
    }

    override fun onLoadingPanelListFailed(msg: String) {
        showToastMsg(msg)
        // A failure after items are already shown keeps them visible; only an empty adapter, as on
        // a failed first load, switches to the empty state.
        if(panelListAdapter.getAdapterItemCount() == 0) {
            requireView().findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        }
    }

    override fun initView(contentView: View) {

        val skinColor = SkinService.getSkinEntity().titleBarColor
        val color = CommonUtils.parseColor(skinColor)
        contentView.findViewById<Toolbar>(R.id.toolbar).background = ColorDrawable(color)

        contentView.findViewById<LinearLayout>(R.id.toolbar_more).setOnClickListener {
            // In the salable version this button does nothing.
            if(!isSalableVersionEnabled()){
                layoutChangeListener?.onChanged()
            }
        }
        contentView.findViewById<LinearLayout>(R.id.toolbar_add).setOnClickListener {
            scanQrCode()
        }
     // The helper returned by install() is what the RecyclerView displays, so it must exist before
     // the adapter is assigned below.
     adapterHelper = panelListAdapter.install()
        contentView.findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.rvList).adapter = adapterHelper
        // With no item animator, notifyItemChanged redraws rows in place without change
        // animations.
        contentView.findViewById<RecyclerView>(R.id.rvList).itemAnimator = null

        // Pull-to-refresh uses the same load path as resume; the spinner is stopped in
        // dismissLoading.
        contentView.findViewById<SwipeRefreshView>(R.id.vRefreshLayout)
            .setOnRefreshListener { presenter.loadPanelList() }
    }

    override fun showLoading(loadingMsg: String) {
        // The blocking loader appears only when nothing is listed, e.g. 0 items shows it and 3
        // items skips it, so a refresh never covers a visible list.
        if(panelListAdapter.getAdapterItemCount() <= 0) {
            super.showLoading(loadingMsg)
        }
    }

    override fun dismissLoading() {
        super.dismissLoading()
        // The view may already be gone when loading ends, so the safe calls then skip stopping the
        // refresh spinner.
        view?.findViewById<SwipeRefreshView>(R.id.vRefreshLayout)?.finishRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun isSalableVersionEnabled() : Boolean{
        return UserService.getInstance().currentUser.isSalableVersionEnable
    }

    /**
     * Positions index the adapter's items; calls made before initView sets adapterHelper are
     * dropped.
     */
    override fun notifyItemChanged(position: Int) {
        adapterHelper?.notifyItemChanged(position)
    }

    override fun notifyItemChanged(position: Int, payload: Any) {
        adapterHelper?.notifyItemChanged(position, payload)
    }

    private fun showPopupMenu(view: View) {
        val context: Context = activity!!
        val popupMenu = PopupMenu(context, view, Gravity.CENTER, 0, R.style.ToolbarMenuOffset)
        val menu = popupMenu.menu
        // Icons are enabled first; these are then added in order: scan, layout switch (not in
        // the salable version), help.
        enableOptionalIcons(menu)

        var item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, this.getString(R.string.clouder_menu_scan))
        item.setIcon(R.drawable.toolbar_menu_qr_scan)
        item.setOnMenuItemClickListener {
            scanQrCode()
            true
        }

        if(!isSalableVersionEnabled()){
            item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "切换布局")
            item.setIcon(R.drawable.icon_menu_toggle_layout)
            item.setOnMenuItemClickListener {
                layoutChangeListener?.onChanged()
                true
            }
        }

        item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, this.getString(R.string.clouder_menu_help))
        item.setIcon(R.drawable.icon_menu_new_help2)
        item.setOnMenuItemClickListener {
            startActivity(Intent(activity,CloudsHelpActivity::class.java))
            true
        }
        popupMenu.show()
    }

    companion object {
        /**
         * The listener is kept only in the field, not in the fragment's arguments.
         */
        fun newInstance(layoutChangeListener: CloudContainerFragment.CloudLayoutChangeListener) : CloudPanelListFragment{
            val fragment = CloudPanelListFragment()
            fragment.layoutChangeListener = layoutChangeListener
            return  fragment
        }
    }
}
