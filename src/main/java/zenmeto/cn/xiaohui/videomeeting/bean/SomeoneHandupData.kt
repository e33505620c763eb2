/*
 * Records who raised or lowered a hand; toString prints both as [from=...,handup=...].
 */
package zenmeto.cn.xiaohui.videomeeting.bean

class SomeoneHandupData(
        var handup: Boolean,
        var from: String
) {
    override fun toString(): String {
        return "[from=$from,handup=$handup]"
    }
}
