/*
 * RecyclerView adapter that shows a list of PanelPojo entries as horizontally sized grid cells.
 * onBindViewHolder wraps each entry, together with shared settings read from the smooth-mode view
 * model, in a GridSlideChildViewModel, and the ViewHolder then applies the background config,
 * margins, icon, click routing and badge from it. A route service looked up through ARouter links
 * the two ends of the badge logic: clicks write the item id into its cache, and later binds hide
 * the badge for ids it already holds.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.lanvalor.xhcommonlib.utils.dp2px
import com.opensource.svgaplayer.SVGAImageView
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.widget.scrollrecyclerview.listener.OnItemClickListener
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

class GridSlideSmoothAdapter(
    context: Context,
    list: List<PanelPojo>,
    gridSlideInSmoothModeViewModel: GridSlideInSmoothModeViewModelNew
) :
    RecyclerView.Adapter<GridSlideSmoothAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    var mContext: Context = context
    var inflater: LayoutInflater
    var mList: List<PanelPojo> = list

    /**
     * Copied once at construction as an Int, so later changes to the view model's displayMode are
     * not seen here.
     */
    var displayMode: Int = gridSlideInSmoothModeViewModel.displayMode
    private var gridSlideViewModel = gridSlideInSmoothModeViewModel

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = inflater.inflate(R.layout.item_panel_lane_child, parent, false)
        return ViewHolder(
            inflate
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A fresh child model is built on every bind, with itemHeight converted from dp to px
        // before it is passed in.
        holder.bindView(
            holder.mView,
            GridSlideChildViewModel(
                mList[position],
                gridSlideViewModel.spanCount,
                gridSlideViewModel.itemHeight.dp2px(
                    mContext
                ),
                gridSlideViewModel.columnSpacing,
                gridSlideViewModel.showDescription
            )
        )
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mView: View = view

        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val clRoot: ConstraintLayout = view.findViewById(R.id.clRoot)
        val ivBadge: ImageView = view.findViewById(R.id.ivBadge)
        val vCommonBg: ChameleonCommonConfigBgView =
            view.findViewById(R.id.vCommonBg)
        val clContent: ConstraintLayout = view.findViewById(R.id.clContent)
        val context: Context = itemView.context
        val tvDescription: TextView = view.findViewById(R.id.tvDescription)

        private fun bindModel(model: GridSlideChildViewModel) {
            // Cleared before updating so that a recycled holder begins each bind from an empty
            // property set instead of the previous item's.
            vCommonBg.clearProperties()
            vCommonBg.updateProperties(model.pojo.properties)
            tvDescription.text = model.description
            // A value of 0 hides the description; any other value shows it.
            tvDescription.visibility =
                if (model.showDescription == 0) View.GONE else View.VISIBLE
            val marginInt =vCommonBg.bgConfigMargins
            val paddingInt =vCommonBg.bgConfigPaddings
            // When both margins and paddings exist, they are summed index by index. A missing
            // padding entry counts as 0.
            var list :List<Int>?
            if (marginInt!=null&&paddingInt!=null){
                //此时需要多计算一次padding的值
                list =marginInt.mapIndexed { index, d -> d+(paddingInt.getOrNull(index) ?: 0) }
            }else{
                // With only one list present it is used as is, and with neither present list stays
                // null and clContent's margins are not touched. Example: margins [4, 8] and
                // paddings [2] give [6, 8].
                list =if (marginInt==null) paddingInt else  marginInt
            }
            list?.let { res ->
                val left =res.getOrElse(0) { 0 }
                val top =res.getOrElse(1) { 0 }
                val right =res.getOrElse(2) { 0 }
                val  bottom =res.getOrElse(3) { 0 }
                // An empty list changes nothing, so margins set by an earlier bind of a recycled
                // holder stay in place.
                if (res.isNotEmpty()){
                    val layoutParams =clContent.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.setMargins(top,left,bottom,right)
                }

            }
        }

        fun bindView(view: View, item: GridSlideChildViewModel) {
            bindModel(item)

            // The service is fetched on every bind; if navigation returns anything that is not a
            // ChameleonAppIdCacheRouteService, the cast yields null and both the click cache write
            // and the badge cache check are skipped.
            val serviceRoute =
                ARouter.getInstance().build("/service/id_cache")
                    .navigation()

            val cacheRouteService = serviceRoute as? ChameleonAppIdCacheRouteService

            tvTitle.text = item.title

            val iconOptions = RequestOptions.placeholderOf(R.drawable.shape_gray_oval)
                .error(R.drawable.shape_gray_oval)

            //判断是否是SVGA图片
            val isSvga =SvgaLoader.isSvga(item.icon)

            // The SVGA path is taken only when the holder's ivIcon really is an SVGAImageView. It
            // decodes to a PictureDrawable with disk caching off; every other icon goes through a
            // normal load with the gray oval as placeholder and error image.
            if (isSvga&&ivIcon is SVGAImageView) {
                (ivIcon as SVGAImageView).setScaleType(ImageView.ScaleType.FIT_XY)
                Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .load(item.icon)
                    .into(ivIcon)
            } else {
                Glide.with(context)
                    .load(item.icon)
                    .apply(iconOptions)
                    .into(ivIcon)
            }

            // The badge is hidden at once on click, and because the id is also written to the
            // cache, later binds keep it hidden.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    //更新缓存
                    if (cacheRouteService!=null) {
                        cacheRouteService.writeIdToCache(item.id)
                    }

                    ivBadge.visibility = View.GONE

                    RouteProxy.navigate(item.route,context)
                }
            })

            //设置参数
            clRoot.layoutParams.width =
                ((DensityUtils.getDisplayWidth(mContext) + (item.columnSpacing / 2.0)) / (item.spanCount?.plus(0.5))!!).toInt()

            // Width above is (display width + columnSpacing / 2) / (spanCount + 0.5); for 1080 px,
            // spacing 20 and spanCount 4 that is 1090 / 4.5 = 242, so about four and a half cells
            // span the screen. A null spanCount throws there.
            clRoot.layoutParams.height =
                gridSlideViewModel.itemHeight.dp2px(mContext)


            //通过路由菜单id在缓存中判断是否展现徽标
            if (item.needCheckBadgeLogic && item.id != -1L) {
                //是则隐藏徽标
                ivBadge.visibility = if (cacheRouteService?.containsId(item.id) == true) View.GONE else View.VISIBLE
            } else {
                // Reached when badge checking is off or the id is -1; otherwise the badge shows
                // unless the cache already holds the id.
                ivBadge.visibility = View.GONE
            }
        }
    }


}
