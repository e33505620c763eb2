/*
 * Builds a home-page list item for the fastadapter list from a PanelPojo. The constructor derives
 * a title, a full icon link, a loop count and a flag from the pojo, and the inner ViewHolder binds
 * them to the layout. Binding loads the icon in one of two ways: as an SVG picture into an
 * SVGAImageView, or through a clearable Glide target that falls back to a default icon. It then
 * fills a BGABanner with one view per entry of diligenceList. Clicks on the whole row, a company
 * name or a content line all go to the optional FastAdapterItemChildClickListener with the item
 * type, and banner clicks add a Bundle of that entry's data.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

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
import com.lanvalor.xhcommonlib.utils.convertNumberToBooleanOrNull
import com.lanvalor.xhcommonlib.utils.getFullLink
import com.opensource.svgaplayer.SVGAImageView

import core.support.getIgnoreKeyCase

import java.text.SimpleDateFormat
import java.util.Date

import zenmeto.com.FastAdapterItemChildClickListener
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.model.DiligenceItemPojo
import zenmeto.com.xhbizlib.utils.glide.svg.SvgSoftwareLayerSetter
import zenmeto.com.xhbizlib.utils.glide.svg.SvgaLoader

/**
 * @description 首页小助手
 */
class HomeDiligenceViewModel(pojo: PanelPojo, val fastAdapterListener: FastAdapterItemChildClickListener?) : MultiAdapterModelWrapper<PanelPojo, HomeDiligenceViewModel, HomeDiligenceViewModel.ViewHolder>(pojo) {
    var title: String? = null
    var icon: String? = null
    /**
     * Starts empty; while it has no entries, bindView shows a single placeholder banner page.
     */
    var diligenceList: MutableList<DiligenceItemPojo> = mutableListOf()

    // 动画轮播次数
    var loops:Int = 0

    // 是否显示全部的小助手实况
    var isShowAllCompaniesItems:Boolean? = null

    init {
        // A null or empty pojo title falls back to the fixed bracketed label, so title is non-null
        // once construction ends.
        title = if (pojo.title.isNullOrEmpty()) {
            "[天天向上]"
        } else {
            pojo.title ?: ""
        }
        // The user service is looked up by route path. If the lookup does not yield a
        // UserRouteService, chameleonApi becomes an empty string and the icon link is built with
        // that.
        val userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService

        val chameleonApi = userRouteService?.getChameleonApi() ?: ""
        icon = (pojo.image1 ?: "").getFullLink(chameleonApi)

        // A null imageLoop1 gives 0 loops.
        loops = pojo.imageLoop1?.toInt() ?: 0
        // Read from the pojo properties under the key is_asociated_account.
        isShowAllCompaniesItems = pojo.properties?.getIgnoreKeyCase("is_asociated_account").convertNumberToBooleanOrNull()
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_home_diligence_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_home_diligence
    }

    override fun transform() {

    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    inner class ViewHolder internal constructor(val view: View) : FastAdapter.ViewHolder<HomeDiligenceViewModel>(view) {
        private val context = view.context

        /**
         * Holds the custom Glide target from the last non-SVG load so the next bind can cancel it;
         * otherwise a recycled holder could receive the previous row's image.
         */
        private var iconTarget: SimpleTarget<Drawable>? = null


        /**
         * One formatter per holder, at minute precision; for example, a createTime of 0 ms formats
         * as 1970-01-01 00:00 when the device zone is UTC.
         */
        @SuppressLint("SimpleDateFormat")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

        var ivNoticeBoardIcon: ImageView = view.findViewById<View>(R.id.ivIcon) as ImageView


        override fun bindView(item: HomeDiligenceViewModel, payloads: List<Any>) {
            val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = item.title ?: ""

            ivNoticeBoardIcon = view.findViewById<View>(R.id.ivIcon) as ImageView
            val userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService

            val defaultIcon = userRouteService?.getHomeDiligenceDefaultIcon() ?: ""
            val options = RequestOptions.placeholderOf(R.drawable.shape_gray_oval).error(R.drawable.shape_gray_oval)
            // Both the previous custom target and any request on the view itself are cleared
            // before a new load, because the earlier bind may have used either path.
            Glide.with(context).clear(iconTarget)
            iconTarget = null
            Glide.with(context).clear(ivNoticeBoardIcon)

            // The SVG path needs both an SVGA link and an SVGAImageView in the layout; otherwise
            // the ordinary drawable path is used, even for an SVGA link.
            if (SvgaLoader.isSvga(item.icon ?: "") && ivNoticeBoardIcon is SVGAImageView) {
                (ivNoticeBoardIcon as SVGAImageView).scaleType = ImageView.ScaleType.FIT_XY
                // Loaded as a PictureDrawable with disk caching turned off and the
                // SvgSoftwareLayerSetter listener attached.
                Glide.with(context).`as`(PictureDrawable::class.java).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(SvgSoftwareLayerSetter())
                    .load(item.icon).into(ivNoticeBoardIcon)
            } else {
                // Both the placeholder and the error image are the gray oval; the custom target's
                // callbacks then decide what the view finally shows.
                iconTarget = Glide.with(context).load(item.icon).apply(options).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        ivNoticeBoardIcon.setImageDrawable(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        ivNoticeBoardIcon.setImageDrawable(placeholder)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        // After the failure callback, a second load of the user service's default
                        // icon goes straight into the view, so a broken link ends on the default
                        // icon rather than the error oval.
                        Glide.with(context).load(defaultIcon).into(ivNoticeBoardIcon)
                    }
                })
            }

            itemView.setOnClickListener {
                // The row click reports the live adapterPosition and no Bundle, unlike banner
                // clicks, which report -1 and a Bundle.
                fastAdapterListener?.onItemChildClick(item.getType(), adapterPosition, item, it, itemView, null)
            }


            val bgaBanner = view.findViewById<BGABanner>(R.id.vBanner)
            // Null text fields become empty strings, while createTime and chatServerId are passed
            // through unchanged.
            val bannerViews = item.diligenceList.mapIndexed { index, diligenceItemPojo ->
                createBannerView(
                    diligenceItemPojo.functionTitle ?: "",
                    diligenceItemPojo.content ?: "",
                    diligenceItemPojo.companyName ?: "",
                    diligenceItemPojo.createTime,
                    diligenceItemPojo.chatServerId,
                    diligenceItemPojo.companyLogo ?: ""
                )
            }
            if (bannerViews.isNotEmpty()) {
                bgaBanner.setData(bannerViews)
            } else {
                // With no entries, the banner shows one blank page instead of nothing, stamped
                // with the current time and chatServerId 0. Its company line is hidden because the
                // name is blank.
                val placeholderView = createBannerView("", "", "", Date().time, 0L, "")
                bgaBanner.setData(listOf(placeholderView))
            }
        }


        private fun createBannerView(
            functionTitle: String,
            content: String,
            companyName: String,
            createTime: Long,
            chatServerId: Long,
            companyLogo: String
        ): View {
            // Inflated without a parent, so the layout params may be missing and are then created
            // below.
            val inflate = View.inflate(context, R.layout.item_panel_home_banner, null)

            // Falls back to full-width, wrap-content FrameLayout params when the inflated view has
            // none of that type, then zeroes the margins in either case.
            var lP = inflate.layoutParams as? FrameLayout.LayoutParams
            if (lP == null) {
                lP = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                inflate.layoutParams = lP
            }
            lP.setMargins(0,0,0,0)

            val tvFrom = inflate.findViewById<TextView>(R.id.info_title)
            if (companyName.isBlank()) {
                tvFrom.visibility = View.GONE
            } else {
                tvFrom.text = companyName
                tvFrom.setOnClickListener {
                    // Position -1 and the bundle key chatServerId let the listener tell a
                    // company-name click apart from a row click.
                    fastAdapterListener?.onItemChildClick(
                        type, -1, this@HomeDiligenceViewModel, tvFrom, itemView,
                        Bundle().apply {
                            putLong("chatServerId",chatServerId)
                        })

                }
            }

            val tvTime = inflate.findViewById<TextView>(R.id.info_time)
            // createTime is read as epoch milliseconds.
            tvTime.text = dateFormat.format(Date(createTime))

            val tvContent = inflate.findViewById<TextView>(R.id.info_content)
            // Only functionTitle is shown; content and companyLogo travel only in the click
            // Bundle.
            tvContent.text = functionTitle
            tvContent.setOnClickListener {
                fastAdapterListener?.onItemChildClick(
                    type, -1, this@HomeDiligenceViewModel, tvContent, itemView,
                    Bundle().apply {
                        putString("title",functionTitle)
                        putString("content",content)
                        putString("companyLogo",companyLogo)
                    })

            }
            return inflate

        }


        override fun unbindView(item: HomeDiligenceViewModel) {

        }
    }

    companion object {
        const val TAG = "HomeDiligenceViewModel"
    }
}
