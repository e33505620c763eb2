/*
 * Contract for recognising text in an image file and returning it through a callback.
 */
package zenmeto.cn.xiaohui.wallet.tool

interface IOCRManager {

    fun identifyImage(path: String,identifyCallBack : ((krw : String) -> Unit)?)
}
