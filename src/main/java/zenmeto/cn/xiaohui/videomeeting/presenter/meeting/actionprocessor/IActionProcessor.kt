/*
 * One meeting action handler: takes the JSON payload and extras, and may return a Disposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import io.reactivex.disposables.Disposable

import org.json.JSONObject

interface IActionProcessor {
    fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable?
}
