/*
 * Wraps a SomeoneHandupData; toString prefixes the class name to that object's own string form.
 */
package zenmeto.cn.xiaohui.videomeeting.bean.event

import java.io.Serializable

import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData

class SomeoneHandupEvent(
    var someoneHandupData: SomeoneHandupData
): Serializable{
    override fun toString(): String {
        return "SomeoneHandupEvent:$someoneHandupData";
    }
}
