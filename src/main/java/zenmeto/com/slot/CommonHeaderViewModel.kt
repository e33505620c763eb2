/*
 * Turns a panel's property map into a header row for a FastAdapter list, with a title, an optional
 * tappable subtitle and a configurable background. The init block reads each property once into
 * private fields and fills in defaults. The ViewHolder reads those fields in bindView, which
 * applies the title, the subtitle and then the background, in that order. The background step
 * passes the raw property map to ChameleonCommonConfigBgView. It then reuses the margins and
 * paddings that view exposes to place the title and subtitle inside the background.
 */
package zenmeto.com.slot

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.xh_resource_slot.R
import com.mikepenz.fastadapter.FastAdapter
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.utils.calculateColor
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.xhbizlib.route.RouteProxy
import com.lanvalor.xhcommonlib.utils.px2dpIn750pEnv

class CommonHeaderViewModel(pojo: PanelPojo) :
    MultiAdapterModelWrapper<PanelPojo, CommonHeaderViewModel, CommonHeaderViewModel.ViewHolder>(pojo) {
    /**
     * Set from common_module_title in init; a missing property or property map gives an empty
     * title.
     */
    private var titleText: String =
        ""
    /**
     * Values 1, 2 and 3 select left, centre and right in bindTitle; 1 is used when the property is
     * missing or not an integer.
     */
    private var titleAlignMode: Int =
        1
    private var titleTextColor: Int =
        0
    private var titleTextSize: Float =
        0f
    private var subTitleText = ""  //副标题
    private var subTitleTextColor = 0
    private var subTitleTextSize = 0f
    /**
     * Passed to RouteProxy.navigate when the subtitle is tapped; it is empty when not configured.
     */
    private var subTitleRoute = ""

    init {
        titleText = pojo.properties?.get("common_module_title") ?: ""
        titleAlignMode =
            pojo.properties?.get("common_module_title_align")?.toIntOrNull() ?: 1
        titleTextColor = (pojo.properties?.get("common_module_text_color") ?: "").calculateColor(
            R.color.color_333333
        )
        // A missing or non-numeric size falls back to 16. A parsed value goes through
        // px2dpIn750pEnv before it is used as TextView.textSize, which is measured in sp.
        titleTextSize = pojo.properties?.get("common_module_title_text_size")
            ?.toFloatOrNull()?.px2dpIn750pEnv() ?: 16f

        subTitleText = pojo.properties?.get("common_module_sub_title")?: ""

        subTitleTextColor = (pojo.properties?.get("common_module_sub_title_text_color") ?: "").calculateColor(R.color.color_999999)

        subTitleTextSize = pojo.properties?.get("common_module_sub_title_text_size")
            ?.toFloatOrNull()?.px2dpIn750pEnv() ?: 14f

        subTitleRoute = pojo.properties?.get("common_module_sub_title_route").orEmpty()
    }

    override fun getType(): Int {
        // A distinct view type id, so the adapter keeps this row's holders apart from those of
        // other panel rows.
        return R.id.fastadapter_panel_common_header_id
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_common_header
    }

    override fun transform() {
    }

    inner class ViewHolder(view: View) : FastAdapter.ViewHolder<CommonHeaderViewModel>(view) {
        val view : View = view

        private val context: Context = view.context
        private val titleView: TextView = view.findViewById(R.id.tvTitle)
        private val subTitleView: TextView = view.findViewById(R.id.tvSubTitle)
        private val backgroundView : ChameleonCommonConfigBgView = view.findViewById(R.id.vCommonBg)
        private val rootLayout : ConstraintLayout = view.findViewById(R.id.clRoot)

        @SuppressLint("RtlHardcoded")
        override fun bindView(item: CommonHeaderViewModel, payloads: MutableList<Any>) {
            bindTitle(item)
            bindSubTitle(item)
            bindBackground(item)


        }

        private fun bindSubTitle(model: CommonHeaderViewModel) {
            subTitleView.run {
                // Whitespace-only subtitles count as blank, so the view is removed from the layout
                // rather than shown empty.
                visibility = if(model.subTitleText.isBlank()){
                    View.GONE
                } else{
                    View.VISIBLE
                }

                text = model.subTitleText

                setTextColor(model.subTitleTextColor)

                textSize = model.subTitleTextSize

                // The listener is replaced on each bind, so a recycled holder navigates to the
                // route of the item it currently shows.
                setOnClickListener {
                    RouteProxy.navigate(model.subTitleRoute, this@ViewHolder.context)
                }
            }
        }

        private fun bindTitle(model: CommonHeaderViewModel) {
            // When a subtitle is present every mode maps to LEFT. Without one, modes 1, 2 and 3
            // give LEFT, CENTER and RIGHT. For example, mode 2 with subtitle "More" yields LEFT,
            // and mode 2 with a blank subtitle yields CENTER.
            val titleAlignMode2Align = mapOf(
                1 to (Gravity.LEFT.takeIf { model.subTitleText.isBlank() } ?: Gravity.LEFT),
                2 to (Gravity.CENTER.takeIf { model.subTitleText.isBlank() } ?: Gravity.LEFT),
                3 to (Gravity.RIGHT.takeIf { model.subTitleText.isBlank() } ?: Gravity.LEFT)
            )

            titleView.run {
                text = model.titleText
                setTextColor(model.titleTextColor)
                textSize = model.titleTextSize
                // Modes outside 1 to 3 fall back to LEFT.
                gravity = titleAlignMode2Align[model.titleAlignMode] ?: Gravity.LEFT
            }
        }

        private fun bindBackground(model: CommonHeaderViewModel) {
            // Cleared before the new map is applied because the same holder is reused for
            // different items.
            backgroundView.clearProperties()
            backgroundView.updateProperties(model.pojo.properties)

            var bgBodyMargins = backgroundView.bgConfigMargins
            val bgBodyPaddings = backgroundView.bgConfigPaddings

            // Margins and paddings are summed per index, and the length of the margin list decides
            // how many entries remain. When only one list exists, it is used alone. For example,
            // margins [4, 0, 4] and paddings [2, 2] give [6, 2, 4].
            bgBodyMargins = if (bgBodyMargins != null && bgBodyPaddings != null) {
                bgBodyMargins.mapIndexed { index, i ->
                    i + (bgBodyPaddings.getOrNull(index) ?: 0)
                }
            } else {
                bgBodyMargins ?: bgBodyPaddings
            }

            // A null or empty list leaves the current layout params untouched.
            bgBodyMargins?.takeIf {
                it.isNotEmpty()
            }?.let {
                // Entries are read as top, left, bottom and right; missing positions count as 0.
                var (topInDp, leftInDp, bottomInDp, rightInDp) =
                    arrayOf(
                        it.getOrNull(0) ?: 0,
                        it.getOrNull(1) ?: 0,
                        it.getOrNull(2) ?: 0,
                        it.getOrNull(3) ?: 0
                    )

                val defaultLeftMarginDp = DensityUtils.dp2px(15f)
                val defaultMarginDp = DensityUtils.dp2px(8f)
                val defaultMarginVerticalDp = DensityUtils.dp2px(10f)

                // Left and right are raised to at least the 15 dp default converted to pixels.
                if(leftInDp <= defaultLeftMarginDp){
                    leftInDp = defaultLeftMarginDp
                }

                if(rightInDp <= defaultLeftMarginDp){
                    rightInDp = defaultLeftMarginDp
                }

                (titleView.layoutParams as? ConstraintLayout.LayoutParams)
                    ?.apply {
                        // The title gets the background inset plus 8 dp horizontally and 10 dp
                        // vertically, all converted to pixels.
                        setMargins(
                            leftInDp + defaultMarginDp,
                            topInDp + defaultMarginVerticalDp,
                            rightInDp + defaultMarginDp,
                            bottomInDp + defaultMarginVerticalDp
                        )
                    }

                (subTitleView.layoutParams as? ConstraintLayout.LayoutParams)
                    ?.apply {
                        // The subtitle gets no left margin. Its top, right and bottom insets each
                        // add the 10 dp vertical default.
                        setMargins(
                            0,
                            topInDp + defaultMarginVerticalDp,
                            rightInDp + defaultMarginVerticalDp,
                            bottomInDp + defaultMarginVerticalDp)
                    }
            }
        }

        override fun unbindView(item: CommonHeaderViewModel) {
        }
    }

    companion object{
        const val TAG = "CommonHeaderViewModel"
    }
}
