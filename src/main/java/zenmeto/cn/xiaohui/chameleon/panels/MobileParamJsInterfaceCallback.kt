/*
 * Callback for receiving a height value as an Int.
 */
package zenmeto.cn.xiaohui.chameleon.panels

interface MobileParamJsInterfaceCallback {
    fun onHeightReceived(height: Int)
}
