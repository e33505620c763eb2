/*
 * Converts a PanelPojo into an immutable, serializable float-window model that compares by value.
 * The factory reads image1 as the icon, route as the route and boolean1 as the big-banner flag,
 * replacing nulls with empty strings. The close image comes from image2 unless that is blank, then
 * from a property. equals and hashCode use all five constructor fields.
 */
package zenmeto.com.slot

import java.io.Serializable

import zenmeto.com.pojo.PanelPojo

class FloatWindowViewModel(val icon: String = "",
                           val closeIcon: String = "",
                           val route: String = "",
                           val isBigBanner: Boolean = false,
                           val isCloseable: Boolean = true) : Serializable {
    companion object {
        @JvmStatic
        fun transformPojoToVm(pojo: PanelPojo): FloatWindowViewModel {
            // The flag is true only when the property equals "1"; a missing property map or key
            // yields false, not the constructor default of true.
            val closeable = pojo.properties?.get("float_window_show_close") == "1"

            // 先取 image2 作为关闭图标，为空时再从属性 float_window_close_url 获取
            var closeImg = (pojo.image2 ?: "")
            // A blank image2 such as "" or "  " triggers the property lookup; if that is also
            // missing the close icon ends up as "".
            if (closeImg.isBlank()) {
                closeImg = pojo.properties?.get("float_window_close_url") ?: ""
            }
            return FloatWindowViewModel(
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
        // Runtime class check rejects null and subclasses before the cast below.
        if (javaClass != other?.javaClass) return false

        other as FloatWindowViewModel

        if (icon != other.icon) return false
        if (closeIcon != other.closeIcon) return false
        if (route != other.route) return false
        if (isBigBanner != other.isBigBanner) return false
        if (isCloseable != other.isCloseable) return false

        return true
    }

    override fun hashCode(): Int {
        // Multiplying by 31 at each step mixes the fields in order, matching the fields equals
        // checks.
        var result = icon.hashCode()
        result = 31 * result + closeIcon.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + isBigBanner.hashCode()
        result = 31 * result + isCloseable.hashCode()
        return result
    }


}
