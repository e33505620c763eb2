/*
 * Turns a panel configuration into a grouped list of tappable setting rows shown through
 * FastAdapter. Construction reads display flags and a row limit from the panel properties. It then
 * maps each child group into a Triple of row models, group title and group properties, and flags
 * the panel when any row route matches the update or contact patterns. On bind, the view holder
 * rebuilds its container from that data with one inflated group view per Triple and one row view
 * per model, applying background insets at panel, group, title and row level. The badge setters
 * change only row models, so the screen changes only after a rebind.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.SettingItemView
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonCommonConfigBgView
import zenmeto.com.slot.ChameleonCommonModuleConfigBgView
import zenmeto.com.slot.ChameleonCommonTitleConfigBgView
import zenmeto.com.slot.MultiAdapterModelWrapper
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.px2dpIn750pEnv

/**
 * Wraps a PanelPojo and supplies the layout, view type id and view holder that FastAdapter uses
 * for this panel.
 */
class TabulationViewModel(
    pojo: PanelPojo
) : MultiAdapterModelWrapper<PanelPojo, TabulationViewModel, TabulationViewModel.ViewHolder>(pojo) {
    /**
     * These defaults are overwritten in init from the panel properties before any bind.
     */
    var showItemTitle = true
    var showItemDescription = true
    var showItemArrow = true
    var showGroupTitle = false
    var showItemIcon = false

    //标记是否可更新
    var isUpdateRelevantPanel = false

    //标记是否联系人列表相关
    var isContactListRelevantPanel = false

    //行限制数量
    var rowLimit: Int? = null

    //自定义root背景颜色 如 #FFFFFF
    var itemBackgroundColor: String? = null

    init {
        val properties = pojo.properties
        showGroupTitle = properties?.get("list_module_item_group_title_display") ?: ""  == "1"
        showItemIcon =  properties?.get("list_module_item_icon_display") ?: ""  == "1"
        showItemTitle = properties?.get("list_module_item_title_display") ?: "" == "1"
        showItemDescription = properties?.get("list_module_item_desc_display") ?: "" == "1"
        showItemArrow = properties?.get("list_module_item_arrow_display") ?: ""== "1"
        // toIntOrNull turns a missing or non-numeric value into null, which bindView treats as no
        // limit, while "5" yields 5.
        rowLimit = properties?.get("list_module_row_number")?.let { rowNum ->
            rowNum.toIntOrNull()
        }
        // Blank values are ignored, so itemBackgroundColor stays null; any other value is
        // normalized through startWithPoundSign.
        properties?.get("common_module_background_color")?.let { color ->
            if (color.isNotBlank()) itemBackgroundColor = color.startWithPoundSign()
        }
    }

    /**
     * This is declared after init and after the panel flags, so its initializer runs later and can
     * set isUpdateRelevantPanel and isContactListRelevantPanel without their own initializers
     * resetting them to false. A null children list gives an empty mutable list, and a group with
     * null children gives an empty row list.
     */
    var data: MutableList<Triple<MutableList<TabulationSubItemViewModel>, String, Map<String, String>?>> =
        pojo.children?.map {
            Triple((it.children?.map { subItem ->
                val route = subItem.route ?: ""
                // Matching is a case-insensitive substring search, so any route containing
                // "me/about" in any letter case marks the row as update-related.
                val isUpdateRelevant = route.contains("me/about",true)
                if (isUpdateRelevant) isUpdateRelevantPanel = true
                val isContactListRelevant = route.contains( "/im/address_list",true)
                        || route.contains( "/im/contact",true)
                        || route.contains( "/enterprise/contact",true)
                if (isContactListRelevant) isContactListRelevantPanel = true
                // A missing title, image, route or text falls back to an empty string, and a
                // missing imageLoop1 falls back to 0.
                TabulationSubItemViewModel(
                    subItem.title ?: "",
                    subItem.image1 ?: "",
                    subItem.route ?: "",
                    subItem.text1 ?: "",
                    isUpdateRelevant,
                    isContactListRelevant,
                    false,
                    subItem.imageLoop1 ?: 0,
                    subItem.properties
                )
            } ?: listOf())
                .toMutableList(), it.title ?: "", it.properties)
        }?.toMutableList() ?: listOf<Triple<MutableList<TabulationSubItemViewModel>, String, Map<String, String>?>>().toMutableList()

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_tabulation
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_tabulation_id
    }

    override fun transform() {

    }

    /**
     * This is an inner class, so it can reach applyBackgroundConfig and getSubItemViewsInEachGroup
     * of the enclosing model.
     */
    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<TabulationViewModel>(view) {
        val context: Context = view.context
        private val  container : LinearLayout  = view.findViewById(com.yunbiaoju.online.R.id.flContainer)
        private val containerBackground : ChameleonCommonModuleConfigBgView = view.findViewById(R.id.vContainerBg) //布局整体背景配置

        override fun bindView(item: TabulationViewModel, payloads: MutableList<Any?>) {
            // Clearing first means that rebinding a recycled holder rebuilds the groups rather
            // than appending a second copy.
            container.removeAllViews()
            applyBackgroundConfig(item.pojo.properties, containerBackground, container) //应用背景配置
            item.data.forEach {
                val data = it.first
                val properties = it.third
                val groupName = it.second
                // The group view is inflated with a null parent, so it is attached only when it is
                // added to container at the end of the loop.
                val groupView = LayoutInflater.from(context).inflate(R.layout.item_panel_tabulation_group, null)
                val llGroup = groupView.findViewById<LinearLayout>(R.id.llGroup)
                val tvGroupName: TextView = groupView.findViewById(com.yunbiaoju.online.R.id.tvGroupName)
                val clContainer: ConstraintLayout = groupView.findViewById(R.id.clContainer)
                val clTitleBar: ConstraintLayout = groupView.findViewById(R.id.clTitleBar)
                val tvSubTitle: TextView = groupView.findViewById(com.yunbiaoju.online.R.id.tvSubTitle)
                val vContainerCommonBg : ChameleonCommonConfigBgView = groupView.findViewById(R.id.vContainerCommonBg)
                val vTitleCommonBg : ChameleonCommonTitleConfigBgView = groupView.findViewById(R.id.vTitleCommonBg)

                val subTitle = properties?.get("common_module_sub_title") ?: ""
                val subTitleRoute = properties?.get("common_module_sub_title_route") ?: ""
                val subTitleColor = (properties?.get("common_module_sub_title_text_color") ?: "").calculateColor(
                    R.color.color_666666)
                val defaultSubTitleSize = 14f
                // A configured size is passed through px2dpIn750pEnv, and a missing or unparseable
                // value falls back to 14.
                val subTitleSize = properties?.get("common_module_sub_title_text_size")?.toFloatOrNull()?.px2dpIn750pEnv() ?: defaultSubTitleSize

                val groupTextColor = (properties?.get("common_module_text_color") ?: "").calculateColor(
                    R.color.color_666666)
                val defaultTitleSize = 16f
                val groupTextSize = properties?.get("common_module_title_text_size")?.toFloatOrNull()?.px2dpIn750pEnv() ?: defaultTitleSize

                // The title bar is hidden when group titles are off, the name is empty, or the
                // name is the literal 未分组, so ungrouped rows show no header.
                if (!item.showGroupTitle || groupName.isNullOrEmpty() || groupName == "未分组") {
                    clTitleBar.visibility = View.GONE
                    tvGroupName.visibility = View.GONE
                } else {
                    clTitleBar.visibility = View.VISIBLE
                    tvGroupName.visibility = View.VISIBLE
                }
                tvGroupName.text = groupName
                tvGroupName.textSize = groupTextSize
                tvGroupName.setTextColor(groupTextColor)

                tvSubTitle.visibility = if (subTitle.isNullOrBlank()) View.GONE else View.VISIBLE
                tvSubTitle.text = subTitle
                // The listener is set even when the sub-title is hidden, and it navigates to the
                // group's configured sub-title route.
                tvSubTitle.setOnClickListener {
                    RouteProxy.navigate(subTitleRoute, context)
                }

                tvSubTitle.setTextColor(subTitleColor)
                tvSubTitle.textSize = subTitleSize

                // A null or 0 limit shows every row; otherwise only the first rowLimit rows are
                // shown, so a limit of 3 over 5 rows shows 3.
                val dataList = item.rowLimit?.let { limit ->
                    if (limit == 0) data else data.take(limit)
                } ?: data

                //群组背景配置
                applyBackgroundConfig(properties, vContainerCommonBg, clContainer)
                // The content and title backgrounds share the group properties, but each applies
                // the insets in its own way inside applyBackgroundConfig.
                applyBackgroundConfig(properties, vTitleCommonBg, clTitleBar)

                val dividerHeight = DensityUtils.dp2px(context,0.5f)

                // A plain 0.5dp View goes before every row except the first, so 3 rows get 2
                // dividers.
                getSubItemViewsInEachGroup(dataList, item, context).forEachIndexed { index, subItemView->
                    if (index > 0) {
                        llGroup.addView(
                            View(context).apply {
                                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight)
                            }
                        )
                    }
                    llGroup.addView(subItemView)
                }

                container.addView(groupView)
            }
        }

        override fun unbindView(item: TabulationViewModel) {

        }

    }

    /**
     * 应用背景配置，控制背景图的外边距与padding
     * @param properties 属性参数
     * @param configBgView 背景图控件，
     * @param container 需要设置外边距的根布局
     */
    private fun applyBackgroundConfig(properties:Map<String,String>?,
                                      configBgView: ChameleonCommonConfigBgView,
                                      container: ViewGroup){
        // Clearing before updating keeps values from an earlier bind from leaking into this one.
        configBgView.clearProperties()
        configBgView.updateProperties(properties)
        val margins = configBgView.bgConfigMargins
        val padding = configBgView.bgConfigPaddings;

        // Margins and paddings are added index by index, so margins [4, 8, 4, 8] and paddings [2,
        // 2] give [6, 10, 4, 8]; if only one list exists, it is used alone.
        val insets: List<Int>? =
            if (margins != null && padding != null) {
                margins.mapIndexed { index, value ->
                    value + (padding.getOrNull(index) ?: 0)
                }
            } else {
                margins ?: padding
            }

        // Indexes 0 to 3 are read as top, right, bottom and left, and any missing index counts as
        // 0.
        val t = insets?.getOrNull(0) ?: 0
        val r = insets?.getOrNull(1) ?: 0
        val b = insets?.getOrNull(2) ?: 0
        val l = insets?.getOrNull(3) ?: 0
        // Nothing is changed when no insets are configured, so earlier padding or margins on
        // container stay as they were.
        if(insets.isNullOrEmpty()) return
        // The module background applies the insets as container padding. Other backgrounds apply
        // them as margins, which take effect only when the container's params are ConstraintLayout
        // params.
        if(configBgView is ChameleonCommonModuleConfigBgView){
            container.setPadding(r, t, l, b)
        } else{
            (container.layoutParams as? ConstraintLayout.LayoutParams)
                ?.setMargins(r, t, l, b)
        }
    }

    /**
     * 生成视图列表
     * @param data 原始数据
     * @param viewModel TabulationViewModel
     * @param context 上下文
     * @return 数据转成的视图列表
     */
    private fun getSubItemViewsInEachGroup(data:List<TabulationSubItemViewModel>,
                                           viewModel: TabulationViewModel,
                                           context: Context):List<View>{
        // Each row gets a freshly inflated wrapper holding a SettingItemView and its own
        // background view, configured from the row's properties.
        val views: List<View> = data.map {
            val vSettingViewContainer: ConstraintLayout = LayoutInflater
                .from(context)
                .inflate(R.layout.item_tabulation_setting_view_wrapper,
                    null) as ConstraintLayout
            val vSettingView: SettingItemView = vSettingViewContainer.findViewById(R.id.vSettingView)

            vSettingView.setBackgroundColorInt(context.resources.getColor(android.R.color.transparent))
            //读取背景配置
            val configBgView : ChameleonCommonConfigBgView =
                vSettingViewContainer.findViewById(R.id.vChameleonCommonConfigBgView)
            configBgView.clearProperties()
            configBgView.updateProperties(it.properties)

            val margins = configBgView.bgConfigMargins
            val padding = configBgView.bgConfigPaddings;

            // This is the same inset merge as in applyBackgroundConfig, taken here from the row's
            // own properties.
            val insets: List<Int>? =
                if (margins != null && padding != null) {
                    margins.mapIndexed { index, value ->
                        value + (padding.getOrNull(index) ?: 0)
                    }
                } else {
                    margins ?: padding
                }

            val t = insets?.getOrNull(0) ?: 0
            val r = insets?.getOrNull(1) ?: 0
            val b = insets?.getOrNull(2) ?: 0
            val l = insets?.getOrNull(3) ?: 0

            // Rows are 45dp high, or 70dp when descriptions are shown, to make room for the
            // sub-title.
            var itemHeight = 45f
            var visibleSubTitle = false
            if (viewModel.showItemDescription as Boolean) {
                visibleSubTitle = true
                itemHeight = 70f
            }
            val itemHeightPx = itemHeight.dp2px(context)
            vSettingView.apply {
                setBackgroundColor(0)
                setContainerHeight(itemHeightPx)
                // The wrapper height adds the top and bottom insets to the row height, so with
                // t=10 and b=10 the wrapper is the row height in px plus 20 and the margins don't
                // shrink the row.
                vSettingViewContainer.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeightPx + t + b
                )
                //应用边距
                if(!insets.isNullOrEmpty()){
                    (vSettingView.layoutParams as? ConstraintLayout.LayoutParams)
                        ?.setMargins(r,t,l,b)
                }


                // When descriptions are off, the sub-title is hidden and emptied.
                if (visibleSubTitle) {
                    setSubTitleVisible(visibleSubTitle)
                    setSubTitle(it.subTitle)
                } else {
                    setSubTitleVisible(visibleSubTitle)
                    setSubTitle("")
                }
                setTitle(it.title)
                // Loops and image are set only when icons are on; otherwise the image is just
                // hidden.
                if (viewModel.showItemIcon as Boolean) {
                    setImageVisible(true)
                    setImageLoops(it.loops)
                    setImage(it.image)
                } else {
                    setImageVisible(false)
                }
                // isBadgeVisible is read when the row is built, so badge changes show only after
                // the next bind.
                setBadgeVisibility(if (it.isBadgeVisible) View.VISIBLE else View.GONE)
                // The click parameter is ignored and it still refers to the row model, so
                // navigation uses the row's route.
                setOnClickListener { _ ->
                    RouteProxy.navigate(it.route, context)
                }
                setArrowVisible(viewModel.showItemArrow as Boolean)
            }
            vSettingViewContainer
        }
        return views
    }

    /**
     * 设置系统更新是否显示角标
     * @param isVisible 是否可视
     */
    fun setUpdateVersionBadgeVisible(isVisible: Boolean){
        // This changes only the models flagged as update-related at construction, and the panel
        // must be rebound before the badge changes on screen.
        data.forEach { triple ->
            triple.first.forEach { subViewModel ->
                if (subViewModel.isUpdateRelevant) {
                    subViewModel.isBadgeVisible = isVisible
                }
            }
        }
    }


    /**
     * 设置联系人列表角标显示否
     * @param isVisible 是否可视
     */
    fun setContactListBadgeVisible(isVisible: Boolean){
        // This follows the same pattern for rows whose routes matched one of the contact paths at
        // construction.
        data.forEach { triple ->
            triple.first.forEach { subViewModel ->
                if (subViewModel.isContactListRelevant) {
                    subViewModel.isBadgeVisible = isVisible
                }
            }
        }
    }


    companion object {
        const val TAG = "TabulationViewModel"
    }
}
