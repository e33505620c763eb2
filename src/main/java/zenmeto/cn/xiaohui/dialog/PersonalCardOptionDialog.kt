/*
 * A fragment-based bottom sheet offering four personal card actions, built on BaseBottomDialog.
 * The layout comes from getLayoutId and the buttons are wired in initView. Each option only
 * forwards its tap to PersonalCardOptionDialogListener, and nothing here dismisses the sheet.
 */
package zenmeto.cn.xiaohui.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog
import zenmeto.cn.xiaohui.R

@SuppressLint("ValidFragment")
class PersonalCardOptionDialog(
        var listener: PersonalCardOptionDialogListener
) : BaseBottomDialog() {

    companion object {
        @JvmStatic
        fun build(
                listener: PersonalCardOptionDialogListener
        ): PersonalCardOptionDialog {
            return PersonalCardOptionDialog(listener)
        }

    }

    /**
     * Uses requireView rather than the view parameter, so it must run only once the fragment's
     * view exists, or requireView throws.
     */
    override fun initView(view: View?) {

        requireView().findViewById<TextView>(R.id.tvEditPersonalCard).setOnClickListener { listener.onEditPersonalCardClicked() }

        requireView().findViewById<TextView>(R.id.tvSaveInMobile).setOnClickListener { listener.onSaveQrCodeClicked() }

        requireView().findViewById<TextView>(R.id.tvShareCard).setOnClickListener { listener.onShareCardClicked() }

        requireView().findViewById<TextView>(R.id.tvResetQrCode).setOnClickListener { listener.onResetQrCodeClicked() }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_personal_card_option
    }

    /**
     * Only defers to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
