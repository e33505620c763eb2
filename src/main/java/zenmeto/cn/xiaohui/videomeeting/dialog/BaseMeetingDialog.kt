package zenmeto.cn.xiaohui.videomeeting.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.lanvalor.xhcommonlib.activity.AbstractMvpDialog
import com.lanvalor.xhcommonlib.mvp.BasePresenter

/**
 * Base of the meeting's panels (members, chat, share, switch, settings...): a dialog with a
 * presenter whose view is inflated from resolveLayoutId() (by default getLayoutId()) and handed
 * to initData once created. The panel spans the screen's width at the bottom.
 */
abstract class BaseMeetingDialog<P : BasePresenter> : AbstractMvpDialog<P>() {

    protected open fun getLayoutId(): Int = 0

    /**
     * The layout inflated for this dialog, for dialogs that choose it when the view is made.
     */
    protected open fun resolveLayoutId(): Int = getLayoutId()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(resolveLayoutId(), container, false)
    }

    /**
     * The activity, or null once the dialog is detached (getContext() throws then).
     */
    fun getContextOrNull(): Context? = activity

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
