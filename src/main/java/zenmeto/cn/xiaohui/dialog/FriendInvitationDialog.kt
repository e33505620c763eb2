/*
 * Shows a full-screen popup over the activity where the user types a reply, and passes that text,
 * or a cancel, to a FriendInvitationDialogListener. The constructor inflates the layout and wires
 * both buttons, so the object is ready as soon as build or the constructor returns, and show then
 * only places it on screen. Each button calls the listener first and then dismisses the popup.
 */
package zenmeto.cn.xiaohui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import zenmeto.cn.xiaohui.R

@SuppressLint("ValidFragment")
class FriendInvitationDialog(var activity: Activity, var listener: FriendInvitationDialogListener) : PopupWindow() {

    companion object {

        @JvmStatic
        fun build(activity: Activity, listener: FriendInvitationDialogListener): FriendInvitationDialog {
            return FriendInvitationDialog(activity, listener)
        }
    }

    init {
        val mLayoutInflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mLayoutInflater.inflate(R.layout.dialog_friend_invitation, null)
        this.contentView = view
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = false
        // Focusable lets the EditText take keyboard input, and with outside touches off the two
        // buttons are the way this class closes the popup.
        this.isFocusable = true

        val etReply = view.findViewById<EditText>(R.id.etReply)
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // The reply is read at click time, so an empty field gives an empty string, never
            // null.
            listener.onConfirmButtonClicked(etReply.text.toString())
            this.dismiss()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            listener.onCancelButtonClicked()
            this.dismiss()
        }
    }

    fun show() {
        // The content frame of the activity anchors the popup, and CENTER with zero offsets places
        // it in the middle.
        val rootView: View = activity.window.findViewById(android.R.id.content)
        this.showAtLocation(rootView, Gravity.CENTER, 0, 0)
    }
}
