/*
 * Downloads an office file for a chat attachment in two steps. getFileKey asks the server for a
 * key and cipher for the file URL. On success, downloadOfficeFile passes them to DownloadUtil
 * together with the current chat server's office agent address and the attachment's name and URL.
 * Network results are delivered on the main thread, and download progress, completion and errors
 * are passed back to the view.
 */
package zenmeto.cn.xiaohui.im.officefile

import android.app.Activity
import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import zenmeto.cn.xiaohui.bean.office.OfficeBean
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.officefile.download.DownloadListener
import zenmeto.cn.xiaohui.im.officefile.download.DownloadUtil
import zenmeto.cn.xiaohui.im.officefile.download.InputParameter
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

class OfficeFilePresenter(private var activity: Activity, private var fileContent: SIMFileContent, view: OfficeFileProtocol.View) : OfficeFileProtocol.Presenter {
    private var mView: OfficeFileProtocol.View = view
    private val api = OfficeFileImpl()

    companion object {
        const val TAG = "OfficeFilePresenter"
        const val KEY_URL = "url"
    }

    override fun getFileKey(url: String) {
        val map = HashMap<String, String>()
        // The request carries a single entry under the key "url" whose value is the attachment
        // URL.
        map[KEY_URL] = url
        // Automatic error toasts are turned off because onError below shows the message through
        // the view itself.
        RxRetrofitEnhancer.Builder(activity)
                .errorToastShown(false)
                .build()
                .load(api.getFileKey(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxSubscriber<OfficeBean>() {
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                    }

                    override fun onError(code: Int, msg: String) {
                        mView.showToastMsg(msg)
                        LogUtils.e("OfficeFileActivity", "onError:  code: " + code + " -- msg " + msg)
                    }

                    // The download starts only when the response has both a key and a cipher; if
                    // either is null, nothing happens and the view gets no message.
                    override fun onNext(baseBean: OfficeBean) {
                        baseBean.key?.let { key ->
                            baseBean.cipher?.let { cipher ->
                                downloadOfficeFile(key, cipher)
                            }
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }
                })

    }

    private fun downloadOfficeFile(key: String, cipher: String) {
        // The agent address is read through safe calls, so it is null when no chat server is
        // current. Callbacks are requested on the UI thread so the listener can update the view
        // directly.
        DownloadUtil.getInstance().downloadFile(InputParameter.Builder(ChatServerService.getInstance()?.currentChatServer?.officeAgentApi, key, cipher, fileContent.fileName, fileContent.fileUrl)
                .setCallbackOnUiThread(true)
                .build(), object : DownloadListener {
            override fun onFinish(file: File) {
                Log.e(TAG, "onFinish: " + file.absolutePath)
                mView.onFinish(file.absolutePath)
            }

            override fun onProgress(progress: Int, downloadedLengthKb: Long, totalLengthKb: Long) {
                Log.e(TAG, "onProgress: $progress")
                mView.showProgress(progress)
            }

            override fun onFailed(errMsg: String?) {
                errMsg?.let {
                    mView.showToastMsg(it)
                }
                Log.e(TAG, "onFailed: $errMsg")
            }

        })
    }

}
