/*
 * Shows a centred confirm/cancel dialog whose text and labels the caller sets through the public
 * properties before it is shown. When bindView runs, it copies those values into the layout's
 * views and hides the title or content view when its string is empty. Each button passes its
 * choice to clickCallBack and then dismisses the dialog.
 */
package com.lanvalor.xhcommonlib.widget.dialog

import android.text.Html
import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_common_choose.*

import zenmeto.cn.xiaohui.utils.clickWithTrigger

class CommonConfirmDialog: BaseBottomDialog(Gravity.CENTER, false) {

    var title = ""
    var content = ""
    var isHtmlContent = false

    /**
     * Both button labels default to string resources, read when the dialog object is constructed.
     */
    var negativeStr: String = Cxt.getStr(R.string.cancel)
    var positiveStr: String = Cxt.getStr(R.string.sure)

    var clickCallBack: ((Boolean) -> Unit)? = null

    override fun getLayoutId() = R.layout.dialog_common_choose

    override fun bindView(view: View?) {
        if(title.isEmpty()){
            tvDialogTitle.visibility = View.GONE
        }else{
            tvDialogTitle.visibility = View.VISIBLE
            tvDialogTitle.text = title
        }
        if(content.isEmpty()){
            tvDialogContent.visibility = View.GONE
        }else{
            tvDialogContent.visibility = View.VISIBLE
            // Content is parsed as HTML markup only when isHtmlContent is set; otherwise it is
            // shown as literal text.
            if(isHtmlContent){
                tvDialogContent.text = Html.fromHtml(content)
            }else{
                tvDialogContent.text = content
            }
        }

        tvDialogNegative.text = negativeStr
        tvDialogNegative.clickWithTrigger {
            // The callback runs before dismiss, with false for the negative button and true for
            // the positive one. A null callback just closes the dialog.
            clickCallBack?.invoke(false)
            dismiss()
        }
        tvDialogPositive.text = positiveStr
        tvDialogPositive.clickWithTrigger {
            clickCallBack?.invoke(true)
            dismiss()
        }
    }
}
