/*
 * Callback interface that carries a result code and optional message.
 */
package zenmeto.cn.xiaohui.wallet

interface PayListener {
    fun callBack(code: Int, msg: String?)
}
