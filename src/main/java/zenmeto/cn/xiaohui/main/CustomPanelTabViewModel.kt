/*
 * Holds the settings for one panel tab as a Serializable value: its title, target url, selected
 * and unselected icons and their loop counts, type, navigation style, sub-page route, colors,
 * popup code, plus layout options for background, bottom visibility and slide menu. The
 * constructor supplies a default for every property, and a separate mutable isDummy flag marks
 * placeholder entries. The hand-written toString, equals and hashCode cover only the first
 * thirteen constructor properties, so the layout options and isDummy never affect equality,
 * hashing or the printed form.
 */
package zenmeto.cn.xiaohui.main

import android.annotation.SuppressLint
import androidx.annotation.ColorInt
import java.io.Serializable
import java.util.Locale
import zenmeto.cn.xiaohui.R

/**
 * Because every parameter has a default, a tab can be built with no arguments, which gives type
 * "h5" and navStyle "both_image_text"; title and the four trailing layout properties are var and
 * can change after construction.
 */
data class CustomPanelTabViewModel(var title: String = "",
                                   val url: String = "",
                                   val unSelectedIcon: String = "",
                                   val selectedIcon: String = "",
                                   val type: String = "h5",
                                   val navStyle: String = "both_image_text",
                                   val isRedirectToSubPge: Boolean = false,
                                   val subPageRoute: String = "",
                                   /**
                                    * 大于0 表示未选中的icon动画需要循环播放的次数
                                    */
                                   val unSelectedIconLoopTimes: Int = 0,
                                   /**
                                    * 大于0 表示选中的icon动画需要循环播放的次数
                                    */
                                   val selectedIconLoopTimes: Int = 0,
                                   @ColorInt
                                   @SuppressLint("ResourceAsColor")
                                   val selectedColorInt: Int = R.color.colorText,
                                   @ColorInt
                                   @SuppressLint("ResourceAsColor")
                                   val unSelectedColorInt: Int = R.color.colorTextUnActive,
                                   val popupCode: String? = null,
                                   /**
                                    * 整个item布局的背景图
                                    */
                                   var bgPictureOfWholeLayout: String? = null,
                                   /**
                                    * 整个item布局的背景色
                                    */
                                   var bgColorOfWholeLayout: Int? = null,
                                   /**
                                    * 某1个item布局的tab是否显示。默认显示
                                    */
                                   var isBottomLayoutVisible: Boolean = true,
                                   /**
                                    * 该tab页面是否含有侧滑。默认有侧滑
                                    */
                                   var hasSlideMenu: Boolean = true) : Serializable {
    /**
     * 是否是假数据
     */
    var isDummy: Boolean = false

    override fun toString(): String {
        // lowercase binds only to the parenthesized tail, so a popupCode of "ABC" prints as "abc"
        // and the label reads "selectedcolorint=", while a title of "Home" keeps its case.
        return "CustomPanelTabViewModel(title='$title', url='$url', unSelectedIcon='$unSelectedIcon'," +
                " selectedIcon='$selectedIcon', type='$type', navStyle='$navStyle'," +
                " isRedirectToSubPge=$isRedirectToSubPge, subPageRoute='$subPageRoute'," +
                " unSelectedIconLoopTimes=$unSelectedIconLoopTimes, " +
                "selectedIconLoopTimes=$selectedIconLoopTimes, " +
                ("selectedColorInt=$selectedColorInt, unSelectedColorInt=$unSelectedColorInt," +
                " popupCode=$popupCode)").lowercase(Locale.getDefault())
    }

    /**
     * Tabs that differ only in background picture or color, bottom visibility, slide menu or
     * isDummy compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A data class is final, so this check accepts only an exact CustomPanelTabViewModel, and
        // the cast below cannot fail.
        if (javaClass != other?.javaClass) return false
        other as CustomPanelTabViewModel
        if (title != other.title) return false
        if (url != other.url) return false
        if (unSelectedIcon != other.unSelectedIcon) return false
        if (selectedIcon != other.selectedIcon) return false
        if (type != other.type) return false
        if (navStyle != other.navStyle) return false
        if (isRedirectToSubPge != other.isRedirectToSubPge) return false
        if (subPageRoute != other.subPageRoute) return false
        if (unSelectedIconLoopTimes != other.unSelectedIconLoopTimes) return false
        if (selectedIconLoopTimes != other.selectedIconLoopTimes) return false
        if (selectedColorInt != other.selectedColorInt) return false
        if (unSelectedColorInt != other.unSelectedColorInt) return false
        if (popupCode != other.popupCode) return false
        return true
    }

    /**
     * Combines the same thirteen properties that equals compares, each step multiplying by 31, so
     * equal tabs always hash alike; title is var, so changing it while the tab sits in a
     * hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + unSelectedIcon.hashCode()
        result = 31 * result + selectedIcon.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + navStyle.hashCode()
        result = 31 * result + isRedirectToSubPge.hashCode()
        result = 31 * result + subPageRoute.hashCode()
        result = 31 * result + unSelectedIconLoopTimes
        result = 31 * result + selectedIconLoopTimes
        result = 31 * result + selectedColorInt
        result = 31 * result + unSelectedColorInt
        // A null popupCode adds 0, matching equals, which treats two null codes as equal.
        result = 31 * result + (popupCode?.hashCode() ?: 0)
        return result
    }
}
