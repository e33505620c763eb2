/*
 * Asks the server for a key and cipher for a remote office file, then passes them, with the file
 * name and URL, to DownloadUtil to download the file. Progress and the finished File go back to
 * the view. getFileKey is the entry point. It sends the URL under the "url" map key, does the work
 * on the IO scheduler and observes the result on the main thread. Only a response holding both a
 * key and a cipher moves on to downloadFile2. The download is built with
 * setCallbackOnUiThread(true), and its listener calls view methods directly.
 */
package zenmeto.cn.xiaohui.im.officeimage

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import zenmeto.cn.xiaohui.bean.office.OfficeBean
import zenmeto.cn.xiaohui.im.officefile.OfficeFileImpl
import zenmeto.cn.xiaohui.im.officefile.download.DownloadListener
import zenmeto.cn.xiaohui.im.officefile.download.DownloadUtil
import zenmeto.cn.xiaohui.im.officefile.download.InputParameter
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 * office
 */
class OfficeImagePresenter(view: OfficeImageProtocol.View) : BasePresenterImpl<OfficeImageProtocol.View>(view),
    OfficeImageProtocol.Presenter {

    companion object {

        const val TAG = "OfficeImagePresenter"

        /**
         * Map key under which getFileKey sends the file URL in the key request.
         */
        const val URL_KEY = "url"

    }

    /**
     * Supplies the request observable that getFileKey hands to RxRetrofitEnhancer; one instance
     * lives as long as this presenter.
     */
    private val officeFile = OfficeFileImpl()

    override fun getFileKey(fileUrl: String, fileName: String) {
        val map = HashMap<String, String>()
        map[URL_KEY] = fileUrl
        // Unlike the print requests, this one is built with load() rather than
        // loadDataWithDefinedSuccessfulCode and no success code is defined.
        val loadDataWithDefinedSuccessfulCode =
            RxRetrofitEnhancer.Builder(view.getContext()).errorToastShown(false).build()
                .load(officeFile.getFileKey(map))
        loadDataWithDefinedSuccessfulCode.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<OfficeBean>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                }

                // The message is shown through the view and logged, and no download starts.
                override fun onError(code: Int, msg: String) {
                    view.showToastMsg(msg)
                    LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                }

                override fun onNext(baseBean: OfficeBean) {
                    val key: String? = baseBean.key
                    val cipher: String? = baseBean.cipher
                    // If either value is null, the flow stops here without a toast or log, and the
                    // view gets no progress or finish call.
                    if (key !== null && cipher !== null)
                        downloadFile2(key, cipher, fileName, fileUrl)
                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }

    private fun downloadFile2(key: String, cipher: String, fileName: String, fileUrl: String) {
        // The safe-call chain yields null when there is no service instance or current server, and
        // that null is passed into the InputParameter builder unchanged.
        val officeAgentApi = ChatServerService.getInstance()?.currentChatServer?.officeAgentApi
        DownloadUtil.getInstance().downloadFile(
            InputParameter.Builder(
                officeAgentApi, key, cipher, fileName,
                fileUrl
            ).setCallbackOnUiThread(true).build(),
            object : DownloadListener {
                override fun onProgress(progress: Int, downloadedLengthKb: Long, totalLengthKb: Long) {
                    LogUtils.i(TAG, "onProgress: $progress")
                    // Progress is forwarded as the listener reports it; the KB lengths are not
                    // used.
                    view.showProgress(progress)
                }

                override fun onFinish(file: File) {
                    LogUtils.i(TAG, "onFinish: ${file.absolutePath}")
                    view.onFinish(file)
                }

                override fun onFailed(errMsg: String?) {
                    // A null failure message shows nothing to the user and is only logged.
                    if (errMsg !== null)
                        view.showToastMsg(errMsg)
                    LogUtils.i(TAG, "onFailed: $errMsg")
                }
            })
    }
}
