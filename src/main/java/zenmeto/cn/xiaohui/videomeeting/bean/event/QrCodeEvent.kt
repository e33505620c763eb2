/*
 * Holds an image string and an integer code, and is open so subclasses can extend it.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

open class QrCodeEvent(
    var img: String,
    var code: Int
): Serializable {
    override fun toString(): String {
        return "QrCodeEvent:[img=$img,code=$code]"
    }
}
