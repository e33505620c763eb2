/*
 * Holds the display state of a two-level refresh header: its status, image, route and optional
 * start and end times. transformPojoToViewModel builds one from a PanelPojo, mapping text1 to a
 * status and turning missing strings into empty ones. Equality and hashing compare all five fields
 * by value.
 */
package zenmeto.cn.xiaohui.view

import java.io.Serializable

import zenmeto.com.pojo.PanelPojo

class ChameleonTwoLevelHeaderViewModel(
    val status: TwoLevelHeaderStatus = TwoLevelHeaderStatus.Close,
    val image: String = "",
    val route: String = "",
    var startTime: Long? = null,
    var endTime:Long? = null
):
    Serializable {

    /**
     * transformPojoToViewModel matches text1 against these type strings, and each status is a
     * single object, so the status check in equals compares identity.
     */
    sealed class TwoLevelHeaderStatus(val type: String) {
        object Close : TwoLevelHeaderStatus("closed")
        object AlreadyOpen : TwoLevelHeaderStatus("already_open")
        object GoingToOpen : TwoLevelHeaderStatus("going_to_open")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChameleonTwoLevelHeaderViewModel

        if (status != other.status) return false
        if (image != other.image) return false
        if (route != other.route) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines fields with the usual multiplier of 31, and a null time adds 0, so two models
        // that equals treats as equal also get the same hash.
        var result = status.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The status objects do not override toString, so status prints as a class name and hash
        // rather than its type string.
        return "ChameleonTwoLevelHeaderViewModel(status='$status', image='$image', route='$route', startTime=$startTime, endTime=$endTime)"
    }

    companion object {

        @JvmStatic
        fun transformPojoToViewModel(pojo: PanelPojo): ChameleonTwoLevelHeaderViewModel {
            val text1 = pojo.text1 ?: ""
            // A missing or unknown text1 falls back to Close: "already_open" gives AlreadyOpen,
            // while "open" gives Close.
            var status = when(text1){
                TwoLevelHeaderStatus.Close.type -> TwoLevelHeaderStatus.Close
                TwoLevelHeaderStatus.AlreadyOpen.type -> TwoLevelHeaderStatus.AlreadyOpen
                TwoLevelHeaderStatus.GoingToOpen.type -> TwoLevelHeaderStatus.GoingToOpen
                else -> TwoLevelHeaderStatus.Close
            }
            // With no image, the status is forced to Close whatever text1 says; text1
            // "going_to_open" with an empty image1 gives Close.
            status = if (pojo.image1.isNullOrEmpty()) TwoLevelHeaderStatus.Close else status
            return ChameleonTwoLevelHeaderViewModel(
                status = status,
                image = pojo.image1 ?: "",
                route = pojo.route ?: "",
                startTime = pojo.properties?.get("start_time")?.toLongOrNull(),
                endTime = pojo.properties?.get("end_time")?.toLongOrNull()
            )
        }

    }

}
