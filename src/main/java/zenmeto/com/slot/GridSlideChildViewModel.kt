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
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.opensource.svgaplayer.SVGAImageView

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.ChameleonViewUtils
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader


class GridSlideChildViewModel(
    pojo: PanelPojo,
    val spanCount: Int? = null,

    val itemHeight: Int = 85,
    val columnSpacing: Int = 0,
    val showDescription: Int = 0   //0 不显示，1 显示
) : MultiAdapterModelWrapper<PanelPojo, GridSlideChildViewModel, GridSlideChildViewModel.ViewHolder>(pojo) {
    override fun transform() {

    }

    var title: String = pojo.title ?: ""

    var route: String = pojo.route ?: ""
    var id = pojo.pid
    override fun getType() = R.id.fastadapter_panel_grid_slide_child_id

    override fun getLayoutRes() = R.layout.item_panel_lane_child

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    var description = pojo.text1 ?: ""

    /**
     * A missing or non-numeric value falls back to 0.
     */
    var displayMode = pojo.properties?.get("grid_module_show_type")?.toIntOrNull() ?: 0

    var icon: String =
        (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChameleonApi().orEmpty()
            .let {
                // The image path is resolved against chameleonApi. That base is empty when the
                // user service is unavailable.
                pojo.image1.orEmpty().getFullLink(it)
            }

    // Only show the badge when the id cache already holds entries
    var needCheckBadgeLogic =
        !(ARouter.getInstance().build("/service/id_cache")
            .navigation() as? ChameleonAppIdCacheRouteService)?.readIdsFromCache()
            .isNullOrEmpty() && pojo.bubble

    private var imageLoop = pojo.imageLoop1 ?: 0


    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<GridSlideChildViewModel>(view) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val clRoot = view.findViewById<ConstraintLayout>(R.id.clRoot)
        val ivBadge = view.findViewById<ImageView>(R.id.ivBadge)
        val vCommonBg = view.findViewById<ChameleonCommonConfigBgView>(R.id.vCommonBg)
        val context = itemView.context
        val tvDescription = view.findViewById<TextView>(R.id.tvDescription)
        val clContent = view.findViewById<ConstraintLayout>(R.id.clContent)

        private fun bindContent(item: GridSlideChildViewModel) {
            vCommonBg.clearProperties()
            // Old properties are cleared first so a recycled view does not keep the previous
            // item's background config.
            vCommonBg.updateProperties((item.pojo as PanelPojo).properties)
            tvDescription.text = item.description

            // 0 hides the description, and any other value shows it.
            tvDescription.visibility = if (item.showDescription == 0) View.GONE else View.VISIBLE

            var properties = vCommonBg.bgConfigMargins
            val padding = vCommonBg.bgConfigPaddings
            // Margins and paddings are added entry by entry; a missing padding entry counts as 0.
            // Example: margins [4, 8, 8, 4] plus paddings [2, 2, 2, 2] gives
            // [6, 10, 10, 6]. If only one list is non-null, that list is used as is.
            properties = if (properties != null && padding != null) {
                properties.mapIndexed { index, i -> i + (padding.getOrNull(index) ?: 0) }
            } else {
                properties ?: padding
            }
            // The list is read as top, start, end, bottom. Missing entries count as 0.
            val top = properties?.getOrNull(0) ?: 0
            val start = properties?.getOrNull(1) ?: 0
            val end = properties?.getOrNull(2) ?: 0
            val bottom = properties?.getOrNull(3) ?: 0
            // A null or empty list leaves clContent's current margins as they are.
            if (properties?.isNotEmpty() == true) {
                (clContent.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                    start,
                    top,
                    bottom,
                    end
                )
            }

            DensityUtils.getDisplayWidth(context)
        }

        override fun bindView(item: GridSlideChildViewModel, payloads: MutableList<Any>) {
            bindContent(item)
            val idCacheRouteService = ARouter.getInstance()
                .build("/service/id_cache")
                .navigation() as? ChameleonAppIdCacheRouteService
            val displayWidth = DensityUtils.getDisplayWidth(context)
            ChameleonViewUtils.setupViewWidthAndHeight(
                clRoot,
                null,
                item.itemHeight.dp2px(context)
            )
            tvTitle.text = item.title

            //默认值需要
            val option = RequestOptions.placeholderOf(R.drawable.shape_gray_oval)
                .error(R.drawable.shape_gray_oval)
            val imageView = ivIcon
            // SVG is only used when the icon is SVGA and the view is an SVGAImageView. It loads as
            // a PictureDrawable without disk caching.
            if (SvgaLoader.isSvga(item.icon) && imageView is SVGAImageView) {
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter()).load(item.icon)
                    .into(ivIcon)
            } else {
                Glide.with(context).load(item.icon).apply(option).into(ivIcon)
            }

            view.setOnClickListener {
                // Recording the id hides the badge on the next bind. It is also hidden at once
                // below.
                idCacheRouteService?.apply {
                    this.writeIdToCache(item.id)
                }
                this.ivBadge.visibility = View.GONE
                RouteProxy.navigate(item.route, context)
            }

            if (item.spanCount != null) {
                // The width is split across spanCount after removing the gaps between columns,
                // using integer division. spanCount must not be 0. Example: displayWidth 1080 px,
                // spanCount 4 and 8 dp spacing at density 3 give a gap of 3 × 24 = 72 px, so each
                // cell is (1080 − 72) / 4 = 252 px.
                val spanGap = (item.spanCount - 1) * item.columnSpacing.dp2px(Cxt.get())
                clRoot.layoutParams.width = (displayWidth - spanGap) / item.spanCount
            } else {
                // Without spanCount, every cell has a fixed width of 80 dp.
                clRoot.layoutParams.width = 80f.dp2px(context)
            }

            // Every branch sets the badge visibility, so a recycled view never keeps the previous
            // item's badge. The badge shows when the service is missing or the id has not been
            // clicked yet.
            if (item.needCheckBadgeLogic && item.id != -1L) idCacheRouteService.apply {
                if (null == this || !this.containsId(item.id)) {
                    //未点击，显示红点
                    this@ViewHolder.ivBadge.visibility = View.VISIBLE
                } else {
                    //否则不显示
                    this@ViewHolder.ivBadge.visibility = View.GONE
                }
            } else {
                //不显示
                this@ViewHolder.ivBadge.visibility = View.GONE
            }
        }

        override fun unbindView(item: GridSlideChildViewModel) {
        }

    }
}
