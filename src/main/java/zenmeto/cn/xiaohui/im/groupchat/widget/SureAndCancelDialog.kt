/*
 * Shows a centred confirm/cancel dialog whose title, message, button texts and message alignment
 * are set through setters before it is shown. bindView reads the stored values once, when the view
 * is built, so later setter calls do not change a dialog already on screen. Each button calls its
 * listener, if one is set, and then dismisses.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.Gravity
import android.view.View
import android.widget.Space
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class SureAndCancelDialog : BaseBottomDialog(Gravity.CENTER) {

    /**
     * Empty strings mean "not set": bindView then keeps the layout's own text, or hides the title.
     */
    private var title: String = ""
    private var content: String = ""
    private var cancelText: String = ""
    private var confirmText: String = ""
    private var centerVertical = false
    private var listener: OnSureClickListener? = null
    private var cancelListener: OnCancelClickListener? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_new_group
    }

    /**
     * Runs after the view exists, because it reads it through requireView.
     */
    override fun bindView(v: View?) {
        // With no title, the title view is removed and the Space view is shown in its place; with
        // a title, the two swap.
        if (title.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHelpTitle).isGone = true
            requireView().findViewById<Space>(R.id.Space).isVisible = true
        } else {
            requireView().findViewById<TextView>(R.id.tvHelpTitle).isVisible = true
            requireView().findViewById<Space>(R.id.Space).isGone = true
            requireView().findViewById<TextView>(R.id.tvHelpTitle).text = title
        }
        // Only non-empty texts override the layout's defaults for the buttons and the message.
        if (cancelText.isNotEmpty()){
            requireView().findViewById<TextView>(R.id.tvCancel).text = cancelText
        }
        if (confirmText.isNotEmpty()){
            requireView().findViewById<TextView>(R.id.tvConfirm).text = confirmText
        }
        if (content.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHelpContent).text = content
        }
        // Only applied when true; false leaves the layout's own gravity.
        if (centerVertical){
            requireView().findViewById<TextView>(R.id.tvHelpContent).gravity = Gravity.CENTER_VERTICAL
        }
        // Dismisses even when no listener has been set.
        requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            cancelListener?.onCancel()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            listener?.onYes()
            dismiss()
        }
    }

    /**
     * Each setter only stores its value; it takes effect only if called before bindView runs.
     */
    fun setTitle(text: String) {
        this.title = text
    }

    fun setContent(text: String) {
        this.content = text
    }

    fun setNo(text: String) {
        this.cancelText = text
    }

    fun setYes(text: String) {
        this.confirmText = text
    }

    fun setCenteVertical(alignCenter: Boolean) {
        this.centerVertical = alignCenter
    }


    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setOnSureClickListener(listener: OnSureClickListener) {
        this.listener = listener
    }

    fun setOnCancelClickListener(listener: OnCancelClickListener) {
        this.cancelListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called before the dialog dismisses.
     */
    interface OnSureClickListener {
        fun onYes()
    }

    interface OnCancelClickListener {
        fun onCancel()
    }
}
