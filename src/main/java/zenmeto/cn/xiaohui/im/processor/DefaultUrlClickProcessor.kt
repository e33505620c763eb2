/*
 * Opens a clicked link in an in-app web screen, picking the screen by the link's domain, and
 * passes the link under the "url" extra.
 */
package zenmeto.cn.xiaohui.im.processor

import android.app.Activity
import android.content.Intent

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.cloudaccount.CommonWebPageActivity
import zenmeto.cn.xiaohui.cloudaccount.OldZenmeToWebActivity
import zenmeto.cn.xiaohui.utils.StringUtils

class DefaultUrlClickProcessor : IWebUrlClickProcessor {

    override fun onProcess(activity: Activity?, url: String): Disposable? {
        // With no activity there is nothing to start the screen from, so no screen is opened.
        if (activity == null) return null
        // Links on the space domain open in OldZenmeToWebActivity. Every other link opens in
        // CommonWebPageActivity.
        val intent = if (StringUtils.isFromTheSameDomain(
                url,
                "https://space.example"
            )
        ) {
            Intent(activity, OldZenmeToWebActivity::class.java)
        } else {
            Intent(activity, CommonWebPageActivity::class.java)
        }
        intent.putExtra("url", url)
        // The screen is started with request code 3. No asynchronous work is started, so null is
        // returned instead of a Disposable.
        activity?.startActivityForResult(intent, 3)
        return null
    }
}
