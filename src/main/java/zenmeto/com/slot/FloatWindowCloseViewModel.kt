/*
 * Builds a serializable float-window model from a PanelPojo and gives it value semantics.
 * transformPojoToVm maps image1, route and boolean1 to icon, route and isBigBanner, with null
 * strings becoming empty, and picks the close icon from image2 or a property fallback. equals and
 * hashCode both use all five constructor fields, so two models built from identical pojo data
 * compare equal.
 */
package zenmeto.com.slot

import java.io.Serializable

import zenmeto.com.pojo.PanelPojo

class FloatWindowCloseViewModel(val icon: String = "",
                           val closeIcon: String = "",
                           val route: String = "",
                           val isBigBanner: Boolean = false,
                           val isCloseable: Boolean = true) : Serializable {
    companion object {
        @JvmStatic
        fun transformPojoToVm(pojo: PanelPojo): FloatWindowCloseViewModel {
            // Only the exact string "1" counts; a null property map, a missing key or any other
            // value gives false, overriding the constructor default of true.
            val closeable = pojo.properties?.get("float_window_show_close") == "1"

            // 先取 image2 作为关闭图标，为空时再从属性 float_window_close_url 获取
            var closeImg = (pojo.image2 ?: "")
            // isBlank rather than isEmpty, so a whitespace-only image2 such as " " also falls back
            // to the property, or to "" when that is absent.
            if (closeImg.isBlank()) {
                closeImg = pojo.properties?.get("float_window_close_url") ?: ""
            }
            return FloatWindowCloseViewModel(
                    pojo.image1 ?: "",
                    closeImg,
                    pojo.route ?: "",
                    pojo.boolean1,
                    closeable
            )
        }
    }

    override fun toString(): String {
        return "FloatWindowViewModel(icon='$icon', closeIcon='$closeIcon', route='$route', isBigBanner=$isBigBanner, isCloseable=$isCloseable)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass never equals an instance of
        // this class.
        if (javaClass != other?.javaClass) return false

        other as FloatWindowCloseViewModel

        if (icon != other.icon) return false
        if (closeIcon != other.closeIcon) return false
        if (route != other.route) return false
        if (isBigBanner != other.isBigBanner) return false
        if (isCloseable != other.isCloseable) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same five fields that equals compares, so equal objects always hash alike.
        var result = icon.hashCode()
        result = 31 * result + closeIcon.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + isBigBanner.hashCode()
        result = 31 * result + isCloseable.hashCode()
        return result
    }


}
