/*
 * Shows a centered confirm/reject dialog. The title, body text, button labels and two callbacks
 * are stored by the setters and applied only when bindView runs, so every setter must be called
 * before the dialog's view is bound. An empty string keeps the layout's own text, except for the
 * title: an empty title hides the title view and shows a spacer instead. Each button calls its
 * listener, if one is set, and then dismisses the dialog.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.Gravity
import android.view.View
import android.widget.Space
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class ConfirmAndRejectDialog : BaseBottomDialog(Gravity.CENTER) {

    private var sureListener: OnSureClickListener? = null
    private var cancelListener: OnCancelClickListener? = null

    private var title = ""
    private var content = ""

    private var no = ""//no对应取消按钮
    private var yes = ""//yes对应确认按钮

    private var centeVertical = false

    override fun bindView(v: View?) {
        // Title and spacer are toggled as a pair so exactly one of them is visible; an empty title
        // leaves the spacer to fill its place.
        if (title.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHelpTitle).visibility = View.GONE
            requireView().findViewById<Space>(R.id.Space).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvHelpTitle).visibility = View.VISIBLE
            requireView().findViewById<Space>(R.id.Space).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvHelpTitle).text = title
        }
        if (no.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvCancel).text = no
        }
        if (yes.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvConfirm).text = yes
        }
        if (content.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHelpContent).text = content
        }
        // Assigning CENTER_VERTICAL replaces the whole gravity value, so any horizontal gravity
        // set by the layout is dropped for the content text.
        if (centeVertical) {
            requireView().findViewById<TextView>(R.id.tvHelpContent).gravity = Gravity.CENTER_VERTICAL
        }
        // The listener runs before dismiss, while the dialog is still showing; with no listener
        // set, the button only closes the dialog.
        requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            cancelListener?.onCancel()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            sureListener?.onYes()
            dismiss()
        }
    }


    fun setTitle(text: String) {
        this.title = text
    }

    fun setContent(text: String) {
        this.content = text
    }

    fun setNo(text: String) {
        this.no = text
    }

    fun setYes(text: String) {
        this.yes = text
    }

    fun setCenteVertical(centeVertical: Boolean) {
        this.centeVertical = centeVertical
    }

    fun setOnSureClickListener(listener: OnSureClickListener) {
        this.sureListener = listener
    }

    fun setOnCancelClickListener(listener: OnCancelClickListener) {
        this.cancelListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_new_group
    }

    interface OnSureClickListener{
        fun onYes()
    }

    interface OnCancelClickListener{
        fun onCancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
