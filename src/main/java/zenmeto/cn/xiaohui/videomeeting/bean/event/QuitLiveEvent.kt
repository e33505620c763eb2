package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

/**
 * A member's live video stopped being shared; isMap marks ids that start with "_".
 */
class QuitLiveEvent(
    var id: String?,
    var from: String?,
    var isMap: Boolean
) : Serializable {
    override fun toString(): String {
        return "QuitLiveEvent:[id=$id,from=$from,isMap=$isMap]"
    }
}
