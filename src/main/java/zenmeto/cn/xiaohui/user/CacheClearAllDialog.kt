/*
 * Bottom dialog that offers two clearing scopes, conversations with history or history only, plus
 * cancel. Both scope taps pass the tapped view to a single caller-supplied listener, which can
 * tell them apart by view id, and then close the dialog. A null listener means these taps only
 * dismiss.
 */
package zenmeto.cn.xiaohui.user

import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R

class CacheClearAllDialog:BaseBottomDialog() {

    /**
     * Set through setClearListener. It must be set before the user taps for a choice to reach the
     * caller.
     */
    private var clearListener: View.OnClickListener? = null
    override fun getLayoutId() = R.layout.dialog_cache_clear_all

    override fun initViews(rootView: View) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = Cxt.getStr(R.string.cache_clear_dialog_conversation_and_history_title)
        view?.findViewById<TextView>(R.id.tvSubTitle)?.text = Cxt.getStr(R.string.cache_clear_dialog_conversation_and_history_hint)

        view?.findViewById<TextView>(R.id.tvBoth)?.text = Cxt.getStr(R.string.cache_clear_dialog_conversation_and_history)
        view?.findViewById<TextView>(R.id.tvMessage)?.text = Cxt.getStr(R.string.cache_clear_dialog_only_history)
        // All three buttons share one listener, and that listener picks its action from the view
        // id.
        view?.findViewById<TextView>(R.id.tvMessage)?.setOnClickListener(noDoubleClickListener)
        view?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener(noDoubleClickListener)
        view?.findViewById<TextView>(R.id.tvBoth)?.setOnClickListener(noDoubleClickListener)


        // 显示 同时清除会话和记录按钮
        view?.findViewById<View>(R.id.lineBoth)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tvBoth)?.visibility = View.VISIBLE
    }

    var noDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(v: View) {
            when (v.id) {
                R.id.tvCancel -> dismiss()
                // The tapped view is handed on unchanged, so the caller checks v.id to learn which
                // scope was chosen. Dismissal happens only after the callback returns.
                R.id.tvBoth,R.id.tvMessage -> {
                    clearListener?.onClick(v)
                    dismiss()
                }
            }
        }
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    fun setClearListener(clearListener: View.OnClickListener?): CacheClearAllDialog {
        this.clearListener = clearListener
        return this
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
