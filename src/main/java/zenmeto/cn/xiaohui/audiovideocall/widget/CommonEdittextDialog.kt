/*
 * Shows a centered dialog with an optional title, one text field capped by CharLengthFilter(28),
 * and two buttons labelled from the string fields. The fields must be set before the view is
 * bound, since bindView reads them only then. Cancel reports false to mClickCallBack and closes.
 * Confirm stores the trimmed text in mInputedStr, reports true and closes; callers read the text
 * through inputStr.
 */
package zenmeto.cn.xiaohui.audiovideocall.widget

import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_common_input_choose.*

import zenmeto.cn.xiaohui.audiovideocall.CharLengthFilter
import zenmeto.cn.xiaohui.utils.clickWithTrigger

import org.jitsi.meet.mysdk.R

class CommonEdittextDialog: BaseBottomDialog(Gravity.CENTER, false) {

    val inputStr: String
        get() = mInputedStr
    var mTitle: String = ""
    var mNegativeStr: String = ""
    var mPositiveStr: String = ""
    var mInputedStr: String = ""
    var mClickCallBack: ((Boolean) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_input_choose
    }


    override fun bindView(v:View?) {
        if (mTitle.isEmpty()) {
            tvDialogTitle.visibility = View.GONE
        } else {
            tvDialogTitle.visibility = View.VISIBLE
            tvDialogTitle.text = mTitle
        }

        etDialogContent.visibility = View.VISIBLE
        // Replaces any filters the layout set on the field, so CharLengthFilter(28) is the only
        // one left.
        etDialogContent.filters = arrayOf(CharLengthFilter(28))

        tvDialogNegative.text = mNegativeStr
        tvDialogNegative.clickWithTrigger {
            mClickCallBack?.invoke(false)
            dismiss()
        }

        tvDialogPositive.text = mPositiveStr
        tvDialogPositive.clickWithTrigger {
            mInputedStr = etDialogContent.text.toString().trim()
            // Blank or whitespace-only input keeps the dialog open with no callback, so a true
            // callback always comes with non-empty text.
            if (mInputedStr.isEmpty()){
                return@clickWithTrigger
            }
            mClickCallBack?.invoke(true)


            dismiss()
        }

    }

}
