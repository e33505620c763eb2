/*
 * Shows a bottom dialog with a cancel and a confirm button and reports the choice to an optional
 * listener: cancel calls onNo, confirm calls onYes, and either then dismisses the dialog.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog

import android.view.View
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import kotlinx.android.synthetic.main.dialog_attendance.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class AttendanceDialog : BaseBottomDialog(17) {
    interface OnSureClickListener {
        fun onYes()
        fun onNo()
    }

    private var listener: OnSureClickListener? = null

    fun setOnSureClickListener(listener: OnSureClickListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_attendance
    }

    override fun bindView(v: View?) {
        // With no listener set, both buttons only dismiss.
        tvCancel.clickWithTrigger {
            listener?.onNo()
            dismiss()
        }
        tvConfirm.clickWithTrigger {
            listener?.onYes()
            dismiss()
        }

    }
}
