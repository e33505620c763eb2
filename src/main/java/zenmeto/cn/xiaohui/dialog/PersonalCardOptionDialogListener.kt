/*
 * Callbacks for the four card options; none of them carries data.
 */
package zenmeto.cn.xiaohui.dialog

interface PersonalCardOptionDialogListener {

    fun onEditPersonalCardClicked()

    fun onSaveQrCodeClicked()

    fun onShareCardClicked()

    fun onResetQrCodeClicked()
}
