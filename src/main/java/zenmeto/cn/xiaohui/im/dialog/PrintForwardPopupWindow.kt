/*
 * Full-width popup built from pop_print_forward with two ways out: tapping the background view or
 * the tvIknow button dismisses it, each only while it is showing. No listener is exposed, so
 * callers are not told which one was tapped.
 */
package zenmeto.cn.xiaohui.im.dialog

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BasePopupWindow
import com.lanvalor.xhcommonlib.widget.GenericViewHolder

import zenmeto.cn.xiaohui.R

class PrintForwardPopupWindow(activity: Activity) :
    BasePopupWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1) {


    override fun getLayoutId() = R.layout.pop_print_forward

    override fun initContentView(holder: GenericViewHolder?) {
        maskEnabled = false
        holder?.let {
            it.rootView.findViewById<View>(R.id.vBackground).setOnClickListener {
                // The isShowing check skips dismiss when the popup is already closed.
                if (isShowing) {
                    dismiss()
                }
            }
            it.rootView.findViewById<TextView>(R.id.tvIknow).setOnClickListener {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }
}
