/*
 * Shows a full-screen popup asking for a reason for a friend request to one or more users, and
 * reports the outcome to a FriendRequestDialogListener. The user name list is fixed at
 * construction, and only the reason text is read when confirm is tapped. Both buttons notify the
 * listener before dismissing the popup, and show centres it over the activity's content view.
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
class FriendRequestDialog(
        var activity: Activity,
        private val imUserNameArray: List<String>,
        var listener: FriendRequestDialogListener
) : PopupWindow() {

    companion object {

        @JvmStatic
        fun build(
                activity: Activity,
                imUserNameArray: List<String>,
                listener: FriendRequestDialogListener
        ): FriendRequestDialog {
            return FriendRequestDialog(activity, imUserNameArray, listener)
        }
    }

    init {
        val mLayoutInflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mLayoutInflater.inflate(R.layout.dialog_friend_request, null)
        this.contentView = view
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = false
        this.isFocusable = true

        val etReason = view.findViewById<EditText>(R.id.etReason)
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Names are joined with a bare comma, so ["a", "b"] gives "a,b" with a count of 2, and
            // an empty list gives "" with a count of 0.
            val imUserNameStr = imUserNameArray.joinToString(",")
            listener.onConfirmButtonClicked(etReason.text.toString(), imUserNameStr, imUserNameArray.size)
            this.dismiss()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            listener.onCancelButtonClicked()
            this.dismiss()
        }
    }

    fun show() {
        val rootView: View = activity.window.findViewById(android.R.id.content)
        this.showAtLocation(rootView, Gravity.CENTER, 0, 0)
    }
}
