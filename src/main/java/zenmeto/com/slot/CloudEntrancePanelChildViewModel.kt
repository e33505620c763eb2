/*
 * Holds one entry of a cloud entrance panel: its title, route, icon link and badge state, all
 * filled in by the constructor from the pojo, plus a cached id set fetched through the router. The
 * view holder does a full bind when there are no payloads. When payloads are present, it only
 * applies a badge flag read from a Bundle under CloudEntrancePanelViewModel.SHOW_BADGE_KEY.
 * Clicking the entry writes its id to the id cache, hides the badge and then navigates to its
 * route.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.opensource.svgaplayer.SVGAImageView
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.ChameleonAppIdCacheRouteService
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

/**
 * 云服务入口面板的子面板，即存储单个模块的数据
 */
class CloudEntrancePanelChildViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, CloudEntrancePanelChildViewModel, CloudEntrancePanelChildViewModel.ViewHolder>(
        pojo
    ) {
    private var title: String
    private var route: String
    private var icon: String
    var isBadgeVisible: Boolean
    /**
     * Starts at -1, which bindContent treats as having no id and so skips the badge check; init
     * replaces it with pojo.pid.
     */
    var id = -1L
    /**
     * Copied from pojo.imageLoop1, or 0 when that is null.
     */
    var loops = 0
    var needCheckBadgeLogic = false

    init {
        id = pojo.pid
        // Null when the cache service cannot be resolved or returns null; isNullOrEmpty below
        // covers both cases, e.g. bubble true with an empty cache gives false and the badge stays
        // hidden.
        val cacheIds =
            (ARouter.getInstance().build("/service/id_cache")
                .navigation() as? ChameleonAppIdCacheRouteService)?.readIdsFromCache()

        // badge logic only applies when the entry bubbles and some ids are already cached
        needCheckBadgeLogic = pojo.bubble && !cacheIds.isNullOrEmpty()

        title = pojo.title ?: ""
        route = pojo.route ?: ""
        // The icon is image1 (empty if null) passed to getFullLink with the chameleon API value
        // from the user route service, or an empty string if that service is absent.
        icon = (pojo.image1 ?: "").getFullLink(
            (ARouter.getInstance().build("/service/user").navigation() as?
                    UserRouteService)?.getChameleonApi() ?: ""
        )
        // The badge starts hidden; only bindContent or a badge payload changes it.
        isBadgeVisible = false
        loops = pojo.imageLoop1 ?: 0
    }

    override fun getType(): Int = R.id.fastadapter_panel_cloud_entrance_child_id

    override fun getLayoutRes(): Int = R.layout.item_panel_cloud_entrance_child

    override fun getViewHolder(v: View): ViewHolder = ViewHolder(v)

    /**
     * Empty because every field is already set in init.
     */
    override fun transform() {}

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<CloudEntrancePanelChildViewModel>(view) {
        private val context: Context = itemView.context
        private val titleView = view.findViewById<TextView>(R.id.tvTitle)
        private val iconView = view.findViewById<SVGAImageView>(R.id.ivIcon)
        private val badgeView = view.findViewById<ImageView>(R.id.ivBadge)

        override fun bindView(item: CloudEntrancePanelChildViewModel, payloads: List<out Any>) {
            // An empty payload list means a full rebind; a non-empty one is a partial update that
            // touches only the badge.
            if (payloads.isNullOrEmpty()) {
                bindContent(item)
            } else {
                bindBadgePayload(item, payloads)
            }
        }

        override fun unbindView(item: CloudEntrancePanelChildViewModel) {
        }

        private fun bindBadgePayload(model: CloudEntrancePanelChildViewModel, payloads: List<Any>) {
            (payloads.getOrNull(0) as? Bundle)?.let { bundle ->
                model.isBadgeVisible = bundle.getBoolean(CloudEntrancePanelViewModel.SHOW_BADGE_KEY).also {
                    badgeView.visibility = if (!it) View.GONE else View.VISIBLE
                }
            }
        }

        private fun bindContent(b: CloudEntrancePanelChildViewModel) {
            titleView.text = b.title
            val options = RequestOptions.placeholderOf(R.drawable.shape_gray_oval)
                .error(R.drawable.shape_gray_oval)
            // SVGA icons load as PictureDrawable with disk caching off and a software-layer
            // listener; other icons use the gray oval for both placeholder and error.
            if (SvgaLoader.isSvga(b.icon) && iconView is SVGAImageView) {
                iconView.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    .load(b.icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .into(iconView)
            } else {
                Glide.with(context)
                    .load(b.icon)
                    .apply(options)
                    .into(iconView)
            }

            // The listener captures the model bound here, so the model flag and the view are both
            // cleared before navigating.
            view.setOnClickListener {
                // remember this entry as visited so its badge is no longer shown
                (ARouter.getInstance().build("/service/id_cache")
                    .navigation() as? ChameleonAppIdCacheRouteService)?.writeIdToCache(b.id)
                b.isBadgeVisible = false
                badgeView.visibility = View.GONE
                RouteProxy.navigate(b.route, context)
            }

            // show the badge while the entry id is not yet in the cache
            if (b.needCheckBadgeLogic && b.id != -1L) {
                // If the cache service cannot be resolved, the badge defaults to visible. When
                // this check does not apply, the badge is hidden.
                b.isBadgeVisible =
                    (ARouter.getInstance().build("/service/id_cache")
                        .navigation() as? ChameleonAppIdCacheRouteService)?.let { !it.containsId(b.id) } ?: true
                // Example: with needCheckBadgeLogic true and id 42, a cache without 42 shows the
                // badge and a cache with 42 sets it GONE.
                badgeView.visibility = if (!b.isBadgeVisible) View.GONE else View.VISIBLE
            } else {
                badgeView.visibility = View.GONE
            }
        }
    }
}
