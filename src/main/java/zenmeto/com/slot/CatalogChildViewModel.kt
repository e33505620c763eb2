/*
 * Shows one catalog entry as a grid cell and decides what tapping it does. The init block copies
 * the fields it needs from the PanelPojo: title, route, icon link, description settings, and
 * whether a red "new content" dot may appear. It also builds a wrapper pojo used for the "更多"
 * entry. The ViewHolder binds these fields in full, or with a Bundle payload it only switches
 * between edit and browse mode. Both the holder and its click handler write back to the item's
 * inTheEditMode and showRedBubble.
 */
package zenmeto.com.slot

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.calculateColor
import com.lanvalor.xhcommonlib.utils.getFullLink

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService
import zenmeto.com.xhbizlib.route.RouteProxy

/**
 * 目录子模块
 * @param isInUsedOftenGroup 是否在常用的分组里，true 在，false 不在
 * @param inTheEditMode 是否处于编辑模式，true 编辑模式，false 浏览模式
 * @param parentPanelId 上层（一级模块）的panel id
 */
open class CatalogChildViewModel(
    pojo: PanelPojo,
    var isInUsedOftenGroup: Boolean = false,
    var inTheEditMode: Boolean = false,
    val fastAdapterListener: FastAdapterItemChildClickListener? = null,
    val parentPanelId: Long? = null
) : MultiAdapterModelWrapper<PanelPojo, CatalogChildViewModel, CatalogChildViewModel.ViewHolder>(
    pojo
) {

    companion object {
        /**
         * Sentinel id. It is the default for id and the fallback pid when parentPanelId is null,
         * and the red dot logic skips it.
         */
        const val NO_ID = -1
    }

    private var showRedBubble = false
    var description = ""
    var isDescriptionVisible = false
    /**
     * Starts at -1 and is replaced by pojo.pid in init.
     */
    var id: Long = NO_ID.toLong()
    private lateinit var title: String
    private lateinit var icon: String
    private lateinit var route: String
    /**
     * Null only before init runs. When it is non-null, bindData applies it to the description
     * text.
     */
    var descriptionColorInt: Int? = null

    /**
     * 是否需要检查角标的逻辑
     */
    private var needCheckBadgeLogic = false
    /**
     * Holds a wrapper with one child named "CLASSIFIED_CATELOG". That child carries the parent
     * panel id plus this entry's children and properties, and it is handed to the listener only
     * when the "更多" entry is tapped in browse mode.
     */
    private lateinit var extraSpecificData: PanelPojo

    init {
        // The description shows only when the property is exactly "1". Any other value, a missing
        // key or a null properties map keeps it hidden.
        isDescriptionVisible = pojo.properties?.get("grid_module_describe_display") == "1"
        description = ""
        id = pojo.pid
        title = pojo.title ?: ""
        route = pojo.route ?: ""
        // A null image1 becomes an empty string before getFullLink resolves it against the
        // chameleon API base from the user route service.
        icon =
            pojo.image1.orEmpty()
                .getFullLink((ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChameleonApi().orEmpty())
        val cacheRouteService =
            ARouter.getInstance().build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
        // False when the id cache service cannot be found or its cache is empty.
        val cachedIdsExisted = cacheRouteService?.readIdsFromCache()?.isNotEmpty() == true
        // Both conditions must hold. For example, bubble = true with an empty cache means this
        // entry never checks for a red dot.
        needCheckBadgeLogic = pojo.bubble && cachedIdsExisted

        extraSpecificData =
            PanelPojo("")
                .apply {
                    children = listOf(
                        PanelPojo("CLASSIFIED_CATELOG").apply {
                            pid = parentPanelId ?: NO_ID.toLong()
                            children = pojo.children.orEmpty()
                            properties = pojo.properties
                        }
                    )
                }
        isDescriptionVisible = pojo.properties?.get("grid_module_describe_display") == "1"
        description = pojo.properties?.get("grid_module_describe_content").orEmpty()
        // The color property string goes through calculateColor, with color_666666 passed as the
        // resource argument.
        descriptionColorInt =
            pojo.properties?.get("grid_module_describe_color").orEmpty().calculateColor(R.color.color_666666)
    }


    override fun getLayoutRes(): Int {
            return R.layout.item_panel_catalog_child
        }
    override fun getType(): Int {
            return R.id.fastadapter_panel_catalog_child_id
        }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun transform() {}
    inner class ViewHolder(val view: View) :
        FastAdapter.ViewHolder<CatalogChildViewModel>(view) {
        private val context = itemView.context

        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val icon: ImageView = view.findViewById(R.id.ivIcon)

        //用来区分编辑模式和浏览模式的角标
        private val ivBadge: ImageView = view.findViewById(R.id.ivBadge)

        //标记模块有新内容的角标
        private val ivRedBubble: ImageView = view.findViewById(R.id.ivRedBubble)
        private val tvDescription: TextView? = view.findViewById(R.id.tvDescription)
        /**
         * An empty payload list triggers a full bind. Otherwise only the first payload is read as
         * a Bundle, and a non-Bundle payload or an unknown action type changes nothing.
         */
        override fun bindView(item: CatalogChildViewModel, payloads: List<Any>) {
            if (payloads.isEmpty()) {
                bindData(item)
            } else {
                val actionType =
                    (payloads.getOrNull(0) as? Bundle)?.getString("KEY_OF_ACTION_TYPE")
                        .orEmpty()
                when (actionType) {
                    "SWITCH_TO_EDIT" -> {//切换为编辑模式
                        updateEditMode(item, true)
                    }
                    "SWITCH_TO_BROWSER" -> {//切换为浏览模式
                        updateEditMode(item, false)
                    }
                }
            }
        }


        private fun bindData(item: CatalogChildViewModel) {
            val cacheRouteService =
                ARouter.getInstance().build("/service/id_cache").navigation() as? ChameleonAppIdCacheRouteService
            // The badge icon depends on the group: subtract for entries in the often-used group,
            // add for the rest.
            if (item.inTheEditMode) {
                ivBadge.visibility = View.VISIBLE
                //更换图标
                ivBadge.setImageResource(if (item.isInUsedOftenGroup) R.drawable.chameleon_catalog_icon_subtract else R.drawable.chameleon_catalog_icon_add)
            } else {
                ivBadge.visibility = View.GONE
            }
            tvTitle.text = item.title
            // The "更多" entry is recognised only by this exact title. It gets a fixed icon and
            // never shows a red dot.
            val isMore = item.title == "更多"
            //更多特殊处理
            if (isMore) {
                item.showRedBubble = false
                Glide.with(context).load(R.drawable.icon_catalog_more).into(icon)
            } else {
                val option =
                    RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval)
                Glide.with(context).load(item.icon).apply(option).into(icon)
            }
            //缓存中没有记录该id时显示红点
            if (item.needCheckBadgeLogic && item.id != NO_ID.toLong()) {
                item.showRedBubble = cacheRouteService == null || !cacheRouteService.containsId(item.id)
                if(item.showRedBubble){
                    ivRedBubble.visibility = View.VISIBLE
                }else{
                    ivRedBubble.visibility = View.GONE
                }
            } else {
                ivRedBubble.visibility = View.GONE
            }
            //添加点击事件
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (item.inTheEditMode) {//编辑模式
                        // In edit mode the listener receives position -1 and an empty Bundle
                        // instead of extraSpecificData.
                        item.fastAdapterListener?.onItemChildClick(
                            type, -1,
                            item as IItem<*, *>, view,
                            itemView, Bundle()
                        )
                    } else {//需要更新红点数据
                        handleItemClick(item, isMore, context)

                        // Ids 0 and -1 are never written to the cache.
                        if ((item.id != NO_ID.toLong() && item.id != 0.toLong())) {
                            cacheRouteService?.writeIdToCache(item.id)
                        }
                        // Hides the dot right away without a rebind. item.showRedBubble is
                        // recomputed on the next bindData.
                        ivRedBubble.visibility = View.GONE
                    }
                }
            })
            if (item.isDescriptionVisible) {
                // Uses safe calls because tvDescription is nullable, so a layout without that view
                // still binds.
                tvDescription?.visibility = View.VISIBLE
                tvDescription?.text = item.description
                item.descriptionColorInt?.let {
                    tvDescription?.setTextColor(it)
                }

            } else {
                tvDescription?.visibility = View.GONE
            }

        }

        /**
         * Nothing is cleared here. The next bindData resets every view it touches.
         */
        override fun unbindView(item: CatalogChildViewModel) {}


        /**      更新编辑模式
         * @param  inEditMode 是否是编辑模式，true 编辑模式，false 浏览模式
         */
        private fun updateEditMode(item: CatalogChildViewModel, inEditMode: Boolean) {
            // Stores the mode on the item so that later full binds and clicks follow it.
            item.inTheEditMode = inEditMode
            if (item.inTheEditMode) {
                ivBadge.visibility = View.VISIBLE
                //更换图标
                ivBadge.setImageResource(if (item.isInUsedOftenGroup) R.drawable.chameleon_catalog_icon_subtract else R.drawable.chameleon_catalog_icon_add)
            } else {
                ivBadge.visibility = View.GONE
            }
        }

        /**
         * "更多" sends the real adapterPosition and the wrapper pojo to the listener. Every other
         * entry navigates through RouteProxy with its route string, which is empty when pojo.route
         * was null.
         */
        private fun handleItemClick(item: CatalogChildViewModel, isMore: Boolean, context: Context) {
            if (isMore) {
                item.fastAdapterListener?.onItemChildClick(
                    type, adapterPosition, item as IItem<*, *>,
                    view, itemView, item.extraSpecificData
                )
            } else {
                RouteProxy.navigate(item.route, context)
            }
        }
    }
}
