/*
 * Adds two mail entries to the shared extra-function popup: one opens the add-mail screen and one
 * opens mail settings. This override lets the base setup run first and then appends to the
 * inherited function list. The popup therefore shows the base entries followed by add, then
 * settings.
 */
package zenmeto.cn.powerbabe.mail.ui.view

import android.app.Activity
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.GenericViewHolder
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunction
import com.lanvalor.xhcommonlib.widget.popup.ExtraFunctionPopupWindow
import me.jessyan.art.utils.ArtUtils
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.ui.activity.AddMailActivity
import zenmeto.cn.powerbabe.mail.ui.activity.MailSettingActivity

/**
 *   description :我的邮箱界面的更多功能弹窗
 *
 */
class MyMailExtraPopupWindow(activity: Activity) : ExtraFunctionPopupWindow(activity){

    override fun initContentView(holder: GenericViewHolder?) {
        super.initContentView(holder)
        // Each ExtraFunction pairs an icon, a label and a click lambda. Because of the safe call,
        // a null mFunctionList means neither entry is added and no error is raised.
        mFunctionList?.add(ExtraFunction(R.drawable.icon_extra_pop_add, Cxt.getStr(R.string.mail_mail_extra_pop_add)){
            openAddMailActivity()
        })
        mFunctionList?.add(ExtraFunction(R.drawable.icon_extra_pop_setting, Cxt.getStr(R.string.mail_mail_extra_pop_setting)){
            openMailSettingActivity()
        })
    }

    private fun openAddMailActivity() {
        ArtUtils.startActivity(AddMailActivity::class.java)
    }

    private fun openMailSettingActivity() {
        ArtUtils.startActivity(MailSettingActivity::class.java)
    }
}
