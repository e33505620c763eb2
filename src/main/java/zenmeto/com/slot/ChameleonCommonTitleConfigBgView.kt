/*
 * Title variant of the configuration background that takes its colour from a single map entry.
 */
package zenmeto.com.slot

import android.content.Context
import android.util.AttributeSet
import com.lanvalor.xhcommonlib.utils.calculateColor

/**
 * 通用模块标题的配置背景View
 */
class ChameleonCommonTitleConfigBgView : ChameleonCommonConfigBgView {

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  constructor(context: Context) : super(context)

  override fun applyBackgroundColor(map: Map<String, String>?) {
    // A null map or a missing key leaves the colour unchanged. Otherwise the string is converted
    // by calculateColor and handed to setupBackgroundColor.
    map?.get("common_module_title_background_color")?.let { colorStr ->
      setupBackgroundColor(colorStr.calculateColor())
    }
  }

}
