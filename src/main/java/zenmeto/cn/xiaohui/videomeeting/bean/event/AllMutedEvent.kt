/*
 * Serializable event with two nullable Boolean flags, both null until set; toString prints them,
 * null included.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

class AllMutedEvent :Serializable{
    var muted:Boolean? = null
    var disableCamera:Boolean? = null

    override fun toString(): String {
        return "AllMutedEvent:[muted=$muted,disableCamera=$disableCamera]"
    }
}
