/*
 * Centered dialog built from dialog_print whose tvIknow button dismisses it.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.view.Gravity
import android.view.View

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_print.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class PrintDialog: BaseBottomDialog(Gravity.CENTER) {
    private var printClickListener: VncDeleteClickListener? = null

    private var content = ""


    override fun getLayoutResId(): Int {
        return R.layout.dialog_print
    }

    /**
     * Runs once the view exists, which the synthetic tvIknow lookup needs.
     */
    override fun bindView(rootView: View) {
        tvIknow.clickWithTrigger {
            dismiss()
        }
    }


    /**
     * Keeps the text in content without touching any view.
     */
    fun setContent(text: String) {
        this.content = text
    }

    /**
     * Passing null clears a listener that was set earlier.
     */
    fun setPrintClickListener(listener: VncDeleteClickListener?) {
        this.printClickListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface VncDeleteClickListener {
        fun change()
    }
}
