package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * A phone's screen share stopped being shown.
 */
class QuitPhoneLiveEvent(
    val id: String?,
    var from: String?,
    var type: Int?
) : Serializable {
    override fun toString(): String {
        return "QuitPhoneLiveEvent:[id=$id,from=$from,type=$type]"
    }
}
