/*
 * Bottom dialog for clearing local files that reuses the dialog_cache_clear_all layout. Only the
 * title, hint, message and cancel views are set. A message tap passes the tapped view to the
 * caller's listener and then dismisses; cancel only dismisses.
 */
package zenmeto.cn.xiaohui.user

import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R

/**
 * 本地文件清理弹窗
 */
class CacheClearDialog:BaseBottomDialog() {
    /**
     * Null until setClearListener runs, in which case a message tap only closes the dialog.
     */
    private var clearListener: View.OnClickListener? = null
    override fun getLayoutId() = R.layout.dialog_cache_clear_all

    override fun initViews(rootView: View) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = Cxt.getStr(R.string.cache_clear_dialog_local_title)
        view?.findViewById<TextView>(R.id.tvSubTitle)?.text = Cxt.getStr(R.string.cache_clear_dialog_local_hint)

        view?.findViewById<TextView>(R.id.tvMessage)?.text = Cxt.getStr(R.string.cache_clear_dialog_local)
        view?.findViewById<TextView>(R.id.tvMessage)?.setOnClickListener(noDoubleClickListener)
        view?.findViewById<TextView>(R.id.tvCancel)?.setOnClickListener(noDoubleClickListener)
    }

    /**
     * The dialog's own tvMessage and tvCancel are the only views that get this listener.
     */
    var noDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(v: View) {
            when (v.id) {
                R.id.tvCancel -> dismiss()
                R.id.tvMessage -> {
                    // The callback runs before dismissal, so the caller acts while the dialog is
                    // still attached.
                    clearListener?.onClick(v)
                    dismiss()
                }
            }
        }
    }

    /**
     * Returns this for chaining after construction.
     */
    fun setClearListener(clearListener: View.OnClickListener?): CacheClearDialog {
        this.clearListener = clearListener
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
