/*
 * Shows a centered help dialog for group creation. Its title and body come from the setters and
 * fall back to fixed string resources when left empty, and its single button only closes it.
 */
package zenmeto.cn.xiaohui.im.groupchat.widget

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * description： 分组帮助

 */
class GroupCreateHelpDialog : BaseBottomDialog(Gravity.CENTER, false) {


    private var title = ""
    private var content = ""

    override fun bindView(v: View?) {
        // Values are read at bind time, so setTitle and setContent only take effect when called
        // before the view is bound.
        requireView().findViewById<TextView>(R.id.tvHelpTitle).text = if (title.isEmpty()) Cxt.getStr(R.string.group_create_help_title) else title
        requireView().findViewById<TextView>(R.id.tvHelpContent).text = if (content.isEmpty()) Cxt.getStr(R.string.group_create_help_content) else content
        requireView().findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            dismiss()
        }
    }

    fun setTitle(text: String) {
        this.title = text
    }

    fun setContent(text: String) {
        this.content = text
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_help
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
