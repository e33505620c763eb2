/*
 * A FrameLayout that inflates a layer (flLayer) with two image views and styles them from a
 * string-keyed config map: background color, per-corner radii, stroke, outer margins, inner
 * padding and a background picture. updateProperties runs these steps in a fixed order and
 * computes the corner radius in px once, passing it both to the layer's drawable and to the
 * picture loader so the image is rounded on the same corners. clearProperties resets the same
 * pieces to zero or empty values. Subclasses change behaviour through the protected open hooks,
 * such as the layout resource or the key that holds the picture URL.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.example.xh_resource_slot.R
import com.lanvalor.xhcommonlib.utils.dp2px
import com.lanvalor.xhcommonlib.utils.calculateColor
import kotlinx.android.synthetic.main.item_panel_common_configuration_bg.view.*
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.utils.CornerTypeCalculator
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption

/**
 * description: 多样化通用组件
 * 配置背景
 */
open class ChameleonCommonConfigBgView : FrameLayout {
    /**
     * Last accepted outer margins in px, kept in config order (top, left, bottom, right); set only
     * when four or more values parse, and not reset by clearProperties.
     */
    var bgConfigMargins: List<Int>? = null
    /**
     * Last accepted inner paddings in px, same order and rules as bgConfigMargins.
     */
    var bgConfigPaddings: List<Int>? = null

    /**
     * An overriding layout must still contain flLayer, ivBgPicture and ivBgPictureSmall, because
     * the synthetic view accessors are used throughout.
     */
    @LayoutRes
    protected open fun getLayoutResId(): Int {
        return R.layout.item_panel_common_configuration_bg
    }

    private fun inflateLayout() {
        // Attaches the children directly to this view; each constructor calls it, so the views
        // exist before any property method runs.
        LayoutInflater.from(context).inflate(getLayoutResId(), this)
    }

    /**
     * mutate keeps the color change from reaching other drawables that share the same constant
     * state; a non-GradientDrawable background is left as is, and a color of 0 is fully
     * transparent.
     */
    protected open fun setupBackgroundColor(colorInt: Int) {
        try {
            (flLayer.background?.mutate() as? GradientDrawable)?.setColor(colorInt)
        } catch (e: Exception) {
            LogUtils.v(TAG, "解析背景颜色setColor error")
        }
    }

    /**
     * Both pictures are emptied, but only the small view is hidden; ivBgPicture stays visible with
     * no image.
     */
    protected open fun clearBackgroundPicture() {
        ivBgPicture.setImageDrawable(null)
        ivBgPictureSmall.setImageDrawable(null)
        ivBgPictureSmall.visibility = GONE
    }

    /**
     * Scale code "1" or any unknown value gives center crop, "2" fit center and "3" fit XY; fit
     * center is loaded into the small view without rounding, and the other modes go into
     * ivBgPicture with rounding.
     */
    protected open fun loadBackgroundImage(url: String, scale: String?, radius: Float, topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean) {
        val scaleType = when (scale) {
            "1" -> ImageView.ScaleType.CENTER_CROP
            "2" -> ImageView.ScaleType.FIT_CENTER
            "3" -> ImageView.ScaleType.FIT_XY
            else -> ImageView.ScaleType.CENTER_CROP
        }

        // Both views are hidden first, so only the view used by the chosen mode ends up visible.
        ivBgPicture.visibility = GONE
        ivBgPictureSmall.visibility = GONE
        if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            ivBgPicture.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(context).load(url).into(ivBgPictureSmall)
            ivBgPictureSmall.visibility = VISIBLE
        } else {
            ivBgPicture.scaleType = scaleType
            val builder =
                Glide.with(context).load(url).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false))
            // The corner flags are combined into one type; when it is null, or the radius is 0, no
            // rounding option is added. The radius is truncated to an Int, so 10.7 px becomes 10.
            val type = CornerTypeCalculator.calculateCornerType(topLeft, topRight, bottomLeft, bottomRight)
            if (radius > 0 && type != null) {
                builder.apply(RoundCornerOption(radius.toInt(), type, ImageView.ScaleType.CENTER_CROP))
            }
            builder.into(ivBgPicture)
            ivBgPicture.visibility = VISIBLE
        }
    }

    protected open fun applyCornerRadii(topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float) {
        // GradientDrawable expects x/y pairs clockwise from the top left, so bottom right comes
        // before bottom left even though the parameters list bottom left first.
        val radii = floatArrayOf(
            topLeftRadius, topLeftRadius,  // top left
            topRightRadius, topRightRadius,  // top right
            bottomRightRadius, bottomRightRadius,  // bottom right
            bottomLeftRadius, bottomLeftRadius  // bottom left
        )
        (flLayer.background as? GradientDrawable)?.let {
            it.mutate()
            it.setCornerRadii(radii)
        }
    }

    /**
     * Resets to transparent color, square corners, a zero-width stroke, zero margins and padding,
     * and no picture.
     */
    fun clearProperties() {
        setupBackgroundColor(0)
        applyCornerRadii(0F, 0F, 0F, 0F)
        applyStroke(false, 0, 0)
        applyLayerMargins(0, 0, 0, 0)
        applyLayerPadding(0, 0, 0, 0)
        clearBackgroundPicture()
    }

    /**
     * Only keys that are present change anything. With a null config the color, stroke, margins
     * and padding keep their previous values, while the corners go to 0 and the picture is
     * cleared.
     */
    fun updateProperties(config: Map<String, String>?) {
        //背景颜色
        applyBackgroundColor(config)

        //圆角
        var radiusPx = 0F
        var radiusRect = listOf<Boolean>()
        // The radius is an integer in dp; a missing or non-numeric value leaves all corners at 0.
        val radius = config?.get("common_module_item_corner_radius")?.toIntOrNull()
        if (config != null && radius != null) {
            //多样化是dp !!=>px
            radiusPx = radius.dp2px(context).toFloat()
            // The flags are in the order top-left, top-right, bottom-left, bottom-right, e.g.
            // radius "8" with "1,0,0,1" rounds only top-left and bottom-right by 8 dp in px;
            // missing entries count as unrounded.
            radiusRect = config["common_module_item_radius_rect"].orEmpty().split(",").map { i -> i == "1" }
        }
        val topLeftRadius = if (radiusRect.getOrNull(0) == true) radiusPx else 0F
        val topRightRadius = if (radiusRect.getOrNull(1) == true) radiusPx else 0F
        val bottomLeftRadius = if (radiusRect.getOrNull(2) == true) radiusPx else 0F
        val bottomRightRadius = if (radiusRect.getOrNull(3) == true) radiusPx else 0F
        applyCornerRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius)

        //边框
        applyLineStyle(config)
        //外边距
        applyOutsideMargins(config)
        //背景内边距
        applyPadding(config)
        //背景图
        applyBackground(config, radiusPx, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius)
    }

    /**
     * The stroke is applied only when line_display is "1"; otherwise any earlier stroke is left in
     * place.
     */
    protected fun applyLineStyle(config: Map<String, String>?) {
        val true_ = "1"
        val lineDisplay = config?.get("common_module_item_line_display").orEmpty() == true_
        if (lineDisplay) {
            //边框颜色
            val lineColor = config?.get("common_module_item_line_color")
            val configLineColorHex = lineColor.orEmpty().calculateColor(R.color.color_999999)
            //边框类型  1：虚线 0：实线
            val lineType = config?.get("common_module_item_line_type")
            val isLineTypeSlash = lineType.orEmpty() == true_
            //边框宽度
            val borderWidth = config?.get("common_module_item_line_width")?.toIntOrNull()?.dp2px(context) ?: 1
            applyStroke(isLineTypeSlash, borderWidth, configLineColorHex)
        }
    }

    protected open fun applyStroke(isDash: Boolean, width: Int, color: Int) {
        // The dash gap is a fixed 2 dp, while the dash length equals the stroke width.
        val round = 2F.dp2px(context)
        if (isDash) {
            (flLayer.background as? GradientDrawable)?.setStroke(width, color, width.toFloat(), round.toFloat())

            val imageLayoutParams = (ivBgPicture.layoutParams as? LayoutParams)
            // The picture is inset by the stroke width on every side, so it does not cover the
            // border.
            imageLayoutParams?.setMargins(width, width, width, width)
        } else {
            (flLayer.background as? GradientDrawable)?.setStroke(width, color)
            val imageLayoutParams = (ivBgPicture.layoutParams as? LayoutParams)
            imageLayoutParams?.setMargins(width, width, width, width)
        }
    }

    /**
     * Expects "top,left,bottom,right" in dp; entries that fail to parse are dropped, which can
     * shift later values into earlier sides.
     */
    protected fun applyOutsideMargins(config: Map<String, String>?) {
        //外边距
        val outsideStr = config?.get("common_module_outside").orEmpty()
        val marginStr = outsideStr.split(",").mapNotNull { it.toIntOrNull()?.dp2px(context) }
        // With fewer than four values nothing changes; values past the fourth are ignored.
        if (marginStr.size >= REQUIRED_VALUE_COUNT) {
            bgConfigMargins = marginStr
            applyLayerMargins(marginStr[1], marginStr[0], marginStr[3], marginStr[2])
        }
    }

    protected open fun applyLayerMargins(l: Int, t: Int, r: Int, b: Int) {
        val params = (flLayer.layoutParams as? LayoutParams)
        params?.setMargins(l, t, r, b)
    }

    /**
     * Uses the same "top,left,bottom,right" dp format and count rule as the outer margins.
     */
    private fun applyPadding(config: Map<String, String>?) {
        //背景内边距
        val paddingStr = config?.get("common_module_padding").orEmpty()
        val padding = paddingStr.split(",").mapNotNull { it.toIntOrNull()?.dp2px(context) }
        if (padding.size >= REQUIRED_VALUE_COUNT) {
            bgConfigPaddings = padding
            applyLayerPadding(padding[1], padding[0], padding[3], padding[2])
        }
    }

    /**
     * A corner counts as rounded for the picture only when its computed radius is positive.
     */
    protected open fun applyBackground(config: Map<String, String>?, radiusPx: Float, topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float) {
        //背景图
        val bgPic = config?.get("common_module_background_url").orEmpty()
        if (bgPic.isBlank()) {
            clearBackgroundPicture()
        } else {
            val bgPicType = config?.get("common_module_background_url_type")
            //背景图排列方式
            loadBackgroundImage(bgPic, bgPicType, radiusPx, topLeftRadius > 0, topRightRadius > 0, bottomLeftRadius > 0, bottomRightRadius > 0)
        }
    }

    protected open fun applyLayerPadding(l: Int, t: Int, r: Int, b: Int) {
        flLayer.setPadding(l, t, r, b)
    }

    protected open fun applyBackgroundColor(config: Map<String, String>?) {
        // A missing color key leaves the current background color unchanged.
        val colorHex = config?.get("common_module_background_color") ?: return
        val compress = colorHex.calculateColor()
        this.setupBackgroundColor(compress)
    }

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    companion object {
        const val TAG = "ChameleonCommonConfigBgView"
        /**
         * One value per side: top, left, bottom, right.
         */
        const val REQUIRED_VALUE_COUNT = 4
    }
}
