/*
 * Serializable popup model built from a PanelPojo by transformPojoToViewModel. Equality, hash and
 * toString use only popupCode, image, closeIcon and route, so two models that differ only in
 * closeIconLocation compare equal.
 */
package zenmeto.com.slot

import java.io.Serializable
import zenmeto.com.pojo.PanelPojo

/**
 * 弹窗数据模型
 */
class ChameleonPopupViewModel(
    val popupCode: String = "",                        // 弹窗编码
    val image: String = "",                            // 图片主体
    val closeIcon: String = "",                        // 关闭按钮图片
    val route: String = "",                            // 点击跳转路由
    val closeIconLocation: CloseIconLocation = CloseIconLocation.Right
) : Serializable {

  // 关闭按钮位置不参与比较
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as ChameleonPopupViewModel

    if (popupCode != other.popupCode) return false
    if (image != other.image) return false
    if (closeIcon != other.closeIcon) return false
    if (route != other.route) return false

    return true
  }

  override fun hashCode(): Int {
    // Combines the same four fields that equals checks, so equal models always have equal hashes.
    var result = popupCode.hashCode()
    result = 31 * result + image.hashCode()
    result = 31 * result + closeIcon.hashCode()
    result = 31 * result + route.hashCode()
    return result
  }

  override fun toString(): String {
    return "ChameleonPopupViewModel(popupCode='$popupCode', image='$image', closeIcon='$closeIcon', route='$route')"
  }

  companion object {
    private const val CLOSE_BTN_ON_RIGHT = 2

    fun transformPojoToViewModel(pojo: PanelPojo, popupCode: String): ChameleonPopupViewModel {
      // Null pojo strings become empty. The close location comes from the
      // pop_up_close_btn_location property: "1" gives Left and "3" gives Bottom. "2", a missing
      // property, a non-numeric value such as "x" or an unknown number such as 5 all give Right.
      return ChameleonPopupViewModel(
          popupCode = popupCode,
          image = pojo.image1.orEmpty(),
          closeIcon = pojo.image2.orEmpty(),
          route = pojo.route.orEmpty(),
          closeIconLocation = when (pojo.properties?.get("pop_up_close_btn_location")?.toIntOrNull() ?: CLOSE_BTN_ON_RIGHT) {
            CloseIconLocation.Left.location -> CloseIconLocation.Left
            CloseIconLocation.Right.location -> CloseIconLocation.Right
            CloseIconLocation.Bottom.location -> CloseIconLocation.Bottom
            else -> CloseIconLocation.Right
          }
      )
    }
  }



  /**
   * Each location carries the integer code that transformPojoToViewModel matches against the
   * property value.
   */
  sealed class CloseIconLocation(val location: Int) {
    object Left : CloseIconLocation(1)
    object Right : CloseIconLocation(2)
    object Bottom : CloseIconLocation(3)
  }
}
