/*
 * Shows a centered dialog whose text comes from setContent, with confirm and cancel buttons.
 * initViews writes the stored content into tvContent, so setContent must run before the views are
 * built; otherwise the lateinit mContent throws UninitializedPropertyAccessException there.
 * Confirm calls the listener set by onConfirmClick, if any, then dismisses; cancel only dismisses.
 */
package zenmeto.cn.xiaohui.im.accountassociation.widget

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.lc.library.R
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog

/**
 * 设置默认账号提示弹窗
 */
class SetDefaultAccountDialog : BaseBottomDialog(Gravity.CENTER) {
    private lateinit var mTvConfirm: TextView
    private lateinit var mTvCancel: TextView
    /**
     * The text is held here until initViews copies it into mTvContent; later calls to setContent
     * do not update a dialog already shown.
     */
    private lateinit var mContent : CharSequence
    override fun getLayoutId(): Int {
        return zenmeto.cn.xiaohui.R.layout.dialog_set_default_associate_account
    }

    override fun initViews(view: View?) {
        if (view != null) {
            mTvCancel = view.findViewById(R.id.tvCancel)
            mTvConfirm = view.findViewById(R.id.tvConfirm)
            mTvContent = view.findViewById(com.yunbiaoju.online.R.id.tvContent)
            mTvContent.text = mContent
            setupListeners()
        }
    }

    private lateinit var mTvContent: TextView

    private fun setupListeners() {
        // Both buttons route their clicks through NoDoubleClickListener.noDoubleClick rather than
        // a plain onClick.
        mTvConfirm.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                mListener?.onConfirm()
                dismiss()
            }
        })
        mTvCancel.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                dismiss()
            }
        })
    }

    fun setContent(content: CharSequence) {
        mContent = content
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ConfirmListener {
        fun onConfirm()
    }

    private var mListener: ConfirmListener?=null
    fun onConfirmClick(listener: ConfirmListener?) {
        this.mListener = listener
    }
}
