/*
 * Sends one Parcelable, read from the intent's "info" extra, to every conversation through
 * doConversationShare, then shows a success toast and finishes the activity with RESULT_OK.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import android.app.Activity
import android.os.Parcelable

import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.Conversation

abstract class AbstractShareCommonAction<T: Parcelable> : IShareAction{
    override fun doShare(activity: Activity,list: List<Conversation>) {
        // With an empty list or no extra, it returns before the toast, the result and finish, so
        // the activity stays open.
        if(list.isEmpty()){
            return
        }
        val authPdMeta = activity.intent.getParcelableExtra<T>("info")?:return
        list.forEach { conversation ->
            doConversationShare(authPdMeta,conversation)
        }
        ToastUtil.getInstance().showToast("发送成功")
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    abstract fun doConversationShare(pojo:T,conversation:Conversation)
}
