/*
 * Builds a list row for a plain text panel module with configurable alignment, color and size. The
 * constructor reads the pojo's text1 and its properties map once and stores the parsed values. On
 * every bind, bindView first restores the TextView's color and size to the defaults captured when
 * the holder was created, then applies this item's values, so a recycled row does not keep an
 * earlier item's styling. Margins come from the background view, which is cleared and refilled
 * from the same properties on each bind before its margins and paddings are summed onto the text
 * view.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo

/**
 * @param pojo "插槽面板" APP端 "文本模块"
 */
@Deprecated("旧文本模块, 被新增富文本取代了")
class TextModulePreviousViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, TextModulePreviousViewModel, TextModulePreviousViewModel.ViewHolder>(pojo) {
    private var textContent = ""
    /**
     * Only 2 (center) and 3 (right) change the gravity in bindView; 1, any other number, or a
     * missing or non-numeric property gives left alignment.
     */
    private var textAlignMode = 1 // 文本对齐属性
    private var textColor: String? = null // 字体颜色属性
    /**
     * Capped at 60 by the constructor; null keeps the layout's default size.
     */
    private var textSize: Int? = null // 字号属性


    override fun getType(): Int {
        // Returns the same view type id as TextModuleViewModel.getType.
        return R.id.fastadapter_panel_text_module_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_text_pre_module
    }

    override fun transform() {
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<TextModulePreviousViewModel>(view) {
        private val context: Context
        private val tvContent: TextView
        private val bgView: ChameleonCommonConfigBgView
        /**
         * Captured once in init from the inflated layout, so each bind can reset to them before
         * applying the item's overrides.
         */
        private val defaultTextColors: ColorStateList
        private val defaultTextSizePx: Float


        @SuppressLint("RtlHardcoded")
        override fun bindView(item: TextModulePreviousViewModel, payloads: MutableList<Any>) {
            tvContent.text = item.textContent

            // 设置文本对齐方式
            tvContent.gravity = when (item.textAlignMode) {
                2 -> {
                    Gravity.CENTER
                }
                3 -> {
                    Gravity.RIGHT
                }
                else -> { // 默认左对齐
                    Gravity.LEFT
                }
            }

            // 设置字体颜色
            tvContent.setTextColor(defaultTextColors)
            // The default colors are restored just above, so a color from a previous item on this
            // holder is not kept; a configured color then overrides them.
            item.textColor?.let {
                try {
                    val color = CommonUtils.parseColor(it)
                    tvContent.setTextColor(color)
                } catch (e: Exception) {
                    // A color that fails to parse is only logged, and the default color is kept
                    // during this bind.
                    LogUtils.v(TAG, "parse color error!")
                }
            }

            // 设置字号
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSizePx)
            // Same reset-then-override order as the color; the default is restored in px because
            // TextView.getTextSize reports px, while the textSize setter used here takes sp.
            item.textSize?.let {
                tvContent.textSize = it.toFloat()
            }

            // Cleared first so that only this item's properties feed the margin calculation.
            bgView.clearProperties()
            applyBgMargins(item)
        }

        private fun applyBgMargins(model: TextModulePreviousViewModel) {
            // 内容视图距widget边框的Margin
            bgView.updateProperties(model.pojo.properties)
            // Both lists are read by position as top, left, bottom, right.
            var margins: List<Int>? = bgView.bgConfigMargins // Margin属性
            val paddings = bgView.bgConfigPaddings
            if (margins != null && paddings != null) {
                // Summed position by position, e.g. margins [4, 8, 4, 8] with paddings [2, 2, 2,
                // 2] give [6, 10, 6, 10].
                margins = margins.mapIndexed { index, i -> i + paddings[index] }
            } else if (margins == null) {
                // With paddings only, they are used as the margins; with margins only, those are
                // kept; with neither, margins stays null and nothing below runs.
                margins = paddings
            }
            // Missing positions default to 0, e.g. [5, 10] gives top 5, left 10, bottom 0, right
            // 0; a null or empty list leaves the layout params as they are.
            margins?.takeIf { it.isNotEmpty() }?.run {
                val topMargin = getOrNull(0) ?: 0
                val leftMargin = getOrNull(1) ?: 0
                val bottomMargin = getOrNull(2) ?: 0
                val rightMargin = getOrNull(3) ?: 0
                val layoutParams = tvContent.layoutParams
                // setMargins takes left, top, right, bottom, hence the reordering from the
                // top-first list.
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                }
            }
        }

        init {
            context = view.context
            tvContent = view.findViewById(R.id.tvContent)
            bgView = view.findViewById(R.id.vCommonBg)
            defaultTextColors = tvContent.textColors
            defaultTextSizePx = tvContent.textSize
        }

        override fun unbindView(item: TextModulePreviousViewModel) {}
    }

    companion object {
        const val TAG = "TextModuleViewModel"
    }

    init {
        textContent = pojo.text1 ?: ""

        // 检查是否配置[文本对齐]属性
        pojo.properties?.get("text_content_align")?.toIntOrNull()?.let {
            textAlignMode = it
        }

        // 检查是否配置[字体颜色]属性
        if (!(pojo.properties?.get("text_content_color") ?: "").isBlank()) {
            // A blank or missing value leaves textColor null, so bindView keeps the default color.
            textColor = (pojo.properties?.get("text_content_color") ?: "").startWithPoundSign()
        }

        // 检查是否配置[字号]属性
        if (!(pojo.properties?.get("text_content_font") ?: "").isBlank()) {
            // A non-numeric value falls back to 20, then values above 60 are capped: "80" gives
            // 60, "abc" gives 20, "12" stays 12.
            val fontSize = (pojo.properties?.get("text_content_font") ?: "").toIntOrNull() ?: 20
            textSize = if (fontSize > 60) { 60 } else { fontSize }
        }
    }
}
