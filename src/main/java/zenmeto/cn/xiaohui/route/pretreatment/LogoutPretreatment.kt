/*
 * Intercepts routes whose URI begins with the logout command prefix and asks the user to confirm
 * before logging out, while every other route returns true and continues. On confirmation it
 * checks connectivity, calls the user API's logout, then asks AppManager to finish activities with
 * an OK result carrying RESULT=LOGOUT. Returning false right after showing the dialog stops
 * further route handling, so the outcome depends only on the button pressed.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.facade.Postcard

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.system.AppManager
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils

class LogoutPretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        // With no context from the router, the application instance builds the dialog and resolves
        // its strings.
        val nonNullContext = context ?: XiaohuiApp.getApp()
        // A null postcard turns into the string "null", which never matches the prefix, so such
        // routes fall through to true.
        if (postcard?.uri.toString().startsWith("xiaohui://schemas.zenmeto.cn/command/logout")) {
            val builder = AlertDialog.Builder(nonNullContext)
            val dialog = builder.create()
            dialog.setTitle(R.string.user_logout)
            dialog.setMessage(nonNullContext.getString(R.string.user_logout_confirm))
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, nonNullContext.getString(R.string.alert_btn_yes)) { _: DialogInterface?, _: Int ->
                if (!NetworkStateUtils.isConnected(nonNullContext)) {
                    ToastUtil.getInstance().showToast(nonNullContext.getString(R.string.sys_network_not_connected))
                    // Offline, only a toast is shown and logout is skipped, so the user must
                    // trigger the route again.
                    return@setButton
                }
                UserApiService.getInstance().logout()
                AppManager.getInstance().finishAllActivity(
                    Activity.RESULT_OK,
                    Intent().putExtra("RESULT", "LOGOUT"),
                    MainActivity::class.java
                )
            }
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, nonNullContext.getString(R.string.alert_btn_no)) { dialogInterface: DialogInterface, _: Int -> dialogInterface.dismiss() }
            dialog.show()
            return false
        }
        return true
    }
}
