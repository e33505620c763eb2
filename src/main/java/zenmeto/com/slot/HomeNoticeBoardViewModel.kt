/*
 * Shows a home-screen notice-board panel as a FastAdapter item. The model takes its title, icon
 * URL, loop count and an association flag from a PanelPojo, and decides once, at construction,
 * whether the user's company name contains a fixed substring. On each bind, the ViewHolder styles
 * the card, loads the icon through Glide and fills a BGABanner with one inflated page per notice.
 * Callers set noticeList and isRedBadgeShown before binding, because bindView reads them directly.
 * Clicks on the card, on a company name or on a notice page are all forwarded to the optional
 * listener.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.convertNumberToBooleanOrNull
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.opensource.svgaplayer.SVGAImageView

import core.support.getIgnoreKeyCase

import java.text.SimpleDateFormat
import java.util.Date

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.NoticeBoardItemPojo
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

/**
 * fastAdapterListener may be null; every click handler in the holder then does nothing, because
 * each call goes through a safe call.
 */
class HomeNoticeBoardViewModel(pojo: PanelPojo, val fastAdapterListener: FastAdapterItemChildClickListener?) :
    MultiAdapterModelWrapper<PanelPojo, HomeNoticeBoardViewModel, HomeNoticeBoardViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "HomeNoticeBoard"
    }

    /**
     * bindView turns each entry into one banner page; an empty list produces a single placeholder
     * page instead.
     */
    var noticeList: MutableList<NoticeBoardItemPojo> = arrayListOf()
    /**
     * A null or empty panel title falls back to the fixed label.
     */
    var title: String? = pojo.title.takeUnless { it.isNullOrEmpty() } ?: "[公告栏]"
    /**
     * image1 is resolved against the API string from the user route service; if that service
     * cannot be found or cast, an empty base is passed.
     */
    var icon: String? =
        pojo.image1.orEmpty().getFullLink((ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getChameleonApi()
            .orEmpty())
    var isRedBadgeShown = false
    /**
     * Defaults to 0 when the panel carries no imageLoop1 value.
     */
    var loops: Int = pojo.imageLoop1 ?: 0
    /**
     * The property key is matched without regard to case, and the result stays nullable.
     */
    var isShowAllCompaniesNotices: Boolean? =
        pojo.properties?.getIgnoreKeyCase("notice_board_is_asociated_account").convertNumberToBooleanOrNull()

    /**
     * FastAdapter uses this resource id to tell item types apart, so it must not clash with other
     * models in the same adapter.
     */
    override fun getType() = R.id.fastadapter_panel_home_notice_board_id

    override fun getViewHolder(v: View) = ViewHolder(v)

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_home_notice_board
    }

    /**
     * Nothing to transform, since every field is computed by the property initializers and the
     * init block.
     */
    override fun transform() {}

    // Companies whose name matches get the rounded card style
    private var isSpecialCompany: Boolean = false
    /**
     * This is a hard cast, unlike the safe casts elsewhere, so construction throws if the route
     * does not yield a UserRouteService.
     */
    init {
        isSpecialCompany = (ARouter.getInstance()
            .build("/service/user").navigation() as UserRouteService).getCompanyName().orEmpty().contains("示例")
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<HomeNoticeBoardViewModel>(view) {

        private val context = view.context

        @SuppressLint("SimpleDateFormat")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val clRoot: ConstraintLayout = view.findViewById(R.id.clRoot)
        var ivNoticeBoardIcon: ImageView = view.findViewById(R.id.ivIcon)
        var tvRedBadge = view.findViewById<TextView>(R.id.unread_count_text)
        /**
         * Keeps the custom target from the last non-SVGA load so that the next bind can cancel it;
         * otherwise a late result could paint an old icon into a recycled row.
         */
        private var iconTarget: SimpleTarget<Drawable>? = null

        override fun bindView(item: HomeNoticeBoardViewModel, payloads: MutableList<Any>) {
            // Glide rejects requests for a destroyed Activity, so binding stops early once the
            // host is finishing or destroyed.
            if (context is Activity && (context.isFinishing || context.isDestroyed))
                return

            // Both branches set the margins because holders are recycled: a row last bound with
            // 10dp margins must be reset to 0.
            if (item.isSpecialCompany) {
                clRoot.background = Cxt.getRes().getDrawable(R.drawable.bg_white_10_corner)
                val layoutParams = clRoot.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = DensityUtils.dp2px(10F)
                layoutParams.rightMargin = DensityUtils.dp2px(10F)
            } else {
                clRoot.background
                clRoot.setBackgroundColor(Cxt.getColor(R.color.white))
                val layoutParams = clRoot.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
            }


            view.findViewById<TextView>(R.id.tvTitle).text = item.title.orEmpty()
            ivNoticeBoardIcon = view.findViewById(R.id.ivIcon)
            // Clears both the previous custom target and any request bound straight to the view,
            // covering whichever branch the previous bind took.
            Glide.with(context).clear(iconTarget)
            Glide.with(context).clear(ivNoticeBoardIcon)
            iconTarget = null

            // The SVG path needs an SVGA URL and an SVGAImageView; an SVGA URL shown in a plain
            // ImageView goes through the generic Drawable path below.
            if (SvgaLoader.isSvga(item.icon.orEmpty()) && ivNoticeBoardIcon is SVGAImageView) {
                ivNoticeBoardIcon.scaleType = ImageView.ScaleType.FIT_XY

                Glide.with(context)
                    .`as`(PictureDrawable::class.java)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .load(item.icon)
                    .into(ivNoticeBoardIcon)
            } else {
                // Captured by onLoadFailed; when the service is unavailable, an empty URL is
                // captured.
                val defaultIcon =
                    (ARouter.getInstance().build("/service/user").navigation() as? UserRouteService)?.getHomeNoticeBoardDefaultIcon()
                        ?: ""
                val placeholderOf =
                    RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval)
                // The target sets drawables itself: the gray oval shows while loading and on
                // error, and then onLoadFailed starts a load of the default icon.
                iconTarget = Glide.with(context).load(item.icon).apply(placeholderOf)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            ivNoticeBoardIcon.setImageDrawable(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            ivNoticeBoardIcon.setImageDrawable(placeholder)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            // A failure can arrive after the Activity has gone, so the lifecycle
                            // check is repeated before the fallback request.
                            if (context is Activity && (context.isFinishing || context.isDestroyed))
                                return
                            Glide.with(context).load(defaultIcon).into(ivNoticeBoardIcon)
                        }
                    })
            }

            // The whole-card click passes the current adapter position and a null Bundle, unlike
            // the banner clicks, which pass -1 and a chat server id.
            itemView.setOnClickListener {
                fastAdapterListener?.onItemChildClick(
                    item.type,
                    this.adapterPosition,
                    item,
                    it,
                    this.itemView,
                    null
                )
            }
            tvRedBadge.visibility = if (item.isRedBadgeShown) View.VISIBLE else View.GONE
            val banner = view.findViewById<BGABanner>(R.id.vBanner)
            val panelList = item.noticeList.mapIndexed { _, pojo: NoticeBoardItemPojo ->
                createBannerView(
                    pojo.content.orEmpty(),
                    pojo.companyName.orEmpty(),
                    pojo.createTime,
                    pojo.chatServerId,
                    pojo.companyLogo.orEmpty()
                )
            }

            // For example, three notices give three pages with autoplay started, while one notice
            // gives a single page with no autoplay call.
            if (panelList.isNotEmpty()) {
                banner.setData(panelList)
                if (panelList.size > 1) {
                    banner.clearAnimation()
                    banner.setAutoPlayAble(true)
                    banner.startAutoPlay()
                }
            } else {
                // The placeholder page has a blank company name, so its title is hidden; it has no
                // time and a chat server id of 0.
                banner.setData(arrayListOf<View>(createBannerView("暂无公告", "", null, 0, "")))
                banner.setAutoPlayAble(false)
            }
        }

        private fun createBannerView(
            content: String, companyName: String,
            createTime: Long?, chatServerId: Long, companyLogo: String
        ): View {
            val bannerView = View.inflate(context, R.layout.item_panel_home_banner, null)
            // The view is inflated without a parent, so layoutParams may be null; the fallback is
            // match-parent width and wrap-content height.
            var layoutParams = bannerView.layoutParams as? FrameLayout.LayoutParams
            if (layoutParams == null) {
                layoutParams = FrameLayout.LayoutParams(-1, -2)
                bannerView.layoutParams = layoutParams
            }
            layoutParams.setMargins(0, 0, 0, 0)
            bannerView.findViewById<TextView>(R.id.info_title).apply {
                // A blank company name hides the title view and attaches no listener.
                if (companyName.isBlank()) visibility = View.GONE else {
                    text = companyName
                    setOnClickListener {
                        // Passes -1 as the position because a banner page is not an adapter row;
                        // the id travels in the Bundle under "chatServerId".
                        fastAdapterListener?.onItemChildClick(type, -1, this@HomeNoticeBoardViewModel, it,
                            this@ViewHolder.itemView, Bundle().apply {
                                putLong("chatServerId", chatServerId)
                            })
                    }
                }
            }
            val tvTime = bannerView.findViewById<TextView>(R.id.info_time)
            // A null createTime leaves the time text as inflated.
            if (createTime != null) {
                tvTime.text = dateFormat.format(Date(createTime))
            }
            bannerView.findViewById<TextView>(R.id.info_content).text = content
            // A click elsewhere on the page sends the same event as a company-name click; only the
            // clicked view differs.
            bannerView.setOnClickListener {
                fastAdapterListener?.onItemChildClick(
                    type, -1, this@HomeNoticeBoardViewModel, it,
                    this@ViewHolder.itemView, Bundle().apply {
                        putLong("chatServerId", chatServerId)
                    }
                )
            }
            return bannerView
        }

        /**
         * Nothing is released here; pending Glide loads are cleared at the start of the next
         * bindView instead.
         */
        override fun unbindView(item: HomeNoticeBoardViewModel) {}

    }

}
