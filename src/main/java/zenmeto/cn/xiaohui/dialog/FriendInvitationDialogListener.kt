/*
 * Callbacks for the reply dialog: confirm gets the typed reply and cancel carries nothing.
 */
package zenmeto.cn.xiaohui.dialog

interface FriendInvitationDialogListener {
    fun onConfirmButtonClicked(reply: String)

    fun onCancelButtonClicked()
}
