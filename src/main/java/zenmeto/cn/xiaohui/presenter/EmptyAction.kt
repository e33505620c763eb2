/*
 * A no-op Action for RxJava callbacks that must be supplied but should do nothing.
 */
package zenmeto.cn.xiaohui.presenter

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() {
    }
}
