/*
 * Shows a centred single-button notice dialog configured through its public properties before
 * display. bindView fills the title, content and button from those properties. The one button
 * reports true to clickCallBack and dismisses.
 */
package com.lanvalor.xhcommonlib.widget.dialog

import android.text.Html
import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_common_okay.*

import zenmeto.cn.xiaohui.utils.clickWithTrigger

class CommonOkayDialog: BaseBottomDialog(Gravity.CENTER, false) {

    var title = ""
    var content = ""
    var isHtmlContent = false

    var positiveStr = ""
    /**
     * Passed to TextView.textSize, which treats the value as scaled pixels (sp).
     */
    var confirmTextSize = 14

    var clickCallBack: ((Boolean) -> Unit)? = null

    override fun getLayoutId() = R.layout.dialog_common_okay

    override fun bindView(view: View?) {
        if(title.isEmpty()){
            // An empty title uses INVISIBLE rather than GONE, so its space stays reserved; empty
            // content collapses instead.
            tvDialogTitle.visibility = View.INVISIBLE
        }else{
            tvDialogTitle.visibility = View.VISIBLE
            tvDialogTitle.text = title
        }
        if(content.isEmpty()){
            tvDialogContent.visibility = View.GONE
        }else{
            tvDialogContent.visibility = View.VISIBLE
            if(isHtmlContent){
                tvDialogContent.text = Html.fromHtml(content)
            }else{
                tvDialogContent.text = content
            }
        }

        // positiveStr defaults to empty, so the button has no label unless the caller sets one.
        tvDialogPositive.text = positiveStr
        tvDialogPositive.textSize = confirmTextSize.toFloat()
        tvDialogPositive.clickWithTrigger {
            // The callback only ever receives true, because the dialog has no negative choice.
            clickCallBack?.invoke(true)
            dismiss()
        }
    }
}
