/*
 * Generic wrapper that pairs a statistics payload with a key, id, type, timestamp and validity
 * flag.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

open class MeetingConnectionStatus<T> : Serializable {
    var key:String=""
    var id:String=""
    var type:String=""
    var timeStamp:Long=0
    var info:T?=null
    var isValid:Boolean=true

    override fun equals(other: Any?): Boolean {
        // Equal only when both payloads are BaseMeetingConnectionStatus with the same ssrc,
        // whatever key, id or type hold. Any other case, including a null payload, falls back to
        // reference identity.
        info?.let { local->
            if(local is BaseMeetingConnectionStatus&&other is MeetingConnectionStatus<*>){
                (other.info as? BaseMeetingConnectionStatus)?.let { it->
                    return local.ssrc==it.ssrc
                }
            }
        }
        return super.equals(other)
    }


    override fun toString(): String {
        return "MeetingConnectionStatus(key='$key', id='$id', type='$type', timeStamp=$timeStamp, info=$info, isValid=$isValid)"
    }


}
