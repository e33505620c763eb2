/*
 * Shows a panel with a configurable number of hot news rows and four states: loading, error, empty
 * and content. The constructor reads the channel id and item count from the panel data and derives
 * the content height from the count. On each bind the view holder first sizes and offsets its
 * views from the panel's background configuration. It then redraws from the stored status, or,
 * when payloads are present, first takes a child list or an error string from the first payload
 * and updates the model's status. Rows are inflated per news item with dividers between them, and
 * tapping a row navigates to that item's route.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px

import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy


class HotNewsModuleViewModel(pojo: PanelPojo) : BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleViewModel, HotNewsModuleViewModel.ViewHolder>(pojo) {

    /**
     * Replaced in init by 65 dp per news item, so the default count of 3 gives 195 dp; the value
     * is converted to pixels only when the content and loading views are sized.
     */
    private var contentHeightInDp: Int = 315

    init {
        channelId = pojo.int1
        val propInfo = pojo.properties
        // Missing properties, a missing key or a non-numeric value all fall back to 3; for example
        // "5" gives 5 items and a height of 325 dp.
        numberOfNews = propInfo?.get("hot_news_module_item_count")?.toIntOrNull() ?: 3
        contentHeightInDp = numberOfNews * 65
    }

    /**
     * FastAdapter uses this id to tell this item's view type apart from other items in the same
     * adapter.
     */
    override fun getType(): Int {
        return R.id.fastadapter_panel_hot_news_module_normal_mode_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder((v))
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_hot_news_module_normal_mode_container
    }

    override fun transform() {
    }

    /**
     * Looks up the container's child views once per holder; the bound model is passed in on each
     * bind rather than stored here.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HotNewsModuleViewModel>(view) {
        val context: Context = view.context
        private val contentLayout = view.findViewById<LinearLayout>(R.id.llContent)
        private val loadingImage = view.findViewById<ImageView>(R.id.ivLoading)
        private val emptyLayout: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.clEmpty)
        private val errorLayout: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.clError)
        /**
         * Reads the panel properties and exposes the margin and padding lists that
         * applyMarginsAndSize combines.
         */
        private val backgroundView = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleViewModel, payloads: MutableList<Any>) {
            LogUtils.v("[HOT_NEWS]", "HotNewsModuleViewModel view holder bind view")
            // Runs on every bind, including payload binds, so a recycled holder picks up the
            // current item's spacing and height.
            applyMarginsAndSize(item)
            // No payloads means a full bind, so the view is drawn from whatever status the model
            // already holds.
            if (payloads.isEmpty()) {
                updateViewByStatus(item)
            } else {
                // The cast checks only that the payload is a List, because the element type is
                // erased at runtime.
                val child = payloads.getOrNull(0) as? List<HotNewsModuleChildViewModel>
                if (child != null) {
                    item.newsItems = child
                    item.viewModelStatus = ViewModelStatus.LoadingFinished
                }
                // Any String payload marks the model as failed, whatever its text. A first payload
                // that is neither a list nor a string leaves the status unchanged, and the view is
                // redrawn as before.
                val isError = payloads.getOrNull(0) as? String
                if (isError != null) {
                    item.viewModelStatus = ViewModelStatus.Error
                }
                updateViewByStatus(item)
            }
        }

        private fun updateViewByStatus(model: HotNewsModuleViewModel) {
            // Statuses without a branch fall into the else case, which leaves visibility
            // untouched.
            when (model.viewModelStatus) {
                ViewModelStatus.Loading -> {
                    showLoading()
                }

                ViewModelStatus.Error -> {
                    hideLoading()
                    showErrorView()
                }

                ViewModelStatus.LoadingFinished -> {
                    // A finished load with a null or empty list shows the empty view instead of
                    // content.
                    if (model.newsItems.isNullOrEmpty()) {
                        showEmptyView()
                    } else {
                        // Old rows are cleared first; otherwise each rebind would append a second
                        // copy of every row.
                        contentLayout.removeAllViews()
                        buildChildViews(
                            model.newsItems ?: emptyList()
                        ).forEach {
                            contentLayout.addView(it)
                        }
                        hideLoading()
                    }
                }

                else -> {
                }
            }

        }


        private fun buildChildViews(list: List<HotNewsModuleChildViewModel>): List<View> {
            val newList: MutableList<View> = mutableListOf<View>()
            // The divider between rows is 1 dp high.
            val dividerHeight = DensityUtils.dp2px(context, 1F)
            val horizontalPadding = 8F.dp2px(context)
            list.forEachIndexed { index, childViewModel ->
                val childView = LayoutInflater.from(context)
                    .inflate(R.layout.item_panel_hot_news_module_normal_mode_child, null)
                val tvTitle = childView.findViewById<TextView>(R.id.tvTitle)
                val tvTime = childView.findViewById<TextView>(R.id.tvTime)
                val clRoot = childView.findViewById<ConstraintLayout>(R.id.clRoot)
                tvTitle.text = childViewModel.title
                tvTime.text = childViewModel.time
                clRoot.setOnClickListener {
                    // The item's route is converted with no extra parameters, and the result is
                    // passed to the navigator using the holder's context.
                    val route = RouteProxy.convertH5LinkToRouteAddParam(childViewModel.route, null)
                    RouteProxy.navigate(route, context)
                }
                // A divider follows every row except the last, so 3 items yield 5 views: row,
                // line, row, line, row.
                var temp = if (index != list.lastIndex) {
                    // divider line between two news items
                    val line = View(context)
                    line.setBackgroundColor(context.getResources().getColor(R.color.color_f0f0f0))
                    val lineLayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            dividerHeight
                        )
                    line.layoutParams = lineLayoutParams
                    listOf(childView, line)
                } else {
                    listOf(childView)
                }
                newList.addAll(temp)
            }
            return newList
        }

        private fun applyMarginsAndSize(model: HotNewsModuleViewModel) {
            backgroundView.clearProperties()
            // Clearing first keeps properties from a previously bound item from carrying over.
            backgroundView.updateProperties((model.pojo as PanelPojo).properties)

            var customMargins = backgroundView.bgConfigMargins
            val customPaddings = backgroundView.bgConfigPaddings
            // When both lists exist, they are summed by index in the order top, left, bottom,
            // right. For example, margins [4,8,4,8] plus paddings [2,2,2,2] give [6,10,6,10]. If
            // margins are missing, the paddings are used alone; if paddings are missing, the
            // margins are kept.
            if (customMargins != null && customPaddings != null) {
                customMargins = customMargins.mapIndexed { index, i -> (i + customPaddings.get(index)) }
            } else if (customMargins == null) {
                customMargins = customPaddings
            }
            // Any missing entry counts as 0.
            val topMargin = customMargins?.getOrNull(0) ?: 0
            val leftMargin = customMargins?.getOrNull(1) ?: 0
            val bottomMargin = customMargins?.getOrNull(2) ?: 0
            val rightMargin = customMargins?.getOrNull(3) ?: 0
            // With no configured values, the margins already set in the layout are left as they
            // are.
            if (customMargins != null && customMargins.isNotEmpty()) {
                (contentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    bottomMargin
                )
                (loadingImage.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    bottomMargin
                )
                (emptyLayout.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    bottomMargin
                )
                (errorLayout.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    leftMargin,
                    topMargin,
                    rightMargin,
                    bottomMargin
                )
            }
            // Width is the display width minus the side margins; for example 1080 minus 30 and 30
            // gives 1020 px. Content and loading get the height derived from the count, while
            // empty and error keep their layout height.
            val size = DensityUtils.getDisplayWidth(context) - leftMargin - rightMargin
            setViewSize(contentLayout, size, model.contentHeightInDp.dp2px(context))
            setViewSize(loadingImage, size, model.contentHeightInDp.dp2px(context))
            setViewSize(emptyLayout, size, null)
            setViewSize(errorLayout, size, null)
        }

        override fun unbindView(item: HotNewsModuleViewModel) {
        }

        /**
         * A null argument leaves that dimension unchanged. Reassigning layoutParams makes the view
         * request a new layout.
         */
        protected fun setViewSize(view: View, width: Int?, height: Int?) {
            val layoutParams = view.layoutParams
            if (width != null) {
                layoutParams.width = width
            }
            if (height != null) {
                layoutParams.height = height
            }
            view.layoutParams = layoutParams
        }

        /**
         * Each of the four state methods makes exactly one of the four views visible and hides the
         * other three; hideLoading is the one that reveals the content.
         */
        fun showLoading() {
            loadingImage.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            emptyLayout.visibility = View.GONE
            errorLayout.visibility = View.GONE
        }

        fun hideLoading() {
            contentLayout.visibility = View.VISIBLE
            loadingImage.visibility = View.GONE
            emptyLayout.visibility = View.GONE
            errorLayout.visibility = View.GONE
        }

        fun showEmptyView() {
            emptyLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            loadingImage.visibility = View.GONE
            errorLayout.visibility = View.GONE
        }

        fun showErrorView() {
            errorLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
            loadingImage.visibility = View.GONE
            emptyLayout.visibility = View.GONE
        }
    }

    companion object {
        const val RIGHT_IMAGE_MODEL_NAME = "HotNewsModuleRightImageViewModel"

    }
}
