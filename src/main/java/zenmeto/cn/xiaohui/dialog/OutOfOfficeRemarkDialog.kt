/*
 * Shows a full-screen popup for entering a remark and passes the result to an
 * OutOfOfficeRemarkDialogListener. All setup happens in the constructor, and show only centres the
 * popup over the activity's content view. Both buttons go through NoDoubleClickListener instead of
 * a plain click lambda, so the listener runs from noDoubleClick and the popup is dismissed right
 * after it.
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
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import zenmeto.cn.xiaohui.R

@SuppressLint("ValidFragment")
class OutOfOfficeRemarkDialog(
        var activity: Activity,
        var listener: OutOfOfficeRemarkDialogListener
) : PopupWindow() {

    companion object {
        @JvmStatic
        fun build(
                activity: Activity,
                listener: OutOfOfficeRemarkDialogListener
        ): OutOfOfficeRemarkDialog {
            return OutOfOfficeRemarkDialog(activity, listener)
        }
    }


    init {
        val mLayoutInflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mLayoutInflater.inflate(R.layout.dialog_out_of_office_remark, null)
        this.contentView = view
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = false
        this.isFocusable = true

        val etRemark = view.findViewById<EditText>(R.id.etRemark)
        // Inside the anonymous listener object a bare this means that object, so the qualified
        // this@OutOfOfficeRemarkDialog is needed to reach the popup's dismiss.
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                // The remark is read when the click is accepted, so an empty field gives an empty
                // string.
                listener.onConfirmButtonClicked(etRemark.text.toString())
                this@OutOfOfficeRemarkDialog.dismiss()
            }
        } )
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                listener.onCancelButtonClicked()
                this@OutOfOfficeRemarkDialog.dismiss()
            }
        } )
    }

    fun show() {
        val rootView: View = activity.window.findViewById(android.R.id.content)
        this.showAtLocation(rootView, Gravity.CENTER, 0, 0)
    }
}
