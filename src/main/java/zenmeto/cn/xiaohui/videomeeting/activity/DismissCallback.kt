/*
 * Shared dialog callback whose only action is dismissing the dialog it receives.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog

object DismissCallback : AlertsDialog.CallbackListener {
    override fun callback(dialog: AlertsDialog) {
        dialog.dismiss()
    }

}
