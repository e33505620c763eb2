/*
 * Shows a centred, full-width dialog that explains the three meeting-room open options. initView
 * sets up the close button and fills one text view per option. Each text joins a label from
 * PermissionTypeUtils for an open type with the matching entry of the meeting_room_tips array.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.text.Html
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

import kotlinx.android.synthetic.main.dialog_setting_openmeeting_tips.*

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.PermissionTypeUtils

class OpenMeetingtipsDialog : BaseBottomDialog(
    Gravity.CENTER,
    false,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {

    companion object {
        @JvmStatic
        fun newInstance(): OpenMeetingtipsDialog {
            // Marks the dialog as cancelable, so the back key can close it.
            val fragment = OpenMeetingtipsDialog().apply {
                isCancelable = true
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_setting_openmeeting_tips

    override fun initView(view: View?) {
        setIvCloseListener()
        initTextView()
    }

    fun initTextView() {
        // The array index equals the open type passed to PermissionTypeUtils: 1 for tvAll, 2 for
        // tvInvite and 0 for tvNobody. The array needs at least three entries or indexing throws.
        val arrays = resources.getStringArray(R.array.meeting_room_tips)
        tvAll.text = getContentByHtmlHandle(PermissionTypeUtils.getStringByOpenType(context, 1), arrays[1].toString())
        tvInvite.text = getContentByHtmlHandle(PermissionTypeUtils.getStringByOpenType(context, 2), arrays[2].toString())
        tvNobody.text = getContentByHtmlHandle(PermissionTypeUtils.getStringByOpenType(context, 0), arrays[0].toString())
    }

    /**
     * Builds "#label:" in the font colour, followed by the plain text. For example, "A" and "B"
     * give a coloured "#A:" then "B". Both strings are inserted unescaped, so any markup in them
     * is parsed as HTML.
     */
    fun getContentByHtmlHandle(
        change: String,
        normal: String
    ): Spanned {
        return Html.fromHtml(
            "<font color=\"#333333\">#$change:</font>$normal",
            Html.FROM_HTML_MODE_LEGACY
        )

    }

    fun setIvCloseListener() {
        // Closes the dialog when the close icon is tapped.
        ivClose.setOnClickListener {
            super.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
