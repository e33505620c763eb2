/*
 * Callbacks for the two avatar choices; cancel is handled by the dialog alone.
 */
package zenmeto.cn.xiaohui.dialog

interface UploadUserAvatarOptionDialogListener {

    fun onSelectRandomAvatarClicked()

    fun onSelectAlbumClicked()
}
