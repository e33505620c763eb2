/*
 * Shows a full-screen popup pinned to the bottom of the activity that offers two avatar sources,
 * and reports the choice to an UploadUserAvatarOptionDialogListener. The constructor builds and
 * wires the view, and show must be called afterwards to display it. Each choice calls the listener
 * and then dismisses the popup, while cancel only dismisses and sends no callback.
 */
package zenmeto.cn.xiaohui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import zenmeto.cn.xiaohui.R

@SuppressLint("ValidFragment")
class UploadUserAvatarOptionDialog(var activity: Activity, var listener: UploadUserAvatarOptionDialogListener) : PopupWindow() {

    companion object {

        @JvmStatic
        fun build(activity: Activity, listener: UploadUserAvatarOptionDialogListener): UploadUserAvatarOptionDialog {
            return UploadUserAvatarOptionDialog(activity, listener)
        }
    }

    init {
        val mLayoutInflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mLayoutInflater.inflate(R.layout.dialog_upload_avatar_option, null)
        this.contentView = view
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = false
        this.isFocusable = true
        // The ARGB colour has an alpha of 0x7f and zero red, green and blue, which gives a roughly
        // half-transparent black backdrop across the full-screen popup.
        this.setBackgroundDrawable(ColorDrawable(0x7f000000))

        view.findViewById<TextView>(R.id.tvSelectFromAlbumOption).setOnClickListener {
            listener.onSelectAlbumClicked()
            this@UploadUserAvatarOptionDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvRandomAvatarOption).setOnClickListener {
            listener.onSelectRandomAvatarClicked()
            this@UploadUserAvatarOptionDialog.dismiss()
        }
        // No listener call here, which is why the listener interface has no cancel method.
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { this@UploadUserAvatarOptionDialog.dismiss() }
    }

    fun show() {
        val rootView: View = activity.window.findViewById(android.R.id.content)
        // BOTTOM gravity puts the options at the lower edge of the screen, while the other popups
        // here are centred.
        this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
    }
}
