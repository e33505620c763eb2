/*
 * Turns a panel's string properties into title, subtitle, colour, text-size and spacing settings
 * when the model is built, and wraps each child panel in a HugeWaterFallChildViewModel. On each
 * bind the ViewHolder uses one of two modes. With no children it shows only a title bar styled
 * from those settings. With children it hides the title bar and fills a two-column staggered grid
 * through a fresh child adapter. In both modes the panel properties also go to a config background
 * view, whose margins and paddings become margins or padding on the matching container.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.calculateColor
import core.support.getIgnoreKeyCase
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy
import com.lanvalor.xhcommonlib.utils.px2dpIn750pEnv

class HugeWaterFallViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, HugeWaterFallViewModel, HugeWaterFallViewModel.ViewHolder>(pojo) {
    public var isDescriptionVisible = false
    public var descriptionColorStr: String? = null
    private var showGroupTitle: Boolean = true

    private var title: String = ""
    /**
     * Read as 1 = left, 2 = center, 3 = right; bindTitle treats any other value as left.
     */
    private var textAlignMode: Int = 1
    var subTitleText: String = ""
    var subTitleRoute: String = ""
    var titleTextColor: Int = 0xFF000000.toInt()
    var subTitleTextColor: Int = 0xFF000000.toInt()
    var titleTextSize: Float = 16.0f
    var subTitleTextSize: Float = 14.0f
    var titleBarBackgroundColor:Int = 0xFFFFFFFF.toInt()
    var rowSpacing: Int = 0
    var columnSpacing: Int = 0

    /**
     * Built once in init from pojo.children; whether it is empty decides which layout bindView
     * uses.
     */
    private var children: List<HugeWaterFallChildViewModel> = listOf()

    /**
     * Replaced with a new FastAdapter on every bindChildren call.
     */
    private var childAdapter: FastAdapter<HugeWaterFallChildViewModel>? = null

    init {
        pojo.properties.run {
            // True only when the value is exactly "1"; a missing property map or key leaves it
            // false.
            isDescriptionVisible = this?.get("grid_module_describe_display").equals("1")
            descriptionColorStr = this?.get("grid_module_describe_color")


            // 未配置或无法解析为数字时默认显示分组标题
            this?.get("grid_module_item_group_title_display").let {
                // Non-numeric or absent values keep the title shown; a numeric value shows it only
                // when it is exactly "1", so "0" or "2" hide it.
                if (null == it?.toIntOrNull()) {
                    showGroupTitle = true
                } else {
                    showGroupTitle = (it ?: "") == "1"
                }
            }

            title = this?.get("common_module_title") ?: ""
            textAlignMode = this?.get("common_module_title_align")?.toIntOrNull() ?: 1
            this?.get("common_module_sub_title")?.let {
                subTitleText = it
            }
            this?.get("common_module_sub_title_route")?.let {
                subTitleRoute = it
            }

            // These unconditional assignments always overwrite the field defaults, and
            // color_999999 is the fallback resource passed to calculateColor for both colours.
            titleTextColor =
                    (this?.get("common_module_text_color") ?: "").calculateColor(R.color.color_999999)
            subTitleTextColor =
                    (this?.get("common_module_sub_title_text_color") ?: "").calculateColor(R.color.color_999999)

            // Missing or non-numeric sizes fall back to 16 and 14 directly; only parsed values go
            // through px2dpIn750pEnv.
            titleTextSize = this?.get("common_module_title_text_size")?.toFloatOrNull()?.px2dpIn750pEnv()
                    ?: 16f
            subTitleTextSize =
                    this?.get("common_module_sub_title_text_size")?.toFloatOrNull()?.px2dpIn750pEnv()
                            ?: 14f

            titleBarBackgroundColor =
                    (this?.get("common_module_background_color") ?: "").calculateColor(R.color.transparent)

            // Unlike the other keys, the spacing keys are looked up case-insensitively;
            // non-integer values give 0. bindChildren converts them with dp2px.
            rowSpacing = this?.getIgnoreKeyCase("grid_module_line_spacing")?.toIntOrNull() ?: 0
            columnSpacing = this?.getIgnoreKeyCase("grid_module_column_spacing")?.toIntOrNull() ?: 0
        }

        // A null child list becomes empty, which makes bindView show the title-only layout.
        children = pojo.children?.map {
            HugeWaterFallChildViewModel(it)
        } ?: emptyList()
    }

    companion object {
        const val TAG = "HugeWaterFallViewModel2"
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_huge_water_fall_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_huge_water_fall_new
    }

    override fun transform() {

    }

    /**
     * Finds every view once per holder; bindView then decides which of them are visible for the
     * bound item.
     */
    inner class ViewHolder(private val rootView: View) : FastAdapter.ViewHolder<HugeWaterFallViewModel>(rootView) {
        private val context: Context = itemView.context
        private val configBgView = rootView.findViewById<ChameleonCommonConfigBgView>(R.id.vChameleonCommonConfigBgView)
        private val titleView = rootView.findViewById<TextView>(R.id.tvTitle)
        private val contentLayout: ConstraintLayout = rootView.findViewById(R.id.clContent)
        private val subTitleView = rootView.findViewById<TextView>(R.id.tvSubTitle)
        private val titleLayout: ConstraintLayout = rootView.findViewById(R.id.clTitle)
        private val titleBgView = rootView.findViewById<ChameleonCommonTitleConfigBgView>(R.id.vTitleCommonBg)
        private val listView = rootView.findViewById<RecyclerView>(R.id.rvList)

        override fun unbindView(item: HugeWaterFallViewModel) {
        }

        /**
         * The branches are exclusive. With empty children, titleBgView styles titleLayout;
         * otherwise configBgView styles contentLayout. Each branch resets the other branch's
         * visibility because RecyclerView reuses holders across items.
         */
        override fun bindView(item: HugeWaterFallViewModel, payloads: MutableList<Any>) {
            if (item.children.isEmpty()) {
                bindTitle(item)
                applyBackgroundConfig(item.pojo.properties, titleBgView, titleLayout)
                configBgView.visibility = View.GONE
                listView.visibility = View.GONE
            } else {
                titleLayout.visibility = View.GONE
                configBgView.visibility = View.VISIBLE
                listView.visibility = View.VISIBLE
                bindChildren(item)
                applyBackgroundConfig(item.pojo.properties, configBgView, contentLayout)
            }
        }

        /**
         * Clears and reloads the background view's properties from the panel map, then turns its
         * margins and paddings into spacing on group. Entries are read as [top, left, bottom,
         * right]. When both lists exist they are summed element by element: margins [4,8,4,8] plus
         * paddings [2,2,2,2] give [6,10,6,10], applied as left 10, top 6, right 10, bottom 6.
         */
        private fun applyBackgroundConfig(map: Map<String, String>?, view: ChameleonCommonConfigBgView, group: ViewGroup) {
            view.clearProperties()
            view.updateProperties(map)
            var finalMargins =
                    if (view.bgConfigMargins != null && view.bgConfigPaddings != null) {
                        // 合并
                        view.bgConfigMargins?.mapIndexed { index, value ->
                            value + view.bgConfigPaddings!![index]
                        }
                    } else if (view.bgConfigPaddings != null) {
                        view.bgConfigPaddings
                    } else {
                        view.bgConfigMargins
                    }
            var marginTop = finalMargins?.getOrNull(0) ?: 0  // 取第一个元素
            var marginLeft = finalMargins?.getOrNull(1) ?: 0  // 取第二个元素
            var marginBottom = finalMargins?.getOrNull(2) ?: 0  // 取第三个元素
            var marginRight = finalMargins?.getOrNull(3) ?: 0  // 取第四个元素
            val params = group.layoutParams as? ConstraintLayout.LayoutParams
            // A null or empty list leaves group untouched; missing trailing entries count as 0.
            finalMargins?.let {
                if (it.isEmpty()) return@let

                // Module config backgrounds inset the content through group's padding. Other
                // background views move group through its ConstraintLayout margins, and nothing
                // happens when the params are of another type.
                if (view is ChameleonCommonModuleConfigBgView) {
                    group.setPadding(marginLeft, marginTop, marginRight, marginBottom)
                } else {
                    params?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
                }
            }
        }


        fun getView(): View {
            return rootView
        }

        /**
         * Copies the precomputed text, colours and sizes onto the title bar, and a subtitle click
         * navigates through RouteProxy with subTitleRoute.
         */
        private fun bindTitle(b: HugeWaterFallViewModel) {
            titleView.text = b.title
            titleView.setTextColor(b.titleTextColor)
            titleView.textSize = b.titleTextSize
            subTitleView.text = b.subTitleText
            subTitleView.setOnClickListener {
                RouteProxy.navigate(b.subTitleRoute, context)
            }
            subTitleView.setTextColor(b.subTitleTextColor)
            subTitleView.textSize = b.subTitleTextSize
            titleLayout.setBackgroundColor(b.titleBarBackgroundColor)
            // The bar is shown only when group titles are enabled and the title is neither empty
            // nor the literal "未分组".
            if (b.showGroupTitle) {
                if (b.title.isEmpty() || b.title == "未分组") {
                    titleLayout.visibility = View.GONE
                } else {
                    titleLayout.visibility = View.VISIBLE
                }
            } else {
                titleLayout.visibility = View.GONE
            }
            var aligment = when (b.textAlignMode) {
                1 -> {
                    Gravity.LEFT
                }
                2 -> {
                    Gravity.CENTER
                }
                3 -> {
                    Gravity.RIGHT
                }
                else -> {
                    Gravity.LEFT
                }
            }

            // 有副标题时标题始终靠左
            aligment = if (!b.subTitleText.isNullOrBlank()) {
                Gravity.LEFT
            } else {
                aligment
            }
            titleView.gravity = aligment
            // A blank subtitle is hidden, and that is also the only case where the configured
            // alignment is kept.
            if (b.subTitleText.isNullOrBlank()) {
                subTitleView.visibility = View.GONE
            } else {
                subTitleView.visibility = View.VISIBLE
            }
        }

        /**
         * Creates a new ItemAdapter and FastAdapter on each bind and stores the adapter on the
         * model, so the grid always reflects model.children at bind time.
         */
        private fun bindChildren(model: HugeWaterFallViewModel) {
            val childAdaper = ItemAdapter<HugeWaterFallChildViewModel>()

            model.childAdapter = FastAdapter.with(childAdaper)
            childAdaper.add(model.children)
            // Two vertical columns in a staggered grid, set again on every bind.
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            rootView.findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager
            // Old decorations are removed first; otherwise each rebind of a reused holder would
            // add another decoration and stack the offsets.
            while (listView.itemDecorationCount > 0) {
                listView.removeItemDecorationAt(0)
            }
            rootView.findViewById<RecyclerView>(R.id.rvList).addItemDecoration(object : RecyclerView.ItemDecoration() {

                // Spacings are converted to pixels once, when the decoration is created.
                val cSpacing = model.columnSpacing.dp2px(context)

                val rSpacing = model.rowSpacing.dp2px(context)

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val childAdapterPos = parent.getChildAdapterPosition(view)
                    // An exception while reading the item type is logged, and the offsets stay as
                    // super set them.
                    try {
                        parent.adapter?.apply {
                            val type = getItemViewType(childAdapterPos)
                            when (type) {
                                // Only items whose view type equals this id get offsets. Each side
                                // gets half the column spacing, so two neighbours end up cSpacing
                                // apart (11px gives 5 + 5 = 10 by integer division), and the row
                                // spacing goes above. Other types get no offset.
                                R.id.fastadapter_panel_huge_water_fall_id -> {
                                    outRect.left = cSpacing / 2
                                    outRect.right = cSpacing / 2
                                    outRect.top = rSpacing
                                }
                                else -> {

                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.v(TAG, "getItemOffset, pos: $childAdapterPos, exception: ${e.localizedMessage ?: ""}")
                    }
                }
            })

            // The adapter is attached last, after the layout manager and decoration are in place.
            listView.adapter = model.childAdapter
        }
    }
}
