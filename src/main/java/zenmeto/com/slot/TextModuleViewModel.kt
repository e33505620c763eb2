/*
 * Builds a list row for a panel text module whose text may be plain, carry hyperlinks, or be HTML,
 * rendering it through RichText. The constructor keeps only the pojo's text1; unlike the plain
 * module, there is no alignment, color or size handling. Each bind renders the text first, then
 * clears the background view, refills it from the pojo's properties and applies its combined
 * margins and paddings to the text view.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.zzhoujay.richtext.RichText
import zenmeto.com.pojo.PanelPojo

/**
 * @param pojo "插槽面板" APP端 "文本模块"
 *
 */
class TextModuleViewModel(pojo: PanelPojo) : MultiAdapterModelWrapper<PanelPojo, TextModuleViewModel, TextModuleViewModel.ViewHolder>(pojo) {
    private var textContent = ""


    override fun getType(): Int {
        // Returns the same view type id as TextModulePreviousViewModel.getType.
        return R.id.fastadapter_panel_text_module_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_text_module
    }

    override fun transform() {
    }

    inner class ViewHolder(val view: View) : FastAdapter.ViewHolder<TextModuleViewModel>(view) {
        private val context: Context
        private val tvContent: TextView
        private val bgView: ChameleonCommonConfigBgView


        @SuppressLint("RtlHardcoded")
        override fun bindView(item: TextModuleViewModel, payloads: MutableList<Any>) {
            // 设置普通或携带超链接的文本, 也可以是基于Html的富文本
            RichText.from(item.textContent).resetSize(true).into(tvContent)

            // Cleared first so that only this item's properties feed the margin calculation.
            bgView.clearProperties()
            applyBgMargins(item)
        }

        private fun applyBgMargins(model: TextModuleViewModel) {
            // 内容视图距widget边框的Margin
            bgView.updateProperties(model.pojo.properties)
            // Both lists are read by position as top, left, bottom, right.
            var margins: List<Int>? = bgView.bgConfigMargins // Margin属性
            val paddings = bgView.bgConfigPaddings
            if (margins != null && paddings != null) {
                // A paddings list shorter than margins adds 0 at missing positions, e.g. margins
                // [4, 4, 4, 4] with paddings [2] give [6, 4, 4, 4].
                margins = margins.mapIndexed { index, i -> i + (paddings.getOrNull(index) ?: 0) }
            } else if (margins == null) {
                // With paddings only, they become the margins; with neither, margins stays null
                // and nothing below runs.
                margins = paddings
            }
            // Missing positions default to 0; a null or empty list leaves the layout params
            // unchanged.
            margins?.takeIf { it.isNotEmpty() }?.run {
                val topMargin = getOrNull(0) ?: 0
                val leftMargin = getOrNull(1) ?: 0
                val bottomMargin = getOrNull(2) ?: 0
                val rightMargin = getOrNull(3) ?: 0
                val layoutParams = tvContent.layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    // setMargins takes left, top, right, bottom, hence the reordering from the
                    // top-first list.
                    layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                }
            }
        }

        init {
            context = view.context
            tvContent = view.findViewById(R.id.tvContent)
            bgView = view.findViewById(R.id.vCommonBg)
        }

        override fun unbindView(item: TextModuleViewModel) {}
    }

    companion object {
        const val TAG = "TextModuleViewModel"
    }

    init {
        // A null text1 is stored as an empty string.
        textContent = pojo.text1 ?: ""
    }
}
