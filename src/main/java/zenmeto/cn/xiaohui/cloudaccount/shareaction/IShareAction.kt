/*
 * Contract for sending something to chosen conversations from a given activity.
 */
package zenmeto.cn.xiaohui.cloudaccount.shareaction

import android.app.Activity

import zenmeto.cn.xiaohui.im.Conversation

/**
 * @Description: 特别注意：该接口对应的实现对象不能保存Activity对象否则会内存泄露
 */
interface IShareAction {
    fun doShare(activity: Activity,list: List<Conversation>)
}
