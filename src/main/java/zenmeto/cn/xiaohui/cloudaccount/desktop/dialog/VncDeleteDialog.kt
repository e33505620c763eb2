/*
 * Shows a bottom dialog with a message and cancel and confirm buttons; the caller sets the message
 * text and a listener, and bindView copies that text into the view.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog

import android.view.View
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import kotlinx.android.synthetic.main.dialog_vnc_delete.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class VncDeleteDialog : BaseBottomDialog(false) {
    private var listener: VncDeleteClickListener? = null
    private var content : String = ""

    fun setContent(text : String) {
        this.content = text
    }

    fun setVncDeleteClickListener(listener: VncDeleteClickListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_vnc_delete
    }

    override fun bindView(rootView: View) {
        val tvContent = tv_content;
        tvContent.setText(content)

        tv_cancel.clickWithTrigger {
            dismiss()
        }
        // Confirm only notifies the listener and leaves the dialog open, while cancel dismisses
        // without notifying.
        tv_sure.clickWithTrigger {
            listener?.change()
        }
    }

    interface VncDeleteClickListener {
        fun change()
    }
}
