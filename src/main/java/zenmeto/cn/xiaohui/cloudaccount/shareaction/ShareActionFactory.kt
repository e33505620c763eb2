/*
 * Chooses the share action from the intent's "info" extra: an AuthH5PdParam yields AuthH5PdAction,
 * and any other extra or none yields null.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import android.app.Activity
import android.os.Parcelable

/**
 * @Description: 分享动作工厂
 */
class ShareActionFactory{
    companion object {
        @JvmStatic
        fun createShareAction(context:Activity):IShareAction?{
            val parcelable:Parcelable? = context.intent.getParcelableExtra<Parcelable>("info")
            if(parcelable != null && parcelable is AuthH5PdParam){
                return AuthH5PdAction()
            }
            return null
        }
    }
}
