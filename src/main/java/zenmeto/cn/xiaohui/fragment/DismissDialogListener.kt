/*
 * Shared button listener that dismisses the dialog it belongs to, whichever button was pressed.
 */
package zenmeto.cn.xiaohui.fragment

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        dialogInterface!!.dismiss()
    }
}
