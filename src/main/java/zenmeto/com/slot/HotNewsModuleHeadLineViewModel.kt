/*
 * Shows a list item with a one-line ticker that cycles through news titles in a ViewFlipper, plus
 * separate loading, empty and error views. The constructor reads the scroll-direction and
 * icon-size flags from the pojo properties. On every bind, `updateLayout` applies margins and
 * sizes from the background view's config. Then `renderState` picks one visible state from the
 * model's `viewModelStatus`. Partial binds carry the result in the first payload: a list of child
 * models means success and a String means error. The holder writes that result back into
 * `newsItems` and `viewModelStatus` on the model, so a later full bind redraws the same state.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.convertToBool
import core.support.getIgnoreKeyCase
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import com.lanvalor.xhcommonlib.utils.dp2px

class HotNewsModuleHeadLineViewModel(pojo: PanelPojo) : BaseHotNewsModuleViewModel<PanelPojo, HotNewsModuleHeadLineViewModel, HotNewsModuleHeadLineViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "HotNewsModuleHeadLineViewModel"
    }
    /**item是否水品滚动*/
    private var horizontalScroll: Boolean

    /**icon是否是大图*/
    private val iconVisible: Boolean

    init {
        channelId = pojo.int1
        // The key is matched ignoring case; a missing or non-numeric value becomes 0 before
        // `convertToBool`.
        horizontalScroll = (pojo.properties?.getIgnoreKeyCase("hot_news_module_mode5_is_horizontal_play")?.toIntOrNull() ?: 0).convertToBool()
        // In `showNewsItems`, true shows `iconNormal` and hides `iconSmall`; false does the
        // reverse.
        iconVisible = (pojo.properties?.getIgnoreKeyCase("hot_news_module_mode5_is_icon_visible")?.toIntOrNull() ?: 0).convertToBool()
    }

    override fun getType(): Int = R.id.fastadapter_panel_hot_news_module_headline_mode_id

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun getLayoutRes(): Int = R.layout.item_panel_hot_news_module_headline_mode_container

    override fun transform() {}

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HotNewsModuleHeadLineViewModel>(view) {

        private val context: Context = view.context
        private val headLineView: ViewFlipper = view.findViewById(R.id.vHeadLineView)
        private val iconSmall: ImageView = view.findViewById(R.id.ivIconSmall)
        private val iconNormal: ImageView = view.findViewById(R.id.ivIconNormal)
        private val loadingView: ImageView = view.findViewById(R.id.ivLoading)
        private val emptyView: ConstraintLayout = view.findViewById(R.id.clEmpty)
        private val errorView: ConstraintLayout = view.findViewById(R.id.clError)
        private val bgView: ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)
        private val headLineContainer: ConstraintLayout = view.findViewById(R.id.clHeadLineViewContainer)
        private val iconContainer: FrameLayout = view.findViewById(R.id.flIcon)

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: HotNewsModuleHeadLineViewModel, payloads: MutableList<Any>) {
            // Runs on full and partial binds alike, so margins and sizes are re-applied before any
            // state change.
            updateLayout(item)

            // An empty payload list means a full bind, which redraws whatever status the model
            // already holds.
            if (payloads.isEmpty()) {
                renderState(item)
            } else {

                @Suppress("UNCHECKED_CAST")
                val newsItems = payloads.getOrNull(0) as? List<HotNewsModuleChildViewModel>

                if (newsItems != null) {
                    // Stored on the model, not the holder, so a later full rebind of this item
                    // shows the loaded titles again.
                    item.newsItems = newsItems
                    item.viewModelStatus = BaseHotNewsModuleViewModel.ViewModelStatus.LoadingFinished
                }

                // If the first payload is neither a list nor a String, the status is left
                // unchanged and the current state is simply redrawn.
                if (payloads.getOrNull(0) is String) {
                    item.viewModelStatus = BaseHotNewsModuleViewModel.ViewModelStatus.Error
                }

                renderState(item)
            }
        }

        /**
         * 渲染当前状态
         * */
        private fun renderState(model: HotNewsModuleHeadLineViewModel) {
            when (model.viewModelStatus) {
                BaseHotNewsModuleViewModel.ViewModelStatus.Loading -> showLoading()
                BaseHotNewsModuleViewModel.ViewModelStatus.Error -> {
                    hideLoading()
                    showErrorView()
                }
                BaseHotNewsModuleViewModel.ViewModelStatus.LoadingFinished -> {
                    // An empty or null list counts as the empty state. `hideLoading` runs after
                    // the children are added, so the flipper and icon become visible together.
                    if (model.newsItems.isNullOrEmpty()) {
                        showEmptyView()
                    } else {
                        showNewsItems(model)
                        hideLoading()
                    }
                }
            }
        }

        /**更新当前布局*/
        private fun updateLayout(model: HotNewsModuleHeadLineViewModel) {
            // Properties are cleared before the new ones are applied on each bind.
            bgView.clearProperties()
            bgView.updateProperties((model.pojo).properties)

            // When both arrays exist they are summed element by element; for example, margins
            // [10,8,10,8] plus paddings [4,4,4,4] give [14,12,14,12]. Otherwise whichever array is
            // non-null is used, or null if both are missing.
            val margins = run {
                val bgViewMargins = bgView.bgConfigMargins
                val bgViewPadding = bgView.bgConfigPaddings
                if (bgViewMargins != null && bgViewPadding != null) {
                    bgViewMargins.mapIndexed { index, i -> i + bgViewPadding[index] }
                } else {
                    bgViewMargins ?: bgViewPadding
                }
            }

            // The order is top, start, bottom, end, and any missing entry becomes 0. With
            // [14,12,14,12], `setMargins(12, 14, 12, 14)` is called as left, top, right, bottom.
            val topMargin = margins?.getOrNull(0) ?: 0
            val marginStart = margins?.getOrNull(1) ?: 0
            val bottomMargin = margins?.getOrNull(2) ?: 0
            val endMargin = margins?.getOrNull(3) ?: 0
            // A null or empty array leaves the existing margins of the four views untouched.
            margins?.let {
                if (it.isNotEmpty()) {
                    (headLineContainer.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginStart, topMargin, endMargin, bottomMargin)
                    (loadingView.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginStart, topMargin, endMargin, bottomMargin)
                    (emptyView.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginStart, topMargin, endMargin, bottomMargin)
                    (errorView.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(marginStart, topMargin, endMargin, bottomMargin)
                }
            }

            // Width is the display width minus the horizontal margins; for example, 1080 - 12 - 12
            // = 1056 px. Only the headline container also gets a fixed 30dp height.
            val viewWidth = DensityUtils.getDisplayWidth(context) - marginStart - endMargin
            setViewSize(headLineContainer, viewWidth, 30f.dp2px(context))
            setViewSize(loadingView, viewWidth, null)
            setViewSize(emptyView, viewWidth, null)
            setViewSize(errorView, viewWidth, null)
        }

        /**设置子view的尺寸*/
        private fun setViewSize(view: View, width: Int?, height: Int?) {
            // A null width or height leaves that dimension as it is. Assigning `layoutParams` back
            // makes the view pick up the change.
            val layoutParams = view.layoutParams
            width?.let { layoutParams.width = it }
            height?.let { layoutParams.height = it }
            view.layoutParams = layoutParams
        }

        override fun unbindView(item: HotNewsModuleHeadLineViewModel) {}

        /**
         * 展示子item
         * */
        private fun showNewsItems(model: HotNewsModuleHeadLineViewModel) {
            // Old children are removed first so repeated binds don't stack duplicate titles in the
            // flipper.
            headLineView.removeAllViews()
            val children = model.newsItems?.let { createChildViews(it) } ?: listOf()
            children.forEach {
                headLineView.addView(it)
            }


            // The flag only selects which in-animation resource the flipper uses for each new
            // title.
            if (model.horizontalScroll) {
                headLineView.setInAnimation(context, R.anim.show_from_right)
            } else {
                headLineView.setInAnimation(context, R.anim.show_from_bottom)
            }
            if (model.iconVisible) {
                iconSmall.visibility = View.GONE
                iconNormal.visibility = View.VISIBLE
            } else {
                iconSmall.visibility = View.VISIBLE
                iconNormal.visibility = View.GONE
            }

            // Flipping starts only with two or more titles; with one or none it is stopped.
            if (children.size > 1) {
                headLineView.startFlipping()
            } else {
                headLineView.stopFlipping()
            }
        }

        private fun createChildViews(list: List<HotNewsModuleChildViewModel>): List<View> {
            return list.map {
                // Each model gets its own inflated child with no parent, which is later added to
                // the flipper.
                val child = View.inflate(context, R.layout.item_panel_hot_news_module_headline_mode_child, null)
                val title = child.findViewById<TextView>(R.id.tvTitle)
                title.text = it.title
                // The click captures this child's model and navigates to its route after
                // converting it with `RouteProxy`.
                child.setOnClickListener { _ ->
                    RouteProxy.navigate(RouteProxy.convertH5LinkToRouteAddParam(it.route, null), context)
                }
                return@map child
            }
        }

        /**
         * 显示loading图
         * */
        fun showLoading() {
            // Each of the four state methods makes exactly one of the loading, headline, empty and
            // error views visible. The icon container is shown only by `hideLoading`.
            loadingView.visibility = View.VISIBLE
            headLineView.visibility = View.GONE
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
            iconContainer.visibility = View.GONE
        }

        /**显示具体内容*/
        fun hideLoading() {
            // Despite its name, this is the content state: it shows the flipper and icons.
            headLineView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
            iconContainer.visibility = View.VISIBLE
        }

        /**
         * 显示空态
         * */
        fun showEmptyView() {
            emptyView.visibility = View.VISIBLE
            headLineView.visibility = View.GONE
            loadingView.visibility = View.GONE
            errorView.visibility = View.GONE
            iconContainer.visibility = View.GONE
        }

        /**
         * 显示错误
         * */
        fun showErrorView() {
            errorView.visibility = View.VISIBLE
            headLineView.visibility = View.GONE
            loadingView.visibility = View.GONE
            emptyView.visibility = View.GONE
            iconContainer.visibility = View.GONE
        }
    }
}
