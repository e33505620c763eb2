/*
 * Builds a spacer row for a FastAdapter list that holds an optional horizontal divider line,
 * configured from a panel's property map. The init block parses each property and replaces a
 * field's default only when the value is present and parseable, so bad input keeps the defaults.
 * The ViewHolder's bindView then uses those fields to size, colour, align and show or hide the
 * divider. It also colours the container and sets the heights of the top and bottom spacer views.
 */
package zenmeto.com.slot

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.startWithPoundSign
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.pojo.PanelPojo
import com.lanvalor.xhcommonlib.utils.dp2px

class DividerViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, DividerViewModel, DividerViewModel.ViewHolder>(pojo) {

    /**
     * Only mode 1 makes the divider visible; the default 0 and any other value hide it.
     */
    private var dividerMode: Int = "0".toInt()
    /**
     * The fraction of the screen width used as the divider length; values above 1 are capped at
     * the full width in bindView.
     */
    private var dividerLengthRatio: Float = 1.0f
    /**
     * 0 means centre, 1 left and 2 right; any other value keeps the current gravity.
     */
    private var dividerAlignMode: Int = "0".toInt()
    private var dividerColor: String? = null
    private  var backgroundColor: String? = null
    private var marginTopInDp: Float = 0f
    private var marginBottomInDp: Float = 0f

    init {
        // Blank values are skipped here too, while non-blank ones get a leading pound sign via
        // startWithPoundSign.
        pojo.properties?.get("divider_module_model")?.toIntOrNull()?.let { dividerMode = it }
        // Blank colors stay null, so bindView keeps the layout's default divider background.
        if((pojo.properties?.get("divider_module_background_color") ?: "").isNotBlank()){
            dividerColor = (pojo.properties?.get("divider_module_background_color") ?: "").startWithPoundSign()
        }

        if((pojo.properties?.get("common_module_background_color") ?: "").isNotBlank()){
            backgroundColor = (pojo.properties?.get("common_module_background_color") ?: "").startWithPoundSign()
        }

        pojo.properties?.get("divider_module_length")?.toFloatOrNull()?.let { dividerLengthRatio = it }

        pojo.properties?.get("divider_module_align_mode")?.toIntOrNull()?.let { dividerAlignMode = it }

        pojo.properties?.get("divider_module_margin_top")?.toFloatOrNull()?.let { marginTopInDp = it }

        pojo.properties?.get("divider_module_margin_bottom")?.toFloatOrNull()?.let { marginBottomInDp = it }
    }

    override fun getType(): Int {
        return R.id.fastadapter_panel_divider_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_divider
    }

    override fun transform() {
    }

    inner class ViewHolder(view: View) : FastAdapter.ViewHolder<DividerViewModel>(view) {
        val view: View = view
        private var context: Context = view.context
        private var topView: View = view.findViewById(R.id.vTop)
        private var bottomView: View = view.findViewById(R.id.vBottom)
        private var dividerView: View = view.findViewById(R.id.vDivider)
        /**
         * Captured once from the inflated layout so each bind can restore it before applying an
         * item's colour. Without this, an item with no colour would show the colour of the item
         * bound before it.
         */
        private val defaultDividerBackground = dividerView.background
        private var containerView : View = view.findViewById(R.id.llContainer)
        private val defaultContainerBackground = containerView.background
        val screenWidth = DensityUtils.getDisplayWidth(context)

        override fun bindView(item: DividerViewModel, payloads: MutableList<Any>) {
            // For example, ratio 0.5 on a 1080 px wide screen gives 540 px, while ratio 1.5 gives
            // 1620 and is clamped to 1080.
            var width = item.dividerLengthRatio * screenWidth
            //超过屏幕宽度
            if (width >= screenWidth) {
                width = screenWidth.toFloat()
            }
            val dividerViewLayoutParams = dividerView.layoutParams as? LinearLayout.LayoutParams
            dividerViewLayoutParams?.width = width.toInt()

            dividerView.background = defaultDividerBackground
            // An unparseable colour is only logged, and the default background restored just above
            // stays in place.
            item.dividerColor?.let {
                try {
                    val color = CommonUtils.parseColor(it)
                    dividerView.background = ColorDrawable(color)
                } catch (exception: Exception) {
                    LogUtils.v(TAG, "parse color error!")
                }
            }

            val gravityMap = mapOf(
                "0".toInt() to Gravity.CENTER,
                "1".toInt() to Gravity.LEFT,
                "2".toInt() to Gravity.RIGHT
            )

            // Unknown align modes leave the gravity unchanged.
            gravityMap[item.dividerAlignMode]?.let {
                dividerViewLayoutParams?.gravity = it
            }

            // Reassigning the params goes through setLayoutParams, which requests a layout so the
            // new width and gravity take effect.
            dividerView.layoutParams = dividerViewLayoutParams

            val mode2Visibility = mapOf(
                "1".toInt() to View.VISIBLE
            )

            dividerView.visibility = mode2Visibility[item.dividerMode]?:View.GONE

            // Reset for the same reason as the divider background, so a recycled container drops
            // the previous item's colour.
            containerView.background = defaultContainerBackground
            item.backgroundColor?.let {
                try{
                    val color = CommonUtils.parseColor(it)
                    containerView.background = ColorDrawable(color)
                }catch (exception: Exception){
                    LogUtils.v(TAG, "parse color error!")
                }
            }

            val topViewParam = topView.layoutParams
            val bottomViewParam = bottomView.layoutParams

            // Spacer heights are stored in dp and converted to pixels, since LayoutParams.height
            // is in pixels; a value of 0 collapses the spacer.
            topViewParam.height = item.marginTopInDp.dp2px(context)
            bottomViewParam.height = item.marginBottomInDp.dp2px(context)
        }

        override fun unbindView(item: DividerViewModel) {
        }

    }

    companion object{
        const val TAG = "DividerViewModel"
    }
}
