/*
 * A centred confirm dialog whose texts, spacing and result callback are set through public
 * properties before it is shown; bindView reads those properties once to fill the layout. An empty
 * title or content hides its view. Content is rendered by RichText so markup such as font tags
 * shows styled, and each button reports its choice through clickCallBack and then dismisses the
 * dialog.
 */
package zenmeto.cn.xiaohui.widget

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.zzhoujay.richtext.RichText
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.DisplayUtil
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class RichTextConfirmDialog:BaseBottomDialog(Gravity.CENTER,false) {
    var title= ""
    var content =""
    var negativeStr =""
    var positiveStr =""
    /**
     * Extra line spacing in dp, converted to pixels in bindView with a multiplier of 1; 0 keeps
     * the layout's own spacing.
     */
    var lineSplit = 0f//dp
    var letterSpacing = 0f
    /**
     * Receives true from the positive button and false from the negative one; when null, a click
     * only dismisses.
     */
    var clickCallBack:((Boolean)->Unit)? = null
    override fun getLayoutId(): Int =R.layout.dialog_richtext_common_choose

    override fun bindView(v: View?) {
        //标题
        val tvTitle = requireView().findViewById<TextView>(R.id.tvDialogTitle)
        if(title.isEmpty()) {
            tvTitle.visibility = View.GONE
        }else{
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }
        //内容 标签<font color='#FF000'>内容</font>
        val tvContent = requireView().findViewById<TextView>(R.id.tvDialogContent)
        if(content.isEmpty()) {
            tvContent.visibility = View.GONE
        }else{
            tvContent.visibility = View.VISIBLE
            // Plain text is set first, then RichText parses the same string and replaces it with
            // the rendered result.
            tvContent.text =content
            RichText.from(content)
                .resetSize(true)
                .into(tvContent)
        }
        if(lineSplit != 0f) tvContent.setLineSpacing(DisplayUtil.dp2px(lineSplit).toFloat(),1f)
        if(letterSpacing != 0f) tvContent.letterSpacing = letterSpacing
        //左边
        val tvNegative = requireView().findViewById<TextView>(R.id.tvDialogNegative)
        tvNegative.text = negativeStr
        tvNegative.clickWithTrigger {
            clickCallBack?.invoke(false)
            dismiss()
        }
        val tvRight = requireView().findViewById<TextView>(R.id.tvDialogPositive)
        tvRight.text = positiveStr
        // With no positive text, the positive button is hidden and the negative button's end and
        // right margins are zeroed, so it no longer keeps the gap left for its neighbour.
        if(TextUtils.isEmpty(positiveStr)) {
            tvRight.visibility = View.GONE
            val params = tvNegative.layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = 0
            params.rightMargin = 0
        }
        tvRight.clickWithTrigger {
            clickCallBack?.invoke(true)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
