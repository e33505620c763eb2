/*
 * Turns a PanelPojo into a FastAdapter list item showing a cover image sized by a width-to-height
 * ratio, an optional description above or below it, and a tap that navigates through RouteProxy.
 * The init block reads the image, route and string properties into private fields once.
 * getLayoutRes and getType pick the layout from those fields. The inner ViewHolder's bindView
 * reads the same fields on every bind to apply insets and sizes.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.dp2px

import zenmeto.com.pojo.PanelPojo
import zenmeto.com.utils.ChameleonViewUtils
import zenmeto.com.xhbizlib.DensityUtils
import zenmeto.com.xhbizlib.route.RouteProxy

class VideoModuleViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, VideoModuleViewModel, VideoModuleViewModel.ViewHolder>(pojo) {

    companion object {
        const val TAG = "VideoModuleViewModel"
        /**
         * Fallback ratio used when the ratio property is missing or does not parse as a float.
         */
        const val DEFAULT_RATIO = 1.33f
    }

    private var cover = ""
    private var ratio: Float = DEFAULT_RATIO
    private var route = ""

    private var description = ""
    private var showDescription = false
    private var descriptionAtBottom = false

    init {
        cover = pojo.image1 ?: ""
        route = pojo.route ?: ""
        // Example: "1.5" gives 1.5, while "abc" or a missing key makes toFloatOrNull return null,
        // so the ratio is 1.33.
        ratio = pojo.properties?.get("video_module_type_num")?.toFloatOrNull() ?: DEFAULT_RATIO
        description = pojo.properties?.get("video_module_comment") ?: ""
        // The description shows only when the flag is exactly "1" and the text is non-empty, so a
        // flag of "1" with no comment still hides it.
        showDescription = ((pojo.properties?.get("video_module_comment_display") ?: "") == "1") && description.isNotEmpty()
        // A missing location key defaults to "0", which places the description at the bottom.
        descriptionAtBottom = (pojo.properties?.get("video_module_comment_location") ?: "0") == "0"
    }

    override fun getType(): Int {
        // The type follows the chosen layout, so the two layouts get different type values and
        // holders are not shared between them.
        return if (getLayoutRes() == R.layout.item_panel_video_module) {
            R.id.fastadapter_panel_video_module_id
        } else {
            R.layout.item_panel_video_module_desc_on_top
        }
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        // The top-description layout is used only when the description is shown and not at the
        // bottom.
        return if (showDescription) {
            if (descriptionAtBottom) {
                R.layout.item_panel_video_module
            } else {
                R.layout.item_panel_video_module_desc_on_top
            }
        } else {
            R.layout.item_panel_video_module
        }
    }

    override fun transform() {

    }

    inner class ViewHolder(private val rootView: View) : FastAdapter.ViewHolder<VideoModuleViewModel>(rootView) {
        private val context = rootView.context

        private val coverView = rootView.findViewById<ImageView>(R.id.ivContent)
        private val container = rootView.findViewById<ChameleonCommonConfigBgView>(R.id.clContainer)
        private val descriptionView = rootView.findViewById<TextView>(R.id.tvDescription)

        private val screenWidth = ScreenUtils.getScreenWidth()

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: VideoModuleViewModel, payloads: List<Any>) {

            // Holders are reused across items, so the previous item's properties are cleared
            // before this item's are applied.
            container.clearProperties()
            container.updateProperties(item.pojo.properties)

            val margins = container.bgConfigMargins
            val paddings = container.bgConfigPaddings

            // When both lists exist they are summed index by index, so [8,8,0,0] and [4,4,2,2]
            // give [12,12,2,2]. Otherwise the non-null list is used, and p is null when both are
            // null.
            var p = if (margins != null && paddings != null) {
                margins.mapIndexed { index, i -> i + paddings[index] }
            } else if (margins == null) {
                paddings
            } else {
                margins
            }

            // A missing entry, or a null p, counts as a zero inset.
            var leftPadding = p?.getOrNull(0) ?: 0
            var rightPadding = p?.getOrNull(1) ?: 0
            var bottomPadding = p?.getOrNull(2) ?: 0
            var topPadding = p?.getOrNull(3) ?: 0

            val width = screenWidth - rightPadding - topPadding
            // Float division is then truncated, so a width of 1000 with ratio 1.33 gives 751.
            var height = (width / item.ratio).toInt()

            coverView.layoutParams = ConstraintLayout.LayoutParams(width, height)

            Glide.with(context)
                .load(item.cover)
                .into(coverView)

            coverView.setOnClickListener {
                item.route?.apply {
                    RouteProxy.navigate(this, context)
                }
            }

            // 如果展示描述，重新计算内容高度。
            if (item.showDescription) {
                descriptionView.visibility = View.VISIBLE
                descriptionView.text = item.description
            } else {
                descriptionView.visibility = View.GONE
            }
            if (item.showDescription) {
                // The extra description height reaches only the content layout, because the
                // cover's params were already set with the ratio height.
                height += 35.dp2px(context)
            }

            // 重新设置margin
            if (p?.isNotEmpty() == true) {
                (contentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    setMargins(rightPadding, leftPadding, topPadding, bottomPadding)
                }
            }

            // 计算内容布局的params
            val contentWidth = DensityUtils.getDisplayWidth(context) - rightPadding - topPadding
            ChameleonViewUtils.setupViewWidthAndHeight(
                contentLayout,
                contentWidth,
                height
            )
        }

        override fun unbindView(item: VideoModuleViewModel) {

        }

        val view
            get() = rootView

        /**
         * This is initialised with the other properties at construction, so it is ready before any
         * bindView call.
         */
        private val contentLayout = rootView.findViewById<LinearLayout>(R.id.llContent)
    }
}
