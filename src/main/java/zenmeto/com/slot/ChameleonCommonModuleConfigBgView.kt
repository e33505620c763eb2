/*
 * Configuration background that supplies its own layout resource to the base class and styles it
 * through the base-class hooks. The background colour, corner radii and stroke hooks all edit the
 * GradientDrawable set as the background of flLayerContainer. The margin hook moves
 * flLayerContainer, and the padding hook moves flLayer. Each hook looks up its view by id on every
 * call, so the layout must contain those ids. A background that is not a GradientDrawable makes
 * the colour, radius and stroke hooks do nothing.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.example.xh_resource_slot.R
import zenmeto.cn.xiaohui.utils.LogUtils
import com.lanvalor.xhcommonlib.utils.dp2px

/**
 * 通用模块的配置背景View
 */
open class ChameleonCommonModuleConfigBgView :ChameleonCommonConfigBgView {

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context) : super(context)



  override fun getLayoutResId(): Int {
    return R.layout.item_panel_common_module_configuration_bg
  }


  override fun setupBackgroundColor(colorInt: Int) {
    try {
      val layerContainer = findViewById<FrameLayout>(R.id.flLayerContainer)
      (layerContainer.background?.mutate() as? GradientDrawable)?.setColor(colorInt)
    } catch (e: Exception) {
      LogUtils.v(TAG, "解析背景颜色setColor error")
    }
  }

  override fun clearBackgroundPicture() {
    findViewById<ImageView>(R.id.ivBgPicture).setImageDrawable(null)
  }

  override fun applyCornerRadii(radiusTopLeft: Float, radiusTopRight: Float, radiusBottomRight: Float, radiusBottomLeft: Float) {
    // Each corner's radius fills both the x and y entry of its pair, so every corner is drawn as a
    // circular arc.
    val radii = floatArrayOf(radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight,
        radiusBottomLeft, radiusBottomLeft, radiusBottomRight, radiusBottomRight)
    val layerContainer = findViewById<FrameLayout>(R.id.flLayerContainer)
    (layerContainer.background as? GradientDrawable)?.run {
      this.mutate()
      this.cornerRadii = radii
    }
  }

  override fun applyStroke(isDash: Boolean, strokeWidth: Int, strokeColor: Int) {
    //虚线间隔
    val dashGap = 2f.dp2px(context)
    //给容器背景设置边框
    val layerContainer = findViewById<FrameLayout>(R.id.flLayerContainer)
    (layerContainer.background as? GradientDrawable)?.run {
      // The dash length equals the stroke width and the gap is 2dp, so a 3px stroke draws 3px
      // dashes. A solid line is drawn otherwise.
      if (isDash) {
        this.setStroke(strokeWidth, strokeColor, strokeWidth.toFloat(), dashGap.toFloat())
      } else {
        this.setStroke(strokeWidth, strokeColor)
      }
    }
  }

  override fun applyLayerMargins(left: Int, top: Int, right: Int, bottom: Int) {
    val layerContainer = findViewById<FrameLayout>(R.id.flLayerContainer)
    (layerContainer.layoutParams as? FrameLayout.LayoutParams)?.run {
      this.setMargins(left, top, right, bottom)
    }
  }

  /**
   * Sets margins, not padding, on flLayer through its layout params, in the same way
   * applyLayerMargins does for the container.
   */
  override fun applyLayerPadding(left: Int, top: Int, right: Int, bottom: Int) {
    val layer = findViewById<FrameLayout>(R.id.flLayer)
    (layer.layoutParams as? FrameLayout.LayoutParams)?.run {
      this.setMargins(left, top, right, bottom)
    }
  }



  companion object {
    const val TAG = "ChameleonCommonModuleConfigBgView"
  }
}
