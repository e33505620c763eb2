/*
 * Renders one cell of a flexible catalog grid from a PanelPojo. The constructor reads the pojo
 * once into display fields: title, full icon link, description text and colour, and whether the
 * cell may show a badge. The inner ViewHolder reads those fields on every bind. Each bind resets
 * the background view from the pojo properties, derives the content margins, then sets the title,
 * icon, click handling, badge and description. A normal cell's click records its id in the id
 * cache and navigates by route, while a "more" cell hands the click to the adapter listener.
 */
package zenmeto.com.slot

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.opensource.svgaplayer.SVGAImageView
import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

open class FlexibleCatalogChildViewModel(
    pojo: PanelPojo,
    private val fastAdapterListener: FastAdapterItemChildClickListener?,
) : MultiAdapterModelWrapper<PanelPojo, FlexibleCatalogChildViewModel, FlexibleCatalogChildViewModel.ViewHolder>(pojo) {
    var id = -1L
    private var title: String
    var icon: String
    /**
     * Parsed from the "isMore" property with toBoolean, so any value other than "true" (ignoring
     * case), or a missing property, gives false.
     */
    private var moreItem = false
    /**
     * Taken from imageLoop1, defaulting to 1 when absent.
     */
    var loops = 1
    private var route: String
    var isDescriptionVisible = false
    var description: String
    var descriptionColorInt: Int? = null
    /**
     * True only when the pojo asks for a bubble and the id cache returned a non-empty list at
     * construction; a missing cache service yields null and therefore false.
     */
    var needCheckBadgeLogic = false
    var isBadgeVisible = false

    init {
        id = -1
        moreItem = pojo.properties?.get("isMore")?.toBoolean() ?: false
        loops = 1
        // Kotlin's nullable equals makes a missing property compare false, so the description
        // stays hidden unless the value is exactly "1".
        isDescriptionVisible =
            pojo.properties?.get("grid_module_describe_display").equals("1")
        description = ""
        id = pojo.pid
        title = pojo.title ?: ""
        route = pojo.route ?: ""
        // The raw image path is resolved against the API base from the user route service; an
        // empty base is passed when that service cannot be found.
        icon = (pojo.image1 ?: "").getFullLink(
            (ARouter.getInstance().build("/service/user")
                .navigation() as? UserRouteService)?.getChameleonApi() ?: ""
        )
        isBadgeVisible = false
        val cachedIds = ARouter.getInstance()
            .build("/service/id_cache").navigation().run {
                this as? ChameleonAppIdCacheRouteService
            }?.readIdsFromCache()
        needCheckBadgeLogic = pojo.bubble && !cachedIds.isNullOrEmpty()

        //卡片支持循环
        loops = pojo.imageLoop1 ?: 1
        //描述文案,为"1"时显示
        isDescriptionVisible = pojo.properties?.get("grid_module_describe_display").equals("1")
        description = pojo.text1 ?: ""
        //描述文案颜色
        descriptionColorInt = (pojo.properties?.get("grid_module_describe_color") ?: "").calculateColor(
            R.color.color_666666
        )
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_flexible_catalog_child_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_flexible_catalog_child
    }

    override fun transform() {
    }


    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    /**
     * Inner so the click handler can read this model's type; each view is looked up once per
     * holder, and descriptionView is nullable so a missing tvDescription is tolerated.
     */
    inner class ViewHolder(val view: View) :
        FastAdapter.ViewHolder<FlexibleCatalogChildViewModel>(view) {

        private val context = itemView.context
        private val titleView: TextView = view.findViewById(R.id.tvTitle)

        private val iconView: SVGAImageView = view.findViewById(R.id.ivIcon)

        private val badgeView: ImageView = view.findViewById(R.id.ivBadge)

        private val descriptionView: TextView? = view.findViewById(R.id.tvDescription)
        private val backgroundView: ChameleonCommonConfigBgView =
            view.findViewById(R.id.vCommonBg)
        private val contentLayout: ConstraintLayout =
            view.findViewById(R.id.clContent)

        /**
         * Clearing before updating stops a recycled holder from keeping the previous item's
         * background config.
         */
        private fun applyMargins(item: FlexibleCatalogChildViewModel) {
            //背景
            backgroundView.run {
                clearProperties()
                updateProperties(item.pojo.properties)
            }
            // 外边距与内边距逐项相加,缺一则取另一个
            val calculatedMarginList =
                backgroundView?.bgConfigMargins?.let { bgConfigMargins ->
                    backgroundView?.bgConfigPaddings?.let { paddings ->
                        bgConfigMargins.mapIndexed { index, margin ->
                            margin + (paddings.getOrNull(index) ?: 0)
                        }
                    }
                } ?: backgroundView?.bgConfigMargins ?: backgroundView?.bgConfigPaddings
            val marginTop = calculatedMarginList?.getOrNull(0) ?: 0
            val marginLeft = calculatedMarginList?.getOrNull(1) ?: 0
            val marginBottom = calculatedMarginList?.getOrNull(2) ?: 0
            val marginRight = calculatedMarginList?.getOrNull(3) ?: 0
            // With no margin or padding list, the content layout params are left as they are.
            if (calculatedMarginList?.isNotEmpty() == true) {
                ((contentLayout.layoutParams) as? ConstraintLayout.LayoutParams)
                    ?.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            }
        }


        /**
         * Content is brought to front last so it draws above the background view filled in by
         * applyMargins.
         */
        override fun bindView(item: FlexibleCatalogChildViewModel, payloads: MutableList<Any>) {
            applyMargins(item)
            bindContent(item)
            contentLayout.bringToFront()
        }

        private fun bindIcon(item: FlexibleCatalogChildViewModel) {
            when {
                // SVG icons are decoded as PictureDrawable without disk caching, with
                // SvgSoftwareLayerSetter as the request listener.
                SvgaLoader.isSvga(item.icon) -> {
                    //适应格子宽度
                    iconView.scaleType = ImageView.ScaleType.FIT_XY
                    Glide.with(context)
                        .`as`(PictureDrawable::class.java)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(SvgSoftwareLayerSetter())
                        .load(item.icon)
                        .into(iconView)
                }

                else -> {
                    // Other images show a gray oval both while loading and on failure.
                    Glide.with(context)
                        .load(item.icon)
                        .apply(RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval))
                        .into(iconView)
                }
            }
        }

        private fun bindContent(item: FlexibleCatalogChildViewModel) {
            // Looked up on every bind; if absent, clicks write nothing to the cache and the badge
            // falls back to visible.
            val idCacheService =
                ARouter.getInstance()
                    .build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
            //标题
            titleView.text = item.title

            //如果是更多按钮那么加载更多图标
            if (item.moreItem) {
                Glide.with(context).load(R.drawable.icon_catalog_more).into(iconView)
            } else {
                bindIcon(item)

            }
            // Reassigned on each bind so the listener always captures the item currently bound to
            // this recycled view.
            view.setOnClickListener {
                if (!item.moreItem) {
                    //使用route字段
                    //写入到被点击的cache对应的id到已点击的id缓存中
                    idCacheService?.writeIdToCache(item.id)
                    // The model flag is cleared too, so the badge stays hidden for this item
                    // before the next bind.
                    item.isBadgeVisible = false
                    badgeView.visibility = View.GONE
                    RouteProxy.navigate(item.route, context)
                } else {
                    // adapterPosition is read at click time, so it reflects the holder's position
                    // then rather than at bind time.
                    item.fastAdapterListener?.onItemChildClick(
                        this@FlexibleCatalogChildViewModel.type,
                        adapterPosition,
                        item,
                        view,
                        itemView,
                        item.pojo.extra
                    )
                }
            }

            //徽章显示
            if (item.needCheckBadgeLogic && item.id != -1L) {
                // Badge shows while the id is not yet in the clicked-id cache; items with id -1
                // skip the check and stay hidden.
                item.isBadgeVisible =
                    idCacheService?.containsId(item.id)?.not()
                        ?: true
                badgeView.visibility =
                    if (item.isBadgeVisible) View.VISIBLE else View.GONE

            } else {
                badgeView.visibility = View.GONE
            }
            // The description view may be missing from the layout, so each access is null-safe.
            if (item.isDescriptionVisible) {
                descriptionView?.visibility = View.VISIBLE
                descriptionView?.text = item.description
                //描述文案颜色
                item.descriptionColorInt?.let { descriptionView?.setTextColor(it) }
            } else {
                descriptionView?.visibility = View.GONE
            }
        }

        override fun unbindView(item: FlexibleCatalogChildViewModel) {

        }
    }
}
