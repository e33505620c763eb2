/*
 * Turns a web PanelPojo into a Serializable toolbar model. transformPojoToVm reads the title and
 * string properties, resolves the background color against the current skin, and sorts the
 * children into left and right groups by their text1. The right group is limited to at most three
 * visible slots, and trimMoreOptionsAtRightSide fills the caller's empty rightSlots and
 * moreOptions lists in place. equals, hashCode and toString work on the stored fields by value.
 */
package zenmeto.cn.xiaohui.chameleon.panels

import java.io.Serializable
import java.util.ArrayList

import com.lanvalor.xhcommonlib.utils.calculateColor
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.com.pojo.PanelPojo
import zenmeto.com.slot.ChameleonSpecialIconType
import zenmeto.com.slot.MoreOptionViewModel

/**
 * 标题栏面板的VM
 * @param [title] 中间部分的标题
 * @param [titleAlignMode] 标题对齐方式
 * @param [titleColor] 标题颜色
 * @param [titleTextSize] 标题栏字体尺寸
 * @param [barBackgroundUrl] toolbar的背景url
 * @param [barBackgroundUrlScaleType] toolbar的背景方式
 * @param [maximumDisplaySlotCountAtRightSide] 右边最大图标显示数量
 * @param [leftSlots] 左边Slot集合
 * @param [rightSlots] 右边Slot集合
 * @param [moreOptions] 右边“更多”中的Slot集合
 * @param [isShowTitle] 是否显示标题
 */
class ChameleonToolbarViewModel(val title: String = "",
                                val titleAlignMode: Int? = null,
                                val titleColor: String = "",
                                val titleTextSize: Int? = null,
                                val barBackgroundUrl: String = "",
                                val barBackgroundUrlScaleType: String = "",
                                val barBackgroundColorInt: Int? = null,
                                val maximumDisplaySlotCountAtRightSide: Int = 0,
                                var leftSlots: List<MoreOptionViewModel> = ArrayList(),
                                val rightSlots: List<MoreOptionViewModel> = emptyList(),
                                val moreOptions: List<MoreOptionViewModel> = emptyList(),
                                val isShowTitle: Boolean = true

) : Serializable {

    /**
     * Compares every constructor field except isShowTitle. The slot lists are compared element by
     * element, so the same slots in a different order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChameleonToolbarViewModel

        if (title != other.title) return false
        if (titleAlignMode != other.titleAlignMode) return false
        if (titleColor != other.titleColor) return false
        if (titleTextSize != other.titleTextSize) return false
        if (barBackgroundUrl != other.barBackgroundUrl) return false
        if (barBackgroundUrlScaleType != other.barBackgroundUrlScaleType) return false
        if (barBackgroundColorInt != other.barBackgroundColorInt) return false
        if (maximumDisplaySlotCountAtRightSide != other.maximumDisplaySlotCountAtRightSide) return false
        if (leftSlots != other.leftSlots) return false
        if (rightSlots != other.rightSlots) return false
        if (moreOptions != other.moreOptions) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier fold, with a null Int counted as 0. barBackgroundColorInt and
     * isShowTitle are left out. Equal objects still get equal hashes, because equals checks a
     * superset of these fields.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (titleAlignMode ?: 0)
        result = 31 * result + titleColor.hashCode()
        result = 31 * result + (titleTextSize ?: 0)
        result = 31 * result + barBackgroundUrl.hashCode()
        result = 31 * result + barBackgroundUrlScaleType.hashCode()
        result = 31 * result + maximumDisplaySlotCountAtRightSide
        result = 31 * result + leftSlots.hashCode()
        result = 31 * result + rightSlots.hashCode()
        result = 31 * result + moreOptions.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChameleonToolbarViewModel(title='$title', titleAlignMode=$titleAlignMode, titleColor='$titleColor', titleTextSize=$titleTextSize, barBackgroundUrl='$barBackgroundUrl', barBackgroundUrlScaleType='$barBackgroundUrlScaleType', barBackgroundColorInt=$barBackgroundColorInt, maximumDisplaySlotCountAtRightSide=$maximumDisplaySlotCountAtRightSide, leftSlots=$leftSlots, rightSlots=$rightSlots, moreOptions=$moreOptions)"
    }

    companion object {
        /**
         * 静态方法，需要注解 [@JvmStatic]
         * 作用：在其他类中，可以直接以ChameleonToolbarViewModel .transformPojoToVm(...)的方式来访问，而不需要 ChameleonToolbarViewModel.companion.transformPojoToVm(...)的方式访问
         */


        /**
         * 来自于Web的 PanelPojo 转换为本地的 ChameleonViewModel
         * @param [pojo] panel pojo
         */
        @JvmStatic
        fun transformPojoToVm(pojo: PanelPojo): ChameleonToolbarViewModel {
            // A missing title or property becomes "" or null. Title alignment stays null unless it
            // parses as an Int.
            val title = pojo.title ?: ""
            val titleAlign = pojo.properties?.get("title_align")?.toIntOrNull()
            val titleColor = pojo.properties?.get("title_text_color") ?: ""
            // Falls back to 18 when the key is missing or not an integer, so "abc" gives 18.
            val titleTextSize = pojo.properties?.get("title_text_size")?.toIntOrNull() ?: 18
            val titleBackUrl = pojo.properties?.get("title_background_url") ?: ""
            val backgroundImageScaleMode = pojo.properties?.get("title_background_display_mode") ?: ""
            val titleBackColor = pojo.properties?.get("title_background_color") ?: ""
            // Passes the raw property string and the skin's titleBarColor to calculateColor. The
            // result is stored as barBackgroundColorInt.
            val colorInt = titleBackColor.calculateColor(SkinService.getSkinEntity().titleBarColor)
            // Keeps only children whose text1 is exactly "left", in their original order. Null
            // icon, title and route become "". Children with any other text1 land in neither the
            // left nor the right group.
            val leftSlots = pojo.children?.asSequence()?.filter { it.text1 == "left" }?.map { MoreOptionViewModel(it.image1.orEmpty(), it.title.orEmpty(), it.route.orEmpty()) }?.toMutableList() ?: mutableListOf()

            //处理右边
            var rightAndMoreOptions = pojo.children?.asSequence()?.filter { it.text1 == "right" }?.map { MoreOptionViewModel(it.image1 ?: "", it.title ?: "", it.route ?: "") }?.toMutableList()
                    ?: mutableListOf()
            // Start empty and are filled only by trimMoreOptionsAtRightSide.
            var rightSlots: MutableList<MoreOptionViewModel> = ArrayList<MoreOptionViewModel>()
            var moreOptions: MutableList<MoreOptionViewModel> = arrayListOf<MoreOptionViewModel>()
            //工具条最大显示数目,最多为3个
            val maximumDisplaySlotCountAtRightSide = pojo.properties?.get("maximum_display_item_count")?.toIntOrNull()?.let { if (it > 3) 3 else it } ?: 0
            // The title is shown only when the resolved title is non-empty.
            val isShowTitle = title.isNotEmpty()

            //如果设置为显示0个,则右边不显示任何按钮
            if (maximumDisplaySlotCountAtRightSide == 0) {
                // A count of zero also comes from a missing or non-numeric property, so every
                // right-side child is hidden. The lists are still empty at this point.
                rightSlots.clear()
                moreOptions.clear()
            }
            else{
                // A requested count of 5 is capped at 3 before this call.
                trimMoreOptionsAtRightSide(rightAndMoreOptions, rightSlots, moreOptions, maximumDisplaySlotCountAtRightSide)
            }

            // Arguments are positional and must stay in constructor order.
            return ChameleonToolbarViewModel(title, titleAlign, titleColor, titleTextSize, titleBackUrl, backgroundImageScaleMode,colorInt, maximumDisplaySlotCountAtRightSide, leftSlots, rightSlots, moreOptions, isShowTitle)
        }

        /**
         * 将右侧的选项根据用户设置分割 rightAndMoreOptions 到 rightSlots 和 moreOptions中
         * @param [threshold] 右边最多显示的Slot数量
         */
        @JvmStatic
        fun trimMoreOptionsAtRightSide(rightAndMoreOptions: List<MoreOptionViewModel>,
                                       rightSlots: MutableList<MoreOptionViewModel>,
                                       moreOptions: MutableList<MoreOptionViewModel>,
                                       threshold: Int
        ) {
            // A synthetic entry that stands in for the overflow. It has the toolbar_more drawable
            // and the MoreButton type.
            val moreOptionViewModel = MoreOptionViewModel(title = "更多", route = "", iconResourceId = R.drawable.toolbar_more, optionType = ChameleonSpecialIconType.MoreButton)
            // When everything fits, all options are shown directly and moreOptions stays empty.
            if (rightAndMoreOptions.size <= threshold) {
                rightSlots.addAll(rightAndMoreOptions)
            } else {
                // One visible slot is reserved for the "more" button. With 5 options and a
                // threshold of 3, the first 2 are shown, then the button, and the other 3 go to
                // moreOptions. With a threshold of 1, only the button is visible.
                rightSlots.addAll(rightAndMoreOptions.take(threshold-1))
                rightSlots.add(moreOptionViewModel)
                // Copies every option first and then subtracts the visible ones, so the overflow
                // keeps its original order.
                moreOptions.addAll(rightAndMoreOptions)
                // Drops each element that is equal to an entry in rightSlots. An option equal to a
                // visible one is therefore removed as well.
                moreOptions.removeAll(rightSlots)
            }

        }
    }
}
