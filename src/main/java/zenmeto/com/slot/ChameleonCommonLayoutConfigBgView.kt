/*
 * Styles the view exactly like the parent, but reads the background picture URL from a
 * layout-level key; the scale-type key and all other steps are inherited unchanged.
 */
package zenmeto.com.slot

import android.content.Context
import android.util.AttributeSet

/**
 * description: 多样化通用组件
 * 配置背景
 * 布局配置背景使用通用背景布局图
 */
open class ChameleonCommonLayoutConfigBgView : ChameleonCommonConfigBgView {
    /**
     * Only the URL key differs from the parent; a blank or missing value clears the picture.
     */
    override fun applyBackground(config: Map<String, String>?, radiusPx: Float, topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float) {
        //背景图
        val bgPic = config?.get("common_layout_backgroud").orEmpty()
        if (bgPic.isBlank()) {
            clearBackgroundPicture()
        } else {
            val bgPicType = config?.get("common_module_background_url_type")
            //背景图排列方式
            loadBackgroundImage(bgPic, bgPicType, radiusPx, topLeftRadius > 0, topRightRadius > 0, bottomLeftRadius > 0, bottomRightRadius > 0)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
