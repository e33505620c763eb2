package zenmeto.cn.xiaohui.im.processor

import android.app.Activity

import io.reactivex.disposables.Disposable

/**
 * Activity is nullable, so implementations must still return without it.
 */
interface IWebUrlClickProcessor {

    /**
     * 如果过程当中遇到异步的则需要返回Disposable
     *
     * @param activity 点击时候的activity
     * @param url 点击的url
     */
    fun onProcess(activity: Activity?, url: String): Disposable?
}
