/*
 * Saves the file behind a chat message to a storage space and reports the outcome as a toast. The
 * public relayToNewSpace wraps the listener-based overload in an RxJava Observable, runs it on the
 * IO scheduler and handles the result on the main thread. The overload picks the upload payload by
 * content type: downloadable or voice content passes its data through, while complex content gets
 * a JSON descriptor built from its video or audio URL. Each listener callback turns into one
 * CommonResultData emission followed by completion.
 */
package zenmeto.cn.xiaohui.presenter

import android.text.TextUtils

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Log

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.im.AbstractDownloadableContent
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.IMComplexChatletContent
import zenmeto.cn.xiaohui.im.IMComplexChatletVoice
import zenmeto.cn.xiaohui.repository.IMChatRepository
import zenmeto.cn.xiaohui.repository.bean.CommonResultData
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

import org.json.JSONException
import org.json.JSONObject

class IMChatPresenter(view: IMChatProtocol.View) : BasePresenterImpl<IMChatProtocol.View>(view), IMChatProtocol.Presenter {

    companion object{
        private const val TAG = "IMChatPresenter"
    }
    private val repository = IMChatRepository.get(context)

    override fun relayToNewSpace(currentmsg: AbstractIMMessage): Disposable? {
        // unsafeCreate hands over the raw observer, so the only emissions are the ones the two
        // listeners below send.
        return Observable.unsafeCreate(ObservableSource<CommonResultData> { observer ->
            relayToNewSpace(currentmsg, object : BizIgnoreResultListener {
                override fun callback() {
                    val data = CommonResultData(null, true)
                    observer.onNext(data)
                    observer.onComplete()
                }
            }, object : BizFailListener {
                override fun callback(i: Int, message: String) {
                    val data = CommonResultData(message, false)
                    observer.onNext(data)
                    observer.onComplete()
                }
            })
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data ->
                    if (data.success) {
                        view.showToastMsg("转存成功")
                    } else if (TextUtils.isEmpty(data.message)) {
                        view.showToastMsg("转存失败")
                    } else {
                        val message = data.message
                        // message is nullable on the data object, so a failure with a non-empty
                        // message is shown as it is.
                        if (message != null) {
                            view.showToastMsg(message)
                        }
                    }
                }
    }

    fun relayToNewSpace(currentmsg: AbstractIMMessage, successListener: BizIgnoreResultListener, failedListener: BizFailListener) {
        val content = currentmsg.content
        // The branches are tried in this order, so the first matching type wins. Content of any
        // other type makes no repository call, and neither listener is called from here.
        if (content is AbstractDownloadableContent) {
            val data = (currentmsg.content as AbstractDownloadableContent).data
            repository.uploadChatFile2NewSpace(data, successListener, failedListener)
        } else if (content is IMComplexChatletVoice) {
            val data = (currentmsg.content as IMComplexChatletVoice).data
            repository.uploadChatFile2NewSpace(data, successListener, failedListener)
        } else if (content is IMComplexChatletContent) {
            // If the payload is missing or is not a map, map is null and both URLs become empty.
            val map = (currentmsg.content as? IMComplexChatletContent)?.reqExtras?.get("payload") as? Map<*, *>
            var videoUrl = (map?.get("video") as? String) ?: ""
            var audioUrl = (map?.get("audioUrl") as? String) ?: ""
            val dataJson = JSONObject()
            // Video takes precedence over audio. For example, a payload with video "a/b/clip.mp4"
            // and an audioUrl gives fileName "clip.mp4" and source "0009".
            if (videoUrl.isNotBlank()) {
                // The file name is the last path segment, so a URL ending in "/" yields an empty
                // name.
                val videoFileName = videoUrl.split("/").lastOrNull() ?: ""
                try {
                    dataJson.put("fileUrl", videoUrl)
                    dataJson.put("fileName", videoFileName)
                    dataJson.put("fileSource", "0009") //来源-短视频
                } catch (e: JSONException) {
                    Log.e(TAG, e.message, e)
                }
            } else if(audioUrl.isNotBlank()) {
                val audioFileName = audioUrl.split("/").lastOrNull() ?: ""
                try {
                    dataJson.put("fileUrl", audioUrl)
                    dataJson.put("fileName", audioFileName)
                    dataJson.put("fileSource", "0005") //来源-语音
                } catch (e: JSONException) {
                    Log.e(TAG, e.message, e)
                }
            }
            // When neither URL is set, the payload is an empty JSON object, and it is still
            // uploaded.
            val data = dataJson.toString()
            repository.uploadChatFile2NewSpace(data, successListener, failedListener)
        }
    }
}
