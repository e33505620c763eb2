/*
 * Shows a centered dialog in one of two modes, fixed when its views are built. With
 * cannotDeleteMsg empty it shows cancel and confirm buttons, and confirm calls the ConfirmListener
 * then dismisses. Otherwise it shows that message with a single okay button that only dismisses.
 * Callers set cannotDeleteMsg and onConfirmClick before the views are created, since initViews
 * reads the message only once.
 */
package zenmeto.cn.xiaohui.im.accountassociation.widget

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import com.yunbiaoju.online.R

class DelAssociatedAccountDialog : BaseBottomDialog(Gravity.CENTER) {
    private lateinit var mTvConfirm: TextView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvOkay: TextView
    private lateinit var mLine: View
    private lateinit var tvContent: TextView
    /**
     * Empty selects the confirm-and-cancel mode; any text replaces tvContent and leaves only the
     * okay button.
     */
    var cannotDeleteMsg: CharSequence = ""
    override fun getLayoutId(): Int {
        return zenmeto.cn.xiaohui.R.layout.dialog_delete_associate_account
    }

    override fun initViews(view: View?) {
        if (view != null) {
            tvContent = view.findViewById(R.id.tvContent)
            mTvCancel = view.findViewById(com.lc.library.R.id.tvCancel)
            mTvConfirm = view.findViewById(com.lc.library.R.id.tvConfirm)
            mTvOkay = view.findViewById(zenmeto.cn.xiaohui.R.id.tvOkay)
            mLine = view.findViewById(R.id.v_line)
            setupListeners()
        }
    }

    private fun setupListeners() {
        // The listener runs before dismiss, and a null listener still dismisses.
        mTvConfirm.setOnClickListener {
            mListener?.onConfirm()
            dismiss()
        }
        mTvCancel.setOnClickListener { dismiss() }
        mTvOkay.setOnClickListener { dismiss() }

        // The message is checked only here, so changing cannotDeleteMsg after the views exist does
        // not switch modes.
        if (cannotDeleteMsg.isEmpty()) {
            mTvCancel.visibility = View.VISIBLE
            mTvConfirm.visibility = View.VISIBLE
            mTvOkay.visibility = View.GONE
            mLine.visibility = View.GONE
        } else {
            tvContent.text = cannotDeleteMsg
            mTvCancel.visibility = View.GONE
            mTvConfirm.visibility = View.GONE
            mTvOkay.visibility = View.VISIBLE
            mLine.visibility = View.VISIBLE
        }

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
