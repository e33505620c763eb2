/*
 * Callbacks for the friend request dialog: confirm gets the reason, the joined user names and
 * their count.
 */
package zenmeto.cn.xiaohui.dialog

interface FriendRequestDialogListener {
    fun onConfirmButtonClicked(applyReason: String, imUserNameStr: String, numberOfInvitee: Int)

    fun onCancelButtonClicked()
}
