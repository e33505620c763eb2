/*
 * Callbacks for the remark dialog; cancel carries no data.
 */
package zenmeto.cn.xiaohui.dialog

interface OutOfOfficeRemarkDialogListener {
    // 确认按钮被点击时回调，参数remark为用户填写的备注
    fun onConfirmButtonClicked(remark: String)

    fun onCancelButtonClicked()

}
