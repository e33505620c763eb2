/*
 * Adapts the callback-based meeting-info request of an IShareMaterial into an RxJava Observable
 * that emits one MeetingInfo. The request is made for each subscription, inside the create block.
 * A result must pass two checks before use: first the callback code, then the body's own code
 * field. Only then is it parsed, pushed into MeetingContext when one exists, and emitted.
 */
package zenmeto.cn.xiaohui.videomeeting.repository

import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.Observable
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.XiaohuiException
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IShareMaterial
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext

class MeetingRespository {

    companion object {
        @JvmStatic
        fun getSubjectObservable(shareMaterialService: IShareMaterial): Observable<MeetingInfo> {
            // unsafeCreate adds no disposal tracking, so each callback branch below ends the
            // stream with exactly one terminal event.
            return Observable.unsafeCreate<MeetingInfo> { observer ->
                shareMaterialService.getMeetingInfo(object : ICallback<String> {
                    override fun onSuccess(code: Int, message: String?, data: String?) {
                        if (code == 0) {
                            val responseJson = JSONConstructor.builder(data).build()
                            // A missing or non-numeric code yields -1, so a body without a usable
                            // code is treated as an error.
                            val bodyCode = responseJson.optInt("code", -1)
                            val bodyMessage = responseJson.optString("message")
                            if (bodyCode == 0 && StringUtils.isNotBlank(data)) {
                                val meetingInfo = GsonUtil.gsonToBean(data, MeetingInfo::class.java)
                                if (meetingInfo != null) {
                                    MeetingContext.instanceOrNull?.update(meetingInfo)
                                    observer.onNext(meetingInfo)
                                    observer.onComplete()
                                } else {
                                    observer.onError(XiaohuiException(-1, "meeting not found"))
                                }
                            } else {
                                observer.onError(XiaohuiException(bodyCode, bodyMessage))
                            }
                        } else {
                            observer.onError(XiaohuiException(code, message))
                        }
                    }

                    override fun onError(errCode: Int, errMessage: String?) {
                        // Here errCode is not passed on; only the message reaches the subscriber,
                        // as a plain Throwable.
                        observer.onError(Throwable(errMessage))
                    }
                })
            }
        }

    }
}
