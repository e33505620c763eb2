/*
 * Centered dialog that asks for confirmation. The setters store the title, content and cancel
 * texts plus a layout flag, and initView applies them when the view is built. An empty text leaves
 * the layout's own text in place. Confirm calls the optional listener's onYes and then dismisses,
 * while Cancel only dismisses.
 */
package com.lanvalor.xhcommonlib.widget

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class SureAndCancelDialog : BaseBottomDialog(Gravity.CENTER) {
    private var titleText: String = ""
    private var contentText: String = ""
    private var noText: String = ""
    private lateinit var listener: OnSureClickListener
    /**
     * When true, initView gives the content text vertical-centre gravity.
     */
    private var centerVertical: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.dialog_sure_canel
    }

    /**
     * The setters only store values, so they take effect only if called before the view is
     * created.
     */
    override fun initView(view: View?) {
        if (titleText.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHelpTitle).text = titleText
        }
        if (noText.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvCancel).text = noText
        }
        if (contentText.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvHelpContent).text = contentText
        }
        if (centerVertical) {
            requireView().findViewById<TextView>(R.id.tvHelpContent).gravity = Gravity.CENTER_VERTICAL
        }
        requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            // The listener is optional; only call it once it has been set.
            if (this::listener.isInitialized) {
                listener.onYes()
            }
            dismiss()
        }
    }

    fun setTitle(text: String) {
        titleText = text
    }

    fun setContent(text: String) {
        contentText = text
    }

    fun setNo(text: String) {
        noText = text
    }

    fun setCenteVertical(centerVertical: Boolean) {
        this.centerVertical = centerVertical
    }

    fun setOnSureClickListener(listener: OnSureClickListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Callback for the confirm button only, since cancel reports nothing.
     */
    interface OnSureClickListener {
        fun onYes()
    }
}
