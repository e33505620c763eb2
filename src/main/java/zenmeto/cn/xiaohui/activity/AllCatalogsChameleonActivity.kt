/*
 * Shows a full catalog of panel items and lets the user move each item into or out of a "used
 * often" group. A fragment starts it through goActivityForResult, which packs the panel, panel id,
 * props and a computed threshold into the Intent. Those extras are read lazily and passed to the
 * presenter. initData builds the views and list, then hands the panel to the presenter. The
 * presenter answers through the load and notify callbacks. Each move on a CatalogChildViewModel
 * sets RESULT_OK carrying the panel id.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView
import java.io.Serializable
import kotlin.Lazy
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapter
import zenmeto.cn.xiaohui.chameleon.adapter.PanelListAdapterHelper
import zenmeto.cn.xiaohui.presenter.ChameleonAllCatalogsPresenter
import zenmeto.cn.xiaohui.presenter.ChameleonAllCatalogsProtocol
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.CatalogChildViewModel

@Route(path = "/chameleon/catalogs")
class AllCatalogsChameleonActivity : BaseXiaoHuiMvpActivity<ChameleonAllCatalogsProtocol.Presenter>(), ChameleonAllCatalogsProtocol.View {

    /**
     * Falls back to a default PanelPojo when the extra is absent or is not a PanelPojo.
     */
    private val specificDataLazy: Lazy<PanelPojo> = lazy {
        intent?.getSerializableExtra(KEY_SPECIFIC_DATA) as? PanelPojo ?: PanelPojo("")
    }

    /**
     * Uses -1 when no panel id was supplied.
     */
    private val panelIdLazy: Lazy<Long> = lazy {
        intent?.getLongExtra(KEY_OF_PANEL_ID, -1L) ?: -1L
    }

    /**
     * Int.MAX_VALUE acts as "no limit", both when the extra is missing and when the launcher found
     * no usable row count.
     */
    private val thresholdLazy: Lazy<Int> = lazy {
        intent?.getIntExtra(KEY_OF_THRESHOLD, Int.MAX_VALUE) ?: Int.MAX_VALUE
    }

    /**
     * Yields an empty map when the extra is absent or is not a HashMap.
     */
    private val propsLazy: Lazy<HashMap<String, String>> = lazy {
        intent?.getSerializableExtra(KEY_OF_PROPS) as? HashMap<String, String> ?: HashMap()
    }

    /**
     * Assigned only in initRecyclerView. The load, loading and failure callbacks read it, so they
     * must not run before initData.
     */
    private lateinit var panelListAdapter: PanelListAdapter
    private var panelListAdapterHelper: PanelListAdapterHelper? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_chameleon_all_catalogs
    }

    override fun initPresenter(): ChameleonAllCatalogsProtocol.Presenter {
        // This is where the intent-backed lazies are first resolved.
        return ChameleonAllCatalogsPresenter(this, panelId, threshold, props)
    }

    /**
     * Views and the adapter must exist before setSpecificData, because presenter callbacks reach
     * panelListAdapter.
     */
    override fun initData() {
        initViews()
        initRecyclerView()
        presenter.setSpecificData(specificData)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvToolBarTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvToolBarTitle).text = TITLE_MORE_APPS
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finishActivity()
        }
        // Updates the label after toggling, so it reads "完成" while in edit mode and "编辑"
        // otherwise.
        findViewById<TextView>(R.id.tvEdit).setOnClickListener {
            presenter.toggleMode()
            if (presenter.isInEditMode) {
                findViewById<TextView>(R.id.tvEdit).text = "完成"
            } else {
                findViewById<TextView>(R.id.tvEdit).text = "编辑"
            }
        }

    }



    private fun initRecyclerView() {
        panelListAdapter = PanelListAdapter(fastAdapterListener)
        // install returns the helper that becomes the RecyclerView's adapter. All notify calls
        // below go through this helper.
        panelListAdapterHelper = panelListAdapter.install()
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = panelListAdapterHelper
        }

        // Both pull gestures are disabled, so the finishRefresh calls elsewhere only close any
        // pending refresh state.
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout).setEnableLoadMore(false)
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout).setEnableRefresh(false)
    }

    /**
     * A non-empty result replaces the list by clearing then adding, and the new adapter items are
     * passed to the presenter. An empty result only swaps in the empty view and leaves the adapter
     * contents as they were.
     */
    override fun onLoadingPanelListSucceed(data: List<PanelPojo>) {
        if (data.isNotEmpty()) {

            panelListAdapter.clear()
            panelListAdapter.add(data)
            findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
            val items = panelListAdapter.getAdapterItems()
            presenter.setViewModelList(items)
        } else {
            findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        }
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout)?.finishRefresh()

    }

    override fun showLoading(loadingMsg: String) {
        // The base loading indicator appears only when the list is still empty. With items already
        // shown, the refresh state is closed instead.
        if (panelListAdapter.adapterItemCount > 0) {
            findViewById<SwipeRefreshView>(R.id.vRefreshLayout)?.finishRefresh()
        } else {
            super.showLoading(loadingMsg)
        }
    }

    override fun dismissLoading() {
        super.dismissLoading()
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout)?.finishRefresh()

    }

    override fun onLoadingPanelListFailed(msg: String) {
        // Existing items stay visible on failure. The empty view appears only when nothing was
        // ever loaded.
        if (panelListAdapter.adapterItemCount == 0) {
            findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        }
        findViewById<SwipeRefreshView>(R.id.vRefreshLayout)?.finishRefresh()
    }

    override fun notifyRecyclerViewItemChanged(position: Int) {
        panelListAdapterHelper?.notifyItemChanged(position)
    }

    override fun notifyRecyclerViewDataChanged() {
        panelListAdapterHelper?.notifyAdapterDataSetChanged()
    }

    override fun notifyRecyclerViewItemChangedWithPayload(position: Int, payload: Any) {
        panelListAdapterHelper?.notifyItemChanged(position, payload)
    }

    /**
     * Given to PanelListAdapter in initRecyclerView. Only clicks delivered with a Bundle extra are
     * handled.
     */
    private val fastAdapterListener = object : FastAdapterItemChildClickListener {
        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Bundle?) {
            // An item already in the used-often group is removed from it. Any other
            // CatalogChildViewModel is added unless the group is full, in which case a toast shows
            // the threshold. Both successful moves set RESULT_OK with the panel id. Items of other
            // types are ignored.
            if (adapterItem is CatalogChildViewModel && adapterItem.isInUsedOftenGroup) {
                presenter.removeDataToNormal(adapterItem.id, adapterItem)
                val intent = Intent()
                intent.putExtra(KEY_OF_PANEL_ID, panelId)
                setResult(Activity.RESULT_OK, intent)

            } else if (adapterItem is CatalogChildViewModel && !adapterItem.isInUsedOftenGroup) {
                if (presenter.isUsedOftenFulled) {
                    ToastUtils.showLong("最多设置${threshold}个应用")
                } else {
                    presenter.addDataToUsedOften(adapterItem.id, adapterItem)
                    val intent = Intent()
                    intent.putExtra(KEY_OF_PANEL_ID, panelId)
                    setResult(Activity.RESULT_OK, intent)

                }
            }
        }

        // Clicks delivered with a non-Bundle extra are intentionally ignored.
        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, extra: Any?) {

        }
    }

    private val specificData: PanelPojo
        get() = specificDataLazy.value

    private val panelId: Long
        get() = panelIdLazy.value

    private val threshold: Int
        get() = thresholdLazy.value

    private val props: HashMap<String, String>
        get() = propsLazy.value

    companion object {
        private const val TAG = "AllCatalogsChameleonActivity"
        private const val KEY_SPECIFIC_TITLE = "KEY_SPECIFIC_TITLE"
        private const val KEY_SPECIFIC_DATA = "KEY_SPECIFIC_DATA"
        private const val KEY_OF_PANEL_ID = "KEY_OF_PANEL_ID"
        private const val KEY_OF_THRESHOLD = "KEY_OF_THRESHOLD"
        private const val KEY_OF_PROPS = "KEY_OF_PROPS"
        private const val TITLE_MORE_APPS = "更多应用"

        /**
         * The request code the calling fragment receives in onActivityResult.
         */
        const val REQUEST_CODE: Int = 10001

        /**
         * The threshold is rows times columns minus one. Columns default to 4 when missing or not
         * numeric. For example, rows "2" with no column value gives 2*4-1 = 7. A missing,
         * non-numeric or non-positive row count stores Int.MAX_VALUE.
         */
        fun goActivityForResult(extraSpecificData: PanelPojo, fragment: Fragment, panelId: Long, props: Map<String, String>?) {
            val intent = Intent(fragment.context, AllCatalogsChameleonActivity::class.java)
            intent.putExtra(KEY_SPECIFIC_TITLE, TITLE_MORE_APPS)
            intent.putExtra(KEY_SPECIFIC_DATA, extraSpecificData)
            intent.putExtra(KEY_OF_PANEL_ID, panelId)
            if (props != null) {
                // Map is not Serializable by type, so it is cast before being put into the Intent.
                intent.putExtra(KEY_OF_PROPS, props as Serializable)
            }
            // 计算限制处理
            val row = props?.get("grid_module_row_number")?.toIntOrNull()
            val column = props?.get("grid_module_column_number")?.toIntOrNull() ?: 4
            if (row != null && row > 0) {
                intent.putExtra(KEY_OF_THRESHOLD, row * column - 1)
            } else {
                intent.putExtra(KEY_OF_THRESHOLD, Int.MAX_VALUE)
            }

            // The result is delivered to the fragment, not its host activity.
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
